// Stand-in for a media player's renderer-disabled analytics event.
package analytics

import player.DecoderCounters

class DisabledEvent(val eventTime: EventTime, val counters: DecoderCounters)
