package app.files

import android.net.Uri
import io.dranevel.client.MainActivity
import kotlin.jvm.internal.Ref

private suspend fun pickFilesAction(
    stopFlag: Ref.BooleanRef,
    MainActivity: MainActivity,
    errorMessage: Ref.ObjectRef<String>,
    pendingUris: List<Uri>
) {
    // A stop set while copying reports the error recorded then, and nothing is sent on the
    // channel.
    if (stopFlag.element) {
        // 如果被停止，返回错误码
        MainActivity.reportError(errorMessage.element)
        return
    }
    
    if (pendingUris.isEmpty()) {
        // 没有文件，返回错误码
        MainActivity.reportError(MainActivity.genericError)
        return
    }
    
    // 返回编码后的文件列表
    val encodedData = MainActivity.encodeUris(MainActivity.successCode, pendingUris)
    // If methodChannel is null, the result is dropped without an error.
    MainActivity.methodChannel?.invokeMethod("pickFiles", encodedData)
}
