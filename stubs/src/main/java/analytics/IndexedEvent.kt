// Stand-in for a media player's analytics event with an index.
package analytics

class IndexedEvent(val index: Int)
