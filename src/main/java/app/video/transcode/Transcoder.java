/*
 * Re-encodes a video file as MPEG-4 at a chosen size through an OpenGL filter pipeline that a
 * GlRenderer feeds directly. The constructor only reads the track info and the rotation-corrected
 * size. The renderer and pipeline are built once, on the first filter call or on transcode. During
 * transcode, an ExtractorDecoder gets a TranscodeSurface, which forwards each frame's timestamp to
 * the listener and then to the renderer. An AudioEncoder handles audio when present, and both
 * coders share one MuxerWrapper.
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

import java.io.IOException;
import java.util.List;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class Transcoder {
    /**
     * Null until setupRenderer runs. TranscodeSurface reads it, and transcode calls setupRenderer
     * before it creates the decoder, so the renderer is set by then.
     */
    public GlRenderer renderer;
    public FilterPipeline pipeline;
    public MediaExtractor extractor;
    /**
     * Null when the source could not be read. When set, videoFormat can still be null for a file
     * without video.
     */
    public TrackInfo trackInfo;
    public String path;
    /**
     * The source size after rotation correction; it stays 0 when no video track was read.
     */
    public int outputWidth;
    public int outputHeight;
    /**
     * Optional; TranscodeSurface calls it before it hands each frame to the renderer.
     */
    public TranscoderFrameListener frameListener;

    /**
     * 构造
     *
     * @param path 需要转码的视频文件的绝对路径
     */
    public Transcoder(String path) {
        this.path = path;

        // Unlike GlTranscoder, no GL objects are created here; only the size and track info are
        // read.
        readVideoSize();
    }

    private void setupRenderer() {
        // A non-null pipeline marks setup as done, so later calls keep the existing renderer,
        // pipeline and filters.
        if (pipeline != null) return;

        renderer = new GlRenderer();
        // The renderer is sized from the source at first setup. A different transcode size is
        // applied only to the pipeline.
        renderer.setSize(outputWidth, outputHeight);

        pipeline = new FilterPipeline();
        pipeline.onSurfaceCreated(null, null);
        // The renderer feeds the pipeline directly, with no config between them.
        pipeline.setInput(renderer);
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
            // The track's rotation key takes priority. Otherwise the metadata value is parsed, and
            // a missing or non-numeric value is logged and leaves degree at 0.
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

            if (degree == 90 || degree == 270) {
                // Swaps the sides without a temporary variable: 1280 by 720 at 270 degrees becomes
                // 720 by 1280.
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
     * 添加滤镜
     */
    public void addFilter(GlFilter filter) {
        // Builds the pipeline if needed, so filters can be managed before transcode starts.
        setupRenderer();
        pipeline.addFilter(filter);
    }

    /**
     * 移除滤镜
     */
    public void removeFilter(GlFilter filter) {
        setupRenderer();
        pipeline.removeFilter(filter);
    }

    /**
     * Builds the pipeline too, so a new transcoder returns the pipeline's current list instead of
     * failing on a null pipeline.
     */
    public List<GlFilter> getFilters() {
        setupRenderer();
        return pipeline.getFilters();
    }

    /**
     * Replaces any earlier listener; null stops the callbacks.
     */
    public void setFrameListener(TranscoderFrameListener listener) {
        frameListener = listener;
    }

    private AudioEncoder createAudioEncoder(MediaFormat format, MuxerWrapper out) {
        return new AudioEncoder(extractor, trackInfo.audioTrack, format, out);
    }

    private ExtractorDecoder createVideoDecoder(MediaFormat format, MuxerWrapper out) {
        // Each decoder gets a new TranscodeSurface, which ties its frames to this transcoder's
        // renderer and listener.
        return new ExtractorDecoder(extractor, trackInfo.videoTrack, format, out, new TranscodeSurface(this));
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

    /**
     * 转码视频
     *
     * @param outPath 目标文件绝对路径
     * @throws IOException
     */
    public void transcode(String outPath) throws IOException {
        // Uses the rotation-corrected source size as the output size.
        transcode(outPath, outputWidth, outputHeight);
    }

    /**
     * 转码视频
     *
     * @param outPath   目标文件绝对路径
     * @param outWidth  目标视频宽度
     * @param outHeight 目标视频高度
     * @throws IOException
     */
    public void transcode(String outPath, int outWidth, int outHeight) throws IOException {
        if (trackInfo == null || trackInfo.videoFormat == null) {
            extractor.release();
            // A source that could not be read fails; one without a video track writes nothing.
            if (trackInfo == null) throw new IOException("Cannot read " + path);
            return;
        }

        // Must come before createVideoDecoder, because TranscodeSurface reads renderer.
        setupRenderer();
        // The requested output size goes to the pipeline; the renderer keeps the size it was given
        // at setup.
        pipeline.onSurfaceChanged(null, outWidth, outHeight);
        pipeline.startRender();

        //--- 创建视频编码格式
        int colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface;
        // The encoder bitrate is taken from the source file's reported bitrate.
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
                // Mode 0 is used when audio is muxed too, and mode 1 in the video-only branch.
                out.setMode(0);
                ExtractorDecoder videoDecoder = createVideoDecoder(videoFormat, out);
                AudioEncoder audioEncoder = createAudioEncoder(audioFormat, out);
                try {
                    videoDecoder.start();
                    audioEncoder.start();

                    // Loops until both the decoder and the encoder report finished.
                    while (!videoDecoder.isFinished() || !audioEncoder.isFinished()) {
                        // Short-circuit evaluation gives video priority, because audio runs only
                        // in a pass where video did nothing. An idle pass sleeps 10 ms.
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

            // Runs only after a normal loop exit; an exception skips stop, and the muxer is only
            // released.
            muxer.stop();
        } finally {
            muxer.release();
            // Released after the muxer on both the normal path and the failure path of the coding
            // loop.
            extractor.release();
        }
    }

    public interface TranscoderFrameListener {
        void onFrame(long time);
    }
}
