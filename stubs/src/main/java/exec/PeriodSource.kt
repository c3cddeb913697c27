// Stand-in for a media source that builds a period for a key and holds the last one built.
package exec

import ids.MediaKey
import java.util.concurrent.atomic.AtomicReference

class PeriodSource(val config: Any?) {
    val periodHolder = AtomicReference<Period>()
    fun buildPeriod(key: MediaKey, config: Any?, startUs: Long) = Period(key, config, startUs)
    data class Period(val key: MediaKey, val config: Any?, val startUs: Long)
}
