/*
 * Checks that the IdentityCredentials API descriptor has its expected name and builder kind and is
 * kept by a client built from it. It also checks that CallbackProxy.transactAndRead delivers a
 * parcel to a binder with the given transaction code, and that it rethrows an exception the binder
 * writes into the reply. stub creates a CallbackStub whose onTransact runs the given lambda and
 * reports the transaction as handled.
 */
package identity.credentials

import android.os.Parcel
import apiclient.ApiListener
import apiclient.ApiOptions
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class IdentityCredentialsTest {
    private fun stub(body: (Int, Parcel, Parcel) -> Unit) = object : CallbackStub() {
        // reply is asserted non-null because transactAndRead is expected to supply a reply parcel.
        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int) = true.also { body(code, data, reply!!) }
    }

    @Test
    fun clientFromApiAndTransactReachesBinder() {
        val api = IdentityCredentialsClient.API
        assertEquals("IdentityCredentials.API", api.name)
        assertEquals(0, (api.builder as ClientBuilder).kind)
        val app = RuntimeEnvironment.getApplication()
        assertSame(api, IdentityCredentialsClient(app, api, object : ApiOptions {}, object : ApiListener {}).api)
        var seen = ""
        // writeNoException marks the reply as successful, so transactAndRead returns normally.
        val binder = stub { code, data, reply -> seen = "$code ${data.readString()}"; reply.writeNoException() }
        CallbackProxy(binder).transactAndRead(Parcel.obtain().apply { writeString("hi") }, 3)
        assertEquals("3 hi", seen)
    }

    @Test
    fun exceptionWrittenByBinderIsRethrown() {
        val binder = stub { _, _, reply -> reply.writeException(SecurityException("denied")) }
        // The exception keeps both its type and its message across the parcel.
        val e = assertThrows(SecurityException::class.java) { CallbackProxy(binder).transactAndRead(Parcel.obtain(), 1) }
        assertEquals("denied", e.message)
    }
}
