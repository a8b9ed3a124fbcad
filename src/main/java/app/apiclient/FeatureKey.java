package app.apiclient;

import app.util.FeatureFlag;

import common.Objects;

/**
 * Pairs an API key with a requested feature.
 */
final class FeatureKey {

    private final ApiKey key;

    private final FeatureFlag feature;

    FeatureKey(ApiKey key, FeatureFlag feature) {
        this.key = key;
        this.feature = feature;
    }

    static FeatureFlag getFeature(FeatureKey featureKey) {
        return featureKey.feature;
    }

    static ApiKey getKey(FeatureKey featureKey) {
        return featureKey.key;
    }

    /**
     * Two keys are equal only when both the API key and the feature match. The methods are final
     * so equality stays consistent with hashCode.
     */
    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof FeatureKey)) {
            return false;
        }

        FeatureKey other = (FeatureKey) o;
        return Objects.equal(key, other.key) && Objects.equal(feature, other.feature);
    }

    @Override
    public final int hashCode() {
        return Objects.hashCode(key, feature);
    }

    @Override
    public final String toString() {
        return Objects.toStringHelper(this).add("key", key).add("feature", feature).toString();
    }
}
