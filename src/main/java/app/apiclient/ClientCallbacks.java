/*
 * Receives connection and sign-in callbacks for one client under one API key, and routes them to
 * the ApiSession that the manager's session map holds for that key. Every connection result is
 * posted to the manager's handler as a DeliverResultTask. On success, that task marks these
 * callbacks signed in, then either calls trySignIn or requests the service directly. Sign-in
 * success stores the account response and scopes. The remote service is requested through
 * sendSignIn only once both pieces of state are present, so the two can arrive in either order.
 * Failures and suspensions are dropped when the key has no session.
 */
package app.apiclient;

import android.util.Log;

import app.util.ConnectionResult;

import com.google.android.gms.common.api.Api;

import java.util.Set;

import common.GmsClient;
import common.ResolveAccountResponse;

final class ClientCallbacks implements GmsClient.ConnectionCallbacks, SignInCallbacks {
    private final Api.Client client;
    private final ApiKey apiKey;

    final ApiManager manager;
    private ResolveAccountResponse signInResponse = null;
    private Set scopes = null;
    private boolean signedIn = false;

    public ClientCallbacks(ApiManager manager, Api.Client client, ApiKey apiKey) {
        this.manager = manager;
        this.client = client;
        this.apiKey = apiKey;
    }

    static Api.Client getClient(ClientCallbacks callbacks) {
        return callbacks.client;
    }

    static ApiKey getApiKey(ClientCallbacks callbacks) {
        return callbacks.apiKey;
    }

    // The flag argument is ignored; the callbacks are always marked as signed in.
    static void markSignedIn(ClientCallbacks callbacks, boolean signedIn) {
        callbacks.signedIn = true;
    }

    static void trySignIn(ClientCallbacks callbacks) {
        callbacks.sendSignIn();
    }

    /**
     * Called from both the connection path and the sign-in path; whichever arrives second finds
     * both conditions true and makes the request.
     */
    private final void sendSignIn() {
        if (this.signedIn && this.signInResponse != null) {
            this.client.getRemoteService(this.signInResponse, this.scopes);
        }
    }

    @Override
    public final void postConnectionResult(ConnectionResult connectionResult) {
        ApiManager.getHandler(manager).post(new DeliverResultTask(this, connectionResult));
    }

    @Override
    public final void onConnectionFailed(ConnectionResult connectionResult) {
        ApiSession session = (ApiSession) ApiManager.getSessionMap(this.manager).get(this.apiKey);
        if (session != null) {
            session.onConnectionFailed(connectionResult);
        }
    }

    @Override
    public final void onSignInSuccess(ResolveAccountResponse resolveAccountResponse, Set set) {
        if (resolveAccountResponse == null || set == null) {
            Log.wtf("GoogleApiManager", "Received null response from onSignInSuccess", new Exception());
            // A null response or a null scope set becomes a failure with error code 4 instead of a
            // service request.
            onConnectionFailed(new ConnectionResult(4));
            return;
        }
        this.signInResponse = resolveAccountResponse;
        this.scopes = set;
        sendSignIn();
    }

    @Override
    public final void onConnectionSuspended(int cause) {
        ApiSession session = (ApiSession) ApiManager.getSessionMap(this.manager).get(this.apiKey);
        if (session == null) return;
        // While sign-in is still pending, a suspension is reported as a failure with code 17
        // rather than as a resumable suspension.
        if (ApiSession.isSignInPending(session)) {
            session.onConnectionFailed(new ConnectionResult(17));
        } else {
            session.suspendConnection(cause);
        }
    }
}
