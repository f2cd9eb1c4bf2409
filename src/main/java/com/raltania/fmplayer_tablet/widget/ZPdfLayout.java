/*
 * Shows a PDF file as a timed slideshow inside a centred PDFView. startShow loads the file set by
 * setData, and the listeners record the page count and the current page. Each reported page change
 * arms a 10-second timer. When it fires, autoAdvanceRunnable queues message 1000, whose handler
 * jumps to the next page or, on the last page, calls the PdfCallback's onCompleted. showNext and
 * showPrevious move by hand and restart the timer, and the pause, stop and cleanup methods cancel
 * it.
 */
package com.raltania.fmplayer_tablet.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.raltania.fmplayer_tablet.R;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;

import java.io.File;

public class ZPdfLayout extends FrameLayout {

	public String filePath;
	private PDFView pdfView;
	private int pageCount;
	private int currentPage;
	private boolean sizeApplied;
	private PdfCallback callback;

	/**
	 * Created without a looper argument, so it runs on the looper of the thread that builds the
	 * view; message 1000 is the only one it acts on.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				handler.removeCallbacks(autoAdvanceRunnable);
				// Pages count from 0, so pageCount 3 and currentPage 2 fail this test and report
				// completion; until loadComplete sets pageCount it is 0, so any message here
				// reports completion.
				if (currentPage < pageCount - 1) {
					showNext();
					handler.postDelayed(autoAdvanceRunnable, 10000);
				} else {
					if ( callback != null ) {
						callback.onCompleted();
					}
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	OnDrawListener onDrawListener = new OnDrawListener() {

		@Override
		public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {
			// sizeApplied is never reset, so only the first draw on this instance resizes the
			// PDFView: the page size, truncated to whole pixels, becomes its layout size and it is
			// centred in this FrameLayout.
			if (!sizeApplied) {
				LayoutParams params = new LayoutParams((int) pageWidth, (int) pageHeight);
				params.gravity = Gravity.CENTER;
				pdfView.setLayoutParams(params);
				sizeApplied = true;
			}
		}
	};

	OnLoadCompleteListener onLoadCompleteListener = new OnLoadCompleteListener() {

		@Override
		public void loadComplete(int nbPages) {
			pageCount = nbPages;
		}
	};

	OnPageChangeListener onPageChangeListener = new OnPageChangeListener() {

		@Override
		public void onPageChanged(int page, int pageCount) {
			// showNext, showPrevious and the message handler all step from this value, so it
			// follows the page the PDFView reports, not the one requested.
			currentPage = page;
			handler.postDelayed(autoAdvanceRunnable, 10000);
		}

	};

	OnPageScrollListener onPageScrollListener = new OnPageScrollListener() {

		@Override
		public void onPageScrolled(int page, float positionOffset) {

		}

	};

	OnErrorListener onErrorListener = new OnErrorListener() {

		@Override
		public void onError(Throwable t) {
			if (callback != null)
				callback.onError();
		}
	};

	OnRenderListener onRenderListener = new OnRenderListener() {

		@Override
		public void onInitiallyRendered(int nbPages, float pageWidth, float pageHeight) {

		}
	};

	boolean swipeHorizontal = true;
	boolean animateOnJump = true;

	public ZPdfLayout(Context context) {
		super(context);
		initView(context);
	}

	public ZPdfLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ZPdfLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.zone_pdfview, this, true);
		pdfView = (PDFView) findViewById(R.id.pdfView);
	}

	public void setData(String filePath) {
		this.filePath = filePath;
	}

	/**
	 * Needs setData first; with a null filePath, new File throws NullPointerException. Swipe is
	 * off, so pages change only through showNext, showPrevious and the timer.
	 */
	public void startShow() {
		pdfView.fromFile(new File(filePath)).defaultPage(0).enableSwipe(false).swipeHorizontal(swipeHorizontal)
				.onDraw(onDrawListener).onLoad(onLoadCompleteListener).onPageChange(onPageChangeListener)
				.onPageScroll(onPageScrollListener).onError(onErrorListener).onRender(onRenderListener)
				.enableAnnotationRendering(true).password(null).scrollHandle(null).enableAntialiasing(true).load();
	}

	public void stopShow() {
		// Cancels only a pending runnable; a message 1000 already queued still runs, unlike in
		// cleanState.
		handler.removeCallbacks(autoAdvanceRunnable);
	}

	public void onPause() {
		handler.removeCallbacks(autoAdvanceRunnable);
	}

	public void onResume() {
		handler.removeCallbacks(autoAdvanceRunnable);
		handler.postDelayed(autoAdvanceRunnable, 10000);
	}

	public boolean showNext() {
		handler.removeCallbacks(autoAdvanceRunnable);
		boolean result = false;
		// On the last page this returns false and leaves the timer cancelled; currentPage itself
		// is updated later by onPageChanged.
		if (currentPage < pageCount - 1) {
			pdfView.jumpTo(currentPage + 1, animateOnJump);
			handler.postDelayed(autoAdvanceRunnable, 10000);
			result = true;
		}
		return result;
	}

	public boolean showPrevious() {
		handler.removeCallbacks(autoAdvanceRunnable);
		boolean result = false;
		if (currentPage > 0) {
			pdfView.jumpTo(currentPage - 1, animateOnJump);
			handler.postDelayed(autoAdvanceRunnable, 10000);
			result = true;
		}
		return result;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeCallbacks(autoAdvanceRunnable);
		handler.removeMessages(1000);
	}

	public void cleanState() {
		handler.removeCallbacks(autoAdvanceRunnable);
		handler.removeMessages(1000);
	}

	public void setCallback(PdfCallback callback) {
		this.callback = callback;
	}

	/**
	 * Acting through a message lets removeMessages(1000) drop a queued advance, and clearing
	 * before sending keeps at most one such message queued.
	 */
	private Runnable autoAdvanceRunnable = new Runnable() {
		@Override
		public void run() {
			handler.removeMessages(1000);
			Message msg = handler.obtainMessage(1000);
			handler.sendMessage(msg);
		}
	};

	public interface PdfCallback {
		public void onCompleted();

		public void onError();
	}

}
