/*
 * Mutable holder for one media sample: its record value, its timestamp in microseconds and its
 * flags, plus a keyFrame bit that is set only when the record is a FlaggedRecord whose flag is
 * true.
 */
package media.track;

import app.crash.FlaggedRecord;
import app.crash.Record;

public final class SampleInfo {
    public Comparable value;
    public long timeUs;
    public int flags;
    public boolean keyFrame;

    public SampleInfo(Record track, long timeUs, int flags) {
        this.value = track;
        this.timeUs = timeUs;
        this.flags = flags;
        this.keyFrame = (track instanceof FlaggedRecord) && ((FlaggedRecord) track).flag;
    }

    public SampleInfo() {
    }
}
