package app.files

import io.dranevel.client.MainActivity
import kotlin.jvm.internal.Ref

internal suspend fun pickFilesAction(
    stopFlag: Ref.BooleanRef,
    activity: MainActivity,
    errorMessage: Ref.ObjectRef<String>,
    files: List<Map<String, String>>
) {
    // A stop set while copying reports the error recorded then: notifyPickerStatus sends that
    // status, with no files, as pickFiles on picker_callback.
    if (stopFlag.element) {
        // 如果被停止，返回错误码
        activity.notifyPickerStatus(errorMessage.element)
        return
    }
    
    if (files.isEmpty()) {
        // 没有文件，返回错误码
        activity.notifyPickerStatus(activity.PICKER_STATUS_UNKNOWN_ERROR)
        return
    }
    
    // 返回编码后的文件列表
    val encodedData = activity.buildStatusJson(activity.PICKER_STATUS_SUCCESS, files)
    // If pickerChannel is null, the result is dropped without an error.
    activity.pickerChannel?.invokeMethod("pickFiles", encodedData)
}
