/*
 * A child row of a Facebook post holding one preview url. FacebookData.getFacebookLinkDatas
 * selects these rows by uniqueId and orders them by id, descending.
 */
package com.raltania.fmplayer_tablet.dbflow;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * The preview image of a Facebook link post; uniqueId is the post's key. SQLite assigns id.
 */
public class FacebookLinkData extends BaseModel {

    long id;
    private String url, uniqueId;

    public String getUrl(){
        return url;
    }
    public void setUrl(String url){
        this.url = url;
    }
    public String getUniqueId(){
        return uniqueId;
    }
    public void setUniqueId(String uniqueId){
        this.uniqueId = uniqueId;
    }
}
