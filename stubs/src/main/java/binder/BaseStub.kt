// Stand-in for the play-services base binder stub: a Binder that is its own interface.
package binder

import android.os.Binder
import android.os.IBinder
import android.os.IInterface

abstract class BaseStub : Binder(), IInterface {
    override fun asBinder(): IBinder = this
}
