/*
 * Robolectric tests for the activity-result classes. They check parcel round trips of
 * ActivityResult and IntentSenderRequest, and how ActivityResultObserver hands waiting results to
 * its callback as a lifecycle moves through started, created and destroyed.
 */
package activityresult

import activity.ActivityResultRegistry
import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.os.Binder
import android.os.Parcel
import android.os.Parcelable
import androidx.activity.result.contract.ActivityResultContract
import androidx.lifecycle.Lifecycle.State
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ActivityResultTest {
    /**
     * Writes value into a fresh parcel, rewinds to position 0 and reads it back with creator, so
     * every field must be written and read in the same order.
     */
    private fun <T : Parcelable> roundTrip(value: T, creator: Parcelable.Creator<T>): T {
        val parcel = Parcel.obtain()
        value.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        return creator.createFromParcel(parcel).also { parcel.recycle() }
    }

    @Test
    fun parcelablesSurviveAParcel() {
        val result = roundTrip(ActivityResult(Intent("a").putExtra("n", 5), RESULT_OK), ActivityResult.CREATOR)
        assertEquals(RESULT_OK, result.resultCode)
        assertEquals(5, result.data!!.getIntExtra("n", 0))
        assertNull(roundTrip(ActivityResult(null, 3), ActivityResult.CREATOR).data)
        val sender = IntentSender(Binder())
        val request = roundTrip(IntentSenderRequest(sender, Intent("c"), 1, 2), IntentSenderRequest.CREATOR)
        assertEquals(sender, request.intentSender)
        assertEquals("c", request.fillInIntent!!.action)
        assertEquals(listOf(1, 2), listOf(request.flagsMask, request.flagsValues))
    }

    @Test
    fun waitingResultsReachCallbackOnceOnStart() {
        val registry = ActivityResultRegistry()
        registry.parsedPendingResults["k"] = "parsed"
        registry.pendingResults.putParcelable("k", ActivityResult(null, RESULT_OK))
        val got = mutableListOf<Any?>()
        // An anonymous owner whose LifecycleRegistry lets the test set states directly.
        val owner = object : LifecycleOwner { override val lifecycle = LifecycleRegistry(this) }
        val contract = object : ActivityResultContract<String, Any?>() {
            override fun createIntent(context: Context, input: String) = Intent(input)
            override fun parseResult(resultCode: Int, intent: Intent?) = "parsed code $resultCode"
        }
        owner.lifecycle.addObserver(ActivityResultObserver(registry, "k", { got += it }, contract))
        owner.lifecycle.currentState = State.STARTED
        // On STARTED the already parsed value comes first, then the stored ActivityResult is
        // parsed through the contract, giving "parsed code -1" for RESULT_OK.
        assertEquals("parsed", got[0])
        assertEquals("parsed code $RESULT_OK", got[1])
        assertTrue("k" in registry.keyToCallback)
        owner.lifecycle.currentState = State.CREATED
        // Moving down to CREATED removes the callback registration.
        assertFalse("k" in registry.keyToCallback)
        owner.lifecycle.currentState = State.STARTED
        // Starting again delivers nothing new, because both waiting results were consumed.
        assertEquals(2, got.size)
        registry.parsedPendingResults["k"] = "late"
        owner.lifecycle.currentState = State.DESTROYED
        // DESTROYED clears the late parsed result as well as the callback map.
        assertTrue(registry.parsedPendingResults.isEmpty() && registry.keyToCallback.isEmpty())
    }
}
