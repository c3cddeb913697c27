// Stand-in for a library listener of media source events.
package source

import events.SourceEvent

fun interface SourceEventTarget {
    fun onEvent(event: SourceEvent)
}
