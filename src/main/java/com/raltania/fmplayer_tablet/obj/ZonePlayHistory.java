/*
 * Plain record of one zone playback position: the widget index, whether it ends its timeline, a
 * mode value, and the brand, playlist item and zone objects behind it.
 */
package com.raltania.fmplayer_tablet.obj;

import com.raltania.fmplayer_tablet.gson.BrandJson;
import com.raltania.fmplayer_tablet.gson.GsonUtil;
import com.raltania.fmplayer_tablet.gson.PlaylistItemJson;
import com.raltania.fmplayer_tablet.gson.ZoneJson;

public class ZonePlayHistory {
    public int widgetPosition; //第几个widget
    public boolean isLastWidget; //是否是同时间轴最后一个widget
    public int mode;
    public BrandJson mBrandJson;
    public PlaylistItemJson mPlaylistItemJson;
    public ZoneJson mZoneJson;


    @Override
    public String toString() {
        // Each object part is serialized to JSON with the shared GsonUtil instance, and a null
        // part prints as an empty string rather than the word null.
        return "ZonePlayHistory{" +
                "widgetPosition=" + widgetPosition +
                ", isLastWidget=" + isLastWidget +
                ", mode=" + mode +
                ", mBrandJson=" + ((mBrandJson != null) ? GsonUtil.gson.toJson(mBrandJson) : "") +
                ", mPlaylistItemJson=" + ((mPlaylistItemJson != null) ? GsonUtil.gson.toJson(mPlaylistItemJson) : "") +
                ", mZoneJson=" + ((mZoneJson != null) ? GsonUtil.gson.toJson(mZoneJson) : "") +
                '}';
    }
}
