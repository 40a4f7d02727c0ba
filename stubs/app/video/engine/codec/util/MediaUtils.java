// Plain stand-in for the transcoding part of the GL renderer library: track lookup, media info and
// encoder formats.
package app.video.engine.codec.util;

import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

public class MediaUtils {

    public static TrackInfo getTrackInfo(MediaExtractor extractor) {
        TrackInfo info = new TrackInfo();
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (info.videoFormat == null && mime != null && mime.startsWith("video/")) {
                info.videoTrack = i;
                info.videoFormat = format;
            } else if (info.audioFormat == null && mime != null && mime.startsWith("audio/")) {
                info.audioTrack = i;
                info.audioFormat = format;
            }
        }
        return info;
    }

    /** bitRate stays 0 when the file does not tell it. */
    public static MediaInfo getMediaInfo(String path) {
        MediaInfo info = new MediaInfo();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String rate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            if (rate != null) info.bitRate = Integer.parseInt(rate);
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /** H.264 at 30 fps, one key frame a second; an unknown (0) bit rate becomes 4 bits a pixel. */
    public static MediaFormat createVideoFormat(int width, int height, int bitRate, int colorFormat) {
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate > 0 ? bitRate : width * height * 4);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        return format;
    }

    /** AAC-LC at 128 kbit/s. */
    public static MediaFormat createAudioFormat(int sampleRate, int channelMask, int channelCount) {
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channelCount);
        format.setInteger(MediaFormat.KEY_CHANNEL_MASK, channelMask);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 128000);
        return format;
    }

    public static class TrackInfo {
        public MediaFormat videoFormat;
        public MediaFormat audioFormat;
        public int videoTrack = -1;
        public int audioTrack = -1;
    }

    public static class MediaInfo {
        public int bitRate;
    }
}
