/*
 * Wraps a MediaExtractor as a Track that serves the first video and first audio track it finds.
 * prepare fills the type-to-index map lazily, and getDuration, selectTrack and getFormat call it
 * first. unselectTrack and seekTo read the map as it stands, so they rely on an earlier prepare.
 * readSample reports the current sample and then advances, so getSampleTime and isEnded afterwards
 * see the next sample.
 */
package media.track;

import app.crash.FlaggedRecord;

import com.otaliastudios.transcoder.internal.utils.Logger;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.util.EnumMap;
import java.util.HashSet;

import com.otaliastudios.transcoder.common.TrackType;

/**
 * The Track over a MediaExtractor that the caller has given its data source.
 */
public final class ExtractorTrack implements Track {
    public static final Logger LOG = new Logger("ExtractorTrack");
    public final MediaExtractor extractor;
    public final HashSet<TrackType> selectedTypes = new HashSet<>();
    public final TrackIndices trackIndices = new TrackIndices();
    // Time of the first sample read; 0 until a sample is read.
    public long firstTimestampUs;

    public ExtractorTrack(MediaExtractor extractor) {
        this.extractor = extractor;
    }

    /** Finds the first video and the first audio track. */
    public void prepare() {
        // Once any track type has been found, the scan is skipped; with no audio or video track it
        // runs again on each call.
        if (!trackIndices.isEmpty()) return;
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            TrackType type = mime.startsWith("video/") ? TrackType.VIDEO : mime.startsWith("audio/") ? TrackType.AUDIO : null;
            // Only the first track of each type is kept: for tracks video, video, audio the map
            // becomes VIDEO 0, AUDIO 2.
            if (type != null && !trackIndices.containsKey(type)) trackIndices.put(type, i);
        }
    }

    @Override
    public long getDuration() {
        prepare();
        long us = 0;
        // The longest duration among the found tracks wins; a track without a duration key adds
        // nothing, so with none the result is 0.
        for (int i : trackIndices.values()) {
            MediaFormat format = extractor.getTrackFormat(i);
            if (format.containsKey(MediaFormat.KEY_DURATION)) us = Math.max(us, format.getLong(MediaFormat.KEY_DURATION));
        }
        return us;
    }

    @Override
    public void selectTrack(TrackType type) {
        prepare();
        selectedTypes.add(type);
        extractor.selectTrack(trackIndices.get(type));
    }

    @Override
    public boolean isEnded() {
        return extractor.getSampleTrackIndex() < 0;
    }

    @Override
    public long getSampleTime() {
        return extractor.getSampleTime();
    }

    /** Fills info with the current sample, then moves to the next one. */
    @Override
    public void readSample(SampleInfo info) {
        int flags = extractor.getSampleFlags();
        boolean sync = (flags & MediaExtractor.SAMPLE_FLAG_SYNC) != 0;
        info.value = new FlaggedRecord(extractor.getSampleTrackIndex(), sync);
        info.timeUs = extractor.getSampleTime();
        info.flags = flags;
        info.keyFrame = sync;
        // Zero or below counts as unset, so a stream whose first sample is at 0 keeps updating
        // until a positive time arrives, then keeps that.
        if (firstTimestampUs <= 0L) firstTimestampUs = info.timeUs;
        extractor.advance();
    }

    /** Rewinds to the first sample. */
    @Override
    public void reset() {
        // Closest-sync mode lands on a key frame, so decoding can start again from there.
        extractor.seekTo(0L, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
    }

    @Override
    public int getOrientation() {
        MediaFormat format = getFormat(TrackType.VIDEO);
        // Degrees from the video format's rotation key; 0 when there is no video track or no such
        // key.
        return format != null && format.containsKey(MediaFormat.KEY_ROTATION) ? format.getInteger(MediaFormat.KEY_ROTATION) : 0;
    }

    @Override
    public void unselectTrack(TrackType type) {
        selectedTypes.remove(type);
        extractor.unselectTrack(trackIndices.get(type));
    }

    /** Whether the extractor stands on a sample of this type. */
    @Override
    public boolean seekTo(TrackType type) {
        Integer index = trackIndices.get(type);
        // Only reports a match and does not move the extractor; a type with no known index gives
        // false.
        return index != null && index == extractor.getSampleTrackIndex();
    }

    @Override
    public MediaFormat getFormat(TrackType type) {
        prepare();
        Integer index = trackIndices.get(type);
        return index == null ? null : extractor.getTrackFormat(index);
    }

    /** The 2x2 rotation matrix of the orientation, row by row. */
    @Override
    public double[] getTransformMatrix() {
        double angle = Math.toRadians(getOrientation());
        // For 90 degrees this is {0, -1, 1, 0}, up to the rounding of cos.
        return new double[] {Math.cos(angle), -Math.sin(angle), Math.sin(angle), Math.cos(angle)};
    }

    /** Track index by type. */
    public static final class TrackIndices extends EnumMap<TrackType, Integer> {
        TrackIndices() {
            super(TrackType.class);
        }

        public Integer video() {
            return get(TrackType.VIDEO);
        }
    }
}
