/*
 * Stand-in for ExoPlayer 2's MediaSource, which no package registry serves.
 * A plain stand-in written from the project's callers (ZExoPlayerLayout), not from the maker's source.
 */
package com.google.android.exoplayer2.source;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * A piece of media the player can open. A local file that cannot be read fails with an IOException,
 * which is also reported to the source's listener on its event handler. The duration is read with
 * MediaMetadataRetriever; when it cannot be read (a stream, or no decoder) a short default is used.
 */
public abstract class MediaSource {
    /**
     * A fixed length for remote media and unreadable metadata; ExoPlayer takes the duration from
     * the media itself.
     */
    static final long DEFAULT_DURATION_MS = 5000;

    private final Uri uri;
    private final Handler eventHandler;

    protected MediaSource(Uri uri, Handler eventHandler) {
        this.uri = uri;
        this.eventHandler = eventHandler;
    }

    /** Opens the media for the player: its duration in ms. */
    public long prepareSource() throws IOException {
        try {
            // Opens synchronously and returns the duration; ExoPlayer's MediaSource is an
            // interface whose prepareSource reports a timeline to a listener instead.
            return open(uri);
        } catch (final IOException e) {
            if (eventHandler != null) {
                eventHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        reportLoadError(e);
                    }
                });
            }
            throw e;
        }
    }

    protected long open(Uri uri) throws IOException {
        File file = localFile(uri);
        if (file == null) {
            // Remote uris are never fetched and get the fixed default.
            return DEFAULT_DURATION_MS;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getPath());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (duration != null && Long.parseLong(duration) > 0) {
                return Long.parseLong(duration);
            }
        } catch (RuntimeException e) {
            // not readable as media here: play for the default length
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
            }
        }
        return DEFAULT_DURATION_MS;
    }

    /** The readable local file the uri names, null for a remote uri. */
    static File localFile(Uri uri) throws FileNotFoundException {
        String scheme = uri.getScheme();
        if (scheme != null && !"file".equals(scheme)) {
            return null;
        }
        File file = new File(uri.getPath());
        if (!file.isFile() || !file.canRead()) {
            throw new FileNotFoundException(file.getPath());
        }
        return file;
    }

    protected void reportLoadError(IOException error) {
    }
}
