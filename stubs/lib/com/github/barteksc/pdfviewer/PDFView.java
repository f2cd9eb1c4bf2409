/*
 * Stand-in for the PDF viewer's PDFView (com.github.barteksc android-pdf-viewer),
 * which no package registry serves.
 * A plain stand-in written from the project's callers (ZPdfLayout), not from the maker's source:
 * it renders no page content (a blank page of the document's page size is drawn), but opens the file,
 * counts its page objects (a document whose page objects are all in compressed object streams counts
 * as unreadable) and reports load, render, page changes, drawing and errors as a viewer would, on the
 * main looper.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Shows one page of a PDF file at a time, fitted into the view. */
public class PDFView extends View {
    private static final String TAG = "PDFView";
    /** A page object (not the /Pages tree nodes). */
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final String NUMBER = "\\s*(-?[0-9.]+)";
    private static final Pattern MEDIA_BOX = Pattern.compile("/MediaBox\\s*\\[" + NUMBER + NUMBER + NUMBER + NUMBER);

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Configurator configurator;
    private int pageCount;
    private int currentPage;
    /** Size of the pages in PDF points (US Letter unless the file gives a MediaBox). */
    private float pageWidthPt = 612;
    private float pageHeightPt = 792;

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /** Makes the given page (0-based, clamped) the current one; ignored until a document is loaded. */
    public void jumpTo(int page, boolean withAnimation) {
        // withAnimation is ignored and the page changes at once, whereas the real viewer can
        // animate the move.
        if (pageCount > 0) {
            page = Math.max(0, Math.min(pageCount - 1, page));
            if (page != currentPage) {
                showPage(page);
            }
        }
    }

    private void load(final Configurator config) {
        handler.removeCallbacksAndMessages(null);
        configurator = config;
        pageCount = 0;
        // Opening and scanning the file run on the main thread here, posted to run after load
        // returns, whereas the real viewer decodes the document in a background task.
        handler.post(new Runnable() {
            @Override
            public void run() {
                open(config);
            }
        });
    }

    private void open(Configurator config) {
        int pages;
        try {
            String pdf = read(config.file);
            if (!pdf.startsWith("%PDF")) {
                throw new IOException("not a PDF file: " + config.file);
            }
            pages = 0;
            for (Matcher m = PAGE.matcher(pdf); m.find(); ) {
                pages++;
            }
            if (pages == 0) {
                throw new IOException("no pages found in " + config.file);
            }
            Matcher box = MEDIA_BOX.matcher(pdf);
            if (box.find()) {
                float width = Math.abs(Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1)));
                float height = Math.abs(Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2)));
                if (width > 0 && height > 0) {
                    pageWidthPt = width;
                    pageHeightPt = height;
                }
            }
        } catch (IOException | RuntimeException e) {
            if (config.onErrorListener != null) {
                config.onErrorListener.onError(e);
            } else {
                Log.e(TAG, "load failed", e);
            }
            return;
        }
        pageCount = pages;
        currentPage = -1;
        if (config.onLoadCompleteListener != null) {
            config.onLoadCompleteListener.loadComplete(pageCount);
        }
        showPage(Math.max(0, Math.min(pageCount - 1, config.defaultPage)));
        if (config.onRenderListener != null) {
            float scale = pageScale();
            config.onRenderListener.onInitiallyRendered(pageCount, pageWidthPt * scale, pageHeightPt * scale);
        }
    }

    /** The file's bytes as Latin-1 text, so that PDF keywords can be searched. */
    private static String read(File file) throws IOException {
        RandomAccessFile in = new RandomAccessFile(file, "r");
        try {
            byte[] bytes = new byte[(int) in.length()];
            in.readFully(bytes);
            return new String(bytes, "ISO-8859-1");
        } finally {
            in.close();
        }
    }

    private void showPage(int page) {
        currentPage = page;
        if (configurator.onPageScrollListener != null) {
            configurator.onPageScrollListener.onPageScrolled(page, pageCount > 1 ? page / (float) (pageCount - 1) : 0);
        }
        if (configurator.onPageChangeListener != null) {
            configurator.onPageChangeListener.onPageChanged(page, pageCount);
        }
        invalidate();
    }

    /** Points to pixels so that a whole page fits inside the view. */
    private float pageScale() {
        return Math.min(getWidth() / pageWidthPt, getHeight() / pageHeightPt);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageCount > 0) {
            float width = pageWidthPt * pageScale();
            float height = pageHeightPt * pageScale();
            float left = (getWidth() - width) / 2;
            float top = (getHeight() - height) / 2;
            canvas.save();
            canvas.translate(left, top);
            canvas.clipRect(0, 0, width, height);
            canvas.drawColor(Color.WHITE);
            if (configurator.onDrawListener != null) {
                configurator.onDrawListener.onLayerDrawn(canvas, width, height, currentPage);
            }
            canvas.restore();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    /**
     * Options of one document; load() opens it. Swipe, annotations, password, scroll handle and
     * antialiasing are accepted and have no effect here.
     */
    public class Configurator {
        private final File file;
        private int defaultPage;
        private OnDrawListener onDrawListener;
        private OnLoadCompleteListener onLoadCompleteListener;
        private OnPageChangeListener onPageChangeListener;
        private OnPageScrollListener onPageScrollListener;
        private OnErrorListener onErrorListener;
        private OnRenderListener onRenderListener;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            return this;
        }

        public Configurator swipeHorizontal(boolean swipeHorizontal) {
            return this;
        }

        public Configurator onDraw(OnDrawListener onDrawListener) {
            this.onDrawListener = onDrawListener;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener onLoadCompleteListener) {
            this.onLoadCompleteListener = onLoadCompleteListener;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener onPageChangeListener) {
            this.onPageChangeListener = onPageChangeListener;
            return this;
        }

        public Configurator onPageScroll(OnPageScrollListener onPageScrollListener) {
            this.onPageScrollListener = onPageScrollListener;
            return this;
        }

        public Configurator onError(OnErrorListener onErrorListener) {
            this.onErrorListener = onErrorListener;
            return this;
        }

        public Configurator onRender(OnRenderListener onRenderListener) {
            this.onRenderListener = onRenderListener;
            return this;
        }

        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            return this;
        }

        public Configurator password(String password) {
            return this;
        }

        public Configurator scrollHandle(Object scrollHandle) {
            return this;
        }

        public Configurator enableAntialiasing(boolean antialiasing) {
            return this;
        }

        public void load() {
            PDFView.this.load(this);
        }
    }
}
