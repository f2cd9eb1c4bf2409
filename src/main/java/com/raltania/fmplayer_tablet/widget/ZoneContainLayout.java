/*
 * Shows one full-size ZoneViewContainer for the current program and rebuilds it whenever a new
 * program message arrives. Each set*ProgramJson method clears existing children, builds a
 * container through an add*Container helper, and tells the Callback whether the loading GIF should
 * stay visible. A container can resume at a saved position: the shared playHistory record is
 * compared, as Gson JSON, with the new content, and on a match findZoneDataPosition picks the
 * start index. The layout registers itself as each flipper's callback and turns finished rounds
 * into its own Callback.onRoundCompleted. Navigation, content-name and lifecycle calls are
 * forwarded to the container.
 */
package com.raltania.fmplayer_tablet.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.raltania.fmplayer_tablet.FmApplication;
import com.raltania.fmplayer_tablet.gson.BrandJson;
import com.raltania.fmplayer_tablet.gson.GsonUtil;
import com.raltania.fmplayer_tablet.gson.PlaylistItemJson;
import com.raltania.fmplayer_tablet.gson.ProgramJson;
import com.raltania.fmplayer_tablet.gson.ZoneJson;
import com.raltania.fmplayer_tablet.obj.BrandProgramPickUpMessage;
import com.raltania.fmplayer_tablet.obj.GetDataProgramPickUpMessage;
import com.raltania.fmplayer_tablet.obj.IntervalProgramPickUpMessage;
import com.raltania.fmplayer_tablet.obj.PlayListProgramPickUpMessage;
import com.raltania.fmplayer_tablet.obj.ZoneData;
import com.raltania.fmplayer_tablet.obj.ZonePlayHistory;
import com.raltania.fmplayer_tablet.util.Preferences;
import com.raltania.fmplayer_tablet.util.slf4j.Logs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;

public class ZoneContainLayout extends FrameLayout implements
        LimitZoneViewFlipper.Callback {

    private final static Logger logger = Logs.of(ZoneContainLayout.class);
    /**
     * Application context taken in initContext; every ZoneViewContainer is built with it.
     */
    private Context context;
    private Callback callbackListener;
    /**
     * Resume record shared by the setters. It is filled only through calculateRestorePlayHistory
     * and read by the add*Container helpers and by onRoundCompleted. The playlist, brand and
     * get-data setters set it to null at their end.
     */
    ZonePlayHistory playHistory;
    /**
     * True only after setIntervalProgramJson; it decides whether onRoundCompleted may report the
     * last widget.
     */
    private boolean intervalMode;

    public ZoneContainLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initContext(context);
    }

    public ZoneContainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContext(context);
    }

    public ZoneContainLayout(Context context) {
        super(context);
        initContext(context);
    }

    private void initContext(Context ctx) {
        this.context = ctx.getApplicationContext();
    }

    public void removeAllZoneViews() {
        if (FmApplication.isDebugOn()) {
            logger.debug("removeAllZoneViews");
        }
        // Children are copied to a list first, because removing them while indexing up to
        // getChildCount would skip views.
        List<View> viewList = new ArrayList<View>();
        for (int i = 0; i < getChildCount(); i++) {
            viewList.add(getChildAt(i));
        }
        for (View view : viewList) {
            // Each flipper's data is cleared before its container leaves the layout.
            if (view instanceof ZoneViewContainer) {
                ((ZoneViewContainer) view).getLimitZoneViewFlipper().removeAllData();
            }
            removeView(view);
        }
        viewList.clear();
        removeAllViews();
    }


    public void setPlaylistProgramJson(PlayListProgramPickUpMessage msg) {
        intervalMode = false;
        if (FmApplication.isDebugOn()) {
            logger.debug("setPlaylistProgramJson");
        }
        removeAllZoneViews();
        boolean success = false;
        if (msg != null) {
            // A reset discards the saved history, so the new playlist starts from its default
            // position.
            if (msg.resetScreen) {
                playHistory = null;
            }
            if (msg.mPlaylistItemJson != null) {
                success = addPlaylistContainer(msg.mPlaylistItemJson,
                        msg.mZoneDataList);
            }
        } else {
            playHistory = null;
        }

        if (callbackListener != null) {
            callbackListener.showLoadingGif(!success);
        }
        // History is dropped after building, so a saved position is applied to at most one
        // rebuild.
        playHistory = null;
    }

    public void setBrandProgramJson(BrandProgramPickUpMessage msg) {
        intervalMode = false;
        if (FmApplication.isDebugOn()) {
            logger.debug("setBrandProgramJson Begin");
        }
        removeAllZoneViews();
        boolean success = false;
        if (msg != null) {
            if (msg.resetScreen) {
                playHistory = null;
            }
            if (msg.mBrandJson != null) {
                success = addBrandContainer(msg.mBrandJson, msg.mZoneDataList);
            }
        } else {
            playHistory = null;
        }

        if (callbackListener != null) {
            callbackListener.showLoadingGif(!success);
        }
        if (FmApplication.isDebugOn()) {
            logger.debug("setBrandProgramJson End");
        }
        playHistory = null;
    }

    public ZonePlayHistory getZonePlayHistory() {
        return playHistory;
    }

    public void calculateRestorePlayHistory() {
        if (FmApplication.isDebugOn()) {
            logger.debug("calculateRestorePlayHistory Begin");
        }
        // Starts from null, so playHistory stays null when there is no container child.
        playHistory = null;
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof ZoneViewContainer) {
                // A fresh record is handed to the first container's flipper, so its contents are
                // whatever that flipper's setZonePlayHistory puts in it; later containers are not
                // consulted.
                playHistory = new ZonePlayHistory();
                ((ZoneViewContainer) view).getLimitZoneViewFlipper().setZonePlayHistory(playHistory);
                break;
            }
        }
        if (FmApplication.isDebugOn()) {
            logger.debug("mZonePlayHistory: " + (playHistory != null ? playHistory.toString() : ""));
            logger.debug("calculateRestorePlayHistory end");
        }
    }

    public void setIntervalProgramJson(IntervalProgramPickUpMessage msg) {
        intervalMode = true;
        if (FmApplication.isDebugOn()) {
            logger.debug("setProgramJson Begin");
        }
        // History must be captured before removeAllZoneViews, which clears the flipper data it is
        // taken from.
        if (msg != null) {
            calculateRestorePlayHistory();
        } else {
            playHistory = null;
        }
        removeAllZoneViews();
        boolean success = false;
        // Interval mode passes resetPlayHistory true, so the container starts via
        // setZoneJsonForInterval. playHistory is kept rather than cleared, so onRoundCompleted can
        // check isLastWidget.
        if (msg != null) {
            success = addProgramContainer(msg.mProgramJson,
                    msg.mZoneDataList, true);
        }

        if (callbackListener != null) {
            callbackListener.showLoadingGif(!success);
        }
        if (FmApplication.isDebugOn()) {
            logger.debug("setProgramJson End");
        }
    }

    public void setGetDataProgramJson(GetDataProgramPickUpMessage msg) {
        intervalMode = false;
        if (FmApplication.isDebugOn()) {
            logger.debug("setProgramJson Begin");
        }
        removeAllZoneViews();
        boolean success = false;
        if (msg != null) {
            if (msg.resetScreen) {
                playHistory = null;
            }
            // Passing false lets a matching saved history of mode PLAY_MODE_DEFAULT_PLAYLIST
            // choose the start position.
            success = addProgramContainer(msg.programJson,
                    msg.mZoneDataList, false);
        } else {
            playHistory = null;
        }

        if (callbackListener != null) {
            callbackListener.showLoadingGif(!success);
        }
        if (FmApplication.isDebugOn()) {
            logger.debug("setProgramJson End");
        }
        playHistory = null;
    }

    /**
     * Keeps at most one child: adding while children exist first removes them and clears their
     * flippers. The add*Container helpers rely on this through addView(zvc).
     */
    @Override
    public void addView(View child) {
        if (getChildCount() > 0) {
            removeAllZoneViews();
        }
        super.addView(child);
    }

    /**
     * Returns the index just after the first index whose widgetPosition equals the history's while
     * the next entry (wrapping) differs. It returns -1 if the history is null or of another mode,
     * if the list is empty, or if every entry shares that widgetPosition. Example: widgetPositions
     * [0,0,1,2] with history 0 gives 2, because at i=1 the next entry is 1. With history 2, i=3
     * wraps to index 0, so the result is 0.
     */
    private int findZoneDataPosition(List<ZoneData> zoneDataList, ZonePlayHistory history, int mode) {
        int zoneDataPosition = -1;

        if (history != null && history.mode == mode && zoneDataList != null && zoneDataList.size() > 0) {
            int zoneDatasize = zoneDataList.size();

            for (int i = 0; i < zoneDatasize; ++i) {
                if (zoneDataList.get(i).widgetPosition == history.widgetPosition
                        && zoneDataList.get((i + 1) % zoneDatasize).widgetPosition != history.widgetPosition) {
                    zoneDataPosition = (i + 1) % zoneDatasize;
                    if (FmApplication.isDebugOn()) {
                        logger.debug("widgetPosition: " + zoneDataList.get(zoneDataPosition).widgetPosition);
                    }
                    break;
                }
            }
        }

        if (FmApplication.isDebugOn()) {
            logger.debug("zoneDataPosition: " + zoneDataPosition);
        }
        return zoneDataPosition;
    }

    private boolean addPlaylistContainer(PlaylistItemJson pj, List<ZoneData> zoneDataList) {
        boolean ret = false;
        if (FmApplication.isDebugOn()) {
            logger.debug("createZoneViewContainer PlaylistItemJson " + (pj != null ? GsonUtil.gson.toJson(pj) : " "));
            logger.debug("zoneDataList: " + (zoneDataList != null ? GsonUtil.gsonExclude.toJson(zoneDataList) : " "));
        }

        int zoneDataPosition = -1;
        ZoneViewContainer zvc = new ZoneViewContainer(context);
        zvc.getLimitZoneViewFlipper().setCallbackListener(this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        zvc.setLayoutParams(lp);
        addView(zvc);

        // A saved position is considered only for a non-empty zone list and a history recorded in
        // playlist mode.
        if (zoneDataList != null && zoneDataList.size() > 0 && playHistory != null && playHistory.mode == Preferences.PLAY_MODE_PLAYLIST_ITEM) {
            if (pj != null && pj.zoneList != null && pj.zoneList.size() > 0) {
                // Both zone lists are sorted in place, so the JSON comparison below does not
                // depend on zone order.
                Collections.sort(pj.zoneList);
            }

            if (playHistory.mPlaylistItemJson != null && playHistory.mPlaylistItemJson.zoneList != null && playHistory.mPlaylistItemJson.zoneList.size() > 0) {
                Collections.sort(playHistory.mPlaylistItemJson.zoneList);
            }

            String jsonString = GsonUtil.gson.toJson(pj);
            String playhistoryjsonString = GsonUtil.gson.toJson(playHistory.mPlaylistItemJson);
            // Content counts as unchanged only when both sides serialize to identical JSON;
            // TextUtils.equals also treats two nulls as equal.
            if (TextUtils.equals(jsonString, playhistoryjsonString)) {
                zoneDataPosition = findZoneDataPosition(zoneDataList, playHistory, Preferences.PLAY_MODE_PLAYLIST_ITEM);
            } else if (FmApplication.isDebugOn()) {
                logger.debug("playlistItemJson not equal");
            }
        }

        if (zoneDataPosition >= 0) {
            zvc.getLimitZoneViewFlipper().setZoneJson(pj, zoneDataList, zoneDataPosition);
        } else {
            zvc.getLimitZoneViewFlipper().setZoneJson(pj, zoneDataList);
        }
        // Always true, even when pj is null, so the loading GIF is hidden whenever this path runs.
        ret = true;

        if (FmApplication.isDebugOn()) {
            logger.debug("createZoneViewContainer PlaylistItemJson End");
        }
        return ret;
    }

    private boolean addBrandContainer(BrandJson bj, List<ZoneData> zoneDataList) {
        boolean ret = false;
        if (FmApplication.isDebugOn()) {
            logger.debug("createZoneViewContainer BrandJson " + (bj != null ? GsonUtil.gson.toJson(bj) : " "));
            logger.debug("zoneDataList: " + (zoneDataList != null ? GsonUtil.gsonExclude.toJson(zoneDataList) : " "));
        }


        int zoneDataPosition = -1;
        ZoneViewContainer zvc = new ZoneViewContainer(context);
        zvc.getLimitZoneViewFlipper().setCallbackListener(this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        zvc.setLayoutParams(lp);
        addView(zvc);

        // Unlike the playlist path, the brand JSON is compared without sorting, so zone order
        // affects the match here.
        if (zoneDataList != null && zoneDataList.size() > 0 && playHistory != null && playHistory.mode == Preferences.PLAY_MODE_BRANDLIST_ITEM) {
            String jsonString = GsonUtil.gson.toJson(bj);
            String playhistjsonString = GsonUtil.gson.toJson(playHistory.mBrandJson);

            if (TextUtils.equals(jsonString, playhistjsonString)) {
                zoneDataPosition = findZoneDataPosition(zoneDataList, playHistory, Preferences.PLAY_MODE_BRANDLIST_ITEM);
            } else {
                if (FmApplication.isDebugOn()) {
                    logger.debug("brandjson not equal");
                }
            }
        }

        if (zoneDataPosition >= 0) {
            zvc.getLimitZoneViewFlipper().setZoneJson(bj, zoneDataList, zoneDataPosition);
        } else {
            zvc.getLimitZoneViewFlipper().setZoneJson(bj, zoneDataList);
        }
        ret = true;

        if (FmApplication.isDebugOn()) {
            logger.debug("createZoneViewContainer BrandJson End");
        }
        return ret;
    }

    private boolean addProgramContainer(ProgramJson programJson,
                                        List<ZoneData> zoneDataList, boolean resetPlayHistory) {
        boolean ret = false;
        if (FmApplication.isDebugOn()) {
            logger.debug("createZoneViewContainer ProgramJson " + (programJson != null ? GsonUtil.gson.toJson(programJson) : " "));
            logger.debug("zoneDataList: " + (zoneDataList != null ? GsonUtil.gsonExclude.toJson(zoneDataList) : " "));
        }

        // Without at least one zone, no container is added and false is returned, which keeps the
        // loading GIF shown.
        if (programJson != null && programJson.zoneList != null && programJson.zoneList.size() > 0) {
            // Only the first zone of the program is displayed, and it is also what gets compared
            // with the history.
            ZoneJson zoneJson = programJson.zoneList.get(0);


            int zoneDataPosition = -1;
            ZoneViewContainer zvc = new ZoneViewContainer(context);
            zvc.getLimitZoneViewFlipper().setCallbackListener(this);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            zvc.setLayoutParams(lp);
            addView(zvc);
            if (!resetPlayHistory) {
                if (zoneDataList != null && zoneDataList.size() > 0 && playHistory != null && playHistory.mode == Preferences.PLAY_MODE_DEFAULT_PLAYLIST) {
                    String zoneJsonString = GsonUtil.gson.toJson(zoneJson);
                    String historyZoneJsonString = GsonUtil.gson.toJson(playHistory.mZoneJson);

                    if (TextUtils.equals(zoneJsonString, historyZoneJsonString)) {
                        zoneDataPosition = findZoneDataPosition(zoneDataList, playHistory, Preferences.PLAY_MODE_DEFAULT_PLAYLIST);
                    } else {
                        if (FmApplication.isDebugOn()) {
                            logger.debug("programJson not equal");
                        }
                    }
                }

                if (zoneDataPosition >= 0) {
                    zvc.getLimitZoneViewFlipper().setZoneJson(zoneJson, zoneDataList, zoneDataPosition);
                } else {
                    zvc.getLimitZoneViewFlipper().setZoneJson(zoneJson, zoneDataList);
                }
            } else {
                zvc.getLimitZoneViewFlipper()
                        .setZoneJsonForInterval(zoneJson, zoneDataList);
            }

            // The first zone's background photo and color are applied after the flipper has
            // received its data.
            zvc.setBgPhotoAndColor(zoneJson.bgPhoto, zoneJson.bgColor);
            ret = true;
        } else {

            if (FmApplication.isDebugOn()) {
                logger.debug("createZoneViewContainer ProgramJson End");
            }
        }
        return ret;
    }

    public void showNext() {
        if (FmApplication.isDebugOn()) {
            logger.debug("showNext");
        }
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof ZoneViewContainer) {
                ((ZoneViewContainer) view).showNext();
            }
        }
    }

    public void showPrevious() {
        if (FmApplication.isDebugOn()) {
            logger.debug("showPrevious");
        }
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof ZoneViewContainer) {
                ((ZoneViewContainer) view).showPrevious();
            }
        }
    }

    public void switchContentShown() {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof ZoneViewContainer) {
                ((ZoneViewContainer) view).switchContentShown();
            }
        }
    }

    /**
     * True if any container reports its content shown; false when there is none.
     */
    public boolean isContentShown() {
        boolean contentShown = false;
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof ZoneViewContainer && ((ZoneViewContainer) view).isContentShown()) {
                contentShown = true;
                break;
            }
        }
        return contentShown;
    }

    public void showCurrentContentName() {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof ZoneViewContainer) {
                ((ZoneViewContainer) view).showContentName();
            }
        }
    }

    public void hideCurrentContentName() {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof ZoneViewContainer) {
                ((ZoneViewContainer) view).hideContentName();
            }
        }
    }

    @Override
    public boolean onRoundCompleted(ZoneViewContainer zoneViewContainer) {
        if (zoneViewContainer != null) {
            // Lets the finished container refresh its background and color before the round is
            // evaluated.
            zoneViewContainer.checkBgAndColor();
        }
        if (FmApplication.isDebugOn()) {
            logger.debug("ZoneViewFlipper onRoundCompleted ");
        }

        // Only the first container's flipper decides whether the round is done.
        if (isRoundDone()) {
            if (FmApplication.isDebugOn()) {
                logger.debug("ZoneContainLayout onRoundCompleted Done");
            }
            if (callbackListener != null) {
                // lastWidget is true only in interval mode with a history marked isLastWidget;
                // every other case reports false.
                if (intervalMode) {
                    if (playHistory != null && playHistory.isLastWidget) {
                        callbackListener.onRoundCompleted(true);
                    } else {
                        callbackListener.onRoundCompleted(false);
                    }
                } else {
                    callbackListener.onRoundCompleted(false);
                }
            }
        } else {
            if (FmApplication.isDebugOn()) {
                logger.debug("ZoneContainLayout onRoundCompleted not Done");
            }
        }
        // Always returns false to the flipper, whatever the outcome above.
        return false;
    }

    /**
     * Reads the first container's flipper; with no container child the result is true.
     */
    public boolean isRoundDone() {
        boolean roundDone = true;
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof ZoneViewContainer) {
                roundDone = ((ZoneViewContainer) view)
                        .getLimitZoneViewFlipper().isRoundDone();
                break;
            }
        }
        return roundDone;
    }

    /**
     * Returns the first container's current content id, or null when there is no container;
     * getCurrentZoneData below works the same way.
     */
    public String getCurrentContentId() {
        String id = null;
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof ZoneViewContainer) {
                id = ((ZoneViewContainer) view).getCurrentContentId();
                break;
            }
        }
        return id;
    }

    public ZoneData getCurrentZoneData() {
        ZoneData zoneData = null;
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof ZoneViewContainer) {
                zoneData = ((ZoneViewContainer) view).getCurrentZoneData();
                break;
            }
        }
        return zoneData;
    }

    public void setCallbackListener(Callback callbackListener) {
        this.callbackListener = callbackListener;
    }

    public void onResume() {
        if (FmApplication.isDebugOn()) {
            logger.debug("onResume");
        }
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof ZoneViewContainer) {
                ((ZoneViewContainer) view).onResume();
            }
        }
    }

    public void onPause() {
        if (FmApplication.isDebugOn()) {
            logger.debug("onPause");
        }
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof ZoneViewContainer) {
                ((ZoneViewContainer) view).onPause();
            }
        }
    }

    /**
     * Detaching clears the flippers' data and removes the container, so a reattached layout shows
     * nothing until a new program message arrives.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeAllZoneViews();
    }

    /**
     * Implemented by the owner. showLoadingGif(true) follows any setter that failed to build a
     * container, and the boolean returned by onRoundCompleted is not used here.
     */
    public interface Callback {
        boolean onRoundCompleted(boolean lastWidget);

        void showLoadingGif(boolean show);
    }

}
