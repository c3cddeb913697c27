// Stand-in for the credentials library's result callback.
package credentials

interface ResultCallback {
    fun onError(error: Any?)
    fun onResult(result: CredentialResult)
}
