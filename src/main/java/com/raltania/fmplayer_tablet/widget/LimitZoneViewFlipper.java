/*
 * Plays a zone's list of ZoneData items in a flipper that keeps at most five FrameLayout frames
 * and refills them as it cycles, so a list of any length shares a fixed set of views. A
 * setZoneJson variant picks the mode and source (default zone, brand, playlist item or interval)
 * and passes the items to addData, which indexes them as WidgetData entries, builds the frames and
 * shows frame 0. setDisplayedChild then starts the item at nextPosition, preloads nearby items,
 * updates the label and QR code views and notifies the ContentShowListener. showNext stops the
 * current item and may report its play time; when it wraps past the last item it tells the
 * Callback, and outside interval mode it rebuilds the list from the data stored in Preferences. An
 * empty list shows the loading layout, and a handler message retries a minute later, re-armed each
 * minute while paused.
 */
package com.raltania.fmplayer_tablet.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltania.fmplayer_tablet.FmApplication;
import com.raltania.fmplayer_tablet.R;
import com.raltania.fmplayer_tablet.WebViewActivity;
import com.raltania.fmplayer_tablet.adapter.PlayingProgramlistRecyclerViewAdapter;
import com.raltania.fmplayer_tablet.gson.Api;
import com.raltania.fmplayer_tablet.gson.BrandJson;
import com.raltania.fmplayer_tablet.gson.BrandListResultJson;
import com.raltania.fmplayer_tablet.gson.CommonResultJson;
import com.raltania.fmplayer_tablet.gson.GetConfigResultJson;
import com.raltania.fmplayer_tablet.gson.GetDataResultJson;
import com.raltania.fmplayer_tablet.gson.GsonUtil;
import com.raltania.fmplayer_tablet.gson.PlayListResultJson;
import com.raltania.fmplayer_tablet.gson.PlaylistItemJson;
import com.raltania.fmplayer_tablet.gson.ProgramJson;
import com.raltania.fmplayer_tablet.gson.ZoneJson;
import com.raltania.fmplayer_tablet.obj.WidgetData;
import com.raltania.fmplayer_tablet.obj.ZoneAbVideoData;
import com.raltania.fmplayer_tablet.obj.ZoneData;
import com.raltania.fmplayer_tablet.obj.ZoneDataUtil;
import com.raltania.fmplayer_tablet.obj.ZonePlayHistory;
import com.raltania.fmplayer_tablet.obj.ZoneVideoData;
import com.raltania.fmplayer_tablet.util.FlurryUtils;
import com.raltania.fmplayer_tablet.util.ImageUtility;
import com.raltania.fmplayer_tablet.util.Preferences;
import com.raltania.fmplayer_tablet.util.slf4j.Logs;
import com.google.gson.JsonElement;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;

public class LimitZoneViewFlipper extends CustomViewFlipper {

	private final static Logger logger = Logs.of(LimitZoneViewFlipper.class);

	private Context context;
	/**
	 * Sources of the list. The brand and playlist variants of setZoneJson clear each other's
	 * field. The zone variants clear both, while zoneJson is only written by the zone variants.
	 */
	private ZoneJson zoneJson;
	private BrandJson brandJson;
	private PlaylistItemJson playlistItemJson;
	/**
	 * Set when a pass reaches the end of the list or the retry message fires, and cleared by every
	 * setZoneJson call; isRoundDone also counts an empty list as done.
	 */
	private boolean roundDone;
	/**
	 * While true, the retry message only reschedules itself instead of rebuilding data.
	 */
	private boolean paused;
	/**
	 * Shown while the list is empty and hidden as soon as addData gets items; may be null.
	 */
	private LoadingLayout loadingLayout;
	// 返回屏幕1＋4个item
	private int childViewCount;
	private TextView labelView;
	private ImageView qrCodeView;
	private ZoneViewContainer zoneViewContainer;
	/**
	 * Told when a pass through the list ends, or at once when an interval list is empty; its
	 * boolean result is not used here.
	 */
	private Callback callback;
	// 0: program, 1: brand, 2: playlist, -1: interval
	private int mode;
	/**
	 * Every item in play order, duplicates included; currentPosition, nextPosition and
	 * WidgetData.playDataPosition are indexes into it.
	 */
	private List<ZoneData> zoneDataList = new ArrayList<ZoneData>();
	/**
	 * One WidgetData per distinct contentId and widgetPosition pair, keyed by WidgetData.getHasId;
	 * used to find the entry for the item on screen.
	 */
	private Hashtable<String, WidgetData> widgetDataMap = new Hashtable<String, WidgetData>();
	/**
	 * The same WidgetData entries as the map, in the order their key first appears in
	 * zoneDataList; this is the list handed to the listener and the adapter.
	 */
	private List<WidgetData> widgetDataList = new ArrayList<WidgetData>();
	/**
	 * Index of the item now on screen, or -1 when none is started: nothing loaded yet, or the
	 * shown item was skipped as unloaded.
	 */
	private int currentPosition = -1;
	/**
	 * Index of the item the next setDisplayedChild call will start; wraps to 0 after the last
	 * item, and finding 0 in showNext is what ends a round.
	 */
	private int nextPosition;
	/**
	 * Message 2000 is the retry timer: addData posts it 60 seconds ahead when given an empty list,
	 * and addData and removeAllData cancel it.
	 */
	private Handler innerHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2000:
				roundDone = true;
				if (!paused) {
					if (callback != null) {
						callback.onRoundCompleted(zoneViewContainer);
					}
					if (FmApplication.isDebugOn()) logger.debug("ui resumed, just try to add data");
					// Rebuilds from the stored data for the active mode, passing the current list
					// along. If the result serialises the same as the current list, addData only
					// advances one frame.
					if (mode == Preferences.PLAY_MODE_BRANDLIST_ITEM) {
						Preferences preferences = Preferences.getInstance(context);
						BrandJson brand = preferences.getCurrentBrandJson();
						addData(ZoneDataUtil.createZoneData(context, null, brand != null ? brand.playlist : null, false, zoneDataList));
					} else if (mode == Preferences.PLAY_MODE_PLAYLIST_ITEM) {
						addData(ZoneDataUtil.createZoneData(context, findPlaylistZone(),
								false, zoneDataList));
					} else {
						addData(ZoneDataUtil.createZoneData(context,
								findZoneJsonInPrograms(), false, zoneDataList));
					}

				} else {
					if (FmApplication.isDebugOn()) logger.debug("ui paused, just delay to get data");
					// A paused view does not rebuild; the timer is re-armed, so the check repeats
					// every minute until onResume clears the flag.
					Message newMsg = innerHandler
							.obtainMessage(2000);
					innerHandler.sendMessageDelayed(newMsg, 60 * 1000);
				}
				break;

			default:
				break;
			}
		}
	};
	/**
	 * WidgetData of the item on screen; compared by reference in setDisplayedChild so the listener
	 * fires only when the shown widget changes.
	 */
	WidgetData currentWidgetData;
	private ContentShowListener contentShowListener;

	public LimitZoneViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
		setContext(context);
	}

	public LimitZoneViewFlipper(Context context) {
		super(context);
		setContext(context);
	}

	/**
	 * Forwards the pause to the item on screen; the current frame's first child is the view that
	 * item inflated. paused is set first, so a retry firing during the pause only reschedules.
	 */
	public void onPause() {
		paused = true;
		if (currentPosition > -1 && hasData()) {
			View childview = ((FrameLayout) getCurrentView()).getChildAt(0);
			if (childview != null) {
				zoneDataList.get(currentPosition).onPause(childview);
			}
		}
	}

	/**
	 * Mirror of onPause. Clearing paused does not post a retry; a pending retry message picks the
	 * change up when it next fires.
	 */
	public void onResume() {
		paused = false;
		if (currentPosition > -1 && hasData()) {
			View childview = ((FrameLayout) getCurrentView()).getChildAt(0);
			if (childview != null) {
				zoneDataList.get(currentPosition).onResume(childview);
			}
		}
	}

	/**
	 * Returning false without calling super keeps key events from reaching this view or its
	 * children.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return false;
	}

	/**
	 * Returning true sends every touch to this view's own onTouchEvent, so the inflated item views
	 * never see touches.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}

	private void setContext(Context context) {
		this.context = context;
	}

	public void setCallbackListener(Callback listener) {
		callback = listener;
	}

	public boolean hasData() {
		return zoneDataList.size() > 0;
	}

	public boolean dataSizeGreatThanOne() {
		return zoneDataList.size() > 1;
	}

	public Handler getInnerHandler() {
		return innerHandler;
	}

	public int getZoneDataSize() {
		return zoneDataList.size();
	}

	/**
	 * True if at least one item is not a ZoneAbVideoData; false for an empty list.
	 */
	public boolean hasNoneVideoData() {
		if (hasData()) {
			for (ZoneData data : zoneDataList) {
				if (data instanceof ZoneAbVideoData == false) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Resets to the empty state. It cancels the timer and empties each frame before removing the
	 * frames, so the item views are detached. Each item then drops its state through cleanState,
	 * both indexes are cleared, and the listener gets the empty list, a null widget and index -1.
	 */
	public void removeAllData() {
		if (FmApplication.isDebugOn()) logger.debug("removeAllData");
		innerHandler.removeMessages(2000);
		stopFlipping();
		for (int i = 0; i < getChildCount(); i++) {
			((FrameLayout) getChildAt(i)).removeAllViews();
		}
		removeAllViews();
		if (zoneDataList.size() > 0) {
			for (ZoneData data : zoneDataList) {
				if (data != null) {
					if (FmApplication.isDebugOn()) logger.debug(this + " cleanState:  data: " + data.toString() + " " + GsonUtil.gsonExclude.toJson(data));
					data.cleanState();
				}
			}
		}
		zoneDataList.clear();
		widgetDataMap.clear();
		widgetDataList.clear();
		currentWidgetData = null;
		if (contentShowListener != null) 
		contentShowListener.onContentShowListener(widgetDataList, currentWidgetData, getCurrentWidgetIndex());
		hideActionViews();
		// After this currentPosition is -1, so pause, resume and navigation skip the work on a
		// current item.
		childViewCount = 0;
		nextPosition = 0;
		currentPosition = -1;
	}

	public void setZoneJson(PlaylistItemJson json, List<ZoneData> needsToPlay) {
		setZoneJson(json, needsToPlay, 0);
	}

	/**
	 * A non-empty ready list is shown starting at index. Otherwise the list is built from the
	 * stored playlist item, and a null or empty result ends in addData's empty branch: loading
	 * view and a retry a minute later.
	 */
	public void setZoneJson(PlaylistItemJson json, List<ZoneData> needsToPlay,
			int index) {
		mode = Preferences.PLAY_MODE_PLAYLIST_ITEM;
		brandJson = null;
		playlistItemJson = json;
		roundDone = false;
		if (needsToPlay != null && needsToPlay.size() > 0) {
			if (FmApplication.isDebugOn()) logger.debug("setZoneJson Begin "
					+ System.currentTimeMillis());
			addData(needsToPlay, index);
			if (FmApplication.isDebugOn()) logger.debug("setZoneJson End " + System.currentTimeMillis());
		} else {
			// With no ready list, data is built from the zone found in the stored playlist list. A
			// null zone goes through to addData.
			addData(ZoneDataUtil.createZoneData(context, findPlaylistZone(),
					true, null));
		}

	}

	public void setZoneJson(BrandJson json, List<ZoneData> needsToPlay) {
		setZoneJson(json, needsToPlay, 0);
	}

	/**
	 * Without a ready list, the brand's own playlist element is used; a null brand passes a null
	 * playlist to createZoneData.
	 */
	public void setZoneJson(BrandJson json, List<ZoneData> needsToPlay,
			int index) {
		mode = Preferences.PLAY_MODE_BRANDLIST_ITEM;
		brandJson = json;
		playlistItemJson = null;
		roundDone = false;
		if (needsToPlay != null && needsToPlay.size() > 0) {
			if (FmApplication.isDebugOn()) logger.debug("setZoneJson Begin "
					+ System.currentTimeMillis());
			addData(needsToPlay, index);
			if (FmApplication.isDebugOn()) logger.debug("setZoneJson End " + System.currentTimeMillis());
		} else {
			addData(ZoneDataUtil.createZoneData(context, null,
					json == null ? null : json.playlist, true, null));
		}
	}

	public void setZoneJson(ZoneJson json) {
		setZoneJson(json, null, 0);
	}

	/**
	 * Unlike the other variants, an empty list is not retried. The callback is told at once that
	 * the round is over, and the current frames stay as they are.
	 */
	public void setZoneJsonForInterval(ZoneJson json, List<ZoneData> dataList) {
		zoneJson = json;
		mode = Preferences.PLAY_MODE_INTERVAL_PROGRAM;
		playlistItemJson = null;
		brandJson = null;
		roundDone = false;
		if (dataList != null && dataList.size() > 0) {
			if (FmApplication.isDebugOn()) logger.debug("setZoneJsonForInterval Begin "
					+ System.currentTimeMillis());
			addData(dataList);
			if (FmApplication.isDebugOn()) logger.debug("setZoneJsonForInterval End "
					+ System.currentTimeMillis());
		} else {
			if (callback != null) {
				callback.onRoundCompleted(zoneViewContainer);
			}
		}
	}

	public void setZoneJson(ZoneJson json, List<ZoneData> needsToPlay) {
		setZoneJson(json, needsToPlay, 0);
	}

	/**
	 * Default zone mode. On later rounds the zone is looked up again by id in the stored program
	 * list, so changes to the stored data show up at the next round.
	 */
	public void setZoneJson(ZoneJson json, List<ZoneData> needsToPlay, int index) {
		zoneJson = json;
		mode = Preferences.PLAY_MODE_DEFAULT_PLAYLIST;
		playlistItemJson = null;
		brandJson = null;
		roundDone = false;
		if (needsToPlay != null && needsToPlay.size() > 0) {
			if (FmApplication.isDebugOn()) logger.debug("setZoneJson Begin "
					+ System.currentTimeMillis());
			addData(needsToPlay, index);
			if (FmApplication.isDebugOn()) logger.debug("setZoneJson End " + System.currentTimeMillis());
		} else {
			addData(ZoneDataUtil.createZoneData(context, json, true, null));
		}
	}

	private void addData(List<ZoneData> zoneList) {
		addData(zoneList, 0);
	}

	/**
	 * Shows zoneList starting at item index. A list whose gsonExclude JSON equals the current
	 * list's counts as unchanged: the frames are kept, index is ignored and the display moves one
	 * frame on. Otherwise everything is torn down and rebuilt.
	 */
	private void addData(List<ZoneData> zoneList, int index) {
		if (FmApplication.isDebugOn()) logger.debug("addData()"
				+ (zoneList != null ? "size: " + zoneList.size() + " "
						+ GsonUtil.gsonExclude.toJson(zoneList) : ""));
		if (FmApplication.isDebugOn()) logger.debug("addData() defaultStartPosition: " + index);
		// Empty input clears the display, shows the loading layout and arms the 60-second retry
		// handled by innerHandler.
		if (zoneList == null || zoneList.size() == 0) {
			removeAllData();
			Message newMsg = innerHandler.obtainMessage(2000);
			innerHandler.sendMessageDelayed(newMsg, 60 * 1000);
			if (loadingLayout != null)
				loadingLayout.setVisibility(View.VISIBLE);
			return;
		}
		if (loadingLayout != null)
			loadingLayout.setVisibility(View.GONE);
		// Cancels any pending retry and the flip timer before the views change, so neither fires
		// in the middle of a rebuild.
		innerHandler.removeMessages(2000);
		stopFlipping();
		boolean same = TextUtils.equals(
				GsonUtil.gsonExclude.toJson(zoneDataList),
				GsonUtil.gsonExclude.toJson(zoneList));
		if (!same) {
			// removeAllData empties widgetDataMap, so the containsKey check below only drops
			// repeats within zoneList itself; the first occurrence supplies playDataPosition. For
			// example pairs (A,0), (B,1), (A,0) give two entries with positions 0 and 1.
			removeAllData();
			int i = 0;
			for (ZoneData data : zoneList) {
				if (!widgetDataMap.containsKey(WidgetData.getHasId(
						data.contentId, data.widgetPosition))) {
					WidgetData widgetData = new WidgetData();
					widgetData.contentId = data.contentId;
					widgetData.label = data.label;
					widgetData.link = data.link;
					widgetData.name = data.name;
					widgetData.qrCodeEnabled = data.qrCodeEnabled;
					widgetData.playDataPosition = i;
					widgetData.type = data.type;
					if (data instanceof ZoneVideoData) {
						widgetData.videoId = ((ZoneVideoData) data).videoId;
						widgetData.vimeoId = ((ZoneVideoData) data).vimeoId;
					}
					widgetData.widgetPosition = data.widgetPosition;
					widgetDataMap.put(WidgetData.getHasId(widgetData.contentId,
							widgetData.widgetPosition), widgetData);
					widgetDataList.add(widgetData);
				}
				zoneDataList.add(data);
				i++;
			}
			if (FmApplication.isDebugOn()) logger.debug("addData() WidgetData: " + widgetDataList.toString());
			// One frame per item, up to five; longer lists reuse the five frames through the
			// preloading in setDisplayedChild.
			final int zoneSize = zoneDataList.size();
			if (zoneSize == 1) {
				childViewCount = 1;
			} else if (zoneSize == 2) {
				childViewCount = 2;
			} else if (zoneSize == 3) {
				childViewCount = 3;
			} else if (zoneSize == 4) {
				childViewCount = 4;
			} else {
				childViewCount = 5;
			}
			if (FmApplication.isDebugOn()) logger.debug("addData() child count: " + childViewCount);
			for (int j = 0; j < childViewCount; j++) {
				FrameLayout frameLayout = new FrameLayout(context);
				ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				frameLayout.setLayoutParams(layoutParams);
				addView(frameLayout);
			}
			// Frames 0 to 3 get items index to index+3, modulo the size. Frame 4, when present,
			// gets the item before index, so stepping back from frame 0 lands on the previous
			// item. With 7 items and index 2, frames 0 to 4 hold items 2, 3, 4, 5 and 1.
			for (int j = 0; j < childViewCount; j++) {
				if (j == 4) {
					// 由于添加布局是添加到前一个，所以前一个添加最后一个
					addChild(j, zoneDataList
							.get((index + zoneSize - 1) % zoneSize));
					break;
				}
				addChild(j, zoneDataList.get((index + j) % zoneSize));
			}
			if (childViewCount > 0) {
				// nextPosition must name the item in frame 0 before setDisplayedChild(0), which
				// starts that item and advances nextPosition.
				nextPosition = index % zoneSize;
				setDisplayedChild(0);
			}
		} else {
			if (FmApplication.isDebugOn()) logger.debug("addData() the same");
			// Unchanged list: move one frame on, wrapping at childViewCount.
			setDisplayedChild((getDisplayedChild() + 1) % childViewCount);
		}
	}

	/**
	 * Puts the view of data into frame index, replacing what was there; does nothing if that frame
	 * does not exist. inflateView may return a view that still has a parent, and adding it
	 * elsewhere would throw, so it is detached first; a failure while detaching is ignored.
	 */
	private void addChild(int index, ZoneData data) {
		if (FmApplication.isDebugOn()) logger.debug("addChild: mChildViewCount: " + childViewCount
				+ " index: " + index + " data: "
				+ GsonUtil.gsonExclude.toJson(data));
		if (getChildCount() >= (index + 1)) {
			FrameLayout frameLayout = (FrameLayout) getChildAt(index);
			if (frameLayout != null) {
				frameLayout.removeAllViews();
				View child = data.inflateView(context, this);
				if (child != null) {
					ViewGroup parent = (ViewGroup) child.getParent();
					if (parent != null) {
						if (FmApplication.isDebugOn()) logger.debug(this
								+ " parent not null, just remove child "
								+ child);
						try {
							parent.removeView(child);
						} catch (Exception e) {
						}
					}
					// Views implementing Scale are sized to this flipper's layout-param width and
					// height.
					if (child instanceof Scale) {
						((Scale) child).scale(getLayoutParams().width,
								getLayoutParams().height);
					}
					frameLayout.addView(child);
				}
			}
		}
	}

	/**
	 * Sets the no-op animation for both directions, as showNext does when there is only one item.
	 */
	public void cleanAnimation() {
		setInAnimation(context, R.anim.nothing);
		setOutAnimation(context, R.anim.nothing);
	}

	@Override
	public void showNext() {
		if (FmApplication.isDebugOn()) logger.debug("showNext()");
		try {
			if (currentPosition > -1
					&& zoneDataList.get(currentPosition).showNext()) {
				return;
			}
		} catch (Exception e) {
		}
		// Slide animations only with more than one item; a single item is replaced in place.
		if (dataSizeGreatThanOne()) {
			setInAnimation(context, R.anim.right_in);
			setOutAnimation(context, R.anim.left_out);
		} else {
			setInAnimation(context, R.anim.nothing);
			setOutAnimation(context, R.anim.nothing);
		}
		stopFlipping();
		try {
			// Stops the item being left and reports play time while nextPosition still names the
			// item about to come, which reportPlayback relies on.
			if (currentPosition > -1) {
				View childview = ((FrameLayout) getCurrentView()).getChildAt(0);
				ZoneData data = zoneDataList.get(currentPosition);
				if (data != null) {
					if (FmApplication.isDebugOn()) logger.debug("stopShow: "
							+ currentPosition + "  "
							+ GsonUtil.gsonExclude.toJson(data));
					data.stopShow(this, childview);
				}
				reportPlayback();
			}
		} catch (Exception e) {
		}
		// nextPosition 0 means the last item was just left, so the round is over. Interval mode
		// simply loops. The other modes rebuild from stored data: an unchanged list makes addData
		// step one frame on, and a changed one restarts from item 0.
		if (nextPosition == 0) {
			roundDone = true;
			if (callback != null) {
				if (FmApplication.isDebugOn() && zoneJson != null) {
					logger.debug("LimitZoneViewFlipper onRoundDone " + zoneJson.id);
				}
				callback.onRoundCompleted(zoneViewContainer);
			}
			if (mode == Preferences.PLAY_MODE_BRANDLIST_ITEM) {
				addData(ZoneDataUtil.createZoneData(context, null,
						findBrandPlaylist(), false, zoneDataList));
			} else if (mode == Preferences.PLAY_MODE_PLAYLIST_ITEM) {
				addData(ZoneDataUtil.createZoneData(context,
						findPlaylistZone(), false, zoneDataList));
			} else if (mode == Preferences.PLAY_MODE_INTERVAL_PROGRAM) {
				super.showNext();
			} else {
				addData(ZoneDataUtil.createZoneData(context,
						findZoneJsonInPrograms(), false, zoneDataList));
			}
		} else {
			super.showNext();
		}
	}

	@Override
	public void showPrevious() {
		if (FmApplication.isDebugOn()) logger.debug("showPrevious()");
		try {
			if (currentPosition > -1
					&& zoneDataList.get(currentPosition).showPrevious()) {
				return;
			}
		} catch (Exception e) {
		}
		if (dataSizeGreatThanOne()) {
			setInAnimation(context, R.anim.left_in);
			setOutAnimation(context, R.anim.right_out);
		} else {
			setInAnimation(context, R.anim.nothing);
			setOutAnimation(context, R.anim.nothing);
		}
		stopFlipping();
		try {
			if (currentPosition > -1) {
				View childview = ((FrameLayout) getCurrentView()).getChildAt(0);
				ZoneData data = zoneDataList.get(currentPosition);
				if (data != null) {
					if (FmApplication.isDebugOn()) logger.debug("stopShow: "
							+ currentPosition + " "
							+ GsonUtil.gsonExclude.toJson(data));
					data.stopShow(this, childview);
				}
			}
		} catch (Exception e) {
		}
		nextPosition = currentPosition - 1;
		if (nextPosition < 0) {
			nextPosition = zoneDataList.size() - 1;
		}
		super.showPrevious();
	}

	/**
	 * Called before each item is shown, so a label or QR code from the previous item never stays
	 * up.
	 */
	private void hideActionViews() {
		if (labelView != null) {
			labelView.setVisibility(View.GONE);
		}
		if (qrCodeView != null) {
			qrCodeView.setVisibility(View.GONE);
		}
	}

	/**
	 * Jumps to the first item of the given widget. Ignored when the list is empty, the position is
	 * out of range, nothing is on screen, the widget is already showing (same widgetPosition or
	 * same position), or there are no frames.
	 */
	public void setPositionToDisplay(WidgetData widgetData) {
		if (widgetData != null) {
			if (FmApplication.isDebugOn()) logger
					.debug("setPositionToDisplay() : " + widgetData.toString());
			int playDataPosition = widgetData.playDataPosition;
			int zoneSize = zoneDataList.size();
			if (zoneSize <= 0 || playDataPosition < 0
					|| playDataPosition >= zoneDataList.size()
					|| currentPosition < 0
					|| widgetData.widgetPosition == zoneDataList
							.get(currentPosition).widgetPosition
					|| currentPosition == playDataPosition
					|| childViewCount <= 0) {
				return;
			}
			stopFlipping();
			// Rebuilds the frame window with the chosen item in frame 0, as addData does for a
			// start index.
			for (int j = 0; j < childViewCount; j++) {
				FrameLayout frameLayout = (FrameLayout) getChildAt(j);
				frameLayout.removeAllViews();
			}
			for (int j = 0; j < childViewCount; j++) {
				if (j == 4) {
					// 由于添加布局是添加到前一个，所以前一个添加最后一个
					addChild(j, zoneDataList
							.get((playDataPosition + zoneSize - 1) % zoneSize));
					break;
				}
				addChild(j, zoneDataList.get((playDataPosition + j) % zoneSize));
			}
			// As in addData, nextPosition must name the item placed in frame 0 before that frame
			// is displayed.
			nextPosition = playDataPosition;
			setDisplayedChild(0);

		}
	}

	@Override
	public void setDisplayedChild(int whichChild) {
		if (FmApplication.isDebugOn()) logger.debug("setDisplayedChild() " + whichChild);
		hideActionViews();
		super.setDisplayedChild(whichChild);
		int toIndex = getDisplayedChild();
		int zoneSize = zoneDataList.size();
		// 最后一层循环加载
		if (zoneSize > 5) {
			// With more than five items childViewCount is 5, and the frames hold items at offsets
			// 0, +1, +2, -2 and -1 from the shown frame. Each change refills frame +2 with the
			// item two ahead and frame +3 (that is, -2) with the item two behind. With 8 items,
			// frame 1 shown and nextPosition 4, frame 3 gets item 6 and frame 4 gets item 2.
			int aheadFrame = (toIndex + 5 - 3)
					% childViewCount;
			int aheadItem = (nextPosition + 5 - 3)
					% zoneSize;
			if (FmApplication.isDebugOn()) logger
					.debug("load New2Position: " + aheadFrame
							+ " data2LoadItem: " + aheadItem);
			addChild(aheadFrame, zoneDataList.get(aheadItem));

			int behindFrame = (toIndex + 5 - 2)
					% childViewCount;
			int behindItem = (nextPosition - 2 + zoneSize) % zoneSize;
			if (FmApplication.isDebugOn()) logger
					.debug("load Previous2Position: " + behindFrame
							+ " previousData2LoadItem: " + behindItem);
			addChild(behindFrame, zoneDataList.get(behindItem));

		}
		if (FmApplication.isDebugOn() && zoneJson != null) {
			logger.debug("Zone id: " + zoneJson.id + " setDisplayedChild: "
					+ nextPosition);
		}
		View childview = ((FrameLayout) getCurrentView()).getChildAt(0);
		if (zoneDataList.get(nextPosition).isLoaded()) {
			if (childview != null) {
				childview.setVisibility(View.VISIBLE);
			}
			// currentPosition takes the shown item and nextPosition moves to the following one,
			// wrapping to 0 after the last.
			currentPosition = nextPosition;
			nextPosition += 1;
			if (nextPosition >= zoneSize) {
				nextPosition = 0;
			}
			final ZoneData current = zoneDataList.get(currentPosition);
			// Index 0 also marks the start of a content for reportPlayback and
			// computeContentPlayTime.
			if (current.index == 0) {
				FlurryUtils.flurryContentShowEvent(current.contentId, current.name, current.type);
			}
			current.startShow(this, childview);
			// The label shows only with non-empty text, and the QR code only when there is also a
			// link and qrCodeEnabled is set. Tapping a linked label opens WebViewActivity on the
			// link and reports the click. The new-task flag lets startActivity work from a context
			// that is not an Activity.
			if (labelView != null && qrCodeView != null) {
				if (!TextUtils.isEmpty(current.label)) {
					labelView.setText(current.label);
					labelView.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(current.link)) {
						if (current.qrCodeEnabled) {
							qrCodeView.setImageBitmap(ImageUtility
									.generateQrCode(context, current.link));
							qrCodeView.setVisibility(View.VISIBLE);
						} else {
							qrCodeView.setVisibility(View.GONE);
						}
						labelView.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context,
										WebViewActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.putExtra("url", current.link);
								context.startActivity(intent);
								reportClickMe(current.contentId, current.label,
										current.link);
								FlurryUtils.flurryLabelLinkEvent(current.contentId, current.name, current.label, current.link);
							}
						});
					} else {
						labelView.setOnClickListener(null);
						qrCodeView.setVisibility(View.GONE);
					}
				} else {
					labelView.setVisibility(View.GONE);
					qrCodeView.setVisibility(View.GONE);
				}
			}
			if (currentPosition >= 0) {
				// Several items can share one WidgetData, so the listener is told only when the
				// shown widget object changes, not on every item.
				WidgetData widget = widgetDataMap.get(WidgetData.getHasId(
						zoneDataList.get(currentPosition).contentId,
						zoneDataList.get(currentPosition).widgetPosition));
 				if (currentWidgetData != widget) {
					currentWidgetData = widget;
					 if (contentShowListener != null) 
					 contentShowListener.onContentShowListener(widgetDataList,
					 currentWidgetData, getCurrentWidgetIndex());
				}
			}
		} else {
			// The unloaded item's view is hidden and skipped; if the skip wraps past the last
			// item, showNext ends a round here.
			if (childview != null) {
				childview.setVisibility(View.INVISIBLE);
			}
			currentPosition = -1;
			nextPosition += 1;
			if (nextPosition >= zoneSize) {
				nextPosition = 0;
			}
			showNext();
		}
	}

	/**
	 * Receives the full widget list, the widget now shown (null after removeAllData) and its index
	 * in that list (-1 when none).
	 */
	public interface ContentShowListener {
		void onContentShowListener(List<WidgetData> widgetDataList,
				WidgetData data, int index);
	}

	public interface Callback {
		public boolean onRoundCompleted(ZoneViewContainer viewContainer);
	}

	/**
	 * Finds the zone with zoneJson's id in the program list stored in Preferences, so a new round
	 * uses the stored copy; null when no zone is set or none matches.
	 */
	private ZoneJson findZoneJsonInPrograms() {
		if (zoneJson != null) {
			Preferences preferences = Preferences.getInstance(context);
			GetDataResultJson data = preferences.getData();
			if (data != null) {
				if (data.programList != null && data.programList.size() > 0) {
					for (ProgramJson program : data.programList) {
						if (program != null && program.zoneList != null
								&& program.zoneList.size() > 0) {
							for (ZoneJson zone : program.zoneList) {
								if (TextUtils.equals(zone.id, zoneJson.id)) {
									return zone;
								}
							}
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Playlist element of the stored brand whose id matches brandJson; null when no brand is set
	 * or none matches.
	 */
	private JsonElement findBrandPlaylist() {
		if (brandJson != null) {
			Preferences preferences = Preferences.getInstance(context);
			BrandListResultJson data = preferences.getBrandListResultJson();
			if (data != null) {
				if (data.brandList != null && data.brandList.size() > 0) {
					for (BrandJson brand : data.brandList) {
						if (brand != null) {
							if (TextUtils.equals(brand.id, brandJson.id)) {
								return brand.playlist;
							}
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * First zone of the stored playlist item whose id matches playlistItemJson and whose zone list
	 * is non-empty; null otherwise.
	 */
	private ZoneJson findPlaylistZone() {
		if (playlistItemJson != null) {
			Preferences preferences = Preferences.getInstance(context);
			PlayListResultJson resultJson = preferences
					.getPlayListResultJson();
			if (resultJson != null) {
				if (resultJson.playList != null
						&& resultJson.playList.size() > 0) {
					for (PlaylistItemJson json : resultJson.playList) {
						if (json != null && TextUtils.equals(json.id,
								playlistItemJson.id)
								&& json.zoneList != null
								&& json.zoneList.size() > 0) {
							return json.zoneList.get(0);
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * An empty flipper also counts as done.
	 */
	public boolean isRoundDone() {
		if (FmApplication.isDebugOn()) logger.debug("zone id "
				+ (zoneJson != null ? zoneJson.id : "null") + " roundDone: "
				+ roundDone);
		return roundDone || !hasData();
	}

	public void setLoadingLayout(LoadingLayout loadingLayout) {
		this.loadingLayout = loadingLayout;
	}

	public void setActionView(TextView labelView, ImageView qrCodeView) {
		this.labelView = labelView;
		this.qrCodeView = qrCodeView;
	}

	public void setZoneViewContainer(ZoneViewContainer zoneViewContainer) {
		this.zoneViewContainer = zoneViewContainer;
	}
	
	/**
	 * Sums stopTime minus startTime over the run of items that ends at currentPosition and shares
	 * contentId. The walk goes back until it counts an item with index 0 or meets another content,
	 * and spans of zero or less add nothing. Example: positions 3, 4 and 5 of one content, with
	 * index 0, 1, 2 and spans 10, 20, 30, give 60 from position 5. Returns 0 if currentPosition is
	 * past the list.
	 */
	private long computeContentPlayTime(String contentId, int currentPosition) {
		if (zoneDataList.size() > currentPosition) {
			long playedTime = 0l;
			for (int i = currentPosition; i >= 0; i--) {
				ZoneData zoneData = zoneDataList.get(i);
				if (TextUtils.equals(zoneData.contentId, contentId)) {
					long playTime = zoneData.stopTime - zoneData.startTime;
					if (playTime > 0) {
						playedTime = playedTime + playTime;
					}
					if (zoneData.index == 0) {
						break;
					}
				} else {
					break;
				}
			}
			return playedTime;
		}
		return 0l;
	}
	
	/**
	 * The same backward walk for items sharing playlistId. It stops after the item whose
	 * predecessor has a different playlistIndex, so only the latest run of that playlist counts.
	 * Example: positions 1 to 4 in playlist P with playlistIndex 0, 1, 1, 1; from position 4 it
	 * sums items 4, 3 and 2.
	 */
	private long computePlaylistPlayTime(String playlistId, int currentPosition) {
		if (zoneDataList.size() > currentPosition) {
			long playedTime = 0l;
			for (int i = currentPosition; i >= 0; i--) {
				ZoneData zoneData = zoneDataList.get(i);
				if (TextUtils.equals(zoneData.playlistId, playlistId)) {
					long playTime = zoneData.stopTime - zoneData.startTime;
					if (playTime > 0) {
						playedTime = playedTime + playTime;
					}
					if (i > 0) {
						ZoneData earlierZoneData = zoneDataList.get(i - 1);
						if (zoneData.playlistIndex != earlierZoneData.playlistIndex) {
							break;
						}
					}
				} else {
					break;
				}
			}
			return playedTime;
		}
		return 0l;
	}
	
	/**
	 * Called by showNext after the current item stops and before the flipper moves, so
	 * nextPosition is the item about to show. The content's total time is reported only when the
	 * stored config enables it and the next item has index 0, meaning the current content has
	 * finished.
	 */
	private void reportPlayback() {
		Preferences preferences = Preferences.getInstance(context);
		GetConfigResultJson configResultJson = preferences.getConfigData();
		if (configResultJson == null || !configResultJson.reportContentPlay) {
			return;
		}
		if (zoneDataList.size() > 0 && nextPosition > -1 && currentPosition > -1) {
			ZoneData nextZoneData = zoneDataList.get(nextPosition);
			if (nextZoneData.index == 0) {
				ZoneData previousZoneData = zoneDataList.get(currentPosition);
				long playedTime = computeContentPlayTime(previousZoneData.contentId, currentPosition);
				reportContentPlay(previousZoneData.contentId, previousZoneData.name, previousZoneData.type, playedTime);
				
				// Playlist time is also reported when the content's playlist run ends here. That
				// is when the next item has no playlist or another one, has another playlistIndex
				// of the same one, or the list wraps to item 0. That report reuses the content's
				// name and type.
				if (!TextUtils.isEmpty(previousZoneData.playlistId)) {
					boolean shouldRecordPlaylist = false;
					if (nextPosition > 0) {
						if (TextUtils.isEmpty(nextZoneData.playlistId) || !TextUtils.equals(previousZoneData.playlistId, nextZoneData.playlistId)) {
							shouldRecordPlaylist = true;
						}
						if (TextUtils.equals(previousZoneData.playlistId, nextZoneData.playlistId) && previousZoneData.playlistIndex != nextZoneData.playlistIndex) {
							shouldRecordPlaylist = true;
						}
					} else {
						shouldRecordPlaylist = true;
					}
					if (shouldRecordPlaylist) {
						long playlistPlayedTime = computePlaylistPlayTime(previousZoneData.playlistId, currentPosition);
						reportContentPlay(previousZoneData.playlistId, previousZoneData.name, previousZoneData.type, playlistPlayedTime);
					}
				}
			}
		}
	}

	/**
	 * Skips empty ids. Otherwise sends a Flurry timing event and a GET built by
	 * Api.reportContentPlay; the body is not parsed (parseBody returns null), and success and
	 * failure are both ignored.
	 */
	private void reportContentPlay(String contentId, String name, String type, long playedTime) {
		if (!TextUtils.isEmpty(contentId)) {
			if (FmApplication.isDebugOn()) logger.debug("reportContentPlay: " + contentId + " playedTime: " + playedTime + "s");
			FlurryUtils.flurryContentShowTimeEvent(contentId, name, type, playedTime);
			String requestUrl = Api.reportContentPlay(context, contentId, playedTime);
			if (FmApplication.isDebugOn()) logger.debug(requestUrl);
			Api.mHttpClient.get(context, requestUrl, new BaseJsonHttpResponseHandler<CommonResultJson>() {

				@Override
				protected CommonResultJson parseResponse(String rawJsonData,
						boolean isFailure) throws Throwable {
					
					return parseBody(rawJsonData, isFailure);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String rawJsonResponse, CommonResultJson response) {
					handleSuccess(statusCode, headers, rawJsonResponse, response);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, String rawJsonData,
						CommonResultJson errorResponse) {
					handleFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
				}
				
				public void handleSuccess(int statusCode, Header[] headers,
						String rawJsonResponse, CommonResultJson response) {
				}
				
				public void handleFailure(int statusCode, Header[] headers,
						Throwable throwable, String rawJsonData,
						CommonResultJson errorResponse) {
				}

				protected CommonResultJson parseBody(String rawJsonData,
						boolean isFailure) throws Throwable {
					return null;
				}
			});
		}
	}
	
	/**
	 * Same pattern for label clicks, sent only if id, label and link are all non-empty; failures
	 * and the raw body are only logged in debug mode.
	 */
	private void reportClickMe(String contentId, String title, String url) {
		if (!TextUtils.isEmpty(contentId) && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)) {
			if (FmApplication.isDebugOn()) logger.debug("reportClickMe: " + contentId + " label: " + title + " url: " + url);
			String requestUrl = Api.reportClickMe(context, contentId, title, url);
			if (FmApplication.isDebugOn()) logger.debug(requestUrl);
			Api.mHttpClient.get(context, requestUrl, new BaseJsonHttpResponseHandler<CommonResultJson>() {

				@Override
				protected CommonResultJson parseResponse(String rawJsonData,
						boolean isFailure) throws Throwable {
					return parseBody(rawJsonData, isFailure);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String rawJsonResponse, CommonResultJson response) {
					handleSuccess(statusCode, headers, rawJsonResponse, response);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, String rawJsonData,
						CommonResultJson errorResponse) {
					handleFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
				}
				
				public void handleSuccess(int statusCode, Header[] headers,
						String rawJsonResponse, CommonResultJson response) {
					
				}
				
				public void handleFailure(int statusCode, Header[] headers,
						Throwable throwable, String rawJsonData,
						CommonResultJson errorResponse) {
					if (FmApplication.isDebugOn()) logger.debug("reportContentPlay: statusCode: " + statusCode + " " + (throwable != null ? throwable.toString() : "" ));
				}

				protected CommonResultJson parseBody(String rawJsonData,
						boolean isFailure) throws Throwable {
					if (FmApplication.isDebugOn()) logger.debug("reportContentPlay: " + rawJsonData);
					return null;
				}
			});
		}
	}
	
	/**
	 * Forwards to every frame whose content view implements SystemVolumeMute, including preloaded
	 * frames that are not on screen; an error in one frame is ignored and the loop goes on.
	 */
	public void systemVolumeMute(boolean mute) {
		for (int i = 0; i < getChildCount(); i++) {
			try {
				View child = ((FrameLayout) getChildAt(i)).getChildAt(0);
				if (child instanceof SystemVolumeMute) {
					((SystemVolumeMute)child).systemVolumeMute(mute);
				}
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Null when nothing is on screen.
	 */
	public ZoneData getCurrentZoneData() {
		if (zoneDataList.size() > 0) {
			if (currentPosition > -1 && currentPosition < zoneDataList.size()) {
				try {
					return zoneDataList.get(currentPosition);
				} catch (Exception e) {
				}
			}
		}
		return null;
	}
	
	public String getCurrentContentId() {
		if (currentPosition > -1) {
			ZoneData data = zoneDataList.get(currentPosition);
			if (data != null) {
				return data.contentId;
			}
		}
		return null;
	}
	
	public int getCurrentMode() {
		return mode;
	}
	
	/**
	 * Records where playback stands: the shown item's widgetPosition and whether it matches the
	 * last item's widgetPosition. The mode and all three sources are written even when nothing is
	 * on screen.
	 */
	public void setZonePlayHistory(ZonePlayHistory zonePlayHistory) {
		if (zonePlayHistory != null) {
			ZoneData current = getCurrentZoneData();
			if (current != null) {
				zonePlayHistory.widgetPosition = current.widgetPosition;
				if (zoneDataList.size() > 0) {
					try {
						int size = zoneDataList.size();
						ZoneData lastZone = zoneDataList.get(size - 1);
						zonePlayHistory.isLastWidget = (current.widgetPosition == lastZone.widgetPosition);
					} catch (Exception e) {
					}
				}
			}
			zonePlayHistory.mode = getCurrentMode();
			zonePlayHistory.mBrandJson = brandJson;
			zonePlayHistory.mPlaylistItemJson = playlistItemJson;
			zonePlayHistory.mZoneJson = zoneJson;
		}
	}
	
	/**
	 * Returns the internal list itself, which addData and removeAllData change in place.
	 */
	public List<WidgetData> getWidgetDatas() {
		return widgetDataList;
	}
	
	/**
	 * Fills the adapter with the widget list, marks the shown widget and scrolls to it; with no
	 * widgets it returns false and changes nothing.
	 */
	public boolean showPlayingProgram(LinearLayout layoutPlayingProgram, RecyclerView recyclerView, PlayingProgramlistRecyclerViewAdapter adapter) {
		if (widgetDataList != null && widgetDataList.size() > 0) {
			int index = getCurrentWidgetIndex();
			adapter.setData(widgetDataList, index);
			recyclerView.scrollToPosition(index);
			recyclerView.setVisibility(View.VISIBLE);
			return true;
		}
		return false;
	}
	
	public void setContentShowListener(
			ContentShowListener contentShowListener) {
		this.contentShowListener = contentShowListener;
	}
	
	/**
	 * Position of currentWidgetData in widgetDataList, matched by reference; -1 when no widget is
	 * current.
	 */
	private int getCurrentWidgetIndex() {
		int index = -1;
		if (currentWidgetData != null) {
			if (widgetDataList.size() > 0) {
				for (WidgetData widgetData: widgetDataList) {
					index++;
					if (widgetData == currentWidgetData) {
						break;
					}
				}
			}
		}
		return index;
	}
}
