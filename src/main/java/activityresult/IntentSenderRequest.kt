package activityresult

import parcel.ParcelCreator

import android.content.Intent
import android.content.IntentSender
import android.os.Parcel
import android.os.Parcelable

/**
 * The object holding data required for launching fill in activity for result.
 * @property intentSender the intent sender to be launched.
 * @property fillInIntent the intent to use as the basis for filling in the IntentSender's base Intent.
 * @property flagsMask subset of the flags specific to filling in the IntentSender's base Intent.
 * @property flagsValues the bits to change.
 */
class IntentSenderRequest(
    val intentSender: IntentSender,
    val fillInIntent: Intent?,
    val flagsMask: Int,
    val flagsValues: Int
): Parcelable {
    companion object {
        @Suppress("UNCHECKED_CAST")
        @JvmField
        val CREATOR = ParcelCreator(8) as Parcelable.Creator<IntentSenderRequest>
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The reading side must take the fields in this order: sender, fill-in intent, mask,
        // values.
        dest.writeParcelable(intentSender, flags)
        // writeParcelable accepts null, so a missing fillInIntent needs no separate marker.
        dest.writeParcelable(fillInIntent, flags)
        dest.writeInt(flagsMask)
        dest.writeInt(flagsValues)
    }
}
