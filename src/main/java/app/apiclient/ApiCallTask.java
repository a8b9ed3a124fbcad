/*
 * Abstract API call that reports, for a given session, whether it applies and which feature flags
 * it requires.
 */
package app.apiclient;

import app.util.FeatureFlag;

public abstract class ApiCallTask extends BaseApiCall {

    public ApiCallTask(int clientId) {
        super(clientId);
    }

    public abstract boolean isApplicable(ApiSession apiSession);

    public abstract FeatureFlag[] getRequiredFeatures(ApiSession apiSession);
}
