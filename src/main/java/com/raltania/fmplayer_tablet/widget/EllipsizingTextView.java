/*
 * Limits a TextView's line count to what its exact height can hold, recomputing on every measure,
 * so the END ellipsizing set in the constructor marks the cut.
 */
package com.raltania.fmplayer_tablet.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Multi-line TextView that, when given an exact height, shows as many whole lines as fit and ends
 * the last one with "…". With a wrap-content height it shows all of the text.
 */
public class EllipsizingTextView extends TextView {

    public EllipsizingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int lines = Integer.MAX_VALUE;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            int textHeight = MeasureSpec.getSize(heightMeasureSpec) - getCompoundPaddingTop() - getCompoundPaddingBottom();
            // Example: an exact height of 200 with compound paddings of 10 each leaves 180; at a
            // line height of 40 that is 4 lines, and the spare 20 px stay empty. A height under
            // one line still gets 1.
            lines = Math.max(1, textHeight / getLineHeight());
        }
        // The line height follows the text size, so the count is worked out on every measure.
        if (lines != getMaxLines()) {
            setMaxLines(lines);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
