/*
 * Turns a JSON array of widget objects into typed WidgetBaseJson subclasses and flattens nested
 * playlists into the same list. The public entry point starts a top-level pass, which clears the
 * target list before adding to it. For each element, the lowercased "type" string selects a
 * WidgetBaseJson.TYPE constant, and the matching class is built with the shared gson instance. A
 * playlist element is not added itself: its value array is parsed recursively into the same list,
 * and each item it yields is tagged with the playlist's id and index. A failure on one element
 * skips only that element.
 */
package com.raltania.fmplayer_tablet.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GsonUtil {
	
	/**
	 * Date fields such as lastUpdated are parsed with this pattern when read through this
	 * instance. The trailing Z reads a numeric offset such as +0900, so text that does not match
	 * makes the whole fromJson call fail.
	 */
	public static Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").create();
	public static Gson gsonExclude = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

	/**
	 * Top-level call: isPlayList is false, so the list is cleared and refilled, items are marked
	 * as not in a playlist, and playlist numbering starts at 0.
	 */
	public static void parseContentList(List<WidgetBaseJson> contentList, JsonElement element){
		GsonUtil.parseContentList(contentList, element, false, null, 0);
	}

	/**
	 * Does nothing when element or contentList is null. The list is changed only after the array
	 * parses and has at least one entry. The clear happens after the array is known to be
	 * non-empty, so an empty array leaves the existing contents in place.
	 */
	private static void parseContentList(List<WidgetBaseJson> contentList, JsonElement element, boolean isPlayList, String playlistId, int playlistIndex) {
		if (element != null && contentList != null && element != null) {
			try {
				// The Gson tree is re-serialized to text and re-read as an org.json array. An
				// element that is not an array throws JSONException here, which the outer catch
				// absorbs, and the list stays untouched.
				JSONArray jsonArrElements = new JSONArray(element.toString());
				if (jsonArrElements.length() > 0) {
					// Only the top-level pass clears the list. Recursive calls append, so a
					// playlist's items take the place in order where the playlist entry stood.
					if(!isPlayList) {
						contentList.clear();
					}
					for (int i = 0; i < jsonArrElements.length(); i++) {
						try {
							JSONObject itemElement = jsonArrElements.getJSONObject(i);
							// The lowercased type must match an enum constant name exactly. An
							// unknown name throws IllegalArgumentException and a missing "type"
							// key throws JSONException. The inner catch swallows both, so that
							// element is dropped and the loop continues.
							WidgetBaseJson.TYPE type = WidgetBaseJson.TYPE.valueOf(itemElement.getString("type").toLowerCase());
							switch (type) {
								// Every widget case follows the same steps: deserialize into the
								// subclass, set isPlaylist, and copy playlistId and playlistIndex
								// only when inside a playlist.
								case youtube: {
									WidgetYoutubeJson item = gson.fromJson(itemElement.toString(), WidgetYoutubeJson.class);
									item.isPlaylist = isPlayList;
									if(isPlayList) {
										item.playlistId = playlistId;
										item.playlistIndex = playlistIndex;
									}
									contentList.add(item);
									break;
								}
								case video: {
									WidgetVideoJson item = gson.fromJson(itemElement.toString(), WidgetVideoJson.class);
									item.isPlaylist = isPlayList;
									if(isPlayList) {
										item.playlistId = playlistId;
										item.playlistIndex = playlistIndex;
									}
									contentList.add(item);
									break;
								}
								case vimeo: {
									WidgetVimeoJson item = gson.fromJson(itemElement.toString(), WidgetVimeoJson.class);
									item.isPlaylist = isPlayList;
									if(isPlayList) {
										item.playlistId = playlistId;
										item.playlistIndex = playlistIndex;
									}
									contentList.add(item);
									break;
								}
								case text: {
									WidgetTextJson item = gson.fromJson(itemElement.toString(), WidgetTextJson.class);
									item.isPlaylist = isPlayList;
									if(isPlayList) {
										item.playlistId = playlistId;
										item.playlistIndex = playlistIndex;
									}
									contentList.add(item);
									break;
								}
								case twitter: {
									WidgetTwitterJson item = gson.fromJson(itemElement.toString(), WidgetTwitterJson.class);
									item.isPlaylist = isPlayList;
									if(isPlayList) {
										item.playlistId = playlistId;
										item.playlistIndex = playlistIndex;
									}
									contentList.add(item);
									break;
								}
								case weather: {
									WidgetWeatherJson item = gson.fromJson(itemElement.toString(), WidgetWeatherJson.class);
									item.isPlaylist = isPlayList;
									if(isPlayList) {
										item.playlistId = playlistId;
										item.playlistIndex = playlistIndex;
									}
									contentList.add(item);
									break;
								}
								case webpage: {
									WidgetWebPageJson item = gson.fromJson(itemElement.toString(), WidgetWebPageJson.class);
									item.isPlaylist = isPlayList;
									if(isPlayList) {
										item.playlistId = playlistId;
										item.playlistIndex = playlistIndex;
									}
									contentList.add(item);
									break;
								}
								case facebook: {
									WidgetFacebookJson item = gson.fromJson(itemElement.toString(), WidgetFacebookJson.class);
									item.isPlaylist = isPlayList;
									if(isPlayList) {
										item.playlistId = playlistId;
										item.playlistIndex = playlistIndex;
									}
									contentList.add(item);
									break;
								}
								case instagram: {
									WidgetInstagramJson item = gson.fromJson(itemElement.toString(), WidgetInstagramJson.class);
									item.isPlaylist = isPlayList;
									if(isPlayList) {
										item.playlistId = playlistId;
										item.playlistIndex = playlistIndex;
									}
									contentList.add(item);
									break;
								}
								case pinterest: {
									WidgetPinterestJson item = gson.fromJson(itemElement.toString(), WidgetPinterestJson.class);
									item.isPlaylist = isPlayList;
									if(isPlayList) {
										item.playlistId = playlistId;
										item.playlistIndex = playlistIndex;
									}
									contentList.add(item);
									break;
								}
								case album: {
									WidgetAlbumJson item = gson.fromJson(itemElement.toString(), WidgetAlbumJson.class);
									item.isPlaylist = isPlayList;
									if(isPlayList) {
										item.playlistId = playlistId;
										item.playlistIndex = playlistIndex;
									}
									contentList.add(item);
									break;
								}
								// The recursion receives this playlist's id and the current index.
								// For example, the array [video, playlist A, playlist B] yields
								// the video untagged, then A's items with index 0, then B's items
								// with index 1. The index is passed by value, so a playlist nested
								// inside A numbers its items from A's index inside that call only.
								// The outer counter still advances by exactly one for A.
								case playlist: {
									WidgetPlaylistJson pItem = gson.fromJson(itemElement.toString(), WidgetPlaylistJson.class);
									try {
										parseContentList(contentList, pItem.value, true, pItem.id, playlistIndex);
									} catch (Exception gsE) {

									}
									// the next nested playlist gets the following index
									playlistIndex++;
									break;
								}
								// A TYPE constant with no case here adds nothing to the list.
								default:
									break;
							}
						} catch (Exception e) {

						}
					}
				}
			} catch (JsonSyntaxException e) {
				// Errors reach this point only from code outside the per-element try, such as
				// reading the array. They are logged and the method returns normally.
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
