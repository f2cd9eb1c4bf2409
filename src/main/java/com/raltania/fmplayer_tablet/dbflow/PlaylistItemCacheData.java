/*
 * Stores a playlistItemId with its data text and a createTime, the same shape as BrandCacheData
 * and ChannelCacheData. The class only carries the values; what the text holds and when rows are
 * written or removed are up to its callers.
 */
package com.raltania.fmplayer_tablet.dbflow;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A playlist item previously shown, kept so its media stay cached.
 */
public class PlaylistItemCacheData extends BaseModel {

    private String playlistItemId, data;
    private long createTime;

    public String getPlaylistItemId(){
        return playlistItemId;
    }
    public void setPlaylistItemId(String playlistItemId){
        this.playlistItemId = playlistItemId;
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
