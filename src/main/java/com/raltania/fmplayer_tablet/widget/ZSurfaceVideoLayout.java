/*
 * Plays one video file in a VideoView and reports the outcome through onPlayerListener as
 * completion, error or timeout. setVideoPath stores the path and probes its duration, and onStart
 * installs the player callbacks and begins loading. Once prepared, playback continues from
 * currentPosition and a watchdog is armed for the remaining time plus a 4-second buffer, firing
 * onTimeOut unless completion or an error cancels it first. onPause records the position, and
 * release, used by onStop, cleanState and detaching, drops the callbacks and stops playback.
 */
package com.raltania.fmplayer_tablet.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.raltania.fmplayer_tablet.FmApplication;
import com.raltania.fmplayer_tablet.R;
import com.raltania.fmplayer_tablet.util.MiscUtils;
import com.raltania.fmplayer_tablet.util.slf4j.Logs;

import org.slf4j.Logger;

public class ZSurfaceVideoLayout extends FrameLayout {

	private static final Logger LOG = Logs.of(ZSurfaceVideoLayout.class);
	private Context context;
	private VideoView videoView;
	private String videoPath;
	private Handler handler = new Handler();
	private int duration;
	/**
	 * Milliseconds. onPause writes it, onPrepared seeks to it and getTimeOut reads it, and onStart
	 * resets it to 0.
	 */
	private int currentPosition = 0;
	/**
	 * Chooses the stretched or the plain video layout in init and is fixed at construction.
	 */
	private boolean needStretch;
	private onPlayerListener playerListener;

	private Runnable timeoutRunnable = new Runnable() {
		@Override
		public void run() {
			if ( playerListener != null ) {
				if (FmApplication.isDebugOn()) LOG.debug("onTimeOut " + videoPath);
				playerListener.onTimeOut();
			}
		}
	};

	public ZSurfaceVideoLayout(Context context) {
		super(context);
		init(context, false);
	}

	public ZSurfaceVideoLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, false);
	}

	public ZSurfaceVideoLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, false);
	}
	
	public ZSurfaceVideoLayout(Context context, boolean needStretch) {
		super(context);
		init(context, needStretch);
	}

	/**
	 * Duration is probed with a separate MediaPlayer, released at once. If create fails it returns
	 * null, the exception is swallowed, and the duration is 0, which disables the watchdog.
	 */
	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
		try {
			MediaPlayer durationProbe = MediaPlayer.create(context, Uri.parse(videoPath));
			this.duration = durationProbe.getDuration();
			durationProbe.release();
		} catch (Exception e) {
			this.duration = 0;
		}

	}

	private void init(Context context, boolean needStretch) {
		this.context = context;
		this.needStretch = needStretch;
		LayoutInflater
				.from(context)
				.inflate(
						needStretch ? R.layout.zone_videoview_stretch
								: R.layout.zone_videoview, this, true);
		videoView = (VideoView) findViewById(R.id.videoView);
	}

	private int getTimeOut() {
		int bufferTime = 4000;    //Video buffer time.
		// For a 30000 ms video resumed at 12000 ms this gives 30000 − 12000 + 4000 = 22000 ms.
		int timeOut = duration - currentPosition + bufferTime;
		if ( FmApplication.isDebugOn() ) LOG.debug("duration: " + duration + " mCurrentPostion: " + currentPosition + " timeLeft: " + timeOut);
		return timeOut;
	}

	public void onStart() {
		if (FmApplication.isDebugOn()) {
			LOG.debug("onStart  needStretch: " + needStretch + " " + videoPath);
			int systemAudio = MiscUtils.getSystemVolume(context);
			LOG.debug("System Audio level: " + systemAudio + " path: " + videoPath);
		}
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				if (FmApplication.isDebugOn()) {
					LOG.debug("onPrepared " + videoPath);
				}
				videoView.setVisibility(View.VISIBLE);
				videoView.requestFocus();
				// Seeking here lets a re-prepare after onPause continue at the saved position;
				// after onStart the position is 0.
				mp.seekTo(currentPosition);
				mp.start();
				// A duration of 0 arms no watchdog. A timeout of 0 or less, when the saved
				// position is more than 4 seconds past the duration, reports onTimeOut at once.
				if ( duration > 0 ) {
					int timeout = getTimeOut();
					// Clears any earlier watchdog, so only one is pending after repeated prepares.
					handler.removeCallbacks(timeoutRunnable);
					if (timeout > 0) {
						handler.postDelayed(timeoutRunnable, timeout);
					} else {
						if ( playerListener != null ) {
							playerListener.onTimeOut();
						}
					}
				}
			}
		});

		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				if (FmApplication.isDebugOn()) {
					LOG.debug("onError " + videoPath);
				}
				handler.removeCallbacks(timeoutRunnable);
				videoView.setVisibility(View.INVISIBLE);
				if ( playerListener != null ) {
					playerListener.onError();
				}
				// Returning true marks the error as handled, so VideoView shows no error dialog of
				// its own.
				return true;
			}
		});

		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (FmApplication.isDebugOn()) {
					LOG.debug("onCompletion " + videoPath);
				}
				handler.removeCallbacks(timeoutRunnable);
				videoView.setVisibility(View.INVISIBLE);
				if ( playerListener != null ) {
					playerListener.onComplete();
				}
			}
		});

		// A fresh start always plays from the beginning and drops any position saved by onPause.
		currentPosition = 0;
		videoView.setVisibility(View.VISIBLE);
		videoView.setVideoPath(videoPath);
	}

	public void cleanState() {
		if (FmApplication.isDebugOn()) {
			LOG.debug("cleanState " + videoPath);
		}
		release();
	}

	public void onStop() {
		if (FmApplication.isDebugOn()) {
			LOG.debug("onStop " + videoPath);
		}
		release();
	}

	public void onResume() {
		if (FmApplication.isDebugOn()) {
			LOG.debug("onResume " + videoPath);
		}
		videoView.resume();
	}

	public void onPause() {
		if (FmApplication.isDebugOn()) {
			LOG.debug("onPause " + videoPath);
		}
		// Saved before pausing so the next onPrepared can seek back to it. The watchdog is
		// cancelled because its delay was measured from the old position.
		currentPosition = videoView.getCurrentPosition();
		videoView.pause();
		handler.removeCallbacks(timeoutRunnable);
		if (FmApplication.isDebugOn()) {
			LOG.debug("mCurrentPostion " + currentPosition);
		}
	}
	
	private void release() {
		try {
			videoView.setVisibility(View.INVISIBLE);
			handler.removeCallbacks(timeoutRunnable);
			// The listeners are removed before stopPlayback, so no completion or error reaches
			// playerListener after release; any exception here is ignored.
			videoView.setOnPreparedListener(null);
			videoView.setOnErrorListener(null);
			videoView.setOnCompletionListener(null);
			videoView.stopPlayback();
		} catch (Exception e) {

		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (FmApplication.isDebugOn()) {
			LOG.debug("onDetachedFromWindow " + videoPath);
		}
		release();
	}

	public interface onPlayerListener {
		public void onComplete();
		public void onTimeOut();
		public void onError();
	}

	public void setOnPlayerListener(onPlayerListener listener) {
		this.playerListener = listener;
	}

}
