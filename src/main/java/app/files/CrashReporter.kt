package app.files

import android.content.Context

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** State shared by the crash handler: the app context, the previous handler and the upload executor. */
class CrashReporter {
    lateinit var context: Context
    var defaultHandler: Thread.UncaughtExceptionHandler? = null
    var uid: String? = null

    // Uploads run one at a time, off the crashing thread.
    val executor: ExecutorService = Executors.newSingleThreadExecutor()

    companion object {
        @Volatile
        var instance: CrashReporter? = null
    }
}
