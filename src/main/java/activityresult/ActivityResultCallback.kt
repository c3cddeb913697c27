package activityresult

// Receives the result of an activity started for result.
fun interface ActivityResultCallback<O> {
    fun onActivityResult(result: O)
}
