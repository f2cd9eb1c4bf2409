/*
 * Stand-in for the PDF viewer's OnErrorListener (com.github.barteksc android-pdf-viewer),
 * which no package registry serves.
 * A plain stand-in written from the project's callers (ZPdfLayout), not from the maker's source.
 */
package com.github.barteksc.pdfviewer.listener;

/** Called when the document cannot be read. */
public interface OnErrorListener {
    void onError(Throwable t);
}
