package app.files

import io.dranevel.client.MainActivity
import kotlin.jvm.internal.Ref

internal suspend fun pickFilesAction(
    stopFlag: Ref.BooleanRef,
    MainActivity: MainActivity,
    errorMessage: Ref.ObjectRef<String>,
    pendingUris: List<Map<String, String>>
) {
    // A stop set while copying reports the error recorded then: notifyPickerStatus sends that
    // status, with no files, as pickFiles on picker_callback.
    if (stopFlag.element) {
        // 如果被停止，返回错误码
        MainActivity.notifyPickerStatus(errorMessage.element)
        return
    }
    
    if (pendingUris.isEmpty()) {
        // 没有文件，返回错误码
        MainActivity.notifyPickerStatus(MainActivity.PICKER_STATUS_UNKNOWN_ERROR)
        return
    }
    
    // 返回编码后的文件列表
    val encodedData = MainActivity.buildStatusJson(MainActivity.PICKER_STATUS_SUCCESS, pendingUris)
    // If pickerChannel is null, the result is dropped without an error.
    MainActivity.pickerChannel?.invokeMethod("pickFiles", encodedData)
}
