package activityresult

import parcel.ParcelCreator

import android.app.Activity
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable

/**
 * An [Activity Result][android.app.Activity.onActivityResult] consisting of 2
 * components: a result code and any returned data represented as an [Intent].
 *
 * @property resultCode corresponds to the integer result code.
 * @property data corresponds to the returned data encapsulated in an [Intent].
 */
class ActivityResult(
    val data: Intent?,
    val resultCode: Int
): Parcelable {
    companion object {
        @Suppress("UNCHECKED_CAST")
        @JvmField
        val CREATOR = ParcelCreator(7) as Parcelable.Creator<ActivityResult>
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The reading side must take the fields in this order: result code, then the marker.
        dest.writeInt(resultCode)
        // The 0/1 marker tells the reader whether an Intent follows; null data writes only the
        // marker.
        dest.writeInt(if (data == null) 0 else 1)
        data?.writeToParcel(dest, flags)
    }

    override fun toString() = "ActivityResult{resultCode=" +
            when(resultCode) {
                // Known codes are shown by name, any other code as its number.
                Activity.RESULT_CANCELED -> "RESULT_CANCELED"
                Activity.RESULT_OK -> "RESULT_OK"
                else -> resultCode.toString()
            } +
            ", data=$data}"
}
