// Stand-in for a media source event.
package events

class SourceEvent
