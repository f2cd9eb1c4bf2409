/*
 * Holds a program result with its zones grouped per id as ProgramZoneData rather than a flat zone
 * list, plus the fetch result, the last shown clock, period and display mode, and validity and
 * freshness flags. Three constructors fill more fields in turn; unlike GetDataProgramPickUpMessage
 * it has no resetScreen flag.
 */
package com.raltania.fmplayer_tablet.obj;

import com.raltania.fmplayer_tablet.gson.GetDataResultJson;
import com.raltania.fmplayer_tablet.gson.ProgramJson;

import java.util.List;

/**
 * 节目数据
 * Bean
 */

public class ProgramPickUpMessage {
    public boolean hasValidProgram;
    public boolean newData;
    public GetDataResultJson dataResultJson;
    public ProgramJson programJson;
    /**
     * Each entry pairs an id with its own zone list, so one message can carry zones for several
     * ids.
     */
    public List<ProgramZoneData> programZoneDataList;
    public String lastDisplayAroundClockId, lastDisplayPeriodId;
    public int lastDisplayMode;

    /**
     * Fills only the program and validity; dataResultJson stays null and newData false.
     */
    public ProgramPickUpMessage(ProgramJson programJson, boolean hasValidProgram) {
        this.programJson = programJson;
        this.hasValidProgram = hasValidProgram;
    }

    public ProgramPickUpMessage(GetDataResultJson dataResultJson, ProgramJson programJson, boolean hasValidProgram, boolean newData) {
        this.dataResultJson = dataResultJson;
        this.programJson = programJson;
        this.hasValidProgram = hasValidProgram;
        this.newData = newData;
    }

    /**
     * Sets hasValidProgram to true whatever the caller holds; use the shorter constructors to
     * report an invalid program.
     */
    public ProgramPickUpMessage(GetDataResultJson dataResultJson, ProgramJson programJson, List<ProgramZoneData> programZoneDataList, String lastDisplayAroundClockId, String lastDisplayPeriodId, int lastDisplayMode, boolean newData) {
        this.dataResultJson = dataResultJson;
        this.programJson = programJson;
        this.programZoneDataList = programZoneDataList;
        this.hasValidProgram = true;
        this.lastDisplayAroundClockId = lastDisplayAroundClockId;
        this.lastDisplayPeriodId = lastDisplayPeriodId;
        this.lastDisplayMode = lastDisplayMode;
        this.newData = newData;
    }
}
