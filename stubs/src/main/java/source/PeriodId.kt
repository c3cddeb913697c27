// Stand-in for a media player's period id.
package source

class PeriodId
