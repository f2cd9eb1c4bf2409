/*
 * Stand-in for the PDF viewer's OnDrawListener (com.github.barteksc android-pdf-viewer),
 * which no package registry serves.
 * A plain stand-in written from the project's callers (ZPdfLayout), not from the maker's source.
 */
package com.github.barteksc.pdfviewer.listener;

import android.graphics.Canvas;

/** Called while the current page is drawn, with its size on screen. */
public interface OnDrawListener {
    void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage);
}
