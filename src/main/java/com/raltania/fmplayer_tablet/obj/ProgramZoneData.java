/*
 * Pairs an id with the zone items that belong to it; toString prints the list as JSON via
 * GsonUtil.gsonExclude, or an empty string when null.
 */
package com.raltania.fmplayer_tablet.obj;

import com.raltania.fmplayer_tablet.gson.GsonUtil;

import java.util.List;

public class ProgramZoneData {
    public String id;
    public List<ZoneData> zoneDataList;

    @Override
    public String toString() {
        return "ProgramZoneData{" +
                "id='" + id + '\'' +
                ", zoneDataList=" + (zoneDataList != null ? GsonUtil.gsonExclude.toJson(zoneDataList) : "") +
                '}';
    }
}
