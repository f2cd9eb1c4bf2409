/*
 * Measures a LinearLayout as a square whose side is the height its parent offers, so its children
 * are laid out inside that square.
 */
package com.raltania.fmplayer_tablet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Make the layout width equal to the layout height
 */
public class SquareHeightLinearLayout extends LinearLayout {

    public SquareHeightLinearLayout(Context context) {
        super(context);
    }

    public SquareHeightLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareHeightLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareHeightLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defRes) {
        super(context, attrs, defStyleAttr, defRes);
    }

    @Override
    protected void onMeasure(int  widthMeasureSpec, int  heightMeasureSpec) {
        // The incoming height mode is dropped. Example: offered 480 wide and at most 96 high, the
        // layout measures exactly 96 by 96, and an UNSPECIFIED height of size 0 gives 0 by 0.
        int myHeight = MeasureSpec.getSize(heightMeasureSpec);

        //Scaling according to height
        super.onMeasure(MeasureSpec.makeMeasureSpec(myHeight, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(myHeight, MeasureSpec.EXACTLY));
    }
}
