/*
 * Stores the resumed value, sets the top bit of labelBits, then calls processFiles on the activity
 * with null.
 */
package app.files

import io.dranevel.client.MainActivity

internal class MainActivityContinuation(private val activity: MainActivity) {

    var result: Any? = null
    var labelBits: Int = 0

    suspend fun invokeSuspend(result: Any?): Any? {
        this.result = result
        labelBits = labelBits or Integer.MIN_VALUE
        return activity.processFiles(null)
    }
}
