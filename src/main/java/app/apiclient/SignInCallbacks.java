package app.apiclient;

import app.util.ConnectionResult;

import java.util.Set;

import common.ResolveAccountResponse;

/**
 * Receives the outcome of sign-in: either the resolved account and its scopes, or a failure or
 * suspension.
 */
public interface SignInCallbacks {
    void onSignInSuccess(ResolveAccountResponse accountResolveResponse, Set scopes);

    void onConnectionFailed(ConnectionResult connectionResult);

    void onConnectionSuspended(int cause);
}
