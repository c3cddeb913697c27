package app.files

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import io.dranevel.client.MainActivity

/**
 * Tells the Dart side of screen changes on the message channel, in the manner of the activity's
 * native_on_* lifecycle notices.
 */
class ScreenStateReceiver(kind: Int, private val activity: MainActivity) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val notice = when (intent.action) {
            Intent.ACTION_SCREEN_OFF -> "native_on_screen_off"
            Intent.ACTION_SCREEN_ON -> "native_on_screen_on"
            Intent.ACTION_USER_PRESENT -> "native_on_user_present"
            else -> return
        }
        activity.messageChannel?.invokeMethod(notice, null)
    }
}
