package ipc;

import app.util.FeatureFlag;

public abstract class FeatureHolder {

    public static final FeatureFlag telemetryFeature = new FeatureFlag("CLIENT_TELEMETRY", 1L);
    public static final FeatureFlag[] features = {
            telemetryFeature,
    };
}
