// Stand-in for a media player's update.
package player

class PlayerUpdate
