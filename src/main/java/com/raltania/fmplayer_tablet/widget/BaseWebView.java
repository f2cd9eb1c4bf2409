/*
 * Every constructor runs the same private setup, so a view inflated from XML and one built in code
 * behave alike. Subclasses add @JavascriptInterface methods for the page and override isLoaded to
 * report when their content is ready.
 */
package com.raltania.fmplayer_tablet.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * WebView set up for the generated player pages: JavaScript on, the subclass itself reachable
 * from the page as "Android" (its @JavascriptInterface methods), DOM storage, and media that
 * plays without a user gesture. Works with an application context. The constructors call nothing
 * a subclass overrides.
 */
public class BaseWebView extends WebView {

    public BaseWebView(Context context) {
        super(context);
        setupSettings();
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupSettings();
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupSettings();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void setupSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Lets the page start audio or video from script as it loads, without a tap.
        settings.setMediaPlaybackRequiresUserGesture(false);
        // HTML5 video needs a chrome client.
        setWebChromeClient(new WebChromeClient());
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        // A JavaScript interface takes effect on the next page load, so it is added here, before
        // any page is loaded.
        addJavascriptInterface(this, "Android");
    }

    /**
     * Whether the content is ready to be shown; the subclasses decide.
     */
    public boolean isLoaded() {
        // The base view never reports ready, so a subclass that does not override this always
        // appears not loaded to its callers.
        return false;
    }
}
