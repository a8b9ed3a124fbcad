/*
 * Callbacks for sign-in completion, connection failure and connection suspension; on success they
 * receive an account accessor and the granted scopes.
 */
package app.apiclient;

import com.google.android.gms.common.ConnectionResult;

import java.util.Set;

import com.google.android.gms.common.internal.IAccountAccessor;

public interface SignInCallbacks {
    void onSignInSuccess(IAccountAccessor accountResolveResponse, Set scopes);

    void onConnectionFailed(ConnectionResult connectionResult);

    void onConnectionSuspended(int cause);
}
