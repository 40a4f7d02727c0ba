// Plain stand-in for the transcoding part of the GL renderer library: shares one MediaMuxer
// between the video and audio writers, starting it once every expected track is added and holding
// samples written before that.
package app.video.engine.codec.core;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class MuxerWrapper {
    private final MediaMuxer muxer;
    private final List<Object[]> pending = new ArrayList<>();
    private int trackCount = 2;
    private int added;
    private boolean started;

    public MuxerWrapper(MediaMuxer muxer) {
        this.muxer = muxer;
    }

    /** 0: audio and video tracks, 1: video only. */
    public void setMode(int mode) {
        trackCount = mode == 0 ? 2 : 1;
    }

    public synchronized int addTrack(MediaFormat format) {
        int track = muxer.addTrack(format);
        if (++added == trackCount) {
            muxer.start();
            started = true;
            for (Object[] p : pending) muxer.writeSampleData((Integer) p[0], (ByteBuffer) p[1], (MediaCodec.BufferInfo) p[2]);
            pending.clear();
        }
        return track;
    }

    public synchronized void writeSampleData(int track, ByteBuffer data, MediaCodec.BufferInfo info) {
        if (started) {
            muxer.writeSampleData(track, data, info);
            return;
        }
        ByteBuffer copy = ByteBuffer.allocate(info.size);
        data.position(info.offset);
        data.limit(info.offset + info.size);
        copy.put(data).flip();
        MediaCodec.BufferInfo i = new MediaCodec.BufferInfo();
        i.set(0, info.size, info.presentationTimeUs, info.flags);
        pending.add(new Object[]{track, copy, i});
    }

    /**
     * Moves one output buffer of the encoder in, adding its track (kept in tracks[slot]) when its format
     * comes. Returns 0 when nothing came, 2 for the end of the stream, else 1.
     */
    public int writeOutput(MediaCodec codec, int[] tracks, int slot, long timeoutUs) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int o = codec.dequeueOutputBuffer(info, timeoutUs);
        if (o == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) tracks[slot] = addTrack(codec.getOutputFormat());
        if (o < 0) return o == MediaCodec.INFO_TRY_AGAIN_LATER ? 0 : 1;
        if (info.size > 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
            writeSampleData(tracks[slot], codec.getOutputBuffer(o), info);
        }
        codec.releaseOutputBuffer(o, false);
        return (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0 ? 2 : 1;
    }
}
