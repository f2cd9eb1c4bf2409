/*
 * Describes one widget entry with its content id, name, link, type and video ids, and picks the
 * menu icon to draw for it. getImageResource maps the type string onto WidgetBaseJson.TYPE and
 * returns a selected or normal mipmap; getHasId builds a key from an id and a position.
 */
package com.raltania.fmplayer_tablet.obj;

import android.text.TextUtils;

import com.raltania.fmplayer_tablet.R;
import com.raltania.fmplayer_tablet.gson.WidgetBaseJson;

public class WidgetData {
    public String contentId;
    public String name;
    public int playDataPosition;

    public String label;
    public String link;
    public boolean qrCodeEnabled;

    public String type;

    public String videoId;
    public String vimeoId;

    public int widgetPosition;

    /**
     * Plain string concatenation, for example id "w" at position 3 gives "w3"; a null id gives
     * "null3".
     */
    public static String getHasId(String id, int position) {
        return id + position;
    }

    /**
     * Falls back to the generic program-menu icon for a null widget or an empty type, before any
     * enum lookup.
     */
    public static int getImageResource(WidgetData widgetData, boolean selected) {
        if (widgetData == null || TextUtils.isEmpty(widgetData.type)) {
            return R.mipmap.ic_program_menu;
        }

        // The type is lowercased before Enum.valueOf, so "Album" matches album; a string that
        // names no constant throws IllegalArgumentException instead of reaching the default
        // branch.
        WidgetBaseJson.TYPE type = WidgetBaseJson.TYPE.valueOf(widgetData.type.toLowerCase());
        switch (type) {
            case album:
                return selected ? R.mipmap.ic_album_selected : R.mipmap.ic_album_normal;
            case hashtag:
                return selected ? R.mipmap.ic_hashtag_selected : R.mipmap.ic_hashtag_normal;
            case weather:
                return selected ? R.mipmap.ic_weather_selected : R.mipmap.ic_weather_normal;
            case text:
                return selected ? R.mipmap.ic_text_selected : R.mipmap.ic_text_normal;

            case twitter:
                return selected ? R.mipmap.ic_twitter_selected : R.mipmap.ic_twitter_normal;
            case instagram:
                return selected ? R.mipmap.ic_instagram_selecte : R.mipmap.ic_instagram_normal;
            case pinterest:
                return selected ? R.mipmap.ic_pinterest_selecte : R.mipmap.ic_pinterest_normal;
            case facebook:
                return selected ? R.mipmap.ic_facebook_selected : R.mipmap.ic_facebook_normal;

            // A video widget picks its icon by which id is set: vimeoId wins over videoId, and
            // with neither set it gets the generic video icon. For example, videoId "abc" with an
            // empty vimeoId shows the YouTube icon.
            case video:
                if (!TextUtils.isEmpty(widgetData.vimeoId)) {
                    return selected ? R.mipmap.ic_vimeo_selected : R.mipmap.ic_vimeo_normal;
                } else if (!TextUtils.isEmpty(widgetData.videoId)) {
                    return selected ? R.mipmap.ic_youtube_selected : R.mipmap.ic_youtube_normal;
                } else {
                    return selected ? R.mipmap.ic_video_selected : R.mipmap.ic_video_normal;
                }
            case webpage:
                return selected ? R.mipmap.ic_webpage_selected : R.mipmap.ic_webpage_normal;
            case youtube:
                return selected ? R.mipmap.ic_youtube_selected : R.mipmap.ic_youtube_normal;
            case vimeo:
                return selected ? R.mipmap.ic_vimeo_selected : R.mipmap.ic_vimeo_normal;
            // Any other constant gets the menu icon, and selected has no effect.
            default:
                return R.mipmap.ic_program_menu;
        }
    }

    @Override
    public String toString() {
        return "WidgetData{" +
                "contentId='" + contentId + '\'' +
                ", name='" + name + '\'' +
                ", playDataPosition=" + playDataPosition +
                ", label='" + label + '\'' +
                ", link='" + link + '\'' +
                ", qrCodeEnabled=" + qrCodeEnabled +
                ", type='" + type + '\'' +
                ", videoId='" + videoId + '\'' +
                ", vimeoId='" + vimeoId + '\'' +
                ", widgetPosition=" + widgetPosition +
                '}';
    }
}
