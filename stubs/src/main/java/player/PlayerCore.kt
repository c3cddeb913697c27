// Stand-in for a media player's core: the video size and format it keeps, and where its updates,
// events and analytics go.
package player

import analytics.Analytics
import common.FrameSize
import common.TrackFormat
import util.ValueConsumer

class PlayerCore(val eventTarget: ValueConsumer<PlayerUpdate>, val events: Events, val analytics: Analytics) {
    var videoSize: FrameSize? = null
    var videoFormat: TrackFormat? = null

    fun interface Events {
        fun send(code: Int, event: Any)
    }
}
