// Stand-in for a credentials library handler that holds the caller's callback.
package handler

import credentials.ResultCallback

class CredentialHandler(private val cb: ResultCallback) {
    fun callback() = cb
}
