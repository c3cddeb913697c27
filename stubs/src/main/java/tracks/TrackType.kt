// Stand-in for the media library's track type.
package tracks

enum class TrackType { AUDIO, VIDEO }
