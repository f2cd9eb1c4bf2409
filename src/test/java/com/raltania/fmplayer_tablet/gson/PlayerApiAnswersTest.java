/*
 * Calls the ContentServer's playerApi over plain HTTP, signing each URL the way the app does, and
 * parses each answer with GsonUtil into the app's own result classes. One test walks the
 * activation sequence: not activated, invalid screen, a rejected code, then an accepted one. It
 * then checks the config and that its tokens decrypt with SimpleCrypto. The other test activates
 * first, then checks getData's programs and widget kinds, the playlist, brand, weather and version
 * answers. It also downloads the offered APK and reads its package name and version code.
 */
package com.raltania.fmplayer_tablet.gson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.raltania.fmplayer_tablet.simplecrypto.SimpleCrypto;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.dongliu.apk.parser.ApkParser;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.ContentServer;

/** The playerApi answers read by the app's own Gson classes, GsonUtil and SimpleCrypto. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlayerApiAnswersTest {
    /**
     * A fixed serial, sent as serialNum on every call and as udid when activating.
     */
    private static final String SERIAL = "R52N80ABC12";
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private ContentServer server;

    @Before public void start() throws Exception { server = ContentServer.start(ContentServer.sampleData(), tmp.newFolder()); }
    @After public void stop() { server.stop(); }

    /** The URL as Api.obtainUrl builds it: serialNum, timestamp, SHA-1 signature. */
    private <T> T get(String call, Class<T> type) throws Exception {
        // For example, with serial R52N80ABC12 and a millisecond timestamp starting with 1, the
        // digit sorts before R, so ts + serial is what gets hashed.
        String serial = URLEncoder.encode(SERIAL, "UTF-8"), ts = String.valueOf(System.currentTimeMillis());
        StringBuilder sig = new StringBuilder();
        // The lexically smaller string goes first, then SHA-1 runs over the UTF-8 bytes, printed
        // as 40 lower-case hex digits.
        for (byte b : MessageDigest.getInstance("SHA-1").digest((serial.compareTo(ts) < 0 ? serial + ts : ts + serial).getBytes("UTF-8")))
            sig.append(String.format("%02x", b));
        // Calls ending in ? take the parameters directly; calls that already carry a query get &
        // first.
        String url = server.prefix() + call + (call.endsWith("?") ? "" : "&") + "serialNum=" + serial + "&timestamp=" + ts + "&signature=" + sig + "&deviceType=fmTab";
        try (InputStream in = new URL(url).openStream()) {
            // Parsing goes through the same Gson instance the app uses, so its registered adapters
            // apply here too.
            return GsonUtil.gson.fromJson(new String(in.readAllBytes(), "UTF-8"), type);
        }
    }

    @Test
    public void activationPairsTheScreenWithACodeThenConfigCarriesEncodedTokens() throws Exception {
        // The server keeps activation between calls, so these two unactivated answers must be read
        // before activateDevice.
        assertEquals(ResultJson.NOT_ACTIVATED, get("checkActivation?", CommonResultJson.class).result.status);
        assertEquals(ResultJson.RESULT_CODE_INVALID_SCREEN, get("getConfig?", GetConfigResultJson.class).result.status);
        // 111111 is not a known code and gets a non-zero status; 482913 is accepted with 0.
        assertNotEquals(0, get("activateDevice?code=111111&udid=" + SERIAL, CommonResultJson.class).result.status);
        assertEquals(0, get("activateDevice?code=482913&udid=" + SERIAL, CommonResultJson.class).result.status);
        assertEquals(0, get("checkActivation?", CommonResultJson.class).result.status);
        GetConfigResultJson config = get("getConfig?", GetConfigResultJson.class);
        assertTrue(GetConfigResultJson.isDefaultHomePlaylist(config.defaultDisplay));
        // Tokens arrive encrypted; the plain value comes only through SimpleCrypto.decrypt.
        assertEquals("EAAB-standin-page-token", SimpleCrypto.decrypt(config.facebookToken));
        assertEquals("standin-consumer-key", SimpleCrypto.decrypt(config.twitterConsumerKey));
    }

    @Test
    public void contentAnswersParseIntoTheAppsClasses() throws Exception {
        get("activateDevice?code=482913&udid=" + SERIAL, CommonResultJson.class);
        // The activation just above comes first because, as the first test shows, the server
        // refuses an unactivated screen.
        GetDataResultJson data = get("getData?", GetDataResultJson.class);
        assertNotNull(data.programList.get(0).lastUpdated);
        // getIntervalMills turns the interval entry into 30000 milliseconds.
        assertEquals(30000, data.intervalProgramList.get(0).getIntervalMills());
        List<WidgetBaseJson> widgets = new ArrayList<>();
        // The contents of the second program's first zone become typed widget objects, one class
        // for each widget type, and the eleven distinct classes below show the sample covers that
        // many types.
        GsonUtil.parseContentList(widgets, data.programList.get(1).zoneList.get(0).contents);
        Set<Class<?>> kinds = new HashSet<>();
        for (WidgetBaseJson w : widgets) {
            kinds.add(w.getClass());
            if (w instanceof WidgetInstagramJson) assertEquals("IGQ-standin-token", SimpleCrypto.decrypt(((WidgetInstagramJson) w).accessToken));
        }
        assertEquals(11, kinds.size());
        // The last parsed widget carries playlistId w-playlist, so items from a playlist come out
        // of parseContentList tagged with that playlist's id.
        assertEquals("w-playlist", widgets.get(widgets.size() - 1).playlistId);

        assertEquals(2, get("getPlaylist?", PlayListResultJson.class).playList.size());
        assertEquals(2, get("getBrandList?", BrandListResultJson.class).brandList.size());
        WeatherInfoJson weather = get("getWeatherInfo?id=w-weather", WeatherInfoJson.class);
        // The first forecast day is today in the weather answer's own time zone, written as
        // M/d/yy.
        assertEquals(new DateTime(DateTimeZone.forID(weather.timeZone)).toString(DateTimeFormat.forPattern("M/d/yy")), weather.forecast.get(0).day);

        VersionResultJson.Version v = get("checkVersion?", VersionResultJson.class).version;
        File apk = tmp.newFile("update.apk");
        // The version answer's url points to an APK served by the same server, whose manifest must
        // match the announced version code.
        try (InputStream in = new URL(v.url).openStream()) { Files.write(apk.toPath(), in.readAllBytes()); }
        try (ApkParser parsed = new ApkParser(apk)) {
            assertEquals("com.raltania.fmplayer_tablet", parsed.getApkMeta().getPackageName());
            assertEquals(Long.valueOf(v.code), parsed.getApkMeta().getVersionCode());
        }
    }
}
