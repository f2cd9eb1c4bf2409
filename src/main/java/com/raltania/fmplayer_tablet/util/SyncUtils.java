/*
 * Pulls recent posts from Instagram, Facebook, Pinterest and Twitter, plus weather data, and
 * mirrors them into local DBFlow tables, handing image URLs to FrescoUtil and video URLs to a
 * download request. Each social sync follows the same path: return early when a credential or id
 * is empty, fetch over OkHttp or twitter4j, parse with Gson, write one row per item keyed by the
 * service's item id, then delete that account's rows whose ids were not in the response. Videos go
 * through downloadVideo, which fetches nothing itself but broadcasts a download or remove request
 * depending on free external storage. The static HTTP clients and the lazily built TwitterFactory
 * are shared by all calls. Network and parse failures in the sync methods are caught and logged
 * only when debug is on.
 */
package com.raltania.fmplayer_tablet.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.raltania.fmplayer_tablet.FmApplication;
import com.raltania.fmplayer_tablet.dbflow.FacebookData;
import com.raltania.fmplayer_tablet.dbflow.FacebookData_Table;
import com.raltania.fmplayer_tablet.dbflow.FacebookLinkData;
import com.raltania.fmplayer_tablet.dbflow.FacebookLinkData_Table;
import com.raltania.fmplayer_tablet.dbflow.InstagramData;
import com.raltania.fmplayer_tablet.dbflow.InstagramData_Table;
import com.raltania.fmplayer_tablet.dbflow.PinterestData;
import com.raltania.fmplayer_tablet.dbflow.PinterestData_Table;
import com.raltania.fmplayer_tablet.dbflow.TwitterData;
import com.raltania.fmplayer_tablet.dbflow.TwitterData_Table;
import com.raltania.fmplayer_tablet.dbflow.TwitterHashData;
import com.raltania.fmplayer_tablet.dbflow.TwitterMediaData;
import com.raltania.fmplayer_tablet.dbflow.TwitterMediaData_Table;
import com.raltania.fmplayer_tablet.dbflow.WeatherData;
import com.raltania.fmplayer_tablet.download.Constants;
import com.raltania.fmplayer_tablet.download.DownloadService;
import com.raltania.fmplayer_tablet.download.DownloadUtils;
import com.raltania.fmplayer_tablet.gson.Api;
import com.raltania.fmplayer_tablet.gson.FacebookResultJson;
import com.raltania.fmplayer_tablet.gson.GsonUtil;
import com.raltania.fmplayer_tablet.gson.InstagramResultJson;
import com.raltania.fmplayer_tablet.gson.PinterestResultJson;
import com.raltania.fmplayer_tablet.gson.WeatherInfoJson;
import com.raltania.fmplayer_tablet.gson.WidgetAlbumJson;
import com.raltania.fmplayer_tablet.util.slf4j.Logs;
import com.google.gson.JsonSyntaxException;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.slf4j.Logger;

import twitter4j.FilterQuery;
import twitter4j.HashtagEntity;
import twitter4j.MediaEntity;
import twitter4j.Paging;
import twitter4j.Status;
import twitter4j.StatusListener;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.TwitterStream;
import twitter4j.TwitterStreamFactory;
import twitter4j.User;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

/**
 * All members are static; the sync methods call OkHttp's execute() or twitter4j synchronously,
 * which blocks the caller, and Android rejects network access on the main thread.
 */
public class SyncUtils {

	/**
	 * One OkHttpClient per service, created at class load and reused by every call to that
	 * service's method; each client keeps its own connection pool.
	 */
	private static OkHttpClient instagramClient = new OkHttpClient();
	private static OkHttpClient facebookClient = new OkHttpClient();
	private static OkHttpClient weatherClient = new OkHttpClient();
	private static OkHttpClient pinterestClient = new OkHttpClient();
	/**
	 * Built on the first getTwitter call from that call's credentials and kept for the life of the
	 * process; later calls reuse it, so credentials passed to later calls do not change the
	 * account used.
	 */
	static private TwitterFactory twitterFactory;
    private static final Logger logger = Logs.of(SyncUtils.class);

	/**
	 * Fetches the token owner's recent media and replaces the local Instagram rows for instagramId
	 * with them. A null data list leaves existing rows untouched, and so does a meta code of 400;
	 * an empty list deletes every row of the account.
	 */
	public static void getSelfInstagram(Context context, String instagramToken, String instagramId) {
		if (TextUtils.isEmpty(instagramToken) || TextUtils.isEmpty(instagramId)) {
			return;
		}

		String url = Api.getSelfInstagram(context, instagramToken);
		Request request = new Request.Builder().url(url).build();

		if (FmApplication.isDebugOn()) {
			logger.debug("instagram url: " + url);
		}

		try {
			Response response = instagramClient.newCall(request).execute();
			String res = response.body().string();
			if (FmApplication.isDebugOn()) {
				logger.debug("instagram Json: " + res);
			}
			try {
				InstagramResultJson instagramResult = GsonUtil.gson.fromJson(res, InstagramResultJson.class);
				// Only meta code 400 is treated as an expired token; any other meta code with data
				// present is processed normally.
				if (null != instagramResult && null != instagramResult.meta &&
						instagramResult.meta.code == 400) {
					if (FmApplication.isDebugOn()) {
						logger.debug("instagram Token expired");
					}
				} else if (null != instagramResult && null != instagramResult.data) {
					// Collects every returned id so the delete below can keep exactly these rows
					// for the account.
					List<String> uniqueIds = new ArrayList<String>();

					if (instagramResult.data.size() > 0) {
						for (InstagramResultJson.Data data : instagramResult.data) {
							uniqueIds.add(data.id);

							// A new row is built for every item, even one already stored, and
							// written with insert() rather than update().
							InstagramData instagramData = new InstagramData();
							instagramData.setType(data.type);
							instagramData.setSocialId(instagramId);
							instagramData.setUniqueId(data.id);

							if (null != data.user) {
								instagramData.setUserId(data.user.username);
								instagramData.setFullName(data.user.full_name);
								instagramData.setProfile_picture(data.user.profile_picture);
								FrescoUtil.downloadImage(context, instagramData.getProfile_picture());
							}

							if (null != data.caption) {
								instagramData.setCaption(data.caption.text);
							}

							// A non-numeric created_time throws NumberFormatException here; the
							// inner catch handles only JsonSyntaxException, so the outer catch
							// takes it and the remaining items and the stale-row delete are
							// skipped.
							instagramData.setCreatedTime(Long.parseLong(data.created_time));
							// updatedTime records when this sync wrote the row, in epoch
							// milliseconds, not when the post changed.
							instagramData.setUpdatedTime(System.currentTimeMillis());

							if (null != data.comments) {
								instagramData.setCommentCount(data.comments.count);
							}

							if (null != data.likes) {
								instagramData.setLikeCount(data.likes.count);
							}

							if (null != data.images) {
								instagramData.setLowResolutionUrl(data.images.low_resolution.url);
								instagramData.setStandardResolutionUrl(data.images.standard_resolution.url);
								instagramData.setThumbnailUrl(data.images.thumbnail.url);
								FrescoUtil.downloadImage(context, instagramData.getStandardResolutionUrl());
							}

							if (null != data.videos) {
								if (null != data.videos.low_resolution) {
									instagramData.setLowResolutionVideo(data.videos.low_resolution.url);
								}

								if (null != data.videos.standard_resolution) {
									instagramData.setStandardResolutionVideo(data.videos.standard_resolution.url);
									// Only the standard-resolution video is queued for download;
									// the low-resolution URL is stored but not fetched.
									downloadVideo(context, data.videos.standard_resolution.url);
								}
							}

							instagramData.insert();
						}
					}

					// drop local items of this account that are no longer returned
					if (uniqueIds.size() > 0) {
						// Keeps rows whose uniqueId was in this response. For example, stored ids
						// a, b, c and returned ids b, c, d leave b, c, d after the inserts. Rows
						// of other accounts are never touched because of the socialId filter.
						SQLite.delete(InstagramData.class)
								.where(InstagramData_Table.socialId.eq(instagramId))
								.and(InstagramData_Table.uniqueId.notIn(uniqueIds))
								.execute();
					} else {
						// Reached only when the response had an empty data list, so every row of
						// this account is removed.
						SQLite.delete(InstagramData.class)
								.where(InstagramData_Table.socialId.eq(instagramId))
								.execute();
					}

				}
			} catch (JsonSyntaxException je) {
				if (FmApplication.isDebugOn()) {
					logger.debug("instagram Exception: " + (je != null ? je.toString() : ""));
				}
			}

		} catch (Exception e) {
			if (FmApplication.isDebugOn()) {
				logger.debug("instagram Exception: " + (e != null ? e.toString() : ""));
			}
		}
	}

	/**
	 * Syncs the feed for facebookId. Unlike the Instagram sync, it updates an existing row in
	 * place instead of inserting a new one. For link posts it also scrapes the linked page for a
	 * preview image, which it stores in FacebookLinkData.
	 */
	public static void getFacebook(Context context, String facebookToken, String facebookId) {

		if (TextUtils.isEmpty(facebookToken) || TextUtils.isEmpty(facebookId)) {
			return;
		}

		List<String> uniqueIds = new ArrayList<String>();

		try {
			String url = Api.getFacebook(context, facebookId, facebookToken);
			Request request = new Request.Builder().url(url).build();

			if (FmApplication.isDebugOn()) {
				logger.debug("facebook url: " + url);
			}

			Response response = facebookClient.newCall(request).execute();
			String res = response.body().string();
			if (FmApplication.isDebugOn()) {
				logger.debug("facebook Json: " + res);
			}
			try {
				FacebookResultJson facebookResult = GsonUtil.gson.fromJson(res, FacebookResultJson.class);
				if (null != facebookResult && null != facebookResult.data) {
					if (facebookResult.data.size() > 0) {
						for (FacebookResultJson.Data data : facebookResult.data) {
							uniqueIds.add(data.id);

							// Existing rows are looked up by uniqueId alone, not socialId, so a
							// post id already stored under another account is updated and
							// reassigned to facebookId.
							FacebookData facebookData = SQLite.select()
									.from(FacebookData.class)
									.where(FacebookData_Table.uniqueId.eq(data.id))
									.querySingle();

							boolean insert = false;
							if (null == facebookData) {
								facebookData = new FacebookData();
								insert = true;
							}

							facebookData.setType(data.type);
							facebookData.setSocialId(facebookId);
							facebookData.setUniqueId(data.id);

							// For photos, the Graph picture URL built from object_id is preferred,
							// and the feed's own picture field is the fallback; an empty result is
							// not prefetched.
							if (data.type.equals("photo")) {
								if (!TextUtils.isEmpty(data.object_id)) {
									facebookData.setPicture("https://graph.facebook.com/" + data.object_id + "/picture");
								} else {
									facebookData.setPicture(data.picture);
								}

								if (!TextUtils.isEmpty(facebookData.getPicture())) {
									FrescoUtil.downloadImage(context, facebookData.getPicture());
								}
							}

							facebookData.setCaption(data.caption);
							facebookData.setLink(data.link);
							facebookData.setMessage(data.message);
							facebookData.setDescription(data.description);
							facebookData.setSource(data.source);

							if (data.type.equals("video")) {
								// Video posts queue their source URL; downloadVideo ignores it
								// unless DownloadUtils accepts its format.
								downloadVideo(context, data.source);
							}

							if (null != data.from) {
								facebookData.setUserId(data.from.name);
								// The profile picture is built from the author's id at a fixed 200
								// by 200 size rather than taken from the feed.
								facebookData.setProfile_picture("http://graph.facebook.com/" + data.from.id + "/picture?width=200&height=200");
								FrescoUtil.downloadImage(context, facebookData.getProfile_picture());
							}

							facebookData.setCreatedTime(MiscUtils.formatFacebookTimeToMills(data.created_time));
							facebookData.setUpdatedTime(System.currentTimeMillis());

							if (null != data.likes && null != data.likes.summary) {
								facebookData.setLikeCount(data.likes.summary.total_count);
							}

							if (null != data.comments && null != data.comments.summary) {
								facebookData.setCommentCount(data.comments.summary.total_count);
							}

							// Whether to insert or update was decided before any field was set,
							// from whether the lookup found a row.
							if (insert) {
								facebookData.insert();
							} else {
								facebookData.update();
							}

							// Link posts fetch the target page with jsoup. Errors here are caught
							// per post, so one unreachable page does not stop the rest of the feed
							// or the stale-row delete.
							if (data.type.equals("link") && !TextUtils.isEmpty(data.link)) {
								try {

									// ignoreContentType lets non-HTML responses through without
									// jsoup rejecting the MIME type. The timeout is 60000 ms, and
									// redirects are followed to the final page.
									Connection connection = Jsoup.connect(data.link)
											.ignoreContentType(true)
											.userAgent("Mozilla/5.0 (Windows NT 6.1; Win64; x64; rv:25.0) Gecko/20100101 Firefox/25.0")
											.referrer("http://www.google.com")
											.timeout(60000)
											.followRedirects(true);

									Document doc = connection.execute().parse();
									Elements elements = doc.select("meta");

									String linkUrl = null;

									// take the page's og:image as the link preview
									if (elements != null && elements.size() > 0) {
										// The first meta tag whose property matches og:image,
										// ignoring case, supplies the URL and ends the loop.
										for (Element element : elements) {
											if (element.attr("property") == null) {
												continue;
											}
											if ("og:image".compareToIgnoreCase(element.attr("property")) == 0) {
												if (element.attr("content") != null) {
													linkUrl = element.attr("content");
													break;
												}
											}
										}
									}

									if (!TextUtils.isEmpty(linkUrl)) {

										if (FmApplication.isDebugOn()) {
											logger.debug("facebook item id: " + facebookData.getUniqueId() + " link Url : " + linkUrl);
										}

										// A link row is stored only if the same post id and image
										// URL pair is not already present, so repeated syncs don't
										// duplicate it. A changed og:image adds a second row for
										// the same post.
										FacebookLinkData localLinkData = SQLite.select()
												.from(FacebookLinkData.class)
												.where(FacebookLinkData_Table.uniqueId.eq(facebookData.getUniqueId()))
												.and(FacebookLinkData_Table.url.eq(linkUrl))
												.orderBy(FacebookLinkData_Table.id, false)
												.querySingle();

										if (null == localLinkData) {
											if (FmApplication.isDebugOn()) {
												logger.debug("facebook item id: " + facebookData.getUniqueId() + " link Url insert : " + linkUrl);
											}

											FacebookLinkData linkData = new FacebookLinkData();
											linkData.setUrl(linkUrl);
											linkData.setUniqueId(facebookData.getUniqueId());
											linkData.insert();
										}

										// The image is handed to FrescoUtil on every sync, even
										// when the link row already existed.
										FrescoUtil.downloadImage(context, linkUrl);
									}

								} catch (Exception e) {
									if (FmApplication.isDebugOn()) {
										logger.debug("facebook Exception: " + (e != null ? e.toString() : ""));
									}
								}
							}
						}
					}

					if (uniqueIds.size() > 0) {
						SQLite.delete(FacebookData.class)
								.where(FacebookData_Table.socialId.eq(facebookId))
								.and(FacebookData_Table.uniqueId.notIn(uniqueIds))
								.execute();
					} else {
						SQLite.delete(FacebookData.class)
								.where(FacebookData_Table.socialId.eq(facebookId))
								.execute();
					}

				}
			} catch (JsonSyntaxException je) {
				if (FmApplication.isDebugOn()) {
					logger.debug("facebook Exception: " + (je != null ? je.toString() : ""));
				}
			}
		} catch (Exception e) {
			if (FmApplication.isDebugOn()) {
				logger.debug("facebook Exception: " + (e != null ? e.toString() : ""));
			}
		}
	}

	/**
	 * Syncs the pins for pinterestId. An HTTP 404 clears all of the account's rows without reading
	 * the body. Any other status goes on to the JSON parse, where a body without data leaves the
	 * rows unchanged.
	 */
	public static void getPinterest(Context context, String pinterestToken, String pinterestId) {
		if (TextUtils.isEmpty(pinterestToken) || TextUtils.isEmpty(pinterestId)) {
			return;
		}

		List<String> uniqueIds = new ArrayList<String>();

		try {
			String url = Api.getPinterestByToken(context, pinterestId, pinterestToken);
			if (FmApplication.isDebugOn()) {
				logger.debug("pinterest url: " + url);
			}
			Request request = new Request.Builder().url(url).build();

			Response response = pinterestClient.newCall(request).execute();

			if (response.code() == 404) {
				SQLite.delete(PinterestData.class)
						.where(PinterestData_Table.socialId.eq(pinterestId))
						.execute();
			} else {
				String res = response.body().string();
				if (FmApplication.isDebugOn()) {
					logger.debug("pinterest Json: " + res);
				}
				try {
					PinterestResultJson pinterestResult = GsonUtil.gson.fromJson(res, PinterestResultJson.class);
					if (null != pinterestResult && null != pinterestResult.data) {
						if (pinterestResult.data.size() > 0) {
							for (PinterestResultJson.Data data : pinterestResult.data) {

								uniqueIds.add(data.id);

								// Each pin becomes a fresh row written with insert(), as in the
								// Instagram sync.
								PinterestData pinterestData = new PinterestData();

								if (null != data.media) {
									pinterestData.setType(data.media.type);
								}

								pinterestData.setSocialId(pinterestId);
								pinterestData.setUniqueId(data.id);

								if (null != data.image) {
									// Width and height are stored only together with a non-empty
									// original URL, so a row never gets dimensions without an
									// image.
									if (null != data.image.original && !TextUtils.isEmpty(data.image.original.url)) {
										pinterestData.setImage_original_url(data.image.original.url);
										pinterestData.setImage_width(data.image.original.width);
										pinterestData.setImage_height(data.image.original.height);
										FrescoUtil.downloadImage(context, data.image.original.url);
									}
								}


								pinterestData.setLink(data.link);
								pinterestData.setOriginal_link(data.original_link);
								pinterestData.setNote(data.note);

								if (null != data.creator) {
									pinterestData.setCreator_first_name(data.creator.first_name);
									pinterestData.setCreator_id(data.creator.id);
									pinterestData.setCreator_last_name(data.creator.last_name);
									pinterestData.setCreator_url(data.creator.url);
								}

								if (null != data.board) {
									pinterestData.setBoard_id(data.board.id);
									pinterestData.setBoard_name(data.board.name);
									pinterestData.setBoard_url(data.board.url);
								}

								if (null != data.attribution) {
									pinterestData.setAttribution_author_name(data.attribution.author_name);
									pinterestData.setAttribution_author_url(data.attribution.author_url);
									pinterestData.setAttribution_provider_icon_url(data.attribution.provider_icon_url);
									pinterestData.setAttribution_provider_name(data.attribution.provider_name);
									pinterestData.setAttribution_title(data.attribution.title);
									pinterestData.setAttribution_url(data.attribution.url);
									pinterestData.setAttribution_Provider_favicon_url(data.attribution.provider_favicon_url);
								}

								if (null != data.metadata && null != data.metadata.link) {
									pinterestData.setMetadata_link_description(data.metadata.link.description);
									pinterestData.setMetadata_link_favicon(data.metadata.link.favicon);
									pinterestData.setMetadata_link_locale(data.metadata.link.locale);
									pinterestData.setMetadata_link_site_name(data.metadata.link.site_name);
									pinterestData.setMetadata_link_title(data.metadata.link.title);
								}

								if (null != data.metadata && null != data.metadata.article) {
									pinterestData.setMetadata_article_description(data.metadata.article.description);
									pinterestData.setMetadata_article_name(data.metadata.article.name);
									pinterestData.setMetadata_article_published_at(MiscUtils.formatPinterestTimeToMills(data.metadata.article.published_at));
								}

								if (null != data.counts) {
									pinterestData.setLikesCount(data.counts.likes);
									pinterestData.setCommentsCount(data.counts.comments);
									pinterestData.setRepinsCount(data.counts.repins);
								}

								pinterestData.setCreatedTime(MiscUtils.formatPinterestTimeToMills(data.created_at));
								pinterestData.setUpdatedTime(System.currentTimeMillis());

								pinterestData.insert();
							}
						}

						// The same rule applies as in the other syncs: an empty data array clears
						// the account, and a non-empty one keeps only the returned ids.
						if (uniqueIds.size() > 0) {
							SQLite.delete(PinterestData.class)
									.where(PinterestData_Table.socialId.eq(pinterestId))
									.and(PinterestData_Table.uniqueId.notIn(uniqueIds))
									.execute();
						} else {
							SQLite.delete(PinterestData.class)
									.where(PinterestData_Table.socialId.eq(pinterestId))
									.execute();
						}
					}
				} catch (JsonSyntaxException je) {
					if (FmApplication.isDebugOn()) {
						logger.debug("pinterest Exception: " + (je != null ? je.toString() : ""));
					}
				}
			}

		} catch (Exception e) {
			if (FmApplication.isDebugOn()) {
				logger.debug("pinterest Exception: " + (e != null ? e.toString() : ""));
			}
		}
	}

	/**
	 * Reads the first page of a user's timeline and stores each tweet together with its photo and
	 * video entities. twitter_id may be numeric or a screen name, and either way it is stored as
	 * socialId exactly as given. The same account synced under both forms therefore keeps two
	 * separate sets of rows.
	 */
	public static void getTwitter(Context context, String twitter_consumer_key, String twitter_consumer_secret, String twitter_access_token, String twitter_access_secret, String twitter_id) {

		if (TextUtils.isEmpty(twitter_consumer_key) || TextUtils.isEmpty(twitter_consumer_secret) ||
				TextUtils.isEmpty(twitter_access_token) || TextUtils.isEmpty(twitter_access_secret) || TextUtils.isEmpty(twitter_id)) {

			return;
		}

		// -1 means the id is a screen name rather than a numeric user id
		long twitterId = -1;
		try {
			// A value like 12345 parses and selects the id overload of getUserTimeline. A screen
			// name throws NumberFormatException, which is only logged.
			twitterId = Long.parseLong(twitter_id);
		} catch (Exception e) {
			if (FmApplication.isDebugOn()) {
				logger.debug("twitter Exception: " + (e != null ? e.toString() : ""));
			}
		}

		if (FmApplication.isDebugOn()) {
			logger.debug("getTwitter " + twitter_id);
		}

		// Only the first call's keys configure the factory. The timeout is 100000 ms, and extended
		// tweet mode makes getText return the full text instead of a truncated one.
		if (twitterFactory == null) {
			ConfigurationBuilder confbuilder = new ConfigurationBuilder();
			confbuilder.setOAuthConsumerKey(twitter_consumer_key);
			confbuilder.setOAuthConsumerSecret(twitter_consumer_secret);
			confbuilder.setOAuthAccessToken(twitter_access_token);
			confbuilder.setOAuthAccessTokenSecret(twitter_access_secret);
			confbuilder.setHttpConnectionTimeout(100000);
			confbuilder.setTweetModeExtended(true);
			Configuration config = confbuilder.build();
			twitterFactory = new TwitterFactory(config);
		}

		Twitter twitter = twitterFactory.getInstance();

		try {
			List<twitter4j.Status> statuses = null;

			if (twitterId != -1) {
				// Paging(1, n) requests page 1 with n tweets, so only the newest n are synced and
				// anything older is deleted below.
				statuses = twitter.getUserTimeline(twitterId, new Paging(1, Common.SOCIAL_QUERY_COUNT_LIMIT));
			} else {
				statuses = twitter.getUserTimeline(twitter_id, new Paging(1, Common.SOCIAL_QUERY_COUNT_LIMIT));
			}
			
			if (null != statuses) {
				if (FmApplication.isDebugOn()) {
					
					logger.debug("twitter Json: " + statuses.toString());
				}

				List<String> uniqueIds = new ArrayList<String>();

				if (statuses.size() > 0) {
					for (twitter4j.Status status : statuses) {
						// The numeric id is converted to a string to match the uniqueId column
						// used by the lookup and the final delete.
						uniqueIds.add(String.valueOf(status.getId()));

						// Looked up by uniqueId alone, as in the Facebook sync, to choose between
						// insert and update.
						TwitterData twitterData = SQLite.select()
								.from(TwitterData.class)
								.where(TwitterData_Table.uniqueId.eq(String.valueOf(status.getId())))
								.querySingle();

						boolean insert = false;
						if (null == twitterData) {
							twitterData = new TwitterData();
							insert = true;
						}

						twitterData.setSocialId(twitter_id);
						twitterData.setUniqueId(String.valueOf(status.getId()));

						twitter4j.User user = status.getUser();

						if (null != user) {
							twitterData.setUserId(user.getName());
							twitterData.setTwitterName(user.getScreenName());
							twitterData.setProfile_picture(user.getBiggerProfileImageURL());
							FrescoUtil.downloadImage(context, user.getBiggerProfileImageURL());
						}

						twitterData.setText(status.getText());

						// The row's created time, favourite and retweet counts come from the outer
						// status, so for a retweet they describe the retweet itself. The text set
						// here is replaced below by the original tweet's text, and media are read
						// from the original too.
						twitterData.setCreatedTime(status.getCreatedAt().getTime());
						twitterData.setUpdatedTime(System.currentTimeMillis());
						twitterData.setFavorites(status.getFavoriteCount());
						twitterData.setRetweets(status.getRetweetCount());

						// The user fields set above also come from the outer status, so a retweet
						// is attributed to the account that retweeted it.
						twitter4j.Status originalStatus = status.getRetweetedStatus();

						if (null != originalStatus) {
							status = originalStatus;
						}

						if (null != status) {
							twitterData.setText(status.getText());

							if (insert) {
								twitterData.insert();
							} else {
								twitterData.update();
							}

							// Media entities go into their own table keyed by the tweet's
							// uniqueId, and the tweet row is written before them.
							MediaEntity[] entities = status.getMediaEntities();
							if (null != entities && entities.length > 0) {
								for (MediaEntity entity : entities) {
									// The type is lowercased before comparison, so only photo,
									// animated_gif and video produce a URL. Other types are
									// dropped by the empty-URL check below.
									if (!TextUtils.isEmpty(entity.getType())) {
										TwitterMediaData twitterMediaData = new TwitterMediaData();
										twitterMediaData.setType(entity.getType().toLowerCase());

										if (twitterMediaData.getType().equals("photo")) {
											twitterMediaData.setUrl(entity.getMediaURL());
											FrescoUtil.downloadImage(context, twitterMediaData.getUrl());
										} else if (twitterMediaData.getType().equals("animated_gif")
												|| twitterMediaData.getType().equals("video")) {
											MediaEntity.Variant[] variants = entity.getVideoVariants();
											if (null != variants && variants.length > 0) {
												String matchUrl = null;
												// Starting at -1 lets a supported variant with
												// bitrate 0 still be chosen. For example, supported
												// variants at 256000 and 832000 and an unsupported
												// one at 2176000 give the 832000 URL.
												int bitRate = -1;

												// prefer the downloadable variant with the highest bitrate
												for (MediaEntity.Variant variant : variants) {
													if (DownloadUtils.isSupportDownloadFormat(variant.getUrl())) {
														if (variant.getBitrate() > bitRate) {
															matchUrl = variant.getUrl();
															bitRate = variant.getBitrate();
														}
													}
												}

												// Falls back to the first variant that
												// isSupportExtendHttpVideoFormat accepts, ignoring
												// bitrate. downloadVideo still queues it only if its
												// own isSupportDownloadFormat check passes.
												if (TextUtils.isEmpty(matchUrl)) {
													for (MediaEntity.Variant variant : variants) {
														if (DownloadUtils.isSupportExtendHttpVideoFormat(variant.getUrl())) {
															matchUrl = variant.getUrl();
															break;
														}
													}
												}


												if (!TextUtils.isEmpty(matchUrl)) {
													twitterMediaData.setUrl(matchUrl);
													downloadVideo(context, matchUrl);
												}
											}
										}

										if (!TextUtils.isEmpty(twitterMediaData.getUrl())) {
											// A media row is added only when no row with the same
											// tweet id, type and URL exists, so repeated syncs of
											// a tweet don't duplicate its media.
											TwitterMediaData twitterMediaLocalData = SQLite.select()
													.from(TwitterMediaData.class)
													.where(TwitterMediaData_Table.uniqueId.eq(twitterData.getUniqueId()))
													.and(TwitterMediaData_Table.type.eq(twitterMediaData.getType()))
													.and(TwitterMediaData_Table.url.eq(twitterMediaData.getUrl()))
													.orderBy(TwitterMediaData_Table.id, false)
													.querySingle();

											if (null == twitterMediaLocalData) {
												twitterMediaData.setUniqueId(twitterData.getUniqueId());
												twitterMediaData.insert();
											}
										}
									}
								}
							}
						}
					}
				}

				// The same keep-only-returned-ids rule applies; a timeline with zero tweets clears
				// every row stored under twitter_id.
				if (uniqueIds.size() > 0) {
					SQLite.delete(TwitterData.class)
							.where(TwitterData_Table.socialId.eq(twitter_id))
							.and(TwitterData_Table.uniqueId.notIn(uniqueIds))
							.execute();
				} else {
					SQLite.delete(TwitterData.class)
							.where(TwitterData_Table.socialId.eq(twitter_id))
							.execute();
				}

			}
		} catch (TwitterException e) {
			if (FmApplication.isDebugOn()) {
				logger.debug("twitter Exception: " + (e != null ? e.toString() : ""));
			}

			// Apart from the debug log, the error code changes nothing; the method returns and all
			// stored rows stay as they were.
			int twitterErrorCode = e.getErrorCode();

			// error code 89: invalid or expired token
			if (twitterErrorCode == 89) {
				if (FmApplication.isDebugOn()) {
					logger.debug("Twitter Token expired");
				}
			}
		} catch (Exception e) {
			if (FmApplication.isDebugOn()) {
				logger.debug("twitter Exception: " + (e != null ? e.toString() : ""));
			}
		}
	}

	/**
	 * Only hands each photo URL to FrescoUtil; nothing is written to the database. A null or empty
	 * list does nothing.
	 */
	public static void getAlbum(Context context, List<WidgetAlbumJson.Photo> photos) {
		if (photos != null && photos.size() != 0) {
			for (WidgetAlbumJson.Photo photo : photos) {
				FrescoUtil.downloadImage(context, photo.url);
			}
		}
	}

	/**
	 * Queues one video through the same format and storage checks the social syncs use; an empty
	 * URL is ignored.
	 */
	public static void getVideo(Context context, String videoUrl) {
		if (!TextUtils.isEmpty(videoUrl)) {
			downloadVideo(context, videoUrl);
		}
	}

	/**
	 * Fetches weather for a location id. A WeatherData row is inserted only when the response
	 * parses and ret.status is 0, and that row holds the raw JSON string rather than the parsed
	 * object, so readers must parse it again. Any failure leaves what was stored before.
	 */
	public static void getWeather(Context context, String woeId) {
		if (TextUtils.isEmpty(woeId)) {
			return;
		}

		String url = Api.getWeatherInfo(context, woeId);
		if (FmApplication.isDebugOn()) {
			logger.debug("getWeatherInfo url: " + url);
		}
		Request request = new Request.Builder().url(url).build();

		try {
			Response response = weatherClient.newCall(request).execute();
			String res = response.body().string();
			if (FmApplication.isDebugOn()) {
				logger.debug("weatherInfo Json: " + res);
			}

			try {
				WeatherInfoJson weatherInfo = GsonUtil.gson.fromJson(res, WeatherInfoJson.class);
				if (weatherInfo != null && weatherInfo.ret != null && weatherInfo.ret.status == 0) {
					WeatherData weatherData = new WeatherData();
					weatherData.setWeatherId(woeId);
					weatherData.setInfo(res);
					weatherData.setUpdatedTime(System.currentTimeMillis());
					weatherData.insert();
				}
			} catch (Exception e) {
				if (FmApplication.isDebugOn()) {
					logger.debug("getWeather Exception: " + (e != null ? e.toString() : ""));
				}
			}

		} catch (Exception e) {
			if (FmApplication.isDebugOn()) {
				logger.debug("getWeather Exception: " + (e != null ? e.toString() : ""));
			}
		}

	}

	/**
	 * Runs downloadVideo on a new thread and returns at once. The thread is not tracked, so the
	 * caller gets no completion or error signal, and unlike getVideo there is no empty-URL check
	 * first.
	 */
	public static void downloadVideoWithThread(final Context context, final String url) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				downloadVideo(context, url);
			}
		});
		thread.start();
	}

	// true if, after taking MinCacheSize, at least 1/16 of the external storage stays free
	public static boolean allowDownload(long MinCacheSize) {
		// For example, a total of 1600 and a MinCacheSize of 50 need at least 150 available
		// (1600/16 = 100, plus 50). MinCacheSize must use the same unit as DownloadUtils' sizes.
		return DownloadUtils.getAvailableExternalMemorySize() >= DownloadUtils.getTotalExternalMemorySize() * 1l / 16l + MinCacheSize;
	}

	/**
	 * Downloads nothing itself; it broadcasts a request carrying the URL and a DownloadService
	 * action. Formats that DownloadUtils rejects and URLs without a last path segment are ignored.
	 */
	private static void downloadVideo(Context context, String videoUrl) {
		if (DownloadUtils.isSupportDownloadFormat(videoUrl)) {
			Uri uri = Uri.parse(videoUrl);
			// The file name is the URL's last path segment, so a URL ending in clip.mp4 maps to
			// clip.mp4 in Constants.download_path. Two URLs ending in the same name therefore
			// share one file, and the second is skipped once the file exists.
			String fileName = uri.getLastPathSegment();

			if (!TextUtils.isEmpty(fileName)) {

				File correctVideoFile = new File(Constants.download_path, fileName);
				if (correctVideoFile != null && correctVideoFile.exists()) {
					return;
				}

				// The threshold is strictly more than 1/16 of the total; a total of 1600 needs
				// more than 100 available. Unlike allowDownload, no extra cache size is added on
				// top.
				if (DownloadUtils.getAvailableExternalMemorySize() > DownloadUtils.getTotalExternalMemorySize() / 16l) {
					Intent intent = new Intent();
					intent.setAction("com.raltania.fmplayer_tablet.download.DOWNLOAD_ON_MESSAGE");
					intent.addCategory("com.raltania.fmplayer_tablet.download.DOWNLOAD_MSG_CATEGORY");
					intent.putExtra("download_url", videoUrl);
					intent.putExtra("download_action", DownloadService.action_download);
					context.sendBroadcast(intent);
				} else {
					// low on storage: send action 2 and ask for the cache to be cleaned
					Intent sintent = new Intent();
					// Uses the same action, category and download_url extras as the download
					// request; only download_action differs.
					sintent.setAction("com.raltania.fmplayer_tablet.download.DOWNLOAD_ON_MESSAGE");
					sintent.addCategory("com.raltania.fmplayer_tablet.download.DOWNLOAD_MSG_CATEGORY");
					sintent.putExtra("download_url", videoUrl);
					sintent.putExtra("download_action", DownloadService.action_remove);
					context.sendBroadcast(sintent);

					Intent intent = new Intent();
					// clean_cache is a separate broadcast carrying no extras.
					intent.setAction("com.raltania.fmplayer_tablet.clean_cache");
					context.sendBroadcast(intent);
				}
			}
		}
	}

	/**
	 * Opens a filtered Twitter stream for the filter string and returns it, or returns null when
	 * any credential or the filter is empty. Each call builds a new stream from its own
	 * configuration, not from the shared factory, so the caller owns the returned stream and every
	 * call opens another one.
	 */
	public static TwitterStream setTwitterFilter(Context context, String twitter_consumer_key, String twitter_consumer_secret, String twitter_access_token, String twitter_access_secret, String filter, StatusListener statusListener) {
		if (TextUtils.isEmpty(twitter_consumer_key) || TextUtils.isEmpty(twitter_consumer_secret) ||
				TextUtils.isEmpty(twitter_access_token) || TextUtils.isEmpty(twitter_access_secret) || TextUtils.isEmpty(filter)) {

			return null;
		}

		ConfigurationBuilder confbuilder = new ConfigurationBuilder();
		confbuilder.setOAuthConsumerKey(twitter_consumer_key);
		confbuilder.setOAuthConsumerSecret(twitter_consumer_secret);
		confbuilder.setOAuthAccessToken(twitter_access_token);
		confbuilder.setOAuthAccessTokenSecret(twitter_access_secret);
		Configuration config = confbuilder.build();

		TwitterStream mTwitterStream = new TwitterStreamFactory(config).getInstance();
		FilterQuery fq = new FilterQuery();
		// The whole filter string is passed as the track keywords of one query.
		fq.track(filter);

		// The listener is attached before filter() starts the stream, so no status arrives without
		// it. filter() returns immediately, and twitter4j delivers statuses to the listener on its
		// own thread.
		mTwitterStream.addListener(statusListener);
		mTwitterStream.filter(fq);

		return mTwitterStream;
	}

	/**
	 * Stores a streamed tweet in TwitterHashData: one row per photo entity, or a single text row
	 * when it has none. For a retweet, the tags, text and media come from the original tweet,
	 * while the time, counts and user come from the outer status.
	 */
	public static void insertTwitterHashTag(Context context, Status status) {
		if (status != null) {
			// Any exception is swallowed without logging, even in debug mode, and rows already
			// inserted for earlier entities stay.
			try {
				User user = null;
				twitter4j.Status originalStatus = status.getRetweetedStatus();
				if (null == originalStatus) {
					originalStatus = status;
				}

				String tags = "";
				HashtagEntity[] hashtags = originalStatus.getHashtagEntities();

				if (null != hashtags && hashtags.length > 0) {
					for (HashtagEntity hashtag : hashtags) {
						// Hashtag texts are concatenated with no separator, so the tags news and
						// live are stored as newslive.
						tags += hashtag.getText();
					}
				}

				boolean hasPhoto = false;
				MediaEntity[] entities = originalStatus.getMediaEntities();
				if (null != entities && entities.length > 0) {
					for (MediaEntity entity : entities) {
						// The comparison is case-sensitive and made before lowercasing, so only an
						// exact photo type counts. A tweet with only video or animated_gif
						// entities gets the text row instead.
						if (!TextUtils.isEmpty(entity.getType()) && entity.getType().equals("photo")) {
							TwitterHashData hashData = new TwitterHashData();
							user = status.getUser();
							hashData.setType(entity.getType().toLowerCase());
							hashData.setCreatedTime(status.getCreatedAt().getTime());
							hashData.setUpdatedTime(System.currentTimeMillis());
							hashData.setFavorites(status.getFavoriteCount());
							hashData.setRetweets(status.getRetweetCount());

							if (null != user) {
								hashData.setName(user.getName());
								hashData.setTwitterName(user.getScreenName());
								hashData.setProfilePicture(user.getBiggerProfileImageURL());
							}

							hashData.setHashTags(tags);
							hashData.setPicture(entity.getMediaURL());
							FrescoUtil.downloadImage(context, entity.getMediaURL());
							hashData.setText(originalStatus.getText());
							// Each matching photo entity inserts its own row with the same tags
							// and text, so a tweet with three photos yields three rows.
							hashData.insert();
							hasPhoto = true;
						}
					}
				}

				// no photo entity stored: keep the tweet as a text entry
				if (!hasPhoto) {
					TwitterHashData hashData = new TwitterHashData();
					hashData.setType("text");
					hashData.setCreatedTime(status.getCreatedAt().getTime());
					hashData.setUpdatedTime(System.currentTimeMillis());
					hashData.setFavorites(status.getFavoriteCount());
					hashData.setRetweets(status.getRetweetCount());

					user = status.getUser();

					if (null != user) {
						hashData.setName(user.getName());
						hashData.setTwitterName(user.getScreenName());
						hashData.setProfilePicture(user.getBiggerProfileImageURL());
					}

					hashData.setHashTags(tags);
					hashData.setText(originalStatus.getText());
					hashData.insert();
				}
			} catch (Exception e) {
			}
		}
	}

	public static void syncYoutubeCC(Context context, String youku_id) {
	}
}
