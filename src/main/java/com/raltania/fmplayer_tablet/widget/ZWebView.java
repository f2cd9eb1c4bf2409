/*
 * Wraps a WebView with load-state tracking. WebViewClient callbacks maintain the loaded,
 * redirected and noError flags and report success or failure to an optional
 * onLoadCompleteListener. reload() resets those flags first, so isLoaded and isLoadSuccess
 * describe only the latest attempt. reloadAfterCheckAvailable probes the original URL with an HTTP
 * GET on a background thread. Only on status 200 does it post a message to reloadHandler, which
 * then calls reload() on the looper the handler was bound to when the view was constructed.
 */
package com.raltania.fmplayer_tablet.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.raltania.fmplayer_tablet.FmApplication;
import com.raltania.fmplayer_tablet.util.DeviceUtility;
import com.raltania.fmplayer_tablet.util.slf4j.Logs;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.HttpStatus;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.net.URI;

import org.slf4j.Logger;

public class ZWebView extends BaseWebView {

    /**
     * Message id used on reloadHandler to request a reload; pending copies are removed before a
     * new one is sent.
     */
    private static final int MSG_INTERNET_AVALIBLE = 10001;
    private final static Logger logger = Logs.of(ZWebView.class);
    /**
     * Set when a page finishes without a pending redirect, or after an error; cleared on page
     * start, on navigation and on reload.
     */
    boolean loaded = false;
    /**
     * Marks that a navigation began before the current page had loaded, so the next onPageFinished
     * is treated as an intermediate page.
     */
    boolean redirected = false;
    /**
     * Stays false after any error until reload() resets it.
     */
    private boolean noError = true;
    private onLoadCompleteListener loadCompleteListener;
    /**
     * Created with no explicit looper, so messages are handled on the looper of the thread that
     * constructs the view, letting the probe thread trigger reload() away from itself.
     */
    private Handler reloadHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INTERNET_AVALIBLE:
                    ZWebView.this.reload();
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }

        }
    };
    /**
     * True while a probe thread runs, so repeated reloadAfterCheckAvailable calls do not start
     * further probes.
     */
    private boolean checking = false;

    public ZWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupClient(context);
    }

    public ZWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupClient(context);
    }

    public ZWebView(Context context) {
        super(context);
        setupClient(context);
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * True only when the last load finished and no error has been reported since the last
     * reload().
     */
    public boolean isLoadSuccess() {
        return noError && loaded;
    }

    public void reloadAfterCheckAvailable() {
        if (FmApplication.isDebugOn()) {
            logger.debug("reloadAfterCheckAvailable: isChecking=" + checking);
        }
        if (!checking) {
            checkAvailable(this.getOriginalUrl());
        }
    }

    public void reload() {
        if (FmApplication.isDebugOn()) {
            logger.debug("reload");
        }
        noError = true;
        loaded = false;
        redirected = false;
        super.reload();
    }

    private void setupClient(Context context) {
        this.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Navigating before the page has loaded counts as a redirect, which suppresses the
                // success callback for the page being left.
                if (!loaded) {
                    redirected = true;
                }
                loaded = false;
                // Loads the URL in this same view and returns true, so the WebView does not handle
                // the navigation a second time.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                loaded = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                // With no error and no redirect, loaded becomes true and onLoadSuccess fires. With
                // a pending redirect, loaded stays false and redirected is cleared, so only the
                // following finish can report success. After an error, loaded becomes true but no
                // success is reported, because onReceivedError already sent onLoadFailed.
                if (noError) {
                    if (!redirected) {
                        invalidate();
                        loaded = true;
                    }
                    if (!loaded || redirected) {
                        redirected = false;
                    }
                } else {
                    invalidate();
                    loaded = true;
                }
                if (loaded && noError) {
                    if (loadCompleteListener != null) {
                        loadCompleteListener.onLoadSuccess();
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                noError = false;
                // Setting loaded here makes isLoaded true after a failure while isLoadSuccess
                // stays false.
                loaded = true;
                if (loadCompleteListener != null) {
                    loadCompleteListener.onLoadFailed();
                }
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
    }

    /**
     * check and reload if necessary, do nothing if checking is true
     */
    private void checkAvailable(final String url) {
        if (!checking) {
            if (FmApplication.isDebugOn()) {
                logger.debug("checkAvailable: " + url);
            }
            Thread checkThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        checking = true;
                        if (DeviceUtility.isOnline(getContext())) {
                            HttpClient hc = new DefaultHttpClient();
                            HttpGet get = new HttpGet();
                            URI uri = new URI(url);
                            get.setURI(uri);

                            // Any exception from the URI parse or the request is caught below and
                            // only logged; checking is reset on every path.
                            HttpResponse hr = hc.execute(get);
                            if (hr.getStatusLine()
                                    .getStatusCode() == HttpStatus.SC_OK) {//Ok
                                // Removing pending messages first keeps at most one queued reload
                                // request.
                                reloadHandler.removeMessages(MSG_INTERNET_AVALIBLE);
                                Message msg = reloadHandler.obtainMessage(MSG_INTERNET_AVALIBLE);
                                reloadHandler.sendMessage(msg);
                            } else {
                                if (FmApplication.isDebugOn()) {
                                    logger.debug("checkAvailable failed");
                                }
                            }
                            hc.getConnectionManager().shutdown();
                        } else if (FmApplication.isDebugOn()) {
                            logger.debug("checkAvailable failed due not Online");
                        }

                    } catch (Exception e) {
                        if (FmApplication.isDebugOn()) {
                            logger.debug("checkAvailable failed");
                        }
                    }
                    checking = false;
                }
            });
            checkThread.start();

        }
    }

    public void setOnLoadCompleteListener(onLoadCompleteListener listener) {
        this.loadCompleteListener = listener;
    }

    public interface onLoadCompleteListener {
        void onLoadSuccess();

        void onLoadFailed();
    }

}
