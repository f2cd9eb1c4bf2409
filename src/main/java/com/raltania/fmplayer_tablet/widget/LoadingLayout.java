/*
 * Shows a waiting animation: init inflates loading_layout and loads the downloading GIF into it
 * through Fresco. needToShow gates visibility, so while it is false every setVisibility request
 * ends up as GONE. Calling setNeedToShow(true) does not show the view again; a later setVisibility
 * call must do that.
 */
package com.raltania.fmplayer_tablet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.raltania.fmplayer_tablet.R;
import com.raltania.fmplayer_tablet.util.FrescoUtil;
import com.facebook.drawee.view.SimpleDraweeView;

public class LoadingLayout extends FrameLayout {
    private SimpleDraweeView gifView;
    private boolean needToShow = true;

    public LoadingLayout(Context context) {
        super(context);
        init(context);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.loading_layout, this, true);
        gifView = (SimpleDraweeView) findViewById(R.id.gifWaiting);
        FrescoUtil.loadGifPicInApp(gifView,R.mipmap.downloading);
    }

    @Override
    public void setVisibility(int visibility) {
        // With needToShow false, setVisibility(VISIBLE) still results in GONE.
        super.setVisibility(needToShow ? visibility : GONE);
    }

    public void setNeedToShow(boolean needToShow) {
        this.needToShow = needToShow;
        if (!needToShow){
            setVisibility(View.GONE);
        }
    }
}
