package com.raltania.fmplayer_tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** WebViewActivity loads the page named by its "url" extra. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private static WebViewActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        // A null url leaves the extra out entirely, which is the case the last assertion checks.
        if (url != null) intent.putExtra(WebViewActivity.INTENT_URL, url);
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    private static String loaded(WebViewActivity activity) {
        // The shadow records loadUrl calls without fetching anything, so no server is needed here.
        return shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void pageOfTheUrlExtraIsLoaded() {
        assertEquals("http://127.0.0.1:8080/media/specials.html", loaded(open("http://127.0.0.1:8080/media/specials.html")));
    }

    @Test
    public void bareAddressGetsHttpNoAddressClosesAndCloseFinishes() {
        WebViewActivity page = open(" 127.0.0.1:8080/menu ");
        assertEquals("http://127.0.0.1:8080/menu", loaded(page));
        page.findViewById(R.id.tvClose).performClick();
        assertTrue(page.isFinishing());
        assertTrue(open(null).isFinishing());
    }
}
