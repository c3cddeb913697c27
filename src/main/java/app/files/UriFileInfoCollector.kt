/*
 * Maps each picked URI to a fileName/filePath entry, dropping URIs whose path is null or empty;
 * yields null when nothing was picked.
 */
package app.files

import g4.t_2

import io.dranevel.client.MainActivity

import java.io.File

import util.FileUtil

internal class UriFileInfoCollector(private val activity: MainActivity) {

    suspend fun collect() = activity.pickedUris.ifEmpty { null }?.mapNotNull {
        val filePath = FileUtil.getFilePath(activity.application, it)
        if (filePath.isNullOrEmpty()) return@mapNotNull null
        t_2.U(
            Pair("fileName", File(filePath).name),
            Pair("filePath", filePath),
        )
    }
}
