/*
 * A row that maps an Instagram userName to its userId, with plain accessors only. Nothing here
 * requires either value to be unique or non-null.
 */
package com.raltania.fmplayer_tablet.dbflow;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * An Instagram user name with its user id.
 */
public class InstagramNameMatchData extends BaseModel {

    private String userName, userId;

    public String getUserName(){
        return userName;
    }
    public void setUserName(String userName){
        this.userName = userName;
    }
    public String getUserId(){
        return userId;
    }
    public void setUserId(String userId){
        this.userId = userId;
    }
}
