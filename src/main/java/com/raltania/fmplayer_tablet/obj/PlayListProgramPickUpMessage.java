/*
 * Holds one playlist item's program result: the playlist item payload, the zone items built from
 * it, and validity, freshness and screen-reset flags fixed by the constructor.
 */
package com.raltania.fmplayer_tablet.obj;

import com.raltania.fmplayer_tablet.gson.PlaylistItemJson;

import java.util.List;

public class PlayListProgramPickUpMessage {
    public boolean newData;
    public boolean hasValidProgram;
    public PlaylistItemJson mPlaylistItemJson;
    public List<ZoneData> mZoneDataList;
    public boolean resetScreen;

    public PlayListProgramPickUpMessage(PlaylistItemJson playlistItemJson, List<ZoneData> zoneDataList, boolean hasValidProgram, boolean newData, boolean resetScreen) {
        mPlaylistItemJson = playlistItemJson;
        mZoneDataList = zoneDataList;
        this.hasValidProgram = hasValidProgram;
        this.newData = newData;
        this.resetScreen = resetScreen;
    }
}
