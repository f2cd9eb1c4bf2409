/*
 * Shows a web page through two ZWebViews that load the same URL, one visible and the other hidden.
 * Each call to show switches to the hidden view if its load succeeded and reloads the visible one
 * if its load failed. After a good load it refreshes the hidden view, so the next switch has a
 * page to show. Pause, stop and cleanState all just pause both views.
 */
package com.raltania.fmplayer_tablet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.raltania.fmplayer_tablet.R;

public class ZWebPageLayout extends FrameLayout {

	FrameLayout container;
	private ZWebView webView1;
	private ZWebView webView2;
	private ZWebView activeWebView;
	private boolean loaded;

	public String url;
	public int duration;

	public ZWebPageLayout(Context context) {
		super(context);
		initView(context);
	}

	public ZWebPageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ZWebPageLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.zone_webpage, this, true);
		container = (FrameLayout) findViewById(R.id.frameLayout);
		webView1 = (ZWebView) findViewById(R.id.zWebView1);
		webView2 = (ZWebView) findViewById(R.id.zWebView2);
		webView1.setVisibility(INVISIBLE);
		webView2.setVisibility(INVISIBLE);
	}

	public void setData(String url, int duration) {
		this.url = url;
		this.duration = duration;
	}

	public void show() {
		// Both views load only on the first show; later calls resume them instead, so a later
		// setData does not start a new load.
		if ( !loaded ) {
            webView1.loadUrl(url);
            webView2.loadUrl(url);
            loaded = true;
		} else {
			onResume();
		}
		if ( activeWebView == null ) {
			if (webView1.isLoadSuccess()) {
				activeWebView = webView1;
			} else {
				activeWebView = webView2;
			}
		} else {
			// If the other view has not loaded successfully, the current one stays active even
			// when it failed.
			if ( activeWebView == webView1 && webView2.isLoadSuccess() ) {
				activeWebView = webView2;
			} else if ( activeWebView == webView2 && webView1.isLoadSuccess() ) {
				activeWebView = webView1;
			}
		}
		webView1.setVisibility(webView1 == activeWebView ? VISIBLE : INVISIBLE);
		webView2.setVisibility(webView2 == activeWebView ? VISIBLE : INVISIBLE);
		if ( activeWebView == webView1 ) {
			if ( webView1.isLoaded() && !webView1.isLoadSuccess() ) {
				webView1.reload();
			}
			// While the visible page is good, the hidden view is refreshed through
			// reloadAfterCheckAvailable so the next show has a page to switch to.
			if ( webView1.isLoadSuccess() && webView2.isLoaded() ) {
				webView2.reloadAfterCheckAvailable();
			}
		} else {
			if ( webView2.isLoaded() && !webView2.isLoadSuccess() ) {
				webView2.reload();
			}
			if ( webView2.isLoadSuccess()  && webView1.isLoaded() ) {
				webView1.reloadAfterCheckAvailable();
			}
		}
	}
	public boolean isLoadSuccess() {
		return webView1.isLoadSuccess() || webView2.isLoadSuccess();
	}

    public void onResume() {
        webView1.onResume();
        webView2.onResume();
    }

    public void onPause() {
        webView1.onPause();
        webView2.onPause();
    }

    public void onStop() {
        onPause();
    }

    public void cleanState() {
        onStop();
    }

}
