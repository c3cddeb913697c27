/*
 * Wraps an ExtractorTrack, forwards most calls to it and adds two behaviours: the track counts as
 * ended once the sample time reaches durationUs, and the first seekTo call moves the extractor
 * forward by seekOffset from the first sample's timestamp. After that seek, seekOffset holds the
 * offset actually reached, and seeked blocks further seeks until reset clears it. Each seekTo call
 * then defers to the delegate's own seekTo.
 */
package media.track;

import com.otaliastudios.transcoder.internal.utils.Logger;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.util.HashSet;

import com.otaliastudios.transcoder.common.TrackType;

public final class SeekableTrack implements Track {
    public final ExtractorTrack delegate;
    public long durationUs;
    /**
     * Requested start offset in microseconds; only values above zero trigger a seek, and after
     * seeking it is replaced by the offset the sync seek actually landed on.
     */
    public long seekOffset;

    public boolean seeked;


    public SeekableTrack(ExtractorTrack delegate) {
        this.delegate = delegate;
    }

    @Override
    public final long getDuration() {
        return this.durationUs;
    }

    @Override
    public final void selectTrack(TrackType type) {
        this.delegate.selectTrack(type);
    }

    @Override
    public final boolean isEnded() {
        // With durationUs left at 0, any non-negative sample time counts as ended.
        return delegate.isEnded() || delegate.getSampleTime() >= this.durationUs;
    }

    @Override
    public final long getSampleTime() {
        return this.delegate.getSampleTime();
    }

    @Override
    public final void readSample(SampleInfo sampleInfo) {
        this.delegate.readSample(sampleInfo);
    }

    @Override
    public final void reset() {
        this.delegate.reset();
        // Clearing the flag lets the next seekTo seek again, now using the adjusted seekOffset.
        this.seeked = false;
    }

    @Override
    public final int getOrientation() {
        return this.delegate.getOrientation();
    }

    @Override
    public final void unselectTrack(TrackType type) {
        this.delegate.unselectTrack(type);
    }

    @Override
    public final boolean seekTo(TrackType type) {
        // Seek once, offset from the first sample's timestamp
        if (!this.seeked) {
            if (seekOffset > 0L) {
                Logger log = ExtractorTrack.LOG;
                HashSet<TrackType> selectedTypes = delegate.selectedTypes;
                delegate.prepare();
                long firstUs = delegate.firstTimestampUs;
                // A non-positive first timestamp falls back to the extractor's current sample time
                // after prepare.
                if (firstUs <= 0L) {
                    firstUs = delegate.extractor.getSampleTime();
                }
                boolean hasVideo = selectedTypes.contains(TrackType.VIDEO);
                boolean hasAudio = selectedTypes.contains(TrackType.AUDIO);
                // Example: a seekOffset of 2,000,000 and a first timestamp of 33,000 give a target
                // of 2,033,000 µs, which is logged as 2033 and 33 ms.
                long targetUs = seekOffset + firstUs;
                log.i("Seeking to: " + targetUs / 1000L + " first: " + firstUs / 1000L + " hasVideo: " + hasVideo
                        + " hasAudio: " + hasAudio);
                delegate.extractor.seekTo(targetUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                if (hasVideo && hasAudio) {
                    // Skip ahead to the video track's sample, then seek again from there. At the end
                    // of the stream there is none, and the track stays ended.
                    while (delegate.extractor.getSampleTrackIndex() != delegate.trackIndices.video()) {
                        if (!delegate.extractor.advance()) break;
                    }
                    log.i("Second seek to " + delegate.extractor.getSampleTime() / 1000L);
                    MediaExtractor extractor = delegate.extractor;
                    if (!delegate.isEnded()) extractor.seekTo(extractor.getSampleTime(), MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                }
                // Records where the sync seek actually landed: if it stopped at 1,900,000 with a
                // first timestamp of 33,000, seekOffset becomes 1,867,000.
                this.seekOffset = delegate.extractor.getSampleTime() - firstUs;
                this.seeked = true;
            }
        }
        return delegate.seekTo(type);
    }

    @Override
    public final MediaFormat getFormat(TrackType type) {
        return this.delegate.getFormat(type);
    }

    @Override
    public final double[] getTransformMatrix() {
        return this.delegate.getTransformMatrix();
    }
}
