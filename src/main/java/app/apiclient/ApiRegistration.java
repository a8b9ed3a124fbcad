/*
 * Immutable holder that ties an API call to its client id and a GoogleApi instance; all three
 * fields are public and final.
 */
package app.apiclient;

import com.google.android.gms.common.api.GoogleApi;

public final class ApiRegistration {

    public final BaseApiCall api;

    public final int clientId;

    public final GoogleApi googleApi;

    public ApiRegistration(BaseApiCall api, int clientId, GoogleApi googleApi) {
        this.api = api;
        this.clientId = clientId;
        this.googleApi = googleApi;
    }
}
