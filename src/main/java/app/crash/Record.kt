package app.crash

// A sample's track index; records order by it.
open class Record(@JvmField val track: Int) : Comparable<Record> {
    override fun compareTo(other: Record) = track.compareTo(other.track)
}
