/*
 * A row of three columns: channelId, the data text and createTime. It is reached only through
 * getters and setters, and the class itself neither parses the data nor sets the time.
 */
package com.raltania.fmplayer_tablet.dbflow;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * The data of a channel, stored when it changes.
 */
public class ChannelCacheData extends BaseModel {

    private String channelId, data;
    private long createTime;

    public String getChannelId(){
        return channelId;
    }
    public void setChannelId(String channelId){
        this.channelId = channelId;
    }
    public String getData(){
        return data;
    }
    public void setData(String data){
        this.data = data;
    }
    public long getCreateTime(){
        return createTime;
    }
    public void setCreateTime(long createTime){
        this.createTime = createTime;
    }
}
