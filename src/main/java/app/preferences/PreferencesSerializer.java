/*
 * Reads a stored PreferenceMap from a stream through a single companion instance exposed as
 * Serializer. Malformed protobuf data is rethrown as CorruptionException, the type DataStore
 * treats as a corrupted file, so a configured ReplaceFileCorruptionHandler can replace it. Other
 * IOExceptions propagate unchanged.
 */
package app.preferences;

import androidx.datastore.core.CorruptionException;
import androidx.datastore.preferences.PreferencesProto;
import androidx.datastore.preferences.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.io.InputStream;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public abstract class PreferencesSerializer {

    @NotNull
    public static final PreferencesSerializerCompanion Serializer = new PreferencesSerializerCompanion(null);

    public static final class PreferencesSerializerCompanion {

        /**
         * The marker argument is unused; it only gives the public constructor a signature distinct
         * from the private one it delegates to.
         */
        public PreferencesSerializerCompanion(DefaultConstructorMarker marker) {
            this();
        }

        @NotNull
        public final PreferencesProto.PreferenceMap readFrom(@NotNull InputStream input) throws IOException {
            Intrinsics.checkNotNullParameter(input, "input");
            try {
                PreferencesProto.PreferenceMap preferenceMap = PreferencesProto.PreferenceMap.parseFrom(input);
                Intrinsics.checkNotNullExpressionValue(preferenceMap, "{\n                PreferencesProto.PreferenceMap.parseFrom(input)\n            }");
                return preferenceMap;
            } catch (InvalidProtocolBufferException exception) {
                // The original parser error is kept as the cause.
                throw new CorruptionException("Unable to parse preferences proto.", exception);
            }
        }

        private PreferencesSerializerCompanion() {}

    }

}
