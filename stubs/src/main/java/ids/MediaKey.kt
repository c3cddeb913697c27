// Stand-in for a media period id; its static dispatch hands a player update to an event target.
package ids

import player.PlayerUpdate
import util.ValueConsumer

class MediaKey {
    companion object {
        @JvmStatic
        fun dispatch(target: ValueConsumer<PlayerUpdate>, update: PlayerUpdate) = target.accept(update)
    }
}
