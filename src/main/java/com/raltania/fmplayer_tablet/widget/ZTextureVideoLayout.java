/*
 * Wraps a TextureVideoView inflated from a layout, passes the stretch choice to it, and forwards
 * the path and start calls. On detach it stops playback and drops the view.
 */
package com.raltania.fmplayer_tablet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.raltania.fmplayer_tablet.R;

public class ZTextureVideoLayout extends FrameLayout {
	
	private TextureVideoView videoView;
	private String videoPath;

	public ZTextureVideoLayout(Context context) {
		super(context);
		initView(context,false);
	}
	
	/**
	 * Only this constructor can turn stretching on; the others pass false.
	 */
	public ZTextureVideoLayout(Context context,boolean needStretch) {
		super(context);
		initView(context,needStretch);
	}

	public ZTextureVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context,false);
    }

    public ZTextureVideoLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context,false);
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
        videoView.setVideoPath(videoPath);
    }

    private void initView(Context context,boolean needStretch) {
        LayoutInflater.from(context).inflate(R.layout.zone_texture_videoview, this, true);
        videoView = (TextureVideoView) findViewById(R.id.videoView);
        videoView.setNeedStretch(needStretch);
    }
    
    public TextureVideoView getVideoView(){
    	return videoView;
    }
    
    public void start(){
    	videoView.start();
    }

    @Override
    protected void onDetachedFromWindow() {
    	// After this videoView is null, so setVideoPath and start throw NullPointerException and
    	// getVideoView returns null. The null check makes a second detach do nothing.
    	if(videoView!=null){
    		videoView.stopPlayback();
    		videoView=null;
    	}
        super.onDetachedFromWindow();
    }
}
