/*
 * Contract for a media sample source: track selection and seeking by type, sample reads into a
 * caller-supplied SampleInfo, end and reset handling, and queries for format, duration,
 * orientation and transform matrix.
 */
package media.track;

import android.media.MediaFormat;

import com.otaliastudios.transcoder.common.TrackType;

public interface Track {
    long getDuration();
    void selectTrack(TrackType type);
    boolean isEnded();
    long getSampleTime();
    void readSample(SampleInfo sampleInfo);
    void reset();
    int getOrientation();
    void unselectTrack(TrackType type);
    boolean seekTo(TrackType type);
    MediaFormat getFormat(TrackType type);
    double[] getTransformMatrix();
}
