package activityresult

import activity.ActivityResultRegistry

import androidx.activity.result.contract.ActivityResultContract
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import com.google.android.gms.internal.play_billing.q0_2

class ActivityResultObserver<I, O>(
    private val registry: ActivityResultRegistry,
    private val key: String,
    private val callback: ActivityResultCallback<O>,
    private val contract: ActivityResultContract<I, O>
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        val savedState = registry.pendingResults
        val launchers = registry.keyToCallback
        val pendingResults = registry.parsedPendingResults

        // ON_START registers the callback; results already waiting for this key are delivered
        // right away.
        if (Lifecycle.Event.ON_START == event) {
            // Register the callback and contract for this key
            launchers[key] = CallbackAndContract(callback, contract)
            // If there is already a pending result, process it immediately
            if (pendingResults.containsKey(key)) {
                @Suppress("UNCHECKED_CAST")
                val result = pendingResults[key] as O
                // Removed before the callback, so the same result is delivered only once.
                pendingResults.remove(key)
                callback.onActivityResult(result)
            }
            // Process saved activity results if there is any
            val activityResult = q0_2.E(savedState, key, ActivityResult::class.java)
            if (activityResult != null) {
                // Removed from saved state first, so a later ON_START does not deliver it again.
                savedState.remove(key)
                // The contract parses the saved result into the callback's output type.
                val savedResult = contract.parseResult(activityResult.resultCode, activityResult.data)
                callback.onActivityResult(savedResult)
            }
        } else if (Lifecycle.Event.ON_STOP == event) {
            // After ON_STOP this key has no callback until the next ON_START registers it again.
            launchers.remove(key)
        } else if (Lifecycle.Event.ON_DESTROY == event) {
            // ON_DESTROY drops the key from the registry entirely.
            registry.unregister(key)
        }
    }
}
