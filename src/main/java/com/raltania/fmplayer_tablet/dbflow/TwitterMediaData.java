/*
 * One media entry of a tweet: its url and a type text, tied to the tweet by uniqueId. A tweet may
 * have several such rows sharing a uniqueId, told apart only by id.
 */
package com.raltania.fmplayer_tablet.dbflow;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A media entity of a tweet; uniqueId is the tweet's key. SQLite assigns id.
 */
public class TwitterMediaData extends BaseModel {

    long id;
    private String url, type, uniqueId;

    public String getUrl(){
        return url;
    }
    public void setUrl(String url){
        this.url = url;
    }
    public String getType(){
        return type;
    }
    public void setType(String type){
        this.type = type;
    }
    public String getUniqueId(){
        return uniqueId;
    }
    public void setUniqueId(String uniqueId){
        this.uniqueId = uniqueId;
    }
}
