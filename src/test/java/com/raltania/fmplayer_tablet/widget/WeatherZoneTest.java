/*
 * Runs the whole player end to end. A ContentServer serves a channel holding a text item and a
 * weather item, PlayerRig starts an activated MainActivity against it, and the test waits until
 * the weather views are on screen. It then checks each stage in turn: the WeatherData row stored
 * in the DBFlow database, the request sent to getWeatherInfo, and every text and icon the zone
 * shows. The server is stopped in finally, so a failed assertion does not leave it running for
 * later tests.
 */
package com.raltania.fmplayer_tablet.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import com.raltania.fmplayer_tablet.MainActivity;
import com.raltania.fmplayer_tablet.PlayerRig;
import com.raltania.fmplayer_tablet.R;
import com.raltania.fmplayer_tablet.dbflow.WeatherData;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ContentServer;

/** A program with a weather widget fetches the stand-in's weather, stores it and shows it in the zone. */
@RunWith(RobolectricTestRunner.class)
public class WeatherZoneTest {

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void weatherIsFetchedStoredAndShown() throws Exception {
        ContentServer server = PlayerRig.server(PlayerRig.data("channel.json", PlayerRig.channel(
                "{\"id\": \"w-hello\", \"type\": \"text\", \"name\": \"Hello\", \"value\": \"Hello\", \"foreColor\": \"#FFFFFF\","
                        + " \"backColor\": \"#000000\", \"fontFamily\": \"Arial\", \"duration\": 2},"
                        + "{\"id\": \"w-weather\", \"type\": \"weather\", \"name\": \"Weather\", \"value\": \"chicago-il\", \"duration\": 10}")));
        try {
            MainActivity activity = PlayerRig.activated();
            // the widget joins the zone once its weather row is stored (the next round)
            assertTrue(PlayerRig.until(20000, () -> activity.findViewById(R.id.tv_city) != null && activity.findViewById(R.id.tv_city).isShown()));
            List<WeatherData> rows = SQLite.select().from(WeatherData.class).queryList();
            assertEquals("w-weather", rows.get(0).getWeatherId());
            // The first getWeatherInfo request must carry the item's id as its first form field.
            assertTrue(server.requests("getWeatherInfo").get(0).startsWith("id=w-weather&"));
            // the stand-in's city, now and four days (its forecast is dated from today in the city's time zone)
            int[] views = {R.id.tv_city, R.id.tv_state, R.id.tv_now_weather, R.id.tv_weather_description, R.id.tv_today,
                    R.id.tv_today_weather_low, R.id.tv_today_weather_high, R.id.tv_next1_weather_low, R.id.tv_next1_weather_high,
                    R.id.tv_next2_weather_low, R.id.tv_next2_weather_high, R.id.tv_next3_weather_low, R.id.tv_next3_weather_high,
                    R.id.tv_next1_day, R.id.tv_next2_day, R.id.tv_next3_day};
            // Day names are taken from the city's date rather than the host's, in the default
            // locale. Near midnight the two dates differ, and so would the names.
            LocalDate today = LocalDate.now(ZoneId.of("America/Chicago"));
            // These are the server's fixed values: city, state, current temperature and
            // description, the "Today" label, then low and high for today and for each of the next
            // three days.
            List<String> expected = new ArrayList<>(List.of("Chicago", "IL", "41°", "Clear sky", "Today", "35°", "45°", "37°", "48°", "33°", "40°", "30°", "38°"));
            for (int i = 1; i <= 3; i++) {
                expected.add(today.plusDays(i).getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.getDefault()));
            }
            assertEquals(expected, Arrays.stream(views).mapToObj(id -> text(activity, id)).toList());
            for (int row : new int[]{R.id.ll_today, R.id.ll_next1_day, R.id.ll_next2_day, R.id.ll_next3_day}) {
                assertTrue(activity.findViewById(row).isShown());
            }
            // getCreatedFromResId tells which mipmap resource the drawable came from, so the icon
            // is checked without comparing bitmaps.
            assertEquals(R.mipmap.w01d, shadowOf(((ImageView) activity.findViewById(R.id.iv_weather_image)).getDrawable()).getCreatedFromResId());
            // Only the clock's shape is checked (two-digit hours and minutes followed by a.m. or
            // p.m.), because its value depends on when the test runs.
            assertTrue(text(activity, R.id.tv_time).matches("\\d\\d:\\d\\d [ap]\\.m\\."));
        } finally {
            server.stop();
        }
    }
}
