/*
 * Acts on one connection result for a ClientCallbacks when the manager's handler runs it, and does
 * nothing if the callbacks' key no longer has a session.
 */
package app.apiclient;

import android.util.Log;

import app.util.ConnectionResult;

final class DeliverResultTask implements Runnable {
    /**
     * The ClientCallbacks whose key, client and sign-in state this task reads and updates.
     */
    final ClientCallbacks manager;
    final ConnectionResult result;

    DeliverResultTask(ClientCallbacks onConnectionFailedRunnable, ConnectionResult connectionResult) {
        this.manager = onConnectionFailedRunnable;
        this.result = connectionResult;
    }

    @Override
    public final void run() {
        ApiSession session = (ApiSession)
                ApiManager.getSessionMap(this.manager.manager).get(ClientCallbacks.getApiKey(this.manager));
        if (session == null) {
            return;
        }
        if (this.result.isSuccess()) {
            ClientCallbacks.markSignedIn(this.manager, true);
            // Clients that require sign-in go through trySignIn, which waits for onSignInSuccess.
            // Others request the service at once, with no account and the client's connectionless
            // scopes.
            if (ClientCallbacks.getClient(this.manager).requiresSignIn()) {
                ClientCallbacks.trySignIn(this.manager);
            } else {
                try {
                    ClientCallbacks.getClient(this.manager).getRemoteService(null,
                            ClientCallbacks.getClient(this.manager).getScopesForConnectionlessNonSignIn());
                } catch (SecurityException e) {
                    Log.e("GoogleApiManager", "Failed to get service from broker. ", e);
                    ClientCallbacks.getClient(this.manager).disconnect("Failed to get service from broker.");
                    session.failWith(new ConnectionResult(10), null);
                }
            }
        } else {
            // An unsuccessful result is passed to the session unchanged.
            session.failWith(this.result, null);
        }
    }
}
