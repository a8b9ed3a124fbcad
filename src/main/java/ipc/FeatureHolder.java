/*
 * Declares the client telemetry feature at version 1, and an array holding only it.
 */
package ipc;

import com.google.android.gms.common.Feature;

public abstract class FeatureHolder {

    public static final Feature telemetryFeature = new Feature("CLIENT_TELEMETRY", 1L);
    public static final Feature[] features = {
            telemetryFeature,
    };
}
