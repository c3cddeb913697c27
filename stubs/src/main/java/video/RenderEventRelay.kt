// Stand-in for a media player's relay of renderer events to the player core.
package video

import player.PlayerCore

class RenderEventRelay(val playerListener: Listener) {
    class Listener(val player: PlayerCore)
}
