/*
 * Tests Transcoder and GlTranscoder on fake media. source() creates an empty cache file and
 * registers tracks with ShadowMediaExtractor for its path. The FileExtractor shadow makes opening
 * a missing path fail. The first test runs a counting GlFilter through both transcoders, checks
 * reported sizes with and without rotation, and covers sources with no video or no file. The
 * second test makes the frame listener throw and checks that each transcoder still releases its
 * filter.
 */
package app.video.transcode;

import static org.junit.Assert.*;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import app.filter.SplitScreenListFilter;
import app.render.source.SourceItem;
import app.video.engine.render.GlFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TranscoderTest {

    /** The host's extractor, which cannot open a file that is not there. */
    @Implements(MediaExtractor.class)
    public static class FileExtractor extends ShadowMediaExtractor {
        @Implementation
        @Override
        protected void setDataSource(String path) {
            // The stock shadow accepts any path; this check makes a missing file fail at
            // setDataSource.
            if (!new File(path).exists()) throw new IllegalArgumentException("Failed to open " + path);
            super.setDataSource(path);
        }
    }

    private static String source(String name, MediaFormat... tracks) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // The file only has to exist for FileExtractor; the extractor's tracks come from the
        // shadow, not from the file's content.
        file.createNewFile();
        String path = file.getPath();
        // Each track gets 3000 bytes of sample data, keyed by the file's path.
        for (MediaFormat f : tracks) ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), f, new byte[3000]);
        return path;
    }

    @Test
    @Config(shadows = FileExtractor.class)
    public void transcodesThroughFiltersAndSkipsSourceWithoutVideo() throws Exception {
        MediaFormat video = MediaFormat.createVideoFormat("video/avc", 320, 240);
        MediaFormat audio = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2);
        File out = new File(RuntimeEnvironment.getApplication().getCacheDir(), "out.mp4");

        Transcoder transcoder = new Transcoder(source("a.mp4", video, audio));
        int[] drawn = new int[1];
        GlFilter filter = new GlFilter() {
            @Override
            public int draw(int input) {
                drawn[0]++;
                return super.draw(input);
            }
        };
        transcoder.addFilter(filter);
        List<Long> frames = new ArrayList<>();
        transcoder.setFrameListener(frames::add);
        transcoder.transcode(out.getPath());
        // getFilters returns exactly the one filter that was added.
        assertEquals(Collections.singletonList(filter), transcoder.getFilters());
        // The width is the track's 320, since no rotation is set.
        assertEquals(320, transcoder.getWidth());
        assertFalse(frames.isEmpty());
        // Every reported frame passed through the filter at least once.
        assertTrue(drawn[0] >= frames.size());
        assertTrue(out.length() > 0);

        File out2 = new File(out.getParent(), "out2.mp4");
        // GlTranscoder also takes a split-screen filter with one source item, and this run scales
        // the output to 160x120.
        GlTranscoder gl = new GlTranscoder(source("b.mp4", video), new SplitScreenListFilter(Collections.singletonList(new SourceItem(new GlFilter()))));
        gl.addFilter(filter);
        List<Long> glFrames = new ArrayList<>();
        gl.setFrameListener(glFrames::add);
        gl.transcode(out2.getPath(), 160, 120);
        assertFalse(glFrames.isEmpty());
        // The same filter counted the frames of both runs, so its total covers both frame lists.
        assertTrue(drawn[0] >= frames.size() + glFrames.size());
        assertTrue(out2.length() > 0);

        // A quarter turn, from the track or else from the file's metadata, swaps the size.
        MediaFormat turned = MediaFormat.createVideoFormat("video/avc", 320, 240);
        // A rotation of 90 on the track swaps 320x240, so the width becomes 240.
        turned.setInteger(MediaFormat.KEY_ROTATION, 90);
        assertEquals(240, new Transcoder(source("r.mp4", turned)).getWidth());
        String tagged = source("t.mp4", video);
        // The track has no rotation, so the metadata's 270 applies and the height becomes 320.
        ShadowMediaMetadataRetriever.addMetadata(tagged, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "270");
        assertEquals(320, new GlTranscoder(tagged, new SplitScreenListFilter(new ArrayList<>())).getHeight());

        File none = new File(out.getParent(), "none.mp4");
        String noVideo = source("c.m4a", audio);
        // For an audio-only source, neither transcoder writes an output file, and neither throws.
        new Transcoder(noVideo).transcode(none.getPath());
        new GlTranscoder(noVideo, new SplitScreenListFilter(new ArrayList<>())).transcode(none.getPath());
        assertFalse(none.exists());
        String missing = new File(out.getParent(), "missing.mp4").getPath();
        // A missing source is reported as an IOException from transcode, not as the extractor's
        // IllegalArgumentException.
        assertThrows(IOException.class, () -> new Transcoder(missing).transcode(none.getPath()));
        assertThrows(IOException.class, () -> new GlTranscoder(missing, new SplitScreenListFilter(new ArrayList<>())).transcode(none.getPath()));
    }

    @Test
    public void aFailingTranscodeStillReleasesThePipeline() throws IOException {
        int[] released = new int[1];
        GlFilter filter = new GlFilter() {
            @Override
            public void release() {
                released[0]++;
            }
        };
        String outPath = new File(RuntimeEnvironment.getApplication().getCacheDir(), "failed.mp4").getPath();
        Transcoder transcoder = new Transcoder(source("e.mp4", MediaFormat.createVideoFormat("video/avc", 320, 240),
                MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2)));
        transcoder.addFilter(filter);
        // The listener throws on the first frame, which aborts the transcode midway.
        transcoder.setFrameListener(time -> { throw new IllegalStateException("frame " + time); });
        assertThrows(IllegalStateException.class, () -> transcoder.transcode(outPath));
        GlTranscoder gl = new GlTranscoder(source("f.mp4", MediaFormat.createVideoFormat("video/avc", 320, 240)),
                new SplitScreenListFilter(new ArrayList<>()));
        gl.addFilter(filter);
        gl.setFrameListener(time -> { throw new IllegalStateException("frame " + time); });
        assertThrows(IllegalStateException.class, () -> gl.transcode(outPath));
        // The count of 2 means each transcoder released the shared filter once despite the
        // failure.
        assertEquals(2, released[0]);
    }
}
