package app.preferences;

import androidx.datastore.core.CorruptionException;
import androidx.datastore.preferences.protobuf.InvalidProtocolBufferException;

import d3.l_2;

import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

public abstract class PreferencesSerializer {

    @NotNull
    public static final PreferencesSerializerCompanion Serializer = new PreferencesSerializerCompanion(null);

    public static final class PreferencesSerializerCompanion {

        public PreferencesSerializerCompanion(d3.g_2 marker) {
            this();
        }

        @NotNull
        public final K.f_2 readFrom(@NotNull InputStream input) throws CorruptionException {
            l_2.f(input, "input");
            try {
                K.f_2 preferenceMap = K.f_2.O(input);
                l_2.e(preferenceMap, "{\n                PreferencesProto.PreferenceMap.parseFrom(input)\n            }");
                return preferenceMap;
            } catch (InvalidProtocolBufferException exception) {
                throw new CorruptionException("Unable to parse preferences proto.", exception);
            }
        }

        private PreferencesSerializerCompanion() {}

    }

}
