/*
 * Checks DownloadUtils's three static helpers with fixed strings: which URLs count as files to
 * download, which count as HTTP adaptive streams to play from the network, and how byte counts are
 * printed. Null is refused by both format checks.
 */
package com.raltania.fmplayer_tablet.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Which media URLs are downloaded to download/ and which are streamed from their URL. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloadUtilsTest {

    @Test
    public void videoFilesAndExportedPdfAreDownloadedAdaptiveStreamsAreNot() {
        // An upper-case MP4 before the query still counts, and the .m3u8 inside the query does not
        // turn the URL into a stream.
        assertTrue(DownloadUtils.isSupportDownloadFormat("http://cdn.test/media/Clip1.MP4?token=a.m3u8"));
        assertTrue(DownloadUtils.isSupportDownloadFormat("https://cdn.test/export/page.pdf"));
        assertFalse(DownloadUtils.isSupportDownloadFormat("https://cdn.test/live/index.m3u8"));
        // A path that ends in mp4 with no dot is not taken as a video file.
        assertFalse(DownloadUtils.isSupportDownloadFormat("https://cdn.test/media/mp4"));
        assertFalse(DownloadUtils.isSupportDownloadFormat(null));

        assertTrue(DownloadUtils.isSupportExtendHttpVideoFormat("https://cdn.test/live/index.m3u8?x=1"));
        assertTrue(DownloadUtils.isSupportExtendHttpVideoFormat("http://cdn.test/dash/video.mpd"));
        // Stream formats count only over http or https, so a local file URL is refused.
        assertFalse(DownloadUtils.isSupportExtendHttpVideoFormat("file:///sdcard/index.m3u8"));
        assertFalse(DownloadUtils.isSupportExtendHttpVideoFormat("https://cdn.test/media/clip.mp4"));
        assertFalse(DownloadUtils.isSupportExtendHttpVideoFormat(null));

        // 12L << 30 is 12 GiB and prints with no decimals; 3L << 19 is 1.5 MiB and prints with
        // one.
        assertEquals("12 GB", DownloadUtils.formatSize(12L << 30));
        assertEquals("1.5 MB", DownloadUtils.formatSize(3L << 19));
    }
}
