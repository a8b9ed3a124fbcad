/*
 * Equality and hash code cover both fields through Objects.equal and Objects.hashCode, which
 * accept nulls. Two instances built from equal key and feature are therefore interchangeable as
 * map keys or set members.
 */
package app.apiclient;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.ApiKey;
import com.google.android.gms.common.internal.Objects;

/**
 * Pairs an API key with a requested feature.
 */
final class FeatureKey {

    private final ApiKey key;

    private final Feature feature;

    FeatureKey(ApiKey key, Feature feature) {
        this.key = key;
        this.feature = feature;
    }

    static Feature getFeature(FeatureKey featureKey) {
        return featureKey.feature;
    }

    static ApiKey getKey(FeatureKey featureKey) {
        return featureKey.key;
    }

    @Override
    public final boolean equals(Object o) {
        // Also returns false for null, since instanceof is false for null.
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
        // Produces a readable form listing key and feature, for logging.
        return Objects.toStringHelper(this).add("key", key).add("feature", feature).toString();
    }
}
