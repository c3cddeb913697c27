/*
 * Abstract receiving-side binder base that implements RemoteService; flags is 0.
 */
package identity.credentials;

import binder.BaseStub;

public abstract class CallbackStub extends BaseStub implements RemoteService {
    public static final int flags = 0;
}
