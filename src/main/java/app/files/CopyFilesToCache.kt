/*
 * Copies each picked URI into the app cache, in order, and appends a map with the cached file's
 * name and path to results. The caller owns stopFlag and errorMessage, and this function writes to
 * them. A file over activity.maxFileSize or any thrown exception sets the flag, records a picker
 * status and ends the loop. A URI without file info or a cache path is only skipped.
 * pickFilesAction later reads the flag and message to pick the reply.
 */
package app.files

import android.net.Uri
import android.util.Log
import io.dranevel.client.MainActivity
import java.io.File
import java.io.IOException
import kotlin.jvm.internal.Ref
import util.FileUtils

internal suspend fun copyFilesToCache(
    uris: List<Uri>,
    stopFlag: Ref.BooleanRef,
    activity: MainActivity,
    errorMessage: Ref.ObjectRef<String>,
    results: ArrayList<Map<String, String>>
) {
    val logTag = activity.TAG
    for (uri in uris) {
        // A flag that is already true ends the batch before the next copy starts.
        if (stopFlag.element) break
        
        try {
            // 获取文件信息（文件名、大小）
            val fileInfo = FileUtils.getFileInfo(activity.application, uri)
            if (fileInfo == null) {
                Log.e(logTag, "Failed to get file info for URI: $uri")
                continue
            }
            
            val (fileName, fileSize) = fileInfo
            
            // 检查单个文件大小
            val maxFileSize = activity.maxFileSize
            // A null maxFileSize means no per-file limit. With a limit of 10 and a size of 11, the
            // whole batch stops, and files copied earlier stay in results.
            if (maxFileSize != null && fileSize > maxFileSize) {
                Log.d(logTag, "Single file size exceeds limit: $fileSize > ${activity.maxFileSize}")
                stopFlag.element = true
                errorMessage.element = activity.PICKER_STATUS_MAX_SINGLE_FILE_SIZE_EXCEEDED
                break
            }
            
            // 复制文件到缓存目录
            val filePath = FileUtils.copyToCache(activity.application, uri)
            if (filePath == null || filePath.isEmpty()) {
                Log.e(logTag, "Failed to copy file to cache: $fileName")
                continue
            }
            
            results.add(mapOf(
                "fileName" to File(filePath).name,
                "filePath" to filePath
            ))
        } catch (e: SecurityException) {
            Log.e(logTag, "Security exception accessing file", e)
            stopFlag.element = true
            errorMessage.element = activity.PICKER_STATUS_UNKNOWN_ERROR
            break
        } catch (e: IOException) {
            Log.e(logTag, "IO exception processing file", e)
            // 检查是否是磁盘空间不足的错误
            val isDiskFull = e.message?.lowercase()?.let { msg ->
                msg.contains("no space left") || 
                msg.contains("insufficient space") || 
                msg.contains("disk full") ||
                msg.contains("enospc")
            } ?: false
            
            if (isDiskFull) {
                stopFlag.element = true
                errorMessage.element = activity.PICKER_STATUS_NOT_ENOUGH_FREE_SPACE
            } else {
                stopFlag.element = true
                errorMessage.element = activity.PICKER_STATUS_UNKNOWN_ERROR
            }
            break
        } catch (e: Exception) {
            Log.e(logTag, "Unexpected error processing file", e)
            stopFlag.element = true
            errorMessage.element = activity.PICKER_STATUS_UNKNOWN_ERROR
            break
        }
    }
}
