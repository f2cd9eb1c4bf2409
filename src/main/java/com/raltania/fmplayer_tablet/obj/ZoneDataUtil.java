/*
 * Turns a zone's JSON description into an ordered list of ZoneData playback items, and checks
 * whether a zone has anything it can show yet. Widgets parsed from the contents element are
 * dispatched by concrete type; social widgets read posts already stored in SQLite through DBFlow,
 * newest first, and only posts whose images are in the Fresco cache or whose videos are local or
 * streamable become items, while the rest get a download started so a later call can pick them up.
 * Every item carries a widgetPosition that counts widgets across contents and then hashtags, plus
 * an index within its widget. When isTimeLoop is false, playlist and web page items that serialize
 * like an item in oldData are replaced by that old instance; zoneHasData and JsonElementHasData
 * apply largely the same checks but stop at the first usable entry.
 */
package com.raltania.fmplayer_tablet.obj;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.raltania.fmplayer_tablet.dbflow.FacebookData;
import com.raltania.fmplayer_tablet.dbflow.FacebookData_Table;
import com.raltania.fmplayer_tablet.dbflow.FacebookLinkData;
import com.raltania.fmplayer_tablet.dbflow.InstagramData;
import com.raltania.fmplayer_tablet.dbflow.InstagramData_Table;
import com.raltania.fmplayer_tablet.dbflow.PinterestData;
import com.raltania.fmplayer_tablet.dbflow.PinterestData_Table;
import com.raltania.fmplayer_tablet.dbflow.TwitterData;
import com.raltania.fmplayer_tablet.dbflow.TwitterData_Table;
import com.raltania.fmplayer_tablet.dbflow.TwitterHashData;
import com.raltania.fmplayer_tablet.dbflow.TwitterHashData_Table;
import com.raltania.fmplayer_tablet.dbflow.TwitterMediaData;
import com.raltania.fmplayer_tablet.dbflow.WeatherData;
import com.raltania.fmplayer_tablet.dbflow.WeatherData_Table;
import com.raltania.fmplayer_tablet.download.Constants;
import com.raltania.fmplayer_tablet.download.DownloadUtils;
import com.raltania.fmplayer_tablet.gson.GsonUtil;
import com.raltania.fmplayer_tablet.gson.HashtagJson;
import com.raltania.fmplayer_tablet.gson.WeatherInfoJson;
import com.raltania.fmplayer_tablet.gson.WidgetAlbumJson;
import com.raltania.fmplayer_tablet.gson.WidgetBaseJson;
import com.raltania.fmplayer_tablet.gson.WidgetFacebookJson;
import com.raltania.fmplayer_tablet.gson.WidgetInstagramJson;
import com.raltania.fmplayer_tablet.gson.WidgetPinterestJson;
import com.raltania.fmplayer_tablet.gson.WidgetTextJson;
import com.raltania.fmplayer_tablet.gson.WidgetTwitterJson;
import com.raltania.fmplayer_tablet.gson.WidgetVideoJson;
import com.raltania.fmplayer_tablet.gson.WidgetVimeoJson;
import com.raltania.fmplayer_tablet.gson.WidgetWeatherJson;
import com.raltania.fmplayer_tablet.gson.WidgetWebPageJson;
import com.raltania.fmplayer_tablet.gson.WidgetYoutubeJson;
import com.raltania.fmplayer_tablet.gson.ZoneJson;
import com.raltania.fmplayer_tablet.util.FrescoUtil;
import com.raltania.fmplayer_tablet.util.MiscUtils;
import com.raltania.fmplayer_tablet.util.SyncUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stateless static helpers; every method works only from its arguments, the DBFlow tables, the
 * Fresco cache and files under Constants.download_path, so calls may start image or video
 * downloads as a side effect.
 */
public class ZoneDataUtil {

    /**
     * Looks up an existing item equal to zoneData by comparing JSON text, not identity or
     * equals(), and returns the instance from zoneDatas so the caller keeps that object. Returns
     * null when either argument is null, the list is empty or no serialization matches. Each call
     * serializes every candidate until a match, so cost grows with the size of zoneDatas.
     */
    public static ZoneData getZoneData(ZoneData zoneData, List<ZoneData> zoneDatas) {
        if (null == zoneData || null == zoneDatas || zoneDatas.size() <= 0) {
            return null;
        }

        // Only fields marked with Gson's @Expose take part, so fields without that annotation can
        // differ between two items and they still count as equal.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        // The probe is serialized once outside the loop; each candidate is serialized inside it
        // and compared as a whole string, so any exposed field that differs prevents a match.
        String zoneDataStr = gson.toJson(zoneData);
        for (ZoneData data : zoneDatas) {
            if (TextUtils.equals(zoneDataStr, gson.toJson(data))) {
                return data;
            }
        }

        return null;
    }

    /**
     * Convenience overload with isTimeLoop true and no old data, so every item it returns is newly
     * built and nothing is reused.
     */
    public static List<ZoneData> createZoneData(Context context, ZoneJson zoneJson) {
        return createZoneData(context, zoneJson, true, null);
    }

    /**
     * Copies widget-level metadata onto one item. index is the item's position inside its widget
     * and widgetIndex is the widget's slot in the zone; index is written even when widgetBaseJson
     * is null, but everything else is left untouched in that case. It is also called on reused old
     * items so their positions follow the current layout.
     */
    private static void applyWidgetFields(ZoneData zoneData, WidgetBaseJson widgetBaseJson, int index, int widgetIndex) {
        zoneData.index = index;
        if (null != widgetBaseJson) {
            zoneData.contentId = widgetBaseJson.id;
            zoneData.isPlaylist = widgetBaseJson.isPlaylist;
            zoneData.playlistId = widgetBaseJson.playlistId;
            zoneData.playlistIndex = widgetBaseJson.playlistIndex;
            zoneData.name = widgetBaseJson.name;
            zoneData.label = widgetBaseJson.label;
            zoneData.link = widgetBaseJson.link;
            zoneData.qrCodeEnabled = widgetBaseJson.qrCodeEnabled;
            zoneData.type = widgetBaseJson.type;
            zoneData.widgetPosition = widgetIndex;
            // Both type checks are needed because the casts below target both sides; other
            // pairings, such as a video widget that produced a YouTube or Vimeo item, get no video
            // or Vimeo id copied here.
            if (widgetBaseJson instanceof WidgetVideoJson && zoneData instanceof ZoneVideoData) {
                ((ZoneVideoData) zoneData).videoId = ((WidgetVideoJson) widgetBaseJson).videoId;
                ((ZoneVideoData) zoneData).vimeoId = ((WidgetVideoJson) widgetBaseJson).vimeoId;
            }
        }
    }

    /**
     * Appends the items for every widget in jsonElement to list and returns that same list,
     * creating a new one only when list is null. isTimeLoop true means every item is new; false
     * means playlist and web page items are first looked up in oldData via getZoneData. Widgets of
     * an unrecognised type add nothing but still take a widget slot.
     */
    public static List<ZoneData> createZoneData(Context context, List<ZoneData> list, JsonElement jsonElement, boolean isTimeLoop, List<ZoneData> oldData) {
        if (null == list) {
            list = new ArrayList<ZoneData>();
        }

        List<WidgetBaseJson> widgets = new ArrayList<WidgetBaseJson>();
        // parseContentList fills widgets from the JSON element; the widget classes checked below
        // decide which branch each entry takes.
        GsonUtil.parseContentList(widgets, jsonElement);

        if (null != widgets && widgets.size() > 0) {
            // index is only used by the album branch; social branches use their own count and the
            // other branches pass 0.
            int index = 0;
            int widgetIndex = 0;
            // Numbering continues after what the list already holds. Example: if the last existing
            // item has widgetPosition 2, the first widget here gets slot 3.
            if (list != null && list.size() > 0) {
                ZoneData lastData = list.get(list.size() - 1);
                widgetIndex = lastData.widgetPosition + 1;
            }

            for (WidgetBaseJson widget : widgets) {
                if (widget instanceof WidgetFacebookJson) {
                    // The query fetches more rows than needed since many are skipped later.
                    // Example: count 10 keeps limit 30; count 20 gives limit 40.
                    int limit = 30;
                    if (((WidgetFacebookJson) widget).count > 15) {
                        limit = ((WidgetFacebookJson) widget).count * 2;
                    }

                    // Rows for this widget's value in socialId, restricted to three post types and
                    // ordered by createdTime descending, so the newest posts become items first.
                    List<FacebookData> tempList = SQLite.select().from(FacebookData.class)
                            .where(FacebookData_Table.socialId.eq(((WidgetFacebookJson) widget).value))
                            .and(FacebookData_Table.type.in("photo", "link", "video"))
                            .orderBy(FacebookData_Table.createdTime, false)
                            .limit(limit).queryList();

                    if (null != tempList && tempList.size() > 0) {
                        // count is both the number of items produced for this widget and the index
                        // given to each one; it only rises when an item is added, so skipped or
                        // uncached rows leave no gaps.
                        int count = 0;
                        for (FacebookData data : tempList) {
                            // Stops once count items exist. A widget count of 0 or less produces
                            // nothing, since 0 + 1 is already greater than 0.
                            if ((count + 1) > ((WidgetFacebookJson) widget).count) {
                                break;
                            }

                            if (null == data) {
                                continue;
                            }

                            // getType is read several times below, so a null type must be filtered
                            // before compareToIgnoreCase is called on it.
                            if (null == data.getType()) {
                                continue;
                            }

                            // Type names are compared case-insensitively, so "Photo" and "photo"
                            // take the same path.
                            if (data.getType().compareToIgnoreCase("photo") == 0) {
                                if (TextUtils.isEmpty(data.getPicture())) {
                                    continue;
                                }

                                // Only pictures already in the Fresco cache become items; an
                                // uncached picture gets a download started and the row is skipped
                                // this round, to be used on a later rebuild once cached.
                                if (FrescoUtil.isCached(context, data.getPicture())) {
                                    ZoneFacebookImageData zoneData = new ZoneFacebookImageData(widget.theme, data.getProfile_picture(), data.getPicture(), data.getUserId(), data.getLikeCount(), data.getCommentCount(), data.getMessage(), ((WidgetFacebookJson) widget).duration);
                                    applyWidgetFields(zoneData, widget, count, widgetIndex);
                                    list.add(zoneData);
                                    count++;
                                } else {
                                    FrescoUtil.downloadImage(context, data.getPicture());
                                }
                            } else if (data.getType().compareToIgnoreCase("link") == 0) {
                                // Link posts use the image at the link's URL rather than the post
                                // picture.
                                List<FacebookLinkData> linkDataList = data.getFacebookLinkDatas();
                                if (null == linkDataList || linkDataList.size() <= 0) {
                                    continue;
                                }

                                // Only the first link with a URL is used
                                for (FacebookLinkData linkData : linkDataList) {
                                    if (TextUtils.isEmpty(linkData.getUrl())) {
                                        continue;
                                    }

                                    // Same cache rule as photos: a cached link image becomes an
                                    // image item with the post's author, counts and message.
                                    if (FrescoUtil.isCached(context, linkData.getUrl())) {
                                        ZoneFacebookImageData zoneData = new ZoneFacebookImageData(widget.theme, data.getProfile_picture(), linkData.getUrl(), data.getUserId(), data.getLikeCount(), data.getCommentCount(), data.getMessage(), ((WidgetFacebookJson) widget).duration);
                                        applyWidgetFields(zoneData, widget, count, widgetIndex);
                                        list.add(zoneData);
                                        count++;
                                    } else {
                                        FrescoUtil.downloadImage(context, linkData.getUrl());
                                    }

                                    // Ends the link loop after the first non-empty URL whether or
                                    // not it was cached, so an uncached first link does not fall
                                    // back to later links.
                                    break;
                                }
                            } else if (data.getType().compareToIgnoreCase("video") == 0) {
                                // Videos need a source; empty sources are skipped without
                                // affecting count.
                                if (TextUtils.isEmpty(data.getSource())) {
                                    continue;
                                }

                                // For downloadable formats the local copy is looked up by file
                                // name in Constants.download_path; if present the item plays the
                                // absolute local path, otherwise the remote source. No download is
                                // started in this branch.
                                if (DownloadUtils.isSupportDownloadFormat(data.getSource())) {
                                    // getLastPathSegment drops the query string. Example: a source
                                    // ending in /v/clip.mp4?x=1 gives clip.mp4, looked up as
                                    // Constants.download_path/clip.mp4. A URL with no path yields
                                    // an empty or null name and the row is skipped.
                                    String fileName = Uri.parse(data.getSource()).getLastPathSegment();
                                    if (TextUtils.isEmpty(fileName)) {
                                        continue;
                                    }

                                    File file = new File(Constants.download_path, fileName);
                                    if (null != file && file.exists()) {
                                        ZoneFacebookVideoData zoneData = new ZoneFacebookVideoData(widget.theme, data.getProfile_picture(), file.getAbsolutePath(), data.getUserId(), data.getLikeCount(), data.getCommentCount(), data.getMessage());
                                        applyWidgetFields(zoneData, widget, count, widgetIndex);
                                        list.add(zoneData);
                                        count++;
                                    } else {
                                        ZoneFacebookVideoData zoneData = new ZoneFacebookVideoData(widget.theme, data.getProfile_picture(), data.getSource(), data.getUserId(), data.getLikeCount(), data.getCommentCount(), data.getMessage());
                                        applyWidgetFields(zoneData, widget, count, widgetIndex);
                                        list.add(zoneData);
                                        count++;
                                    }
                                } else if (data.getSource().contains("www.youtube.com")) {

                                    // Only sources accepted by MiscUtils.isValidFacebookYoutubeUrl
                                    // become items; those that also pass
                                    // isValidFacebookYoutubePlaylist become list items carrying
                                    // the post's unique id.
                                    if (MiscUtils.isValidFacebookYoutubeUrl(data.getSource())) {
                                        if (MiscUtils.isValidFacebookYoutubePlaylist(data.getSource())) {
                                            ZoneFacebookYoutubeListData zoneData = new ZoneFacebookYoutubeListData(widget.theme, data.getUniqueId(), data.getProfile_picture(), data.getSource(), data.getUserId(), data.getLikeCount(), data.getCommentCount(), data.getMessage());
                                            applyWidgetFields(zoneData, widget, count, widgetIndex);
                                            // Outside a time loop an old item with identical
                                            // exposed fields is reused; applyWidgetFields is run
                                            // on it again so it takes this pass's index and widget
                                            // slot.
                                            if (isTimeLoop) {
                                                list.add(zoneData);
                                            } else {
                                                ZoneData zone = ZoneDataUtil.getZoneData(zoneData, oldData);
                                                if (null == zone) {
                                                    list.add(zoneData);
                                                } else {
                                                    applyWidgetFields(zone, widget, count, widgetIndex);
                                                    list.add(zone);
                                                }
                                            }
                                        } else {
                                            ZoneFacebookYoutubeData zoneData = new ZoneFacebookYoutubeData(widget.theme, data.getProfile_picture(), data.getSource(), data.getUserId(), data.getLikeCount(), data.getCommentCount(), data.getMessage());
                                            applyWidgetFields(zoneData, widget, count, widgetIndex);
                                            list.add(zoneData);
                                        }
                                        // count rises once for either YouTube variant, and only
                                        // when the URL was valid.
                                        count++;
                                    }
                                }
                            }
                        }
                    }
                } else if (widget instanceof WidgetTwitterJson) {
                    int limit = 30;
                    // Same fetch sizing as the Facebook branch: at least 30 rows, or twice count
                    // when count exceeds 15.
                    if (((WidgetTwitterJson) widget).count > 15) {
                        limit = ((WidgetTwitterJson) widget).count * 2;
                    }

                    // No type filter here: every stored tweet for this socialId is a candidate,
                    // newest first.
                    List<TwitterData> tempList = SQLite.select().from(TwitterData.class)
                            .where(TwitterData_Table.socialId.eq(((WidgetTwitterJson) widget).value))
                            .orderBy(TwitterData_Table.createdTime, false)
                            .limit(limit).queryList();

                    if (null != tempList && tempList.size() > 0) {
                        int count = 0;
                        for (TwitterData data : tempList) {
                            // Stops once count items have been produced for this widget.
                            if ((count + 1) > ((WidgetTwitterJson) widget).count) {
                                break;
                            }

                            if (null == data) {
                                continue;
                            }

                            List<TwitterMediaData> mediaList = data.getTwitterMediaDatas();
                            // A tweet with no media always becomes a text item, so text tweets are
                            // never skipped for caching reasons.
                            if (null == mediaList || mediaList.size() <= 0) {
                                ZoneTwitterTextData zoneData = new ZoneTwitterTextData(widget.theme, data.getProfile_picture(), data.getUserId(), data.getTwitterName(), data.getText(), ((WidgetTwitterJson) widget).duration);
                                applyWidgetFields(zoneData, widget, count, widgetIndex);
                                list.add(zoneData);
                                count++;
                                continue;
                            }

                            // Only the first usable media item of a tweet is used
                            for (TwitterMediaData mediaData : mediaList) {
                                // Checked again inside because one tweet may add an item here
                                // before the outer check runs for the next tweet.
                                if (count + 1 > ((WidgetTwitterJson) widget).count) {
                                    break;
                                }

                                // Media entries without a type are passed over so the next one of
                                // the same tweet can be tried.
                                if (TextUtils.isEmpty(mediaData.getType())) {
                                    continue;
                                }

                                if ("photo".compareToIgnoreCase(mediaData.getType()) == 0) {
                                    if (TextUtils.isEmpty(mediaData.getUrl())) {
                                        continue;
                                    }

                                    // A cached photo becomes an image item; an uncached one gets a
                                    // download started, and the break below then ends this tweet
                                    // with no item.
                                    if (FrescoUtil.isCached(context, mediaData.getUrl())) {
                                        ZoneTwitterImageData zoneData = new ZoneTwitterImageData(widget.theme, data.getProfile_picture(), mediaData.getUrl(), data.getUserId(), data.getTwitterName(), data.getText(), ((WidgetTwitterJson) widget).duration);
                                        applyWidgetFields(zoneData, widget, count, widgetIndex);
                                        list.add(zoneData);
                                        count++;
                                    } else {
                                        FrescoUtil.downloadImage(context, mediaData.getUrl());
                                    }
                                } else if ("animated_gif".compareToIgnoreCase(mediaData.getType()) == 0
                                        || "video".compareToIgnoreCase(mediaData.getType()) == 0) {
                                    String url = mediaData.getUrl();
                                    if (TextUtils.isEmpty(url)) {
                                        continue;
                                    }

                                    if (DownloadUtils.isSupportDownloadFormat(url)) {
                                        String fileName = Uri.parse(url).getLastPathSegment();
                                        if (TextUtils.isEmpty(fileName)) {
                                            // Unlike the Facebook branch this ends the tweet's
                                            // media loop rather than trying the next media item.
                                            break;
                                        }

                                        File file = new File(Constants.download_path, fileName);
                                        // Local copy found by file name is preferred; otherwise
                                        // the remote URL is played. No download is started here.
                                        if (null != file && file.exists()) {
                                            ZoneTwitterVideoData zoneData = new ZoneTwitterVideoData(widget.theme, data.getProfile_picture(), file.getAbsolutePath(), data.getUserId(), data.getTwitterName(), data.getText());
                                            applyWidgetFields(zoneData, widget, count, widgetIndex);
                                            list.add(zoneData);
                                            count++;
                                        } else {
                                            ZoneTwitterVideoData zoneData = new ZoneTwitterVideoData(widget.theme, data.getProfile_picture(), url, data.getUserId(), data.getTwitterName(), data.getText());
                                            applyWidgetFields(zoneData, widget, count, widgetIndex);
                                            list.add(zoneData);
                                            count++;
                                        }
                                    } else if (DownloadUtils.isSupportExtendHttpVideoFormat(url)) {
                                        ZoneTwitterVideoData zoneData = new ZoneTwitterVideoData(widget.theme, data.getProfile_picture(), url, data.getUserId(), data.getTwitterName(), data.getText());
                                        applyWidgetFields(zoneData, widget, count, widgetIndex);
                                        list.add(zoneData);
                                        count++;
                                    }
                                } else {
                                    // Unknown media types move on to the next media entry instead
                                    // of ending the tweet.
                                    continue;
                                }

                                // Reached after any photo or video attempt, whether or not it
                                // produced an item, so at most one item comes from each tweet.
                                break;
                            }
                        }
                    }
                } else if (widget instanceof WidgetInstagramJson) {
                    int limit = 30;
                    // Same fetch sizing rule again: 30 rows minimum, twice count above 15.
                    if (((WidgetInstagramJson) widget).count > 15) {
                        limit = ((WidgetInstagramJson) widget).count * 2;
                    }

                    // Every stored post for this socialId, newest first; the type is checked per
                    // row below.
                    List<InstagramData> tempList = SQLite.select().from(InstagramData.class)
                            .where(InstagramData_Table.socialId.eq(((WidgetInstagramJson) widget).value))
                            .orderBy(InstagramData_Table.createdTime, false)
                            .limit(limit).queryList();

                    if (null != tempList && tempList.size() > 0) {
                        int count = 0;
                        for (InstagramData data : tempList) {
                            if ((count + 1) > ((WidgetInstagramJson) widget).count) {
                                break;
                            }

                            if (null == data) {
                                continue;
                            }

                            if (TextUtils.isEmpty(data.getType())) {
                                continue;
                            }

                            // Image posts use the standard resolution URL and need it in the
                            // Fresco cache; uncached ones get a download started and are skipped.
                            if (data.getType().compareToIgnoreCase("image") == 0) {
                                if (TextUtils.isEmpty(data.getStandardResolutionUrl())) {
                                    continue;
                                }

                                if (FrescoUtil.isCached(context, data.getStandardResolutionUrl())) {
                                    ZoneInstagramImageData zoneData = new ZoneInstagramImageData(widget.theme, data.getProfile_picture(), data.getStandardResolutionUrl(), data.getFullName(), data.getLikeCount(), data.getCommentCount(), data.getCaption(), ((WidgetInstagramJson) widget).duration);
                                    applyWidgetFields(zoneData, widget, count, widgetIndex);
                                    list.add(zoneData);
                                    count++;
                                } else {
                                    FrescoUtil.downloadImage(context, data.getStandardResolutionUrl());
                                }
                            } else if (data.getType().compareToIgnoreCase("video") == 0) {
                                if (TextUtils.isEmpty(data.getStandardResolutionVideo())) {
                                    continue;
                                }

                                if (DownloadUtils.isSupportDownloadFormat(data.getStandardResolutionVideo())) {
                                    // Same file name rule as the other branches: the last path
                                    // segment of the video URL names the local copy.
                                    String fileName = Uri.parse(data.getStandardResolutionVideo()).getLastPathSegment();
                                    if (TextUtils.isEmpty(fileName)) {
                                        continue;
                                    }

                                    File file = new File(Constants.download_path, fileName);
                                    // A local copy is played from its absolute path, otherwise the
                                    // remote standard resolution video is streamed.
                                    if (null != file && file.exists()) {
                                        ZoneInstagramVideoData zoneData = new ZoneInstagramVideoData(widget.theme, data.getProfile_picture(), file.getAbsolutePath(), data.getFullName(), data.getLikeCount(), data.getCommentCount(), data.getCaption());
                                        applyWidgetFields(zoneData, widget, count, widgetIndex);
                                        list.add(zoneData);
                                        count++;
                                    } else {
                                        ZoneInstagramVideoData zoneData = new ZoneInstagramVideoData(widget.theme, data.getProfile_picture(), data.getStandardResolutionVideo(), data.getFullName(), data.getLikeCount(), data.getCommentCount(), data.getCaption());
                                        applyWidgetFields(zoneData, widget, count, widgetIndex);
                                        list.add(zoneData);
                                        count++;
                                    }
                                }
                            }
                        }
                    }
                } else if (widget instanceof WidgetPinterestJson) {
                    // No limit and no count cap here: all image rows for this socialId are
                    // scanned, newest first, and they end up in one item rather than one item per
                    // post.
                    List<PinterestData> tempList = SQLite.select().from(PinterestData.class)
                            .where(PinterestData_Table.socialId.eq(((WidgetPinterestJson) widget).value))
                            .and(PinterestData_Table.type.eq("image"))
                            .orderBy(PinterestData_Table.createdTime, false).queryList();

                    // Collects only rows whose original image is already cached, in query order.
                    List<PinterestData> cacahedItems = new ArrayList<>();
                    if (null != tempList && tempList.size() > 0) {
                        for (PinterestData data : tempList) {
                            if (null == data) {
                                continue;
                            }

                            if (TextUtils.isEmpty(data.getType())) {
                                continue;
                            }

                            // The type check repeats the query's filter; only image rows with a
                            // non-empty original URL reach the cache test.
                            if (data.getType().compareToIgnoreCase("image") == 0) {
                                if (TextUtils.isEmpty(data.getImage_original_url())) {
                                    continue;
                                }

                                if (FrescoUtil.isCached(context, data.getImage_original_url())) {
                                    cacahedItems.add(data);
                                } else {
                                    // Uncached images get a download started so they can join the
                                    // collection on a later rebuild.
                                    FrescoUtil.downloadImage(context, data.getImage_original_url());
                                }
                            }
                        }
                    }

                    // One ZonePinterestData item holds all cached rows and always gets index 0;
                    // with nothing cached the widget adds nothing but keeps its slot.
                    if (cacahedItems.size() > 0) {
                        ZonePinterestData zoneData = new ZonePinterestData(cacahedItems);
                        applyWidgetFields(zoneData, widget, 0, widgetIndex);
                        list.add(zoneData);
                    }
                } else if (widget instanceof WidgetAlbumJson) {
                    // Albums with a null or empty photo list add nothing.
                    if (null != ((WidgetAlbumJson) widget).value && ((WidgetAlbumJson) widget).value.size() > 0) {
                        List<String> photos = new ArrayList<>();
                        for (WidgetAlbumJson.Photo photo : ((WidgetAlbumJson) widget).value) {
                            if (TextUtils.isEmpty(photo.url)) {
                                continue;
                            }

                            // Only cached photo URLs are kept; others get a download started and
                            // are left out this round.
                            if (FrescoUtil.isCached(context, photo.url)) {
                                photos.add(photo.url);
                            } else {
                                FrescoUtil.downloadImage(context, photo.url);
                            }
                        }

                        if (photos.size() > 0) {
                            // index restarts at 0 for each album, so item indexes count only the
                            // cached photos. Example: three photos with the second uncached give
                            // indexes 0 and 1.
                            index = 0;
                            for (String path : photos) {
                                if (TextUtils.isEmpty(path)) {
                                    continue;
                                }

                                // MiscUtils.isGifFile decides whether a photo becomes a GIF item
                                // or a picture item; only picture items carry the album's display
                                // and transition settings.
                                if (MiscUtils.isGifFile(path)) {
                                    ZoneGifData zoneData = new ZoneGifData(path, ((WidgetAlbumJson) widget).duration);
                                    applyWidgetFields(zoneData, widget, index, widgetIndex);
                                    list.add(zoneData);
                                    index++;
                                } else {
                                    ZonePictureData zonePictureData = new ZonePictureData(path, ((WidgetAlbumJson) widget).display, ((WidgetAlbumJson) widget).transition, ((WidgetAlbumJson) widget).duration);
                                    applyWidgetFields(zonePictureData, widget, index, widgetIndex);
                                    list.add(zonePictureData);
                                    index++;
                                }
                            }
                        }
                    }
                } else if (widget instanceof WidgetVideoJson) {
                    // A non-empty value is required even for the YouTube and Vimeo alternatives
                    // below.
                    if (!TextUtils.isEmpty(((WidgetVideoJson) widget).value)) {
                        // When the cc flag is set and MiscUtils reports the system volume muted, a
                        // widget with a videoId plays that YouTube video instead of its file; the
                        // YouTube check wins over Vimeo when both ids are present.
                        if (!TextUtils.isEmpty(((WidgetVideoJson) widget).videoId) && ((WidgetVideoJson) widget).cc && MiscUtils.isSystemVolumeMute(context)) {
                            ZoneYoutubeData zoneData = new ZoneYoutubeData(widget.id, false, ((WidgetVideoJson) widget).videoId, ((WidgetVideoJson) widget).cc);
                            applyWidgetFields(zoneData, widget, 0, widgetIndex);
                            list.add(zoneData);
                        } else if (!TextUtils.isEmpty(((WidgetVideoJson) widget).vimeoId) && ((WidgetVideoJson) widget).cc && MiscUtils.isSystemVolumeMute(context)) {
                            ZoneVimeoData zoneData = new ZoneVimeoData(widget.id, ((WidgetVideoJson) widget).vimeoId, ((WidgetVideoJson) widget).cc);
                            applyWidgetFields(zoneData, widget, 0, widgetIndex);
                            list.add(zoneData);
                        } else if (DownloadUtils.isSupportDownloadFormat(((WidgetVideoJson) widget).value)) {
                            String fileName = Uri.parse(((WidgetVideoJson) widget).value).getLastPathSegment();
                            if (!TextUtils.isEmpty(fileName)) {
                                File file = new File(Constants.download_path, fileName);
                                // A local copy is played from disk; without one the remote URL is
                                // played and a background download is started through SyncUtils so
                                // later rebuilds find the file.
                                if (null != file && file.exists()) {
                                    ZoneVideoData zoneData = new ZoneVideoData(((WidgetVideoJson) widget).name, file.getAbsolutePath(), ((WidgetVideoJson) widget).display);
                                    applyWidgetFields(zoneData, widget, 0, widgetIndex);
                                    list.add(zoneData);
                                } else {
                                    ZoneVideoData zoneData = new ZoneVideoData(((WidgetVideoJson) widget).name, ((WidgetVideoJson) widget).value, ((WidgetVideoJson) widget).display);
                                    applyWidgetFields(zoneData, widget, 0, widgetIndex);
                                    list.add(zoneData);
                                    SyncUtils.downloadVideoWithThread(context, ((WidgetVideoJson) widget).value);
                                }
                            }
                        }
                    }
                } else if (widget instanceof WidgetYoutubeJson) {
                    // Empty values add nothing regardless of subType.
                    if (!TextUtils.isEmpty(((WidgetYoutubeJson) widget).value)) {
                        // A missing sub type is treated as a playlist
                        if (TextUtils.isEmpty(((WidgetYoutubeJson) widget).subType)
                                || "playlist".compareToIgnoreCase(((WidgetYoutubeJson) widget).subType) == 0) {
                            // Playlist items take the reuse path below when isTimeLoop is false,
                            // just like Facebook YouTube lists.
                            ZoneYoutubeData zoneData = new ZoneYoutubeData(widget.id, true, ((WidgetYoutubeJson) widget).value);
                            applyWidgetFields(zoneData, widget, 0, widgetIndex);
                            if (isTimeLoop) {
                                list.add(zoneData);
                            } else {
                                ZoneData zone = ZoneDataUtil.getZoneData(zoneData, oldData);
                                if (null == zone) {
                                    list.add(zoneData);
                                } else {
                                    applyWidgetFields(zone, widget, 0, widgetIndex);
                                    list.add(zone);
                                }
                            }
                        } else if ("video".compareToIgnoreCase(((WidgetYoutubeJson) widget).subType) == 0) {
                            ZoneYoutubeData zoneData = new ZoneYoutubeData(widget.id, false, ((WidgetYoutubeJson) widget).value, ((WidgetYoutubeJson) widget).cc);
                            applyWidgetFields(zoneData, widget, 0, widgetIndex);
                            list.add(zoneData);
                        }
                    }
                } else if (widget instanceof WidgetVimeoJson) {
                    // Vimeo items are always newly built; an empty value adds nothing.
                    if (!TextUtils.isEmpty(((WidgetVimeoJson) widget).value)) {
                        ZoneVimeoData zoneData = new ZoneVimeoData(widget.id, ((WidgetVimeoJson) widget).value, ((WidgetVimeoJson) widget).cc);
                        applyWidgetFields(zoneData, widget, 0, widgetIndex);
                        list.add(zoneData);
                    }
                } else if (widget instanceof WidgetWebPageJson) {
                    // downloadPdf ends up true only when a local file for exportedUrl exists and a
                    // ZonePdfData item was added; it then suppresses the web page item below.
                    boolean downloadPdf = false;
                    // exportedUrl is only considered when it is non-empty and in a downloadable
                    // format.
                    if (!TextUtils.isEmpty(((WidgetWebPageJson) widget).exportedUrl) && DownloadUtils.isSupportDownloadFormat(((WidgetWebPageJson) widget).exportedUrl)) {
                        String fileName = Uri.parse(((WidgetWebPageJson) widget).exportedUrl).getLastPathSegment();
                        if (!TextUtils.isEmpty(fileName)) {
                            File file = new File(Constants.download_path, fileName);
                            if (null != file && file.exists()) {
                                ZonePdfData zoneData = new ZonePdfData(widget.id, file.getAbsolutePath());
                                applyWidgetFields(zoneData, widget, 0, widgetIndex);
                                list.add(zoneData);
                                downloadPdf = true;
                            } else {
                                // When the exported file is missing a background download is
                                // started and the widget falls back to showing the page URL this
                                // round.
                                SyncUtils.downloadVideoWithThread(context, ((WidgetWebPageJson) widget).exportedUrl);
                            }
                        }
                    }

                    // Fallback: the page URL in value becomes a web page item, unless a local
                    // exported file was already used.
                    if (!downloadPdf && !TextUtils.isEmpty(((WidgetWebPageJson) widget).value)) {
                        ZoneWebPageData zoneData = new ZoneWebPageData(((WidgetWebPageJson) widget).id, ((WidgetWebPageJson) widget).value, ((WidgetWebPageJson) widget).duration);
                        applyWidgetFields(zoneData, widget, 0, widgetIndex);

                        // Outside a time loop an old web page item with identical exposed fields
                        // is reused and re-positioned instead of the new one.
                        if (isTimeLoop) {
                            list.add(zoneData);
                        } else {
                            ZoneData zone = ZoneDataUtil.getZoneData(zoneData, oldData);
                            if (null == zone) {
                                list.add(zoneData);
                            } else {
                                applyWidgetFields(zone, widget, 0, widgetIndex);
                                list.add(zone);
                            }
                        }
                    }
                } else if (widget instanceof WidgetTextJson) {
                    // Text items are built straight from the widget with its colours and font;
                    // empty text adds nothing.
                    if (!TextUtils.isEmpty(((WidgetTextJson) widget).value)) {
                        ZoneTextData zoneData = new ZoneTextData(((WidgetTextJson) widget).value, ((WidgetTextJson) widget).foreColor, ((WidgetTextJson) widget).backColor, ((WidgetTextJson) widget).fontFamily, ((WidgetTextJson) widget).duration);
                        applyWidgetFields(zoneData, widget, 0, widgetIndex);
                        list.add(zoneData);
                    }
                } else if (widget instanceof WidgetWeatherJson
                        && !TextUtils.isEmpty(((WidgetWeatherJson) widget).value)
                        && !TextUtils.isEmpty(((WidgetWeatherJson) widget).id)) {
                    // Picks the newest stored WeatherData row for this widget's id; querySingle
                    // returns one row or null.
                    WeatherData weatherData = SQLite.select().from(WeatherData.class)
                            .where(WeatherData_Table.weatherId.eq(((WidgetWeatherJson) widget).id))
                            .orderBy(WeatherData_Table.createdTime, false)
                            .querySingle();

                    if (null != weatherData && !TextUtils.isEmpty(weatherData.getInfo())) {
                        try {
                            // The stored info is parsed as WeatherInfoJson, and an item is added
                            // only when ret exists with status 0.
                            WeatherInfoJson weatherInfoJson = GsonUtil.gson.fromJson(weatherData.getInfo(), WeatherInfoJson.class);
                            if (null != weatherInfoJson && null != weatherInfoJson.ret && weatherInfoJson.ret.status == 0) {
                                ZoneWeatherData zoneData = new ZoneWeatherData(((WidgetWeatherJson) widget).id, ((WidgetWeatherJson) widget).value, ((WidgetWeatherJson) widget).duration);
                                applyWidgetFields(zoneData, widget, 0, widgetIndex);
                                list.add(zoneData);
                            }
                        } catch (Exception e) {
                            // Unparsable weather info is skipped
                        }
                    }
                }

                // Runs once per widget whether or not it produced items, so widgetPosition values
                // can skip numbers for widgets that added nothing.
                widgetIndex++;
            }
        }

        // Same list instance the caller passed in, or the new one when it was null.
        return list;
    }

    /**
     * Zone-level builder: starts from an empty list, adds the contents widgets and then the
     * hashtags, with hashtag slots numbered after the contents. A null zoneJson returns an empty
     * list; a null contents element skips the background prefetch and leaves hashtags to start at
     * slot 0.
     */
    public static List<ZoneData> createZoneData(Context context, ZoneJson zoneJson, boolean isTimeLoop, List<ZoneData> oldData) {
        List<ZoneData> list = new ArrayList<>();
        if (null != zoneJson) {
            if (null != zoneJson.contents) {
                // The background photo is not an item; it is only prefetched into the Fresco cache
                // when missing.
                if (!TextUtils.isEmpty(zoneJson.bgPhoto) && !FrescoUtil.isCached(context, zoneJson.bgPhoto)) {
                    FrescoUtil.downloadImage(context, zoneJson.bgPhoto);
                }

                // The recursive call returns the same list it was given, so this assignment does
                // not replace any earlier items.
                list = createZoneData(context, list, zoneJson.contents, isTimeLoop, oldData);
            }

            // Hashtag numbering restarts after the last item in the list, not after the last
            // widget; when trailing contents widgets produced nothing, the first hashtag takes the
            // slot after the last widget that did.
            int widgetIndex = 0;
            if (list != null && list.size() > 0) {
                ZoneData lastData = list.get(list.size() - 1);
                widgetIndex = lastData.widgetPosition + 1;
            }

            if (null != zoneJson.hashtags && zoneJson.hashtags.size() > 0) {
                for (HashtagJson hashtagJson : zoneJson.hashtags) {
                    // Null or empty hashtags still consume a slot so later hashtags keep their
                    // positions.
                    if (null == hashtagJson) {
                        widgetIndex++;
                        continue;
                    }

                    if (TextUtils.isEmpty(hashtagJson.value)) {
                        widgetIndex++;
                        continue;
                    }

                    // Sets the hashtag's type to the hashtag enum name on the input object itself,
                    // so applyWidgetFields copies it into each item's type.
                    hashtagJson.type = WidgetBaseJson.TYPE.hashtag.toString();

                    // Same fetch sizing as the social widgets: 30 rows, or twice count when count
                    // exceeds 15.
                    int limit = 30;
                    if (hashtagJson.count > 15) {
                        limit = hashtagJson.count * 2;
                    }

                    // DBFlow's like is given the value without wildcards, so rows match only when
                    // hashTags matches the whole pattern; SQLite LIKE ignores ASCII case, and any
                    // % or _ in the value acts as a wildcard.
                    List<TwitterHashData> tempList = SQLite.select().from(TwitterHashData.class)
                            .where(TwitterHashData_Table.hashTags.like(hashtagJson.value))
                            .orderBy(TwitterHashData_Table.createdTime, false)
                            .limit(limit).queryList();

                    if (null != tempList && tempList.size() > 0) {
                        int count = 0;
                        for (TwitterHashData data : tempList) {
                            // Caps the items at the hashtag's count; count also serves as each
                            // item's index.
                            if ((count + 1) > hashtagJson.count) {
                                break;
                            }

                            if (TextUtils.isEmpty(data.getType())) {
                                continue;
                            }

                            // Photo rows need their picture cached; uncached ones get a download
                            // started and are skipped this round.
                            if (data.getType().compareToIgnoreCase("photo") == 0) {
                                if (TextUtils.isEmpty(data.getPicture())) {
                                    continue;
                                }

                                if (FrescoUtil.isCached(context, data.getPicture())) {
                                    // This constructor takes the hashtag theme and value in front
                                    // of the tweet fields, unlike the widget-based Twitter items.
                                    ZoneTwitterImageData zoneData = new ZoneTwitterImageData(hashtagJson.theme, hashtagJson.value, data.getProfilePicture(), data.getPicture(), data.getName(), data.getTwitterName(), data.getText(), hashtagJson.duration);
                                    applyWidgetFields(zoneData, hashtagJson, count, widgetIndex);
                                    list.add(zoneData);
                                    count++;
                                } else {
                                    FrescoUtil.downloadImage(context, data.getPicture());
                                }
                            } else if (data.getType().compareToIgnoreCase("text") == 0) {
                                ZoneTwitterTextData zoneData = new ZoneTwitterTextData(hashtagJson.theme, hashtagJson.value, data.getProfilePicture(), data.getName(), data.getTwitterName(), data.getText(), hashtagJson.duration);
                                applyWidgetFields(zoneData, hashtagJson, count, widgetIndex);
                                list.add(zoneData);
                                count++;
                            }
                        }
                    }

                    // Advances the slot for every hashtag that reached the query, whether or not
                    // it produced items.
                    widgetIndex++;
                }
            }
        }

        return list;
    }

    /**
     * Answers whether the zone has something to show right now. A non-empty bgColor or bgPhoto is
     * enough on its own, the photo counting even when it is not yet cached; only without a
     * background are hashtags and then contents checked. Downloads for uncached images are started
     * along the way.
     */
    public static boolean zoneHasData(Context context, ZoneJson zoneJson) {
        boolean result = false;
        if (null == zoneJson) {
            return result;
        }

        if (!TextUtils.isEmpty(zoneJson.bgColor)) {
            result = true;
        } else if (!TextUtils.isEmpty(zoneJson.bgPhoto)) {
            if (!FrescoUtil.isCached(context, zoneJson.bgPhoto)) {
                FrescoUtil.downloadImage(context, zoneJson.bgPhoto);
            }

            result = true;
        } else {

            // Hashtags are checked first and any hit returns true immediately; the count cap is
            // not applied, so any matching row within the fetch limit counts.
            if (null != zoneJson.hashtags && zoneJson.hashtags.size() > 0) {
                for (HashtagJson hashtagJson : zoneJson.hashtags) {
                    if (null == hashtagJson) {
                        continue;
                    }

                    if (TextUtils.isEmpty(hashtagJson.value)) {
                        continue;
                    }

                    int limit = 30;
                    if (hashtagJson.count > 15) {
                        limit = hashtagJson.count * 2;
                    }

                    // Same query as the builder: rows whose hashTags matches the value, newest
                    // first, limited to 30 or twice count.
                    List<TwitterHashData> tempList = SQLite.select().from(TwitterHashData.class)
                            .where(TwitterHashData_Table.hashTags.like(hashtagJson.value))
                            .orderBy(TwitterHashData_Table.createdTime, false)
                            .limit(limit).queryList();

                    if (null != tempList && tempList.size() > 0) {
                        for (TwitterHashData data : tempList) {
                            if (TextUtils.isEmpty(data.getType())) {
                                continue;
                            }

                            // A cached photo row or any text row is enough to return true;
                            // uncached photos get a download started and scanning continues.
                            if (data.getType().compareToIgnoreCase("photo") == 0) {
                                if (TextUtils.isEmpty(data.getPicture())) {
                                    continue;
                                }

                                if (FrescoUtil.isCached(context, data.getPicture())) {
                                    return true;
                                } else {
                                    FrescoUtil.downloadImage(context, data.getPicture());
                                }
                            } else if (data.getType().compareToIgnoreCase("text") == 0) {
                                return true;
                            }
                        }
                    }
                }
            }

            // Reached when no hashtag produced a hit; the answer then depends only on the contents
            // widgets.
            result = JsonElementHasData(context, zoneJson.contents);
        }

        return result;
    }

    /**
     * Returns true at the first widget that has something usable, mostly by the same rules the
     * builder uses, and false for a null element or when no widget qualifies. Social widget checks
     * ignore count, so a widget whose count would yield no items can still return true. Downloads
     * for uncached images, and a video download for missing local files, are started as a side
     * effect.
     */
    public static boolean JsonElementHasData(Context context, JsonElement jsonElement) {
        if (null != jsonElement) {
            List<WidgetBaseJson> widgets = new ArrayList<WidgetBaseJson>();
            GsonUtil.parseContentList(widgets, jsonElement);

            if (null != widgets && widgets.size() > 0) {

                for (WidgetBaseJson widget : widgets) {
                    if (widget instanceof WidgetFacebookJson) {
                        // Each social widget is checked inside its own try; an exception is
                        // printed and scanning moves on to the next widget rather than failing the
                        // whole check.
                        try {
                            int limit = 30;
                            if (((WidgetFacebookJson) widget).count > 15) {
                                limit = ((WidgetFacebookJson) widget).count * 2;
                            }

                            List<FacebookData> tempList = SQLite.select().from(FacebookData.class)
                                    .where(FacebookData_Table.socialId.eq(((WidgetFacebookJson) widget).value))
                                    .and(FacebookData_Table.type.in("photo", "link", "video"))
                                    .orderBy(FacebookData_Table.createdTime, false)
                                    .limit(limit).queryList();

                            if (null != tempList && tempList.size() > 0) {
                                // Unlike the builder there is no count cap; any row up to the
                                // fetch limit can make the zone count as having data.
                                for (FacebookData data : tempList) {

                                    if (null == data) {
                                        continue;
                                    }

                                    if (null == data.getType()) {
                                        continue;
                                    }

                                    if (data.getType().compareToIgnoreCase("photo") == 0) {
                                        if (TextUtils.isEmpty(data.getPicture())) {
                                            continue;
                                        }

                                        // A cached picture answers true; an uncached one gets a
                                        // download started and the next row is tried.
                                        if (FrescoUtil.isCached(context, data.getPicture())) {
                                            return true;
                                        } else {
                                            FrescoUtil.downloadImage(context, data.getPicture());
                                        }
                                    } else if (data.getType().compareToIgnoreCase("link") == 0) {
                                        List<FacebookLinkData> linkDataList = data.getFacebookLinkDatas();
                                        if (null == linkDataList || linkDataList.size() <= 0) {
                                            continue;
                                        }

                                        for (FacebookLinkData linkData : linkDataList) {
                                            if (TextUtils.isEmpty(linkData.getUrl())) {
                                                continue;
                                            }

                                            // Only the first link with a URL is looked at, as in
                                            // the builder; an uncached one starts a download and
                                            // ends the link loop.
                                            if (FrescoUtil.isCached(context, linkData.getUrl())) {
                                                return true;
                                            } else {
                                                FrescoUtil.downloadImage(context, linkData.getUrl());
                                            }

                                            break;
                                        }
                                    } else if (data.getType().compareToIgnoreCase("video") == 0) {
                                        if (TextUtils.isEmpty(data.getSource())) {
                                            continue;
                                        }

                                        // Both branches return true: a downloadable video counts
                                        // whether or not its local copy exists, since the builder
                                        // streams the remote source when the file is missing.
                                        if (DownloadUtils.isSupportDownloadFormat(data.getSource())) {
                                            String fileName = Uri.parse(data.getSource()).getLastPathSegment();
                                            if (TextUtils.isEmpty(fileName)) {
                                                continue;
                                            }

                                            File file = new File(Constants.download_path, fileName);
                                            if (null != file && file.exists()) {
                                                return true;
                                            } else {
                                                return true;
                                            }
                                        } else if (data.getSource().contains("www.youtube.com")) {
                                            if (MiscUtils.isValidFacebookYoutubeUrl(data.getSource())) {
                                                return true;
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (widget instanceof WidgetTwitterJson) {
                        try {
                            int limit = 30;
                            if (((WidgetTwitterJson) widget).count > 15) {
                                limit = ((WidgetTwitterJson) widget).count * 2;
                            }

                            List<TwitterData> tempList = SQLite.select().from(TwitterData.class)
                                    .where(TwitterData_Table.socialId.eq(((WidgetTwitterJson) widget).value))
                                    .orderBy(TwitterData_Table.createdTime, false)
                                    .limit(limit).queryList();

                            if (null != tempList && tempList.size() > 0) {
                                for (TwitterData data : tempList) {
                                    if (null == data) {
                                        continue;
                                    }

                                    List<TwitterMediaData> mediaList = data.getTwitterMediaDatas();
                                    // A tweet with no media always counts, since the builder turns
                                    // it into a text item.
                                    if (null == mediaList || mediaList.size() <= 0) {
                                        return true;
                                    }

                                    for (TwitterMediaData mediaData : mediaList) {
                                        if (TextUtils.isEmpty(mediaData.getType())) {
                                            continue;
                                        }

                                        if ("photo".compareToIgnoreCase(mediaData.getType()) == 0) {
                                            if (TextUtils.isEmpty(mediaData.getUrl())) {
                                                continue;
                                            }

                                            // Cached photos answer true; uncached ones start a
                                            // download and the break below ends this tweet's
                                            // media.
                                            if (FrescoUtil.isCached(context, mediaData.getUrl())) {
                                                return true;
                                            } else {
                                                FrescoUtil.downloadImage(context, mediaData.getUrl());
                                            }
                                        } else if ("animated_gif".compareToIgnoreCase(mediaData.getType()) == 0
                                                || "video".compareToIgnoreCase(mediaData.getType()) == 0) {
                                            String url = mediaData.getUrl();
                                            if (TextUtils.isEmpty(url)) {
                                                continue;
                                            }

                                            // Downloadable video URLs count with or without a
                                            // local copy; an empty file name ends this tweet's
                                            // media as in the builder.
                                            if (DownloadUtils.isSupportDownloadFormat(url)) {
                                                String fileName = Uri.parse(url).getLastPathSegment();
                                                if (TextUtils.isEmpty(fileName)) {
                                                    break;
                                                }

                                                File file = new File(Constants.download_path, fileName);
                                                if (null != file && file.exists()) {
                                                    return true;
                                                } else {
                                                    return true;
                                                }
                                            } else if (DownloadUtils.isSupportExtendHttpVideoFormat(url)) {
                                                return true;
                                            }
                                        } else {
                                            continue;
                                        }

                                        // As in the builder, only the first photo or video entry
                                        // of each tweet is examined.
                                        break;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (widget instanceof WidgetInstagramJson) {
                        try {
                            int limit = 30;
                            if (((WidgetInstagramJson) widget).count > 15) {
                                limit = ((WidgetInstagramJson) widget).count * 2;
                            }

                            List<InstagramData> tempList = SQLite.select().from(InstagramData.class)
                                    .where(InstagramData_Table.socialId.eq(((WidgetInstagramJson) widget).value))
                                    .orderBy(InstagramData_Table.createdTime, false)
                                    .limit(limit).queryList();

                            if (null != tempList && tempList.size() > 0) {
                                for (InstagramData data : tempList) {
                                    if (null == data) {
                                        continue;
                                    }

                                    if (TextUtils.isEmpty(data.getType())) {
                                        continue;
                                    }

                                    if (data.getType().compareToIgnoreCase("image") == 0) {
                                        if (TextUtils.isEmpty(data.getStandardResolutionUrl())) {
                                            continue;
                                        }

                                        // Cached standard resolution images answer true; uncached
                                        // ones get a download started.
                                        if (FrescoUtil.isCached(context, data.getStandardResolutionUrl())) {
                                            return true;
                                        } else {
                                            FrescoUtil.downloadImage(context, data.getStandardResolutionUrl());
                                        }
                                    } else if (data.getType().compareToIgnoreCase("video") == 0) {
                                        if (TextUtils.isEmpty(data.getStandardResolutionVideo())) {
                                            continue;
                                        }

                                        // Downloadable videos count whether or not the local file
                                        // exists; other formats do not count.
                                        if (DownloadUtils.isSupportDownloadFormat(data.getStandardResolutionVideo())) {
                                            String fileName = Uri.parse(data.getStandardResolutionVideo()).getLastPathSegment();
                                            if (TextUtils.isEmpty(fileName)) {
                                                continue;
                                            }

                                            File file = new File(Constants.download_path, fileName);
                                            if (null != file && file.exists()) {
                                                return true;
                                            } else {
                                                return true;
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (widget instanceof WidgetPinterestJson) {
                        try {
                            // All image rows for this socialId are scanned; one cached image is
                            // enough, but the loop still runs to the end and starts downloads for
                            // every uncached image first.
                            List<PinterestData> tempList = SQLite.select().from(PinterestData.class)
                                    .where(PinterestData_Table.socialId.eq(((WidgetPinterestJson) widget).value))
                                    .and(PinterestData_Table.type.eq("image"))
                                    .orderBy(PinterestData_Table.createdTime, false).queryList();

                            List<PinterestData> cacahedItems = new ArrayList<>();
                            if (null != tempList && tempList.size() > 0) {
                                for (PinterestData data : tempList) {
                                    if (null == data) {
                                        continue;
                                    }

                                    if (TextUtils.isEmpty(data.getType())) {
                                        continue;
                                    }

                                    if (data.getType().compareToIgnoreCase("image") == 0) {
                                        if (TextUtils.isEmpty(data.getImage_original_url())) {
                                            continue;
                                        }

                                        if (FrescoUtil.isCached(context, data.getImage_original_url())) {
                                            cacahedItems.add(data);
                                        } else {
                                            FrescoUtil.downloadImage(context, data.getImage_original_url());
                                        }
                                    }
                                }
                            }

                            if (cacahedItems.size() > 0) {
                                return true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (widget instanceof WidgetAlbumJson) {
                        try {
                            // The continue inside the try moves straight to the next widget when
                            // the album has no photos.
                            if (null == ((WidgetAlbumJson) widget).value || ((WidgetAlbumJson) widget).value.size() <= 0) {
                                continue;
                            }

                            List<String> photos = new ArrayList<>();
                            for (WidgetAlbumJson.Photo photo : ((WidgetAlbumJson) widget).value) {
                                if (TextUtils.isEmpty(photo.url)) {
                                    continue;
                                }

                                if (FrescoUtil.isCached(context, photo.url)) {
                                    photos.add(photo.url);
                                } else {
                                    FrescoUtil.downloadImage(context, photo.url);
                                }
                            }

                            // True when at least one album photo is cached; downloads for the
                            // uncached ones have already been started by then.
                            if (photos.size() > 0) {
                                return true;
                            }
                        } catch (Exception e) {

                        }
                    } else if (widget instanceof WidgetVideoJson) {
                        try {
                            // The cc and mute alternatives count as data even when value is empty,
                            // although the builder also requires a non-empty value.
                            if (!TextUtils.isEmpty(((WidgetVideoJson) widget).videoId) && ((WidgetVideoJson) widget).cc && MiscUtils.isSystemVolumeMute(context)) {
                                return true;
                            } else if (!TextUtils.isEmpty(((WidgetVideoJson) widget).vimeoId) && ((WidgetVideoJson) widget).cc && MiscUtils.isSystemVolumeMute(context)) {
                                return true;
                            } else if (!TextUtils.isEmpty(((WidgetVideoJson) widget).value) && DownloadUtils.isSupportDownloadFormat(((WidgetVideoJson) widget).value)) {
                                String fileName = Uri.parse(((WidgetVideoJson) widget).value).getLastPathSegment();
                                if (TextUtils.isEmpty(fileName)) {
                                    continue;
                                }

                                File file = new File(Constants.download_path, fileName);
                                if (null != file && file.exists()) {
                                    return true;
                                } else {
                                    SyncUtils.downloadVideoWithThread(context, ((WidgetVideoJson) widget).value);
                                    return true;
                                }
                            }
                        } catch (Exception e) {

                        }
                    } else if (widget instanceof WidgetYoutubeJson) {
                        // Any non-empty YouTube value counts, regardless of subType.
                        if (!TextUtils.isEmpty(((WidgetYoutubeJson) widget).value)) {
                            return true;
                        }
                    } else if (widget instanceof WidgetVimeoJson) {
                        if (!TextUtils.isEmpty(((WidgetVimeoJson) widget).value)) {
                            return true;
                        }
                    } else if (widget instanceof WidgetWebPageJson) {
                        // Only the page URL is checked; exportedUrl plays no part here.
                        if (!TextUtils.isEmpty(((WidgetWebPageJson) widget).value)) {
                            return true;
                        }
                    } else if (widget instanceof WidgetTextJson) {
                        if (!TextUtils.isEmpty(((WidgetTextJson) widget).value)) {
                            return true;
                        }
                    } else if (widget instanceof WidgetWeatherJson) {
                        // Weather needs both value and id, then a stored WeatherData row with
                        // non-empty info, as in the builder.
                        if (TextUtils.isEmpty(((WidgetWeatherJson) widget).value)) {
                            continue;
                        }

                        if (TextUtils.isEmpty(((WidgetWeatherJson) widget).id)) {
                            continue;
                        }

                        WeatherData weatherData = SQLite.select().from(WeatherData.class)
                                .where(WeatherData_Table.weatherId.eq(((WidgetWeatherJson) widget).id))
                                .orderBy(WeatherData_Table.createdTime, false)
                                .querySingle();

                        if (null == weatherData) {
                            continue;
                        }

                        if (TextUtils.isEmpty(weatherData.getInfo())) {
                            continue;
                        }

                        try {
                            // The info must parse to WeatherInfoJson with a ret whose status is 0;
                            // a parse exception is swallowed and the widget is skipped.
                            WeatherInfoJson weatherInfoJson = GsonUtil.gson.fromJson(weatherData.getInfo(), WeatherInfoJson.class);
                            if (null == weatherInfoJson) {
                                continue;
                            }

                            if (null == weatherInfoJson.ret) {
                                continue;
                            }

                            if (weatherInfoJson.ret.status != 0) {
                                continue;
                            }

                            return true;
                        } catch (Exception e) {

                        }
                    }
                }
            }
        }

        // Reached for a null element, an empty widget list, or when no widget had anything usable.
        return false;
    }
}
