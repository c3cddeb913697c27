package identity.credentials;

import android.os.IInterface;

/**
 * A binder interface of the identity credentials service.
 */
public interface RemoteService extends IInterface {
}
