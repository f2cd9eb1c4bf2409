/*
 * Stand-in for ExoPlayer 2's Format, which no package registry serves.
 * A plain stand-in written from the project's callers (ZExoPlayerLayout), not from the maker's source.
 */
package com.google.android.exoplayer2;

/** Describes a sample stream; here only what a text track is made with. */
public final class Format {
    public static final int NO_VALUE = -1;

    private final String sampleMimeType;
    private final String language;

    private Format(String sampleMimeType, String language) {
        this.sampleMimeType = sampleMimeType;
        this.language = language;
    }

    public static Format createTextSampleFormat(String id, String sampleMimeType, String codecs, int bitrate,
                                                int selectionFlags, String language, Object drmInitData,
                                                long subsampleOffsetUs) {
        // Only the mime type and language are kept; the id, codecs, bitrate, flags and other
        // arguments are dropped, unlike ExoPlayer's Format.
        return new Format(sampleMimeType, language);
    }

    @Override
    public String toString() {
        return "Format(" + sampleMimeType + ", " + language + ")";
    }
}
