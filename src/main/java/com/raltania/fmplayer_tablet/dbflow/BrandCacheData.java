/*
 * A stored row that pairs a brandId with its data text and a createTime. It has only getters and
 * setters, so what the text holds and when a row is written or dropped are decided by its callers.
 */
package com.raltania.fmplayer_tablet.dbflow;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A brand previously shown, kept as its BrandJson so its media stay cached.
 */
public class BrandCacheData extends BaseModel {

    private String brandId, data;
    private long createTime;

    public String getBrandId(){
        return brandId;
    }
    public void setBrandId(String brandId){
        this.brandId = brandId;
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
