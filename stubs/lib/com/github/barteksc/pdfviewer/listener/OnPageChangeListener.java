/*
 * Stand-in for the PDF viewer's OnPageChangeListener (com.github.barteksc android-pdf-viewer),
 * which no package registry serves.
 * A plain stand-in written from the project's callers (ZPdfLayout), not from the maker's source.
 */
package com.github.barteksc.pdfviewer.listener;

/** Called when another page becomes the current one (0-based). */
public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
