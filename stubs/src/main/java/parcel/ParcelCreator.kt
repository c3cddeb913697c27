// Stand-in for a merged Parcelable.Creator: kind 7 reads an ActivityResult, kind 8 an
// IntentSenderRequest, each in the order its writeToParcel wrote it.
package parcel

import activityresult.ActivityResult
import activityresult.IntentSenderRequest
import android.content.Intent
import android.content.IntentSender
import android.os.Parcel
import android.os.Parcelable

/**
 * Any kind other than 7, not only 8, reads an IntentSenderRequest; no kind is rejected.
 */
@Suppress("DEPRECATION", "UNCHECKED_CAST")
class ParcelCreator(private val kind: Int) : Parcelable.Creator<Any> {
    override fun createFromParcel(source: Parcel): Any =
        if (kind == 7) {
            val resultCode = source.readInt()
            ActivityResult(if (source.readInt() == 0) null else Intent.CREATOR.createFromParcel(source), resultCode)
        } else {
            IntentSenderRequest(
                source.readParcelable(IntentSender::class.java.classLoader)!!,
                source.readParcelable(Intent::class.java.classLoader),
                source.readInt(),
                source.readInt(),
            )
        }

    override fun newArray(size: Int): Array<Any?> =
        (if (kind == 7) arrayOfNulls<ActivityResult>(size) else arrayOfNulls<IntentSenderRequest>(size)) as Array<Any?>
}
