package activityresult

import androidx.activity.result.contract.ActivityResultContract

// The callback and contract registered for one key.
class CallbackAndContract<O>(
    val callback: ActivityResultCallback<O>,
    val contract: ActivityResultContract<*, O>
)
