/*
 * Shows one web page inside the app, taken from the "url" intent extra, with a title bar, back,
 * close and refresh controls and a loading hint. onCreate normalizes the address, wires the
 * controls, turns JavaScript on and caching off, wipes cookies and cache, and then loads the page.
 * The WebViewClient keeps every navigation inside this WebView and toggles the refresh button,
 * while the WebChromeClient feeds the page title to the header and hides the hint once loading
 * completes. Both clients post delayed tasks on one shared Handler, and onDestroy drains it before
 * tearing the WebView down.
 */
package com.raltania.fmplayer_tablet;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltania.fmplayer_tablet.util.slf4j.Logs;

import org.slf4j.Logger;

public class WebViewActivity extends BaseActivity {
    private static final Logger log = Logs.of(WebViewActivity.class);

    /**
     * Intent extra key for the address to open; without a non-empty value the activity finishes at
     * once.
     */
    public static final String INTENT_URL = "url";

    WebView webView;
    ImageView backButton;
    ImageView refreshButton;
    TextView titleView;
    TextView backTextView;
    TextView closeTextView;
    TextView hintView;
    ProgressBar progressBar;

    String url;

    /**
     * Built on the thread that creates the activity, the main thread, so posted tasks may touch
     * views; sharing it lets onDestroy cancel both tasks in one place.
     */
    Handler taskHandler = new Handler();
    String headerHtml = "<!DOCTYPE html>\n<html>\n<body>\n<style>\n    html,body{margin:0;padding:0;font-size:14sp; background:#00000000;color:#000000}\n    #container {\n    position: absolute;\n    top: 0px;\n    bottom: 100%;\n    left: 0px;\n    right: 100%;\n    }\n</style>";
    String footerHtml = "</body>\n</html>";

    /**
     * Runs JavaScript in the loaded page that overwrites the inline style of three header elements
     * (overflow, positioning and top padding); it is posted only for pages matched in
     * onPageFinished.
     */
    private Runnable injectStyleTask = new Runnable() {

        public void run() {
            webView.loadUrl("javascript: " +
                    "document.querySelector('.header-login-dropdown-container').setAttribute('style','overflow: visible;');   " +
                    "document.querySelector('section.header').setAttribute('style','position: absolute'); " +
                    "document.querySelector('.header-login-wrapper').setAttribute('style','padding-top: 235px');");

        }
    };

    /**
     * Hides the loading hint; nothing in this activity makes it visible again.
     */
    private Runnable hideHintTask = new Runnable() {
        public void run() {
            hintView.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onCreate(final Bundle inState) {
        super.onCreate(inState);

        setContentView(R.layout.activity_webview);

        webView = (WebView) findViewById(R.id.webview);
        backButton = (ImageView) findViewById(R.id.btBack);
        refreshButton = (ImageView) findViewById(R.id.ivRefresh);
        backTextView = (TextView) findViewById(R.id.tvBack);
        closeTextView = (TextView) findViewById(R.id.tvClose);
        titleView = (TextView) findViewById(R.id.tvTitle);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Matches the 0 to 100 range that WebView reports for load progress.
        progressBar.setMax(100);
        hintView = (TextView) findViewById(R.id.tv_webview_hint);

        Bundle args = getIntent().getExtras();
        if (args != null)
            url = args.getString(INTENT_URL);
        // Missing extras or an empty value leave nothing to show, so the activity closes, and the
        // return stops onCreate before any view is wired.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }

        url = url.trim();
        if (!URLUtil.isNetworkUrl(url))
            url = "http://" + url;

        if (FmApplication.isDebugOn())
            log.debug("onCreate: " + url);

        // Back first walks the WebView's own history and closes the activity only when there is no
        // earlier page.
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                if (webView.canGoBack())
                    webView.goBack();
                else
                    finish();
            }
        });

        // The text label behaves exactly like the back arrow.
        backTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                if (webView.canGoBack())
                    webView.goBack();
                else
                    finish();
            }
        });

        // Close leaves at once, whatever the history holds.
        closeTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                finish();
            }
        });

        // With LOAD_NO_CACHE set below, a reload fetches the page from the network again.
        refreshButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                webView.reload();
            }
        });


        WebSettings webSettings = webView.getSettings();
        // Required for injectStyleTask, which runs through a javascript: URL.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");

        //设置webview背景透明
        webView.setBackgroundColor(Color.argb(0, 0, 0, 0));

        //清理webview资源
        clearWebData();

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setSupportZoom(true);

        // With the app cache off and LOAD_NO_CACHE, every load goes to the network, in line with
        // the cache wipe above.
        webSettings.setAppCacheEnabled(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);


        // 新开页面是使用系统浏览器还是应用内浏览器
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Refresh is hidden while a page loads and shown again in onPageFinished, so it
                // only offers a reload of a settled page.
                refreshButton.setVisibility(View.GONE);
                if (FmApplication.isDebugOn())
                    log.debug("onPageStarted: " + url);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps link taps in this WebView instead
                // of handing them to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                refreshButton.setVisibility(View.VISIBLE);
                if (FmApplication.isDebugOn())
                    log.debug("onPageFinished: " + url);

                // Only URLs containing the marker text, compared in lower case, get the style
                // injection, 200 ms after loading finishes.
                if (!TextUtils.isEmpty(url)&&url.toLowerCase().contains("brilliantdistinctionsprogram"))
                    taskHandler.postDelayed(injectStyleTask, 200);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Only the final report of 100 hides the hint; intermediate values are ignored.
                if (newProgress == 100)
                    taskHandler.postDelayed(hideHintTask, 200);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The title goes both to the activity and to the header label.
                setTitle(title);
                titleView.setText(title);
            }

        });
        if (!TextUtils.isEmpty(url))
            webView.loadUrl(url);

    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onDestroy() {
        // Pending tasks are removed first so neither one runs against the WebView after it is
        // destroyed.
        taskHandler.removeCallbacks(hideHintTask);
        taskHandler.removeCallbacks(injectStyleTask);
        // Cookies and cache are wiped again on exit so the next opening also starts with an empty
        // session.
        clearWebData();

        super.onDestroy();
        // destroy comes last, after every other use of webView in this method.
        webView.destroy();
    }

    private void clearWebData() {
        // The sync manager is created before CookieManager is used, as older platform versions
        // require; removeAllCookie clears the app's whole cookie store, and clearCache(true) also
        // deletes cached files on disk.
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().removeAllCookie();
        webView.clearCache(true);
    }


    @Override
    protected String getPageName() {
        return "WebViewActivity";
    }
}
