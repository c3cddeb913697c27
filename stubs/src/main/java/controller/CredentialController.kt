// Stand-in for a credentials library controller that holds the caller's callback.
package controller

import credentials.ResultCallback

class CredentialController(private val cb: ResultCallback) {
    fun callback() = cb
}
