/*
 * Binder interface through which results come back: each of the create, delete, get and update
 * operations reports a Status together with its result object.
 */
package identity.credentials;

import android.os.IInterface;

import com.google.android.gms.common.api.Status;

import credentialmodel.CreateResult;
import credentialmodel.DeleteResult;
import credentialmodel.GetResponse;
import credentialmodel.UpdateResult;

public interface CredentialCallbacks extends IInterface {
    void onCreate(Status status, CreateResult credential);
    void onDelete(Status status, DeleteResult result);
    void onGet(Status status, GetResponse response);
    void onUpdate(Status status, UpdateResult result);
}
