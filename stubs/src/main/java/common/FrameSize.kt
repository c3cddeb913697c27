// Stand-in for a media player's video size.
package common

class FrameSize
