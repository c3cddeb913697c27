// Stand-in for a media player's analytics collector: event times from the clock and the playing
// period; events handed to a listener.
package analytics

import android.os.SystemClock
import source.PeriodId

class Analytics(private val listener: (EventTime, Int, Any) -> Unit) {
    val periodQueue = PeriodQueue()
    fun currentEventTime() = eventTimeFor(periodQueue.playingPeriod)
    fun eventTimeFor(period: PeriodId?) = EventTime(SystemClock.elapsedRealtime(), period)
    fun sendEvent(time: EventTime, code: Int, event: Any) = listener(time, code, event)
}

class PeriodQueue {
    var playingPeriod: PeriodId? = null
}

data class EventTime(val realtimeMs: Long, val period: PeriodId?)
