/*
 * Describes a zone item that shows a PDF file and can page through it. inflateView creates the PDF
 * layout and loads filePath into it. startShow stops automatic flipping and relies on the layout's
 * completion callback to advance. Every method after inflateView works on the stored pdfLayout
 * field rather than the view argument, so all of them act on the most recently inflated layout.
 * showNext and showPrevious move between pages within the document.
 */
package com.raltania.fmplayer_tablet.obj;

import android.content.Context;
import android.view.View;

import com.raltania.fmplayer_tablet.widget.LimitZoneViewFlipper;
import com.raltania.fmplayer_tablet.widget.ZPdfLayout;
import com.google.gson.annotations.Expose;

public class ZonePdfData extends ZoneData {
    ZPdfLayout pdfLayout;
    @Expose
    public String id;
    @Expose
    public String filePath;

    public ZonePdfData(String id, String filePath) {
        this.id = id;
        this.filePath = filePath;
    }

    @Override
    public View inflateView(Context context, LimitZoneViewFlipper flipper) {
        cleanState();
        pdfLayout = new ZPdfLayout(context);
        pdfLayout.setData(filePath);
        return pdfLayout;
    }

    @Override
    public void startShow(final LimitZoneViewFlipper flipper, View zoneLayout) {
        super.startShow(flipper, zoneLayout);
        flipper.stopFlipping();
        // The null check covers both a missing inflation and a layout that cleanState has already
        // released.
        if (pdfLayout != null) {
            pdfLayout.setCallback(new ZPdfLayout.PdfCallback() {
                @Override
                public void onCompleted() {
                    flipper.showNext();
                }

                @Override
                public void onError() {
                    // With more than one item, the move is posted to the flipper's handler, so it
                    // runs on a later pass of that queue instead of inside the error callback.
                    // With a single item there is no other item to move to, so the error path is
                    // used.
                    if (flipper.dataSizeGreatThanOne()) {
                        flipper.getInnerHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                flipper.showNext();
                            }
                        });

                    } else {
                        errorShow(flipper);
                    }
                }
            });
            pdfLayout.startShow();
        } else {
            super.defaultShow(flipper);
        }
    }

    @Override
    public void stopShow(LimitZoneViewFlipper flipper, View zoneLayout) {
        super.stopShow(flipper, zoneLayout);
        if (pdfLayout != null) {
            pdfLayout.setCallback(null);
            pdfLayout.stopShow();
        }
    }

    @Override
    public void onResume(View zoneLayout) {
        super.onResume(zoneLayout);
        if (pdfLayout != null) {
            pdfLayout.onResume();
        }
    }

    @Override
    public void onPause(View zoneLayout) {
        super.onPause(zoneLayout);
        if (pdfLayout != null) {
            pdfLayout.onPause();
        }
    }

    @Override
    public boolean showNext() {
        // Returns false when there is no layout; otherwise it returns whatever the layout reports
        // for moving a page. showPrevious below works the same way.
        return pdfLayout != null && pdfLayout.showNext();
    }

    @Override
    public boolean showPrevious() {
        return pdfLayout != null && pdfLayout.showPrevious();
    }

    @Override
    public void cleanState() {
        if (pdfLayout != null) {
            // Errors while releasing the layout are ignored so that the field is still nulled.
            try {
                pdfLayout.setCallback(null);
                pdfLayout.cleanState();
            } catch (Exception e) {
                //ignore
            }
            pdfLayout = null;
        }
    }
}
