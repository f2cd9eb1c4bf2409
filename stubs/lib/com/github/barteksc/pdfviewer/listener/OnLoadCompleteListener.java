/*
 * Stand-in for the PDF viewer's OnLoadCompleteListener (com.github.barteksc android-pdf-viewer),
 * which no package registry serves.
 * A plain stand-in written from the project's callers (ZPdfLayout), not from the maker's source.
 */
package com.github.barteksc.pdfviewer.listener;

/** Called once the document is open, with its page count. */
public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
