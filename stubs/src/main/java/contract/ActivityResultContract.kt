// Stand-in for androidx.activity's ActivityResultContract: the type, and its parsing of a result.
package contract

import android.content.Intent

abstract class ActivityResultContract<I, O> {
    abstract fun parseResult(resultCode: Int, intent: Intent?): O
}
