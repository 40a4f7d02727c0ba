// Plain stand-in for the transcoding part of the GL renderer library: decodes the audio track
// read from the shared extractor and encodes it again in the given output format for the muxer.
package app.video.engine.codec.core;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;

public class AudioEncoder {
    private final MediaExtractor extractor;
    private final int track;
    private final MediaFormat format;
    private final MuxerWrapper muxer;
    private final MediaCodec.BufferInfo decoded = new MediaCodec.BufferInfo();
    private MediaCodec decoder;
    private MediaCodec encoder;
    private int pending = -1;
    private final int[] outTrack = {-1};
    private long bytesPerSecond;
    private boolean selected;
    private boolean inputDone;
    private boolean finished;

    public AudioEncoder(MediaExtractor extractor, int track, MediaFormat format, MuxerWrapper muxer) {
        this.extractor = extractor;
        this.track = track;
        this.format = format;
        this.muxer = muxer;
    }

    public void start() throws IOException {
        MediaFormat in = extractor.getTrackFormat(track);
        decoder = MediaCodec.createDecoderByType(in.getString(MediaFormat.KEY_MIME));
        decoder.configure(in, null, null, 0);
        encoder = MediaCodec.createEncoderByType(format.getString(MediaFormat.KEY_MIME));
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        decoder.start();
        encoder.start();
        // 16-bit PCM between the two codecs
        bytesPerSecond = 2L * format.getInteger(MediaFormat.KEY_CHANNEL_COUNT) * format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        select();
    }

    /** An extractor that reads one track at a time lets this track in once the video let go of it. */
    private boolean select() {
        try {
            extractor.selectTrack(track);
            return selected = true;
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /** Returns true when any sample moved on. */
    public boolean process() {
        if (finished || (!selected && !select())) return false;
        boolean work = false;
        if (!inputDone) {
            int fed = ExtractorDecoder.feed(extractor, track, decoder);
            inputDone = fed == 2;
            work = fed > 0;
        }
        return transfer() | drain() | work;
    }

    /** Copies decoded PCM into the encoder, in pieces when an encoder buffer is smaller. */
    private boolean transfer() {
        if (pending < 0) {
            int o = decoder.dequeueOutputBuffer(decoded, 0);
            if (o < 0) return o != MediaCodec.INFO_TRY_AGAIN_LATER;
            pending = o;
        }
        int i = encoder.dequeueInputBuffer(0);
        if (i < 0) return false;
        ByteBuffer src = decoder.getOutputBuffer(pending);
        ByteBuffer dst = encoder.getInputBuffer(i);
        int n = Math.min(decoded.size, dst.remaining());
        src.limit(decoded.offset + n).position(decoded.offset);
        dst.put(src);
        boolean last = n == decoded.size;
        encoder.queueInputBuffer(i, 0, n, decoded.presentationTimeUs, last ? decoded.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
        decoded.set(decoded.offset + n, decoded.size - n, decoded.presentationTimeUs + n * 1000000L / bytesPerSecond, decoded.flags);
        if (last) {
            decoder.releaseOutputBuffer(pending, false);
            pending = -1;
        }
        return true;
    }

    private boolean drain() {
        int moved = muxer.writeOutput(encoder, outTrack, 0, 0);
        finished = moved == 2;
        return moved > 0;
    }

    public boolean isFinished() {
        return finished;
    }

    public void release() {
        if (decoder != null) decoder.release();
        if (encoder != null) encoder.release();
    }
}
