// Stand-in for a media player's decoder counters.
package player

class DecoderCounters
