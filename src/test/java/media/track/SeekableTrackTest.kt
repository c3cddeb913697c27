/*
 * Swaps MediaExtractor for a shadow over eight fixed samples, so SeekableTrack's single offset
 * seek, duration cutoff and key-frame flags can be traced to exact times. The shadow keeps a
 * cursor and a set of selected tracks. The track's seekTo, sampleTime, readSample and isEnded are
 * checked against that cursor. A second test checks that SampleInfo reports a key frame only for a
 * FlaggedRecord whose flag is set.
 */
package media.track

import android.media.MediaExtractor
import android.media.MediaFormat
import app.crash.FlaggedRecord
import app.crash.Record
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import com.otaliastudios.transcoder.common.TrackType
import kotlin.math.abs

// An extractor over fixed samples (track, timeUs, flags): track 0 video, 1 audio; flags 1 is sync.
@Implements(MediaExtractor::class)
class SampleShadow {
    private val samples = listOf(
        longArrayOf(0, 100_000, 1), longArrayOf(1, 100_000, 1), longArrayOf(0, 1_100_000, 0), longArrayOf(1, 1_100_000, 1),
        longArrayOf(0, 2_100_000, 1), longArrayOf(1, 2_100_000, 1), longArrayOf(0, 3_100_000, 0), longArrayOf(1, 3_200_000, 1),
    )
    private val selected = mutableSetOf<Int>()
    private var at = 0
    /**
     * The first sample at or after the cursor whose track is selected, or null when none is left.
     */
    private fun cur() = (at until samples.size).firstOrNull { samples[it][0].toInt() in selected }
    /**
     * Gives -1 once no selected sample remains, for the track index, the time and the flags alike.
     */
    private fun field(i: Int) = cur()?.let { samples[it][i] } ?: -1

    @Implementation fun getTrackCount() = 2
    /**
     * Both formats come from createVideoFormat; only the MIME type tells the tracks apart.
     */
    @Implementation fun getTrackFormat(i: Int) = MediaFormat.createVideoFormat(if (i == 0) "video/avc" else "audio/aac", 1, 1)
    @Implementation fun selectTrack(i: Int) { selected += i }
    @Implementation fun getSampleTrackIndex() = field(0).toInt()
    @Implementation fun getSampleTime() = field(1)
    @Implementation fun getSampleFlags() = field(2).toInt()
    /**
     * Moves past the current sample and reports whether another selected sample remains; false if
     * already at the end.
     */
    @Implementation fun advance() = cur()?.let { at = it + 1; cur() != null } ?: false
    @Implementation fun seekTo(timeUs: Long, mode: Int) {
        // Ignores mode and lands on the sync sample of any selected track closest to timeUs, the
        // earlier one on a tie.
        at = samples.indices.filter { samples[it][0].toInt() in selected && samples[it][2] == 1L }.minBy { abs(samples[it][1] - timeUs) }
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SampleShadow::class])
class SeekableTrackTest {
    @Test
    fun seeksOnceByOffsetThenReadsUntilDuration() {
        val track = SeekableTrack(ExtractorTrack(MediaExtractor()))
        track.selectTrack(TrackType.VIDEO)
        track.selectTrack(TrackType.AUDIO)
        track.seekOffset = 1_200_000
        track.durationUs = 3_000_000
        // 0.1 s + 1.2 s: the nearest sync sample is audio at 1.1 s, so it goes on to video at 2.1 s.
        assertTrue(track.seekTo(TrackType.VIDEO))
        // The offset becomes 2,000,000, which matches the landing video sample at 2,100,000 less
        // the first sample's 100,000.
        assertEquals(2_000_000, track.seekOffset)
        // The seek happens only once, so a second seekTo, for AUDIO, returns false and leaves the
        // position at 2.1 s.
        assertFalse(track.seekTo(TrackType.AUDIO))
        assertEquals(2_100_000, track.sampleTime)
        val info = SampleInfo()
        track.readSample(info)
        assertEquals(2_100_000, info.timeUs)
        assertTrue(info.keyFrame)
        assertFalse(track.isEnded)
        // The next sample is the audio one at 2.1 s; after this read the track reports ended,
        // although samples at 3.1 s and 3.2 s remain in the shadow.
        track.readSample(info)
        assertEquals(1, (info.value as Record).track)
        assertTrue(track.isEnded)
        // Past the last video sample: the seek lands on audio at 3.2 s and the stream ends there.
        val late = SeekableTrack(ExtractorTrack(MediaExtractor()))
        late.selectTrack(TrackType.VIDEO)
        late.selectTrack(TrackType.AUDIO)
        late.seekOffset = 3_100_000
        late.durationUs = 4_000_000
        var video: Boolean? = null
        // The seek runs on a daemon thread with a 10-second join, so a seek that never returns
        // fails on isAlive instead of hanging the run.
        val seek = Thread { video = late.seekTo(TrackType.VIDEO) }.apply { isDaemon = true; start(); join(10_000) }
        assertFalse(seek.isAlive)
        assertEquals(false, video)
        assertTrue(late.isEnded)
    }

    @Test
    fun keyFrameOnlyFromSetFlag() {
        assertTrue(SampleInfo(FlaggedRecord(0, true), 0, 0).keyFrame)
        assertFalse(SampleInfo(FlaggedRecord(0, false), 0, 0).keyFrame)
        // A plain Record carries no flag and never counts as a key frame.
        assertFalse(SampleInfo(Record(0), 0, 0).keyFrame)
    }
}
