/*
 * A two-column row that holds the url and its createTime through plain accessors. Nothing here
 * sets the time or checks the url.
 */
package com.raltania.fmplayer_tablet.dbflow;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * An image URL fetched into the image cache, with when it was recorded.
 */
public class DownloadImage extends BaseModel {

    private String url;
    private long createTime;

    public String getUrl(){
        return url;
    }
    public void setUrl(String url){
        this.url = url;
    }
    public long getCreateTime(){
        return createTime;
    }
    public void setCreateTime(long createTime){
        this.createTime = createTime;
    }
}
