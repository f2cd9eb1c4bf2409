/*
 * Plain value holder: each field has only a getter and a setter, and FacebookData and
 * InstagramData inherit these fields and add their own. FacebookData also uses the uniqueId kept
 * here to look up its link rows.
 */
package com.raltania.fmplayer_tablet.dbflow;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * The columns shared by the social tables (they come last in each), keyed by uniqueId.
 */
public class BaseSocialData extends BaseModel {

    /**
     * uniqueId is the value that FacebookLinkData rows store to point back to their post.
     */
    private String uniqueId, socialId, type, userId;
    /**
     * Both times stay 0 until a caller sets them.
     */
    private long createdTime, updatedTime;
    private String profile_picture;

    public String getUniqueId(){
        return uniqueId;
    }
    public void setUniqueId(String uniqueId){
        this.uniqueId = uniqueId;
    }
    public String getSocialId(){
        return socialId;
    }
    public void setSocialId(String socialId){
        this.socialId = socialId;
    }
    public String getType(){
        return type;
    }
    public void setType(String type){
        this.type = type;
    }
    public String getUserId(){
        return userId;
    }
    public void setUserId(String userId){
        this.userId = userId;
    }
    public long getCreatedTime(){
        return createdTime;
    }
    public void setCreatedTime(long createdTime){
        this.createdTime = createdTime;
    }
    public long getUpdatedTime(){
        return updatedTime;
    }
    public void setUpdatedTime(long updatedTime){
        this.updatedTime = updatedTime;
    }
    public String getProfile_picture(){
        return profile_picture;
    }
    public void setProfile_picture(String profile_picture){
        this.profile_picture = profile_picture;
    }
}
