/*
 * Describes a local video zone item and plays it in a texture-based video view inside the zone
 * flipper. inflateView builds the layout, choosing fill scaling from display and muting audio when
 * isHdminInOn is set. startShow stops the flipper's timer, installs prepared, error and completion
 * listeners, then loads videoPath, so the video's own end or failure moves the flipper on. onPause
 * stores the position in seekPosition, which the prepared listener seeks to. stopShow and
 * cleanState detach the listeners.
 */
package com.raltania.fmplayer_tablet.obj;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;

import com.raltania.fmplayer_tablet.widget.LimitZoneViewFlipper;
import com.raltania.fmplayer_tablet.widget.TextureVideoView;
import com.raltania.fmplayer_tablet.widget.ZTextureVideoLayout;
import com.google.gson.annotations.Expose;

import java.io.File;

public class ZoneTextureVideoData extends ZoneAbVideoData {
    @Expose
    public String text;
    @Expose
    public String videoPath;
    @Expose
    public String display;
    @Expose
    public boolean isHdminInOn;

    /**
     * Layout from the latest inflateView, kept so cleanState can detach its listeners before it is
     * replaced.
     */
    ZTextureVideoLayout textureVideoLayout;
    /**
     * Playback position at the last pause, passed to MediaPlayer.seekTo in milliseconds; startShow
     * resets it to 0.
     */
    int seekPosition;
    public ZoneTextureVideoData(String text,String videoPath){
        this.text = text;
        this.videoPath = videoPath;
    }
    public ZoneTextureVideoData(String text,String videoPath,boolean isHdminInOn){
        this.text = text;
        this.videoPath = videoPath;
        this.isHdminInOn = isHdminInOn;
    }
    public ZoneTextureVideoData(String text,String videoPath,String display){
        this.text = text;
        this.videoPath = videoPath;
        this.display = display;
    }
    public ZoneTextureVideoData(String text,String videoPath,String display,boolean isHdminInOn){
        this.text = text;
        this.videoPath = videoPath;
        this.display = display;
        this.isHdminInOn = isHdminInOn;
    }

    @Override
    public View inflateView(Context context, LimitZoneViewFlipper flipper) {
        cleanState();
        // Fill scaling is chosen only when display equals SCALE_TO_FILL ignoring case, so
        // "scale_to_fill" gives true while null, empty or any other value gives false.
        textureVideoLayout = new ZTextureVideoLayout(context,
                !TextUtils.isEmpty(display) && "SCALE_TO_FILL".compareToIgnoreCase(display) ==0);
        TextureVideoView videoView = textureVideoLayout.getVideoView();
        // When isHdminInOn is true the video's audio is muted.
        if (videoView != null)
            videoView.setAudioMute(isHdminInOn);
        return textureVideoLayout;
    }

    @Override
    public void startShow(final LimitZoneViewFlipper flipper, View view) {
        super.startShow(flipper, view);
        // With the timer stopped, the completion and error listeners advance the flipper instead
        // of the flip interval.
        flipper.stopFlipping();
        seekPosition = 0;
        if (view instanceof ZTextureVideoLayout){
            final TextureVideoView videoView = ((ZTextureVideoLayout)view).getVideoView();
            if (videoView != null){
                // Listeners are set before the path is loaded so the prepared callback is in place
                // when preparation finishes. It seeks to seekPosition, which is 0 on a fresh
                // start.
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        videoView.setVisibility(View.VISIBLE);
                        mp.seekTo(seekPosition);
                        mp.start();
                    }
                });
                videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        //if the video file is broken, delete it
                        try {
                            // Deletes the file at videoPath if it exists; any exception from the
                            // check or delete is swallowed so the hiding and errorShow below still
                            // run.
                            if (!TextUtils.isEmpty(videoPath)) {
                                File errVideoFile = new File(videoPath);
                                if (errVideoFile != null && errVideoFile.exists())
                                    errVideoFile.delete();
                            }
                        }catch (Exception e){}

                        videoView.setVisibility(View.INVISIBLE);
                        errorShow(flipper);
                        // Returning true tells MediaPlayer the error was handled, so the
                        // completion listener's showNext is not also triggered.
                        return true;
                    }
                });
                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        videoView.setVisibility(View.INVISIBLE);
                        flipper.showNext();
                    }
                });
                videoView.setVisibility(View.VISIBLE);
                ((ZTextureVideoLayout)view).setVideoPath(videoPath);
            }else
                super.defaultShow(flipper);
        }else
            super.defaultShow(flipper);
    }
    @Override
    public void stopShow(final LimitZoneViewFlipper flipper, View view){
        super.stopShow(flipper, view);
        if (view instanceof ZTextureVideoLayout){
            TextureVideoView videoView = ((ZTextureVideoLayout)view).getVideoView();
            if (videoView != null){
                // Listeners are removed before playback stops so callbacks from the stopped player
                // do not hide the view or move the flipper.
                videoView.setOnPreparedListener(null);
                videoView.setOnErrorListener(null);
                videoView.setOnCompletionListener(null);
                videoView.stopPlayback();
            }
        }
    }
    @Override
    public void onResume(View view){
        super.onResume(view);
        if (view instanceof ZTextureVideoLayout){
            TextureVideoView videoView = ((ZTextureVideoLayout)view).getVideoView();
            if (videoView != null){
                videoView.resume();
            }
        }
    }
    @Override
    public void onPause(View view){
        super.onPause(view);
        if (view instanceof ZTextureVideoLayout){
            TextureVideoView videoView = ((ZTextureVideoLayout)view).getVideoView();
            if (videoView != null){
                videoView.pause();
                // Read after pausing so the stored position matches where playback halted.
                seekPosition = videoView.getCurrentPosition();
            }
        }
    }

    @Override
    public void cleanState() {
        if (textureVideoLayout != null){
            // Any exception here, such as from a null video view, is ignored, and the reference is
            // dropped either way.
            try {
                TextureVideoView videoView = textureVideoLayout.getVideoView();
                videoView.setOnPreparedListener(null);
                videoView.setOnErrorListener(null);
                videoView.setOnCompletionListener(null);
            }catch (Exception e){

            }
            textureVideoLayout = null;
        }
    }
}
