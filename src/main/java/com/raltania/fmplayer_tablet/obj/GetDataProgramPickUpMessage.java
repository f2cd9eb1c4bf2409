/*
 * Holds a program result from a data fetch: the raw fetch result, the chosen program, its zone
 * items, which clock, period and display mode were last shown, and flags for validity, freshness
 * and screen reset. The second constructor both fills the zone list and the last-display fields
 * and marks the program valid.
 */
package com.raltania.fmplayer_tablet.obj;

import com.raltania.fmplayer_tablet.gson.GetDataResultJson;
import com.raltania.fmplayer_tablet.gson.ProgramJson;

import java.util.List;

/**
 * 节目数据
 * Bean
 */

public class GetDataProgramPickUpMessage {
    public boolean newData;
    public boolean hasValidProgram;
    public GetDataResultJson dataResultJson;
    public ProgramJson programJson;
    public List<ZoneData> mZoneDataList;
    public String lastDisplayAroundClockId, lastDisplayPeriodId;
    public int lastDisplayMode;
    public boolean resetScreen;

    /**
     * Leaves mZoneDataList and both last-display ids null and lastDisplayMode 0, so readers must
     * check the list before use.
     */
    public GetDataProgramPickUpMessage(GetDataResultJson dataResultJson, ProgramJson programJson, boolean hasValidProgram, boolean newData, boolean resetScreen) {
        this.dataResultJson = dataResultJson;
        this.programJson = programJson;
        this.hasValidProgram = hasValidProgram;
        this.newData = newData;
        this.resetScreen = resetScreen;
    }

    public GetDataProgramPickUpMessage(GetDataResultJson dataResultJson, ProgramJson programJson, List<ZoneData> zoneDataList, String lastDisplayAroundClockId, String lastDisplayPeriodId, int lastDisplayMode, boolean newData, boolean resetScreen) {
        this.dataResultJson = dataResultJson;
        this.programJson = programJson;
        this.mZoneDataList = zoneDataList;
        // Always true here; only the first constructor can carry an invalid program.
        this.hasValidProgram = true;
        this.lastDisplayAroundClockId = lastDisplayAroundClockId;
        this.lastDisplayPeriodId = lastDisplayPeriodId;
        this.lastDisplayMode = lastDisplayMode;
        this.newData = newData;
        this.resetScreen = resetScreen;
    }
}
