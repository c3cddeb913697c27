// Stand-in for a media player's video renderer: only its listener.
package video

import common.FrameSize

class VideoRenderer(val listener: Listener) {
    fun interface Listener {
        fun onVideoSizeChanged(size: FrameSize)
    }
}
