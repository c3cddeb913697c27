// Stand-in for androidx.activity's ActivityResultRegistry: the result stores an observer reads,
// and unregister(key).
package activity

import activityresult.CallbackAndContract
import android.os.Bundle

class ActivityResultRegistry {
    val pendingResults = Bundle()
    val keyToCallback = mutableMapOf<String, CallbackAndContract<*>>()
    val parsedPendingResults = mutableMapOf<String, Any?>()

    fun unregister(key: String) {
        keyToCallback.remove(key)
        parsedPendingResults.remove(key)
        pendingResults.remove(key)
    }
}
