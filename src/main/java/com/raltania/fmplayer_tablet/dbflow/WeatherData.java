/*
 * One row per weatherId that keeps the service's answer unparsed in info, along with created and
 * updated times. The class only carries values, so parsing info and judging whether it is stale
 * are left to its readers.
 */
package com.raltania.fmplayer_tablet.dbflow;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * The weather answer (raw JSON in info) for one weather widget id.
 */
public class WeatherData extends BaseModel {

    private String weatherId, info;
    private long createdTime, updatedTime;

    public String getWeatherId(){
        return weatherId;
    }
    public void setWeatherId(String weatherId){
        this.weatherId = weatherId;
    }
    public String getInfo(){
        return info;
    }
    public void setInfo(String info){
        this.info = info;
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
}
