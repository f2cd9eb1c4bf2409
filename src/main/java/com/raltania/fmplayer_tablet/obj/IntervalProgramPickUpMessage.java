/*
 * Holds a program picked by interval, with its zone items and a validity flag; toString prints the
 * zone list as JSON for logging.
 */
package com.raltania.fmplayer_tablet.obj;

import com.raltania.fmplayer_tablet.gson.GsonUtil;
import com.raltania.fmplayer_tablet.gson.ProgramJson;

import java.util.List;

public class IntervalProgramPickUpMessage {
    public ProgramJson mProgramJson;
    public List<ZoneData> mZoneDataList;
    public boolean hasValidProgram;
    public boolean resetScreen;

    /**
     * resetScreen is not set here and stays false.
     */
    public IntervalProgramPickUpMessage(ProgramJson programJson, List<ZoneData> zoneDataList, boolean hasValidProgram) {
        this.mProgramJson = programJson;
        this.mZoneDataList = zoneDataList;
        this.hasValidProgram = hasValidProgram;
    }

    @Override
    public String toString() {
        // The zone list goes through GsonUtil.gsonExclude; a null list prints as an empty string,
        // and resetScreen is left out of the output.
        return "IntervalProgramPickUpMessage{" +
                "mProgramJson=" + mProgramJson +
                ", programZoneDataList=" + (mZoneDataList != null ? GsonUtil.gsonExclude.toJson(mZoneDataList) : "") +
                ", hasValidProgram=" + hasValidProgram +
                '}';
    }

}
