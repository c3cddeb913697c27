/*
 * Builds one shared Api descriptor when the class loads, from a ClientBuilder and a new ClientKey
 * under the name IdentityCredentials.API. The client itself only hands its context, Api, options
 * and listener to ApiClient.
 */
package identity.credentials;

import android.content.Context;

import api.Api;
import apiclient.ApiClient;
import apiclient.ApiListener;
import apiclient.ApiOptions;
import apiclient.ClientKey;

/**
 * Client class for Identity Credentials.
 */
public final class IdentityCredentialsClient extends ApiClient {
    public static final Api API;

    static {
        ClientKey apiKey = new ClientKey();
        ClientBuilder builder = new ClientBuilder(0);
        API = new Api("IdentityCredentials.API", builder, apiKey);
    }

    public IdentityCredentialsClient(Context context, Api api, ApiOptions settings, ApiListener listener) {
        super(context, api, settings, listener);
    }
}
