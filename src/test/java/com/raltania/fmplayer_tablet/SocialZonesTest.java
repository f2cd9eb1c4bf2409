package com.raltania.fmplayer_tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raltania.fmplayer_tablet.dbflow.FacebookData;
import com.raltania.fmplayer_tablet.dbflow.FacebookLinkData;
import com.raltania.fmplayer_tablet.dbflow.InstagramData;
import com.raltania.fmplayer_tablet.dbflow.PinterestData;
import com.raltania.fmplayer_tablet.dbflow.TwitterData;
import com.raltania.fmplayer_tablet.dbflow.TwitterHashData;
import com.raltania.fmplayer_tablet.dbflow.TwitterMediaData;
import com.raltania.fmplayer_tablet.helper.FmPlayerHelper;
import com.raltania.fmplayer_tablet.obj.ZoneFacebookImageData;
import com.raltania.fmplayer_tablet.obj.ZonePinterestData;
import com.raltania.fmplayer_tablet.obj.ZoneTwitterImageData;
import com.raltania.fmplayer_tablet.widget.FacebookLayout;
import com.raltania.fmplayer_tablet.widget.InstagramLayout;
import com.raltania.fmplayer_tablet.widget.PinterestWaterFallLayout;
import com.raltania.fmplayer_tablet.widget.TwitterLayout;
import com.raltania.fmplayer_tablet.widget.ZoneContainLayout;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.ContentServer;
import standin.SocialServer;

/**
 * Social zones and the hashtag wall: the player's sync pass and twitter stream against the social-services stand-in.
 * On a tablet's screen, as the player's: a post text too long for its view waits for scroll frames Robolectric does not draw.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class SocialZonesTest {
    /**
     * A one-second text widget that both tests put first in their channel's contents, ahead of the
     * social widgets.
     */
    private static final String TEXT = "{\"id\": \"w-hello\", \"type\": \"text\", \"name\": \"Hello\", \"value\": \"Hello\", \"foreColor\": \"#FFFFFF\","
            + " \"backColor\": \"#000000\", \"fontFamily\": \"Arial\", \"duration\": 1}";
    /**
     * Both set in player and stopped in tearDown.
     */
    private ContentServer server;
    private SocialServer social;

    @After
    public void tearDown() {
        server.stop();
        social.stop();
    }

    private MainActivity player(File socialData, String channel) throws Exception {
        // Started before the player is activated, so it can answer from the very first sync.
        social = SocialServer.start(socialData);
        server = PlayerRig.server(PlayerRig.data("channel.json", channel));
        MainActivity activity = PlayerRig.activated();
        // 10 s after the start, FmPlayerHelper.doWork runs its housekeeping beside a sync pass (Facebook, then the other
        // networks): rows that pass stores after the housekeeping read its tables are dropped until the next pass. The
        // posts are looked at from a pass after both, once it has ended: a pass called while one runs is skipped.
        FmPlayerHelper helper = FmPlayerHelper.getHelper(activity);
        // A getCachedPrograms request shows the start's requests have gone out; idle then means
        // both that pass and the housekeeping have ended.
        assertTrue(PlayerRig.until(30000, () -> !server.requests("getCachedPrograms").isEmpty() && idle(helper)));
        helper.syncData();
        // Waits for this extra pass to end; its rows are the ones the tests look at.
        assertTrue(PlayerRig.until(30000, () -> idle(helper)));
        return activity;
    }

    private static boolean idle(FmPlayerHelper helper) {
        // All three must be false; any pass or cleanup still running keeps the wait going.
        return !flag(helper, "cleaningCache") && !flag(helper, "syncingSocialData") && !flag(helper, "syncingData");
    }

    private static boolean flag(FmPlayerHelper helper, String name) {
        try {
            // The flags are private fields read by name; a missing field surfaces as
            // IllegalStateException around NoSuchFieldException.
            Field field = FmPlayerHelper.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.getBoolean(helper);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The zone's shown layout of the given type with the given post text, once there is one (a post joins the zone's next round once its picture is cached). */
    private static <T extends View> T shown(MainActivity activity, Class<T> type, String text) throws InterruptedException {
        List<T> found = new ArrayList<>();
        // The text is the assertion message, so a failure names the post that never appeared; the
        // wait is up to 60 s of real time.
        assertTrue(text, PlayerRig.until(60000, () -> find(activity.findViewById(R.id.zoneFl), type, text, found)));
        return found.get(0);
    }

    private static <T extends View> boolean find(View view, Class<T> type, String text, List<T> found) {
        // A visible view of the type ends the descent here even when its text differs, as its
        // children are not searched.
        if (type.isInstance(view) && view.isShown()) {
            TextView content = view.findViewById(R.id.tv_content);
            // With null text, only a view lacking tv_content matches, since equals(null) is false;
            // found.add always returns true, so it records the view and ends the search.
            return (content == null || content.getText().toString().equals(text)) && found.add(type.cast(view));
        }
        // The loop condition also checks instanceof, so for a leaf view the loop never runs and
        // false is returned.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (find(((ViewGroup) view).getChildAt(i), type, text, found)) {
                return true;
            }
        }
        return false;
    }

    /** A post's user in the theme's colour, and its picture loaded. */
    private static void post(View layout, String user, int color, int picture) throws InterruptedException {
        TextView name = layout.findViewById(R.id.tv_user);
        assertEquals(user, name.getText().toString());
        // The layout's resources give the theme's colour, which must equal the text colour
        // exactly, alpha included.
        assertEquals(layout.getResources().getColor(color), name.getCurrentTextColor());
        SimpleDraweeView image = layout.findViewById(picture);
        // Polled in real time, since the image arrives some time after the view is shown.
        assertTrue(PlayerRig.until(10000, () -> image.getHierarchy().hasImage()));
    }

    private static int rows(Class<?> table) {
        // Loads every row of the table and counts them.
        return SQLite.select().from(table).queryList().size();
    }

    @Test
    public void eachNetworksPostsAreStoredAndShownAndAnExpiredTokenOrAMissingBoardKeepOrDropRows() throws Exception {
        // A copy, because this test rewrites instagram.json and pinterest.json before the second
        // pass.
        File data = PlayerRig.copy(SocialServer.sampleData());
        // Each social widget carries its own theme: ELEGANT, POP and BASIC, the colours checked by
        // post below.
        MainActivity activity = player(data, PlayerRig.channel(TEXT
                + ", {\"id\": \"w-facebook\", \"type\": \"facebook\", \"name\": \"F\", \"value\": \"raltaniacafe\", \"count\": 1, \"duration\": 3, \"theme\": \"ELEGANT\"}"
                + ", {\"id\": \"w-instagram\", \"type\": \"instagram\", \"name\": \"I\", \"value\": \"raltania.cafe\", \"count\": 1, \"duration\": 3, \"theme\": \"POP\", \"accessToken\": \"IGQ-standin-token\"}"
                + ", {\"id\": \"w-twitter\", \"type\": \"twitter\", \"name\": \"T\", \"value\": \"raltaniacafe\", \"count\": 1, \"duration\": 3, \"theme\": \"BASIC\"}"
                + ", {\"id\": \"w-pinterest\", \"type\": \"pinterest\", \"name\": \"P\", \"value\": \"raltaniacafe/menu\", \"count\": 3, \"accessToken\": \"pina-standin-token\"}"));
        ZoneContainLayout zones = activity.findViewById(R.id.zoneFl);

        // Each shown waits until that post is up; getCurrentZoneData is read right after, while
        // the same post is current.
        FacebookLayout facebook = shown(activity, FacebookLayout.class, "Fresh croissants from our oven every morning");
        assertEquals("https://graph.facebook.com/2004/picture", ((ZoneFacebookImageData) zones.getCurrentZoneData()).picture);
        post(facebook, "Raltania Cafe", R.color.elegant_social_text_color, R.id.iv_normal_image);
        post(shown(activity, InstagramLayout.class, "Latte art Friday"), "Raltania Cafe", R.color.pop_social_text_color, R.id.iv_image);
        TwitterLayout twitter = shown(activity, TwitterLayout.class, "New seasonal roast on the bar today https://t.co/r0ast");
        assertEquals("http://pbs.twimg.com/media/roast.jpg", ((ZoneTwitterImageData) zones.getCurrentZoneData()).picture);
        post(twitter, "Raltania Cafe", R.color.basic_social_text_color, R.id.iv_image);
        // Null text: found on type alone.
        View pins = shown(activity, PinterestWaterFallLayout.class, null);
        // the likes row keeps its own parameters, without the pins row's right margin
        assertEquals(0, ((ViewGroup.MarginLayoutParams) pins.findViewById(R.id.ll_likes).getLayoutParams()).rightMargin);
        assertEquals("Lemon tart, new this week", ((ZonePinterestData) zones.getCurrentZoneData()).pinterestDatas.get(0).getNote());

        // the next pass: the Instagram token has expired (meta.code 400: rows kept), the board is gone (404: rows
        // removed); the other posts are stored again (housekeeping at the start removes rows it has not seen yet)
        Files.writeString(new File(data, "instagram.json").toPath(), "{\"accounts\": {}}");
        Files.writeString(new File(data, "pinterest.json").toPath(), "{\"tokens\": [\"pina-standin-token\"], \"boards\": {}}");
        FmPlayerHelper.getHelper(activity).syncData();
        // Polled until the second pass has removed the Pinterest rows and stored Facebook's four;
        // the other counts are read once that holds.
        assertTrue(PlayerRig.until(20000, () -> rows(PinterestData.class) == 0 && rows(FacebookData.class) == 4));
        // Instagram keeps its 2 rows despite the expired token, and Twitter's 3 are stored again.
        assertEquals(List.of(2, 3), List.of(rows(InstagramData.class), rows(TwitterData.class)));
        // the link post's og:image; the tweets' photo and highest-bitrate mp4
        assertEquals("http://www.raltaniacafe.example/img/spring-menu.png", SQLite.select().from(FacebookLinkData.class).querySingle().getUrl());
        // Sorted so the order in which the rows were stored does not matter.
        assertEquals(List.of("http://pbs.twimg.com/media/roast.jpg", "https://video.twimg.com/ext_tw_video/9002/pu/vid/480x480/rosetta.mp4"),
                SQLite.select().from(TwitterMediaData.class).queryList().stream().map(TwitterMediaData::getUrl).sorted().toList());
    }

    @Test
    public void aStreamedStatusWithTheZoneHashtagIsStoredAndShown() throws Exception {
        // The hashtag list is spliced into the zone object just before its contents key, the only
        // place that string appears in channel's JSON.
        MainActivity activity = player(SocialServer.sampleData(), PlayerRig.channel(TEXT).replace("\"contents\"",
                "\"hashtags\": [{\"id\": \"h-1\", \"type\": \"hashtag\", \"name\": \"Tag\", \"value\": \"raltaniacafe\", \"count\": 5, \"duration\": 3}], \"contents\""));
        // The hashtag wall shows its post in a TwitterLayout; the text carries the zone's hashtag.
        TwitterLayout wall = shown(activity, TwitterLayout.class, "Morning flat white at #raltaniacafe https://t.co/fl4t");
        assertEquals("raltaniacafe", ((TextView) wall.findViewById(R.id.tvHashtags)).getText().toString());
        post(wall, "Lena Park", R.color.basic_social_text_color, R.id.iv_image);
        // the stream's other status (#coffee) matched no tracked term
        List<TwitterHashData> rows = SQLite.select().from(TwitterHashData.class).queryList();
        // Exactly one row, so the unmatched status was not stored.
        assertEquals(1, rows.size());
        assertEquals("raltaniacafe", rows.get(0).getHashTags());
        assertEquals("http://pbs.twimg.com/media/flatwhite.png", rows.get(0).getPicture());
    }
}
