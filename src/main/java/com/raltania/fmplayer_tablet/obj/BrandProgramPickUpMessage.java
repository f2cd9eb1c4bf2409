/*
 * Holds one brand-based program result for passing along as a single object: the parsed brand
 * payload, the zone items built from it, and three flags fixed by the constructor.
 */
package com.raltania.fmplayer_tablet.obj;

import com.raltania.fmplayer_tablet.gson.BrandJson;

import java.util.List;

public class BrandProgramPickUpMessage {
    public boolean newData;
    public boolean hasValidProgram;
    public BrandJson mBrandJson;
    public List<ZoneData> mZoneDataList;
    public boolean resetScreen;

    public BrandProgramPickUpMessage(BrandJson brandJson, List<ZoneData> zoneDataList, boolean hasValidProgram, boolean newData, boolean resetScreen) {
        mBrandJson = brandJson;
        mZoneDataList = zoneDataList;
        this.hasValidProgram = hasValidProgram;
        this.newData = newData;
        this.resetScreen = resetScreen;
    }
}
