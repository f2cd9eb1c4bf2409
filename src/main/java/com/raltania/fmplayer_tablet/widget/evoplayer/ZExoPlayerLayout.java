/*
 * Hosts an ExoPlayer view inside a FrameLayout and plays one media path that is set beforehand,
 * creating the player only when playback starts and releasing it on stop or when the view leaves
 * its window. setPath stores the path and mute flag. play goes through startPlayback into
 * initializePlayer, which builds the player and applies the saved play-when-ready, volume and seek
 * state. It then picks a media source by content type and prepares it. pause and releasePlayer
 * write the window index and position into fields that the next initializePlayer reads back.
 * Errors and end of media reach the optional PlayerListener.
 */
package com.raltania.fmplayer_tablet.widget.evoplayer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.raltania.fmplayer_tablet.FmApplication;
import com.raltania.fmplayer_tablet.R;
import com.raltania.fmplayer_tablet.util.MiscUtils;
import com.raltania.fmplayer_tablet.util.slf4j.Logs;
import com.raltania.fmplayer_tablet.widget.SystemVolumeMute;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlaybackControlView;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;

import java.io.File;

import org.slf4j.Logger;

/**
 * Player events arrive here as ExoPlayer.EventListener once initializePlayer registers this
 * instance. Controller visibility callbacks arrive through the listener set in initView.
 */
public class ZExoPlayerLayout extends FrameLayout implements SystemVolumeMute,ExoPlayer.EventListener,
        PlaybackControlView.VisibilityListener{

    private static final Logger logger = Logs.of(ZExoPlayerLayout.class);

    private SimpleExoPlayerView playerView;
    private SimpleExoPlayer player;
    /**
     * Starts true, so the first player plays as soon as it is ready. releasePlayer overwrites it
     * from the player, so a player released while paused is re-created paused.
     */
    private boolean playWhenReady = true;
    private int windowIndex;
    /**
     * Saved by pause and releasePlayer. C.TIME_UNSET here means the window was not seekable, and
     * initializePlayer then seeks to the window's default position instead of a time.
     */
    private long playbackPosition;

    private DataSource.Factory dataSourceFactory;
    private MappingTrackSelector trackSelector;
    private Handler handler;
    /**
     * Static, so every instance shares one bandwidth estimate. It drives adaptive track selection
     * and the metered data source factory built in initView.
     */
    private static final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
    private Context context;
    private String path;
    private EventLogger eventLogger;
    /**
     * initializePlayer seeks to the saved window and position only when this is true. It also
     * passes the negation as prepare's reset-position flag. startPlayback overwrites it before
     * every initialisation.
     */
    private boolean restorePosition;
    /**
     * Turned into volume 0 or 1 only when a player is created, so a change after play has no
     * effect until a new player is built.
     */
    private boolean muted;
    private PlayerListener playerListener;
    /**
     * Only the last constructor sets this. It is used for non-adaptive media, and only if the file
     * exists.
     */
    private String subtitlePath;

    public ZExoPlayerLayout(Context context){
        super(context);
        initView(context, false);
    }

    public ZExoPlayerLayout(Context context, AttributeSet attrs){
        super(context, attrs);
        initView(context, false);
    }

    public ZExoPlayerLayout(Context context, AttributeSet attrs,int defStyleAttr){
        super(context, attrs, defStyleAttr);
        initView(context, false);
    }

    public ZExoPlayerLayout(Context context, boolean stretch) {
        super(context);
        initView(context, stretch);
    }

    public ZExoPlayerLayout(Context context, boolean stretch, String subtitlePath) {
        super(context);
        this.subtitlePath = subtitlePath;
        initView(context, stretch);
    }

    /**
     * stretch picks one of two layouts, and both must contain R.id.player_view. The metered data
     * source factory is built once here and reused by every media source. The Handler binds to the
     * constructing thread's Looper and carries media source events to eventLogger.
     */
    private void initView(Context context, boolean stretch) {
        this.context = context;
        LayoutInflater.from(context).inflate(
                stretch ? R.layout.zone_exoplayer_stretch : R.layout.zone_exoplayer,
                this, true);
        playerView = (SimpleExoPlayerView) findViewById(R.id.player_view);
        dataSourceFactory = createDataSourceFactory(true);
        playerView.setControllerVisibilityListener(this);
        playerView.requestFocus();
        handler = new Handler();
    }

    public void setPath(String path) {
        setPath(path, false);
    }

    /**
     * Only stores values. A running player keeps its old source and volume until it is prepared or
     * created again.
     */
    public void setPath(String path, boolean muted) {
        this.path = path;
        this.muted = muted;
    }

    public void play() {
        startPlayback(false);
    }

    /**
     * The surface view is made visible before each start, so it shows even if something hid it
     * earlier.
     */
    private void startPlayback(boolean restorePosition) {
        if (FmApplication.isDebugOn()) {
            logger.debug("play restorePosition: " + restorePosition + " path: " + path);
            logger.debug("System Audio level: "+ MiscUtils.getSystemVolume(context) +" path: "+ path);
        }

        // restore player view
        View videoView = playerView.getVideoSurfaceView();
        if (videoView != null){
            videoView.setVisibility(VISIBLE);
        }

        this.restorePosition = restorePosition;
        initializePlayer();
    }

    public void stop() {
        if (FmApplication.isDebugOn()) {
            logger.debug("stop " + path);
        }
        releasePlayer();
    }

    /**
     * Only flips play-when-ready on a live player. After stop or detach, player is null and this
     * does nothing.
     */
    public void resume() {
        if (FmApplication.isDebugOn()) {
            logger.debug(" resume: " + path);
        }
        if(player != null){
            player.setPlayWhenReady(true);
        }
    }

    /**
     * Keeps the player, so resume continues in place. It records the window and position the same
     * way releasePlayer does but does not set restorePosition. Dynamic (live) windows leave the
     * saved position unchanged. Any exception while reading the window is ignored, which keeps the
     * earlier saved values.
     */
    public void pause() {
        if (FmApplication.isDebugOn()) {
            logger.debug(" pause: " + path);
        }
        if (player != null) {
            player.setPlayWhenReady(false);
            Timeline timeline = player.getCurrentTimeline();
            if (timeline != null) {
                try {
                    windowIndex = player.getCurrentWindowIndex();
                    Timeline.Window window = timeline.getWindow(windowIndex, new Timeline.Window());
                    boolean isDynamic = window.isDynamic;

                    if (!isDynamic) {
                        playbackPosition = window.isSeekable ? player.getCurrentPosition()
                                : C.TIME_UNSET;
                        if (FmApplication.isDebugOn()) {
                            logger.debug(" playerPosition: " + playbackPosition);
                        }
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Unlike stop, the player instance survives. The next play skips creation and prepares a new
     * source on the same player.
     */
    public void cleanState() {
        if (FmApplication.isDebugOn()) {
            logger.debug(" cleanState: " + path);
        }
        if (player != null) {
            player.stop();
        }
    }

    /**
     * Releasing here keeps the player from outliving the view. releasePlayer still records
     * playback state, because it reads only the player and not playerView.
     */
    @Override
    protected void onDetachedFromWindow() {

        if (FmApplication.isDebugOn()) {
            logger.debug("onDetachedFromWindow " + path);
        }
        super.onDetachedFromWindow();

        if (playerView != null) {
            playerView = null;
        }
        releasePlayer();
    }

    /**
     * false builds a factory with a null meter. The SS and DASH sources use it for manifest loads,
     * while their chunk loads go through the metered dataSourceFactory.
     */
    private DataSource.Factory createDataSourceFactory(boolean useBandwidthMeter) {
        return buildDataSourceFactory(useBandwidthMeter ? bandwidthMeter : null);
    }



    /**
     * DefaultDataSourceFactory serves local, asset and content URIs itself and hands http and
     * https URIs to the HTTP factory built below.
     */
    DataSource.Factory buildDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        return new DefaultDataSourceFactory(context, bandwidthMeter,
                buildHttpDataSourceFactory(bandwidthMeter));
    }

    /**
     * The user agent is built from the app name resource through ExoPlayer's Util.getUserAgent.
     */
    HttpDataSource.Factory buildHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        return new DefaultHttpDataSourceFactory(
                Util.getUserAgent(context, getResources().getString(R.string.app_name)), bandwidthMeter);
    }

    /**
     * For a non-dynamic window, this saves play-when-ready, the window index and the position, and
     * sets restorePosition so a re-created player can seek back. For a dynamic (live) window,
     * restorePosition stays false, and the next prepare starts at the default position.
     * trackSelector and eventLogger are dropped with the player, so initializePlayer builds fresh
     * ones.
     */
    private void releasePlayer() {

        if (FmApplication.isDebugOn()) {
            logger.debug(" releasePlayer: " + path);
        }

        if (player != null) {
            playWhenReady = player.getPlayWhenReady();
            restorePosition = false;
            Timeline timeline = player.getCurrentTimeline();
            if (timeline != null) {
                try {
                    windowIndex = player.getCurrentWindowIndex();
                    Timeline.Window window = timeline.getWindow(windowIndex, new Timeline.Window());
                    boolean isDynamic = window.isDynamic;

                    if (!isDynamic) {
                        restorePosition = true;
                        playbackPosition = window.isSeekable ? player.getCurrentPosition()
                                : C.TIME_UNSET;
                        if (FmApplication.isDebugOn()) {
                            logger.debug(" playerPosition: " + playbackPosition);
                        }
                    }
                } catch (Exception e) {}
            }
            player.release();
            player = null;
            trackSelector = null;
            eventLogger = null;
        }
    }


    /**
     * A null or empty path reports onError without creating anything. A player is built only when
     * none exists. After cleanState the existing one is prepared again with a new source.
     */
    private void initializePlayer() {

        if (FmApplication.isDebugOn()) {
            logger.debug(" initializePlayer: " + path);
        }

        if (!TextUtils.isEmpty(path)) {
            if (player == null) {
                AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                        new AdaptiveTrackSelection.Factory(bandwidthMeter);

                trackSelector = new ExtendTrackSelector(handler,
                        videoTrackSelectionFactory);

                player = ExoPlayerFactory.newSimpleInstance(context, trackSelector, new DefaultLoadControl());
                eventLogger = new EventLogger(trackSelector);
                player.addListener(this);
                playerView.setPlayer(player);
                playerView.setUseController(false);

                playerView.requestFocus();

                // These are applied before prepare, so the seek below sets the start point that
                // prepare keeps when reset-position is false.
                player.setPlayWhenReady(playWhenReady);

                player.setVolume(muted ? 0 : 1);

                if (restorePosition) {
                    // Example: a non-seekable window saved C.TIME_UNSET, so playback goes to that
                    // window's default start. A saved 42000 ms seeks straight to 42 seconds in
                    // windowIndex.
                    if (playbackPosition == C.TIME_UNSET) {
                        player.seekToDefaultPosition(windowIndex);
                    } else {
                        player.seekTo(windowIndex, playbackPosition);
                    }
                }
            }
            if (player != null) {
                Uri uri = Uri.parse(path);
                MediaSource mediaSource = null;
                if (!TextUtils.isEmpty(subtitlePath)){
                    mediaSource = createMediaSource(uri, MiscUtils.getExtention(context,uri),
                            new File(subtitlePath));

                }else {
                    mediaSource = createMediaSource(uri, MiscUtils.getExtention(context,uri));
                }
                if (mediaSource != null) {
                    // Reset-position is false exactly when restoring, so the earlier seek
                    // survives. resetState false keeps any previously loaded timeline state.
                    player.prepare(mediaSource, !restorePosition, false);
                }else {
                    if (playerListener != null) {
                        if (FmApplication.isDebugOn()) {
                            logger.debug(" onError: " + path);
                        }
                        playerListener.onError();
                    }
                }
            }
        }else {
            if (playerListener != null) {
                if (FmApplication.isDebugOn()) {
                    logger.debug(" onError: " + path);
                }
                playerListener.onError();
            }
        }
    }

    private MediaSource createMediaSource(Uri uri, String extension, File subtitleFile){
        MediaSource mediaSource = null;
        // With an extension, a dot is prefixed: "m3u8" becomes ".m3u8" and infers HLS. With an
        // empty extension, the URI's last path segment is used instead, so "clip.mpd" infers DASH.
        // Anything unrecognised becomes TYPE_OTHER.
        int type = Util.inferContentType(!TextUtils.isEmpty(extension)?"."+extension:uri.getLastPathSegment());
        switch (type) {
            case C.TYPE_SS:
                mediaSource = new SsMediaSource(uri, createDataSourceFactory(false),
                        new DefaultSsChunkSource.Factory(dataSourceFactory), handler, eventLogger);
                break;
            case C.TYPE_DASH:
                mediaSource = new DashMediaSource(uri, createDataSourceFactory(false),
                        new DefaultDashChunkSource.Factory(dataSourceFactory), handler, eventLogger);
                break;
            case C.TYPE_HLS:
                mediaSource = new HlsMediaSource(uri, dataSourceFactory, handler, eventLogger);
                break;
            case C.TYPE_OTHER:
                // Subtitles are merged only for TYPE_OTHER, and adaptive types ignore
                // subtitleFile. The subtitle is a single WebVTT sample with unset duration, loaded
                // from the local file, flagged as the default track and tagged with language "en".
                if (subtitleFile != null && subtitleFile.exists()) {
                    MediaSource videoMediaSource = new ExtractorMediaSource(
                            uri, dataSourceFactory, new DefaultExtractorsFactory(), handler, eventLogger);
                    SingleSampleMediaSource singleSampleMediaSource = new SingleSampleMediaSource(
                            Uri.fromFile(subtitleFile),
                            dataSourceFactory,
                            Format.createTextSampleFormat(null,
                                    MimeTypes.TEXT_VTT,
                                    null,
                                    Format.NO_VALUE,
                                    C.SELECTION_FLAG_DEFAULT,
                                    "en",
                                    null,
                                    0),
                            C.TIME_UNSET);
                    // MergingMediaSource plays the video and the subtitle sample side by side as
                    // one source.
                    mediaSource = new MergingMediaSource(videoMediaSource, singleSampleMediaSource);
                }else {
                    mediaSource = new ExtractorMediaSource(uri, dataSourceFactory,
                            new DefaultExtractorsFactory(), handler, eventLogger);
                }
                break;
            default: {

            }
        }
        return mediaSource;
    }

    private MediaSource createMediaSource(Uri uri, String extension) {
        return createMediaSource(uri, extension, null);
    }



    @Override
    public void onLoadingChanged(boolean isLoading) {
    }


    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

        if (FmApplication.isDebugOn()) {
            logger.debug(" onPlayerStateChanged: " + playbackState + " " + path);
        }

        // Other states are only logged. Each entry into STATE_ENDED calls onCompleted once.
        if (playbackState == ExoPlayer.STATE_ENDED) {
            if (FmApplication.isDebugOn()) {
                logger.debug(" onPlayerStateChanged: STATE_ENDED " + path);
            }

            if (playerListener != null) {
                playerListener.onCompleted();
            }
        }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    /**
     * The player is not released here. A listener that wants to retry must call stop or cleanState
     * before play.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        if (FmApplication.isDebugOn()) {
            logger.debug(" onPlayerError:  " + (error != null ? error.toString() : ""));
        }

        if (playerListener != null) {
            playerListener.onError();
        }
    }

    @Override
    public void onPositionDiscontinuity() {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    /**
     * Delegates to playerView and does not touch the muted field, which only sets the player's
     * volume at creation.
     */
    @Override
    public void systemVolumeMute(boolean muted) {
        playerView.systemVolumeMute(muted);
    }

    @Override
    public void onVisibilityChange(int visibility) {
    }

    public void setPlayerListener(PlayerListener playerListener){
        this.playerListener = playerListener;
    }

    /**
     * onError is raised for an empty path, an unrecognised content type or a player error.
     * onCompleted is raised when playback reaches the end.
     */
    public interface PlayerListener {
        public void onError();
        public void onCompleted();
        public void onTimeOut();
    }
}
