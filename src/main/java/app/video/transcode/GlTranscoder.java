/*
 * Re-encodes a video file as MPEG-4 at a chosen size through an OpenGL filter pipeline. The
 * constructor reads the source's track info and its size corrected for rotation. It then builds a
 * GlRenderer that feeds the TranscodeConfig, and that config is the pipeline's input ahead of a
 * passthrough output filter. During transcode, an ExtractorDecoder gets a GlTranscodeSurface,
 * which exposes the renderer's SurfaceTexture and requests a render for each frame. An
 * AudioEncoder handles audio when the source has it, and both coders share one MuxerWrapper.
 */
package app.video.transcode;

import android.annotation.TargetApi;
import android.media.AudioFormat;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.os.Build;

import app.video.engine.render.FilterPipeline;
import app.video.engine.render.GlFilter;
import app.video.engine.render.PassthroughFilter;
import app.video.engine.codec.core.AudioEncoder;
import app.video.engine.codec.core.ExtractorDecoder;
import app.video.engine.codec.core.GlRenderer;
import app.video.engine.codec.core.MuxerWrapper;
import app.video.engine.codec.util.MediaUtils;
import app.video.engine.codec.util.MediaUtils.TrackInfo;
import app.video.engine.config.TranscodeConfig;

import java.io.IOException;
import java.util.List;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class GlTranscoder {
    public GlRenderer renderer;
    public FilterPipeline pipeline;
    public TranscodeConfig config;
    public MediaExtractor extractor;
    /**
     * Null when the source could not be read. Even when set, videoFormat may be null for a file
     * without video, so transcode checks both.
     */
    public TrackInfo trackInfo;
    public String path;
    /**
     * The source size, with width and height swapped for a 90 or 270 degree rotation; it stays 0
     * when no video track could be read.
     */
    public int outputWidth;
    public int outputHeight;
    /**
     * Optional; GlTranscodeSurface calls it with each frame's timestamp before the render request.
     */
    public GlTranscoderFrameListener frameListener;

    public GlTranscoder(String path, TranscodeConfig config) {
        this.path = path;
        this.config = config;

        // The size must be known first, because setupRenderer sizes the renderer from outputWidth
        // and outputHeight. For an unreadable source the renderer is still built, at 0 by 0.
        readVideoSize();
        setupRenderer();
    }

    private void setupRenderer() {
        renderer = new GlRenderer();
        renderer.setSize(outputWidth, outputHeight);
        // The config sits between the renderer and the pipeline, so every decoded frame reaches
        // the filters through the config.
        config.setInput(renderer);

        pipeline = new FilterPipeline();
        pipeline.onSurfaceCreated(null, null);
        pipeline.setInput(config);
        pipeline.setOutputFilter(new PassthroughFilter());
    }

    private void readVideoSize() {

        extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            trackInfo = MediaUtils.getTrackInfo(extractor);
            // Leaves outputWidth and outputHeight at 0; transcode later sees the same condition
            // and stops.
            if (trackInfo == null || trackInfo.videoFormat == null) return;

            int outWidth = trackInfo.videoFormat.getInteger(MediaFormat.KEY_WIDTH);
            int outHeight = trackInfo.videoFormat.getInteger(MediaFormat.KEY_HEIGHT);
            int degree = 0;
            // The track's own rotation key takes priority. Otherwise the container metadata is
            // read, and if it is missing or not a number the parse throws, the error is logged and
            // degree stays 0.
            if (trackInfo.videoFormat.containsKey("rotation-degrees")) {
                degree = trackInfo.videoFormat.getInteger("rotation-degrees");
            } else {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(path);
                    String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                    degree = Integer.parseInt(rotation);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                } finally {
                    retriever.release();
                }
            }

            // Only quarter turns swap the sides; 0 and 180 degrees keep the stored size.
            if (degree == 90 || degree == 270) {
                // An XOR swap with no temporary variable: 1920 by 1080 at 90 degrees becomes 1080
                // by 1920.
                outWidth = outWidth ^ outHeight;
                outHeight = outWidth ^ outHeight;
                outWidth = outWidth ^ outHeight;
            }

            this.outputWidth = outWidth;
            this.outputHeight = outHeight;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getWidth() {
        return outputWidth;
    }

    public int getHeight() {
        return outputHeight;
    }

    /**
     * The pipeline exists from construction on, so filters can be added or removed before
     * transcode.
     */
    public void addFilter(GlFilter filter) {
        pipeline.addFilter(filter);
    }

    public void removeFilter(GlFilter filter) {
        pipeline.removeFilter(filter);
    }

    public List<GlFilter> getFilters() {
        return pipeline.getFilters();
    }

    /**
     * Replaces any earlier listener; null stops the callbacks.
     */
    public void setFrameListener(GlTranscoderFrameListener listener) {
        frameListener = listener;
    }

    private AudioEncoder createAudioEncoder(MediaFormat format, MuxerWrapper out) {
        return new AudioEncoder(extractor, trackInfo.audioTrack, format, out);
    }

    /**
     * Each decoder gets a new GlTranscodeSurface, which links its frames back to this transcoder's
     * renderer, listener and config.
     */
    private ExtractorDecoder createVideoDecoder(MediaFormat format, MuxerWrapper out) {
        return new ExtractorDecoder(extractor, trackInfo.videoTrack, format, out, new GlTranscodeSurface(this));
    }

    /**
     * Returns fallback when the audio format lacks the key or reading it throws.
     */
    private int readFormatInt(String key, int fallback) {
        try {
            return trackInfo.audioFormat.getInteger(key);
        } catch (Exception e) {
            return fallback;
        }
    }

    public void transcode(String outPath) throws IOException {
        // Uses the rotation-corrected source size, so a portrait recording stays portrait.
        transcode(outPath, outputWidth, outputHeight);
    }

    public void transcode(String outPath, int outWidth, int outHeight) throws IOException {
        // Without a video track no muxer is created and no output file is written; a source
        // that could not be read fails.
        if (trackInfo == null || trackInfo.videoFormat == null) {
            extractor.release();
            if (trackInfo == null) throw new IOException("Cannot read " + path);
            return;
        }

        // The output size given here can differ from outputWidth and outputHeight, which only
        // sized the renderer at construction.
        pipeline.onSurfaceChanged(null, outWidth, outHeight);
        pipeline.startRender();

        //--- 创建视频编码格式
        int colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface;
        // The encoder bitrate is copied from the source file's reported bitrate.
        int rate = MediaUtils.getMediaInfo(path).bitRate;
        MediaFormat videoFormat = MediaUtils.createVideoFormat(outWidth, outHeight, rate, colorFormat);

        MediaMuxer muxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

        try {
            if (trackInfo.audioFormat != null) {
                // 创建音频编码格式
                int sampleRate = readFormatInt(MediaFormat.KEY_SAMPLE_RATE, 44100);
                int channelMask = readFormatInt(MediaFormat.KEY_CHANNEL_MASK, AudioFormat.CHANNEL_OUT_STEREO);
                int channelCount = readFormatInt(MediaFormat.KEY_CHANNEL_COUNT, 2);
                MediaFormat audioFormat = MediaUtils.createAudioFormat(sampleRate, channelMask, channelCount);

                MuxerWrapper out = new MuxerWrapper(muxer);
                // The audio branch uses mode 0 and the video-only branch uses mode 1; the values
                // go to MuxerWrapper as they stand.
                out.setMode(0);
                ExtractorDecoder videoDecoder = createVideoDecoder(videoFormat, out);
                AudioEncoder audioEncoder = createAudioEncoder(audioFormat, out);
                try {
                    videoDecoder.start();
                    audioEncoder.start();

                    // Runs until both sides report finished; a side that finishes early is still
                    // polled through process.
                    while (!videoDecoder.isFinished() || !audioEncoder.isFinished()) {
                        // Because || short-circuits, audio is processed only in a pass where video
                        // did no work, so video has priority. When neither side did work, the
                        // thread sleeps 10 ms instead of spinning.
                        boolean worked = videoDecoder.process() || audioEncoder.process();
                        if (!worked) {
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException ignored) {
                            }
                        }
                    }
                } finally {
                    // The pipeline is released first, then the coders, and the muxer is stopped
                    // only after every writer is released. After an error all are released too,
                    // the muxer without a stop.
                    pipeline.release();
                    videoDecoder.release();
                    audioEncoder.release();
                }
            } else {
                MuxerWrapper out = new MuxerWrapper(muxer);
                out.setMode(1);
                ExtractorDecoder videoDecoder = createVideoDecoder(videoFormat, out);
                try {
                    videoDecoder.start();

                    while (!videoDecoder.isFinished()) {
                        boolean worked = videoDecoder.process();
                        if (!worked) {
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException ignored) {
                            }
                        }
                    }
                } finally {
                    pipeline.release();
                    videoDecoder.release();
                }
            }

            // Reached only when the coding loop ends normally; an exception skips stop and goes
            // straight to release.
            muxer.stop();
        } finally {
            muxer.release();
            // The extractor is released after the muxer, on both the normal path and the failure
            // path of the coding loop.
            extractor.release();
        }
    }

    public interface GlTranscoderFrameListener {
        void onFrame(long time);
    }
}
