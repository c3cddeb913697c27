/*
 * Installed as an uncaught exception handler, it builds a text crash report, writes it to a file
 * under the cache's crash folder, and hands the Base64 report plus that file to the reporter's
 * executor. It then always passes the exception on to the reporter's previous handler.
 */
package app.files

import app.crash.CrashTaskRunnable

import android.os.Build
import android.util.Log

import com.google.android.gms.internal.play_billing.q0_2

import g4.t_2

import java.io.File
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.Locale
import java.util.TimeZone

internal class CrashHandler(private val reporter: CrashReporter) : Thread.UncaughtExceptionHandler {
    override fun uncaughtException(thread: Thread, exception: Throwable) {
        try {
            // 生成崩溃日志字符串
            val crashId: String =
                SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault()).apply {
                    // Both formats pin GMT+08:00, so names don't follow the device zone; crashId
                    // is 17 digits (4+2+2+2+2+2+3) and fits a file name.
                    timeZone = TimeZone.getTimeZone("GMT+08:00")
                }.format(Date())
            val timestamp: String =
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS", Locale.getDefault()).apply {
                    timeZone = TimeZone.getTimeZone("GMT+08:00")
                }.format(Date())
            val deviceModel = Build.MODEL
            val deviceBrand = Build.BRAND
            // getPackageInfo can throw for a missing package; the catch below absorbs it.
            val currentAppVersion = reporter.context.packageManager
                .getPackageInfo(reporter.context.packageName, 0).versionName
            val sdkVersion = Build.VERSION.SDK_INT.toString()
            val androidVersion = Build.VERSION.RELEASE
            val errorType = exception.javaClass.name
            val errorMsg = exception.message
            // printStackTrace into a StringWriter turns the full trace, causes included, into
            // text.
            val stringWriter = StringWriter()
            val printWriter = PrintWriter(stringWriter)
            exception.printStackTrace(printWriter)
            printWriter.flush()
            val stackTrace: String = stringWriter.toString()
            val crashContent = """
                CrashID: $crashId
                Uid: ${reporter.uid}
                Type: Native Crash
                Device: $deviceModel
                Brand: $deviceBrand
                Android Version: $androidVersion
                Android SDK: $sdkVersion
                App Version: $currentAppVersion
                Timestamp: $timestamp
                Error: $errorType: $errorMsg
                Stack: $stackTrace
            """.trimIndent()

            // Save crash log locally
            val crashLogDir = File(reporter.context.cacheDir, "crash")
            if (!crashLogDir.exists()) {
                crashLogDir.mkdirs()
            }
            val logFileName = "crash_${crashId}.log"
            val crashLogFile = File(crashLogDir, logFileName)
            // writeText replaces any file with that name, encoding as UTF-8.
            crashLogFile.writeText(crashContent)

            val fileInfo = t_2.U(
                Pair("cid", crashId),
                Pair("content", Base64.getEncoder().encodeToString(crashContent.toByteArray()))
            )
            val task = CrashTaskRunnable(reporter, q0_2.K(fileInfo), crashLogFile)
            reporter.executor.execute(task)
            Log.e("CrashHandler", "Native crash logged: \n$crashContent")
        } catch (ex: Exception) {
            // Any Exception while reporting is swallowed, so the forwarding below still runs.
            Log.e("CrashHandler", "Failed to handle crash: $ex")
        }

        // When no earlier handler was stored, nothing further happens here.
        reporter.defaultHandler?.uncaughtException(thread, exception)
    }
}
