// The start (not a test: surefire's name patterns skip it). Builds MainActivity under Robolectric,
// its host here, then reads standard input until it ends. Each line is a method call on the
// `message` channel, `<method> [JSON arguments]`, or a host event:
//   @result ok|cancel|<code> [uri ...]   the result of the activity last started for result
//   @share SEND|SEND_MULTIPLE <type> <uri ...>   a share intent, delivered through onNewIntent
//   @pause, @resume, @stop, @leave       a lifecycle move
//   @broadcast <action>                  a broadcast
//   @crash [message]                     an uncaught exception on a thread
//   @server refuse|accept                the crash-report server stand-in refuses or accepts
// URIs are file:///<path> or content://host.files/<path> (another app's files). It prints every
// reply and every call MainActivity makes on its channels.
package launcher

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import app.files.CrashReporter
import java.io.File
import org.json.JSONTokener
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class Launch {
    @Test
    fun run() {
        if (System.getProperty(CrashServer.URL_PROPERTY) == null) CrashServer.start()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> println("previous handler: got $e") }
        val controller = Host.start()
        val activity = controller.get()
        activity.messageChannel!!.messenger.listener = { channel, call ->
            println("$channel <- ${call.method}${call.arguments?.let { " $it" } ?: ""}")
        }
        println("started MainActivity \"${activity.title}\", channels: ${activity.messageChannel?.name}, ${activity.pickerChannel?.name}")
        for (line in System.`in`.bufferedReader().lineSequence()) {
            val words = line.trim().split(Regex("\\s+"))
            when (words[0]) {
                "" -> continue
                "@result" -> {
                    val started = shadowOf(activity).nextStartedActivityForResult
                    val code = when (words[1]) { "ok" -> Activity.RESULT_OK; "cancel" -> Activity.RESULT_CANCELED; else -> words[1].toInt() }
                    val uris = words.drop(2).map(Uri::parse)
                    val data = Intent().apply {
                        if (uris.size == 1) data = uris[0]
                        if (uris.size > 1) clipData = ClipData.newRawUri(null, uris[0]).apply { uris.drop(1).forEach { addItem(ClipData.Item(it)) } }
                    }
                    if (started == null) println("no activity was started for result") else shadowOf(activity).receiveResult(started.intent, code, data)
                }
                "@share" -> {
                    val uris = words.drop(3).map(Uri::parse)
                    val intent = Intent("android.intent.action.${words[1]}").setType(words[2])
                    if (words[1] == "SEND") intent.putExtra(Intent.EXTRA_STREAM, uris[0])
                    else intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(uris))
                    controller.newIntent(intent)
                }
                "@pause" -> controller.pause()
                "@resume" -> controller.resume()
                "@stop" -> controller.stop()
                "@leave" -> controller.userLeaving()
                "@broadcast" -> activity.sendBroadcast(Intent(words[1]))
                "@crash" -> {
                    // A thread outside exec:java's own thread group, which would keep its exception.
                    var group = Thread.currentThread().threadGroup
                    while (group.parent != null) group = group.parent
                    Thread(group) { throw RuntimeException(words.drop(1).joinToString(" ")) }.apply { start() }.join()
                    CrashReporter.instance!!.executor.submit {}.get()
                    println("crash logs kept: ${File(activity.cacheDir, "crash").list()?.sorted()}")
                }
                "@server" -> CrashServer.refuse = words[1] == "refuse"
                else -> {
                    val arguments = line.trim().substringAfter(words[0]).trim()
                    Host.call(activity, words[0], if (arguments.isEmpty()) null else Host.plain(JSONTokener(arguments).nextValue())) {
                        println("${words[0]} -> $it")
                    }
                }
            }
            Host.settle()
        }
        println("input ended")
    }
}
