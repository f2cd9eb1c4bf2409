/*
 * Measures a FrameLayout as a square whose side is the height its parent offers, whatever width is
 * offered.
 */
package com.raltania.fmplayer_tablet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Make the layout width equal to the layout height
 */
public class SquareHeightFrameLayout extends FrameLayout {

    public SquareHeightFrameLayout(Context context) {
        super(context);
    }

    public SquareHeightFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareHeightFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareHeightFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defRes) {
        super(context, attrs, defStyleAttr, defRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both specs become EXACTLY that height, whatever mode came in. Example: offered 300 wide
        // and at most 120 high gives 120 by 120; an UNSPECIFIED height of size 0 gives 0 by 0.
        int myHeight = MeasureSpec.getSize(heightMeasureSpec);

        super.onMeasure(MeasureSpec.makeMeasureSpec(myHeight, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(myHeight, MeasureSpec.EXACTLY));
    }
}
