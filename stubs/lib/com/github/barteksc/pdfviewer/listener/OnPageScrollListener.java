/*
 * Stand-in for the PDF viewer's OnPageScrollListener (com.github.barteksc android-pdf-viewer),
 * which no package registry serves.
 * A plain stand-in written from the project's callers (ZPdfLayout), not from the maker's source.
 */
package com.github.barteksc.pdfviewer.listener;

/** Called as the view moves to a page; the offset runs from 0 (first page) to 1 (last). */
public interface OnPageScrollListener {
    void onPageScrolled(int page, float positionOffset);
}
