// Stand-in for a media player's track format.
package common

class TrackFormat
