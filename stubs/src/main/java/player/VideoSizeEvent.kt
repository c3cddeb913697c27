// Stand-in for a media player's video-size event.
package player

import common.FrameSize

class VideoSizeEvent(val size: FrameSize)
