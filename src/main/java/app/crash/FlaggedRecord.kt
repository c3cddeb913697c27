package app.crash

// A Record with a flag; a sample's record carries its key-frame flag.
class FlaggedRecord(track: Int, @JvmField val flag: Boolean) : Record(track)
