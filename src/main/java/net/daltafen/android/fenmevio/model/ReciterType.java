/*
 * Describes a reciter by key, display name and size text. Gson fills it from JSON using the
 * readerKey, readerName and readerSize field names, and it travels between Android components as a
 * Parcelable. Equality and hashing use only the key and name. A built-in default reciter gets a
 * different ayet position multiplier from every other reciter.
 */
package net.daltafen.android.fenmevio.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ReciterType implements Parcelable {
    @SuppressWarnings("unused")
    @SerializedName(value = "readerKey")
    public final String readerKey;
    @SuppressWarnings("unused")
    @SerializedName(value = "readerName")
    public final String readerName;
    @SuppressWarnings("unused")
    @SerializedName(value = "readerSize")
    public final String readerSize;

    /**
     * The default reciter, and the only one that getAyetPositionMultiplier treats specially.
     */
    public static final ReciterType DEFAULT_READER_TYPE = new ReciterType(
        "mehmet_ali_sari",
        "Mehmet Ali Sari",
        "578 MB"
    );

    /**
     * Values returned by getAyetPositionMultiplier: 0.5 for the default reciter and 1.0 for any
     * other.
     */
    private static final float DEFAULT_MULTIPLIER_1_0 = 1f;
    private static final float DEFAULT_MULTIPLIER_0_5 = 0.5f;

    @SuppressWarnings("unused")
    public ReciterType(Parcel in) {
        // keep the order same used in 'writeToParcel' method
        this(in.readString(), in.readString(), in.readString());
    }

    public ReciterType(String readerKey, String readerName, String readerSize) {
        this.readerKey = readerKey;
        this.readerName = readerName;
        this.readerSize = readerSize;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes key, then name, then size.
        dest.writeString(readerKey);
        dest.writeString(readerName);
        dest.writeString(readerSize);
    }

    /**
     * readerSize is left out, so two entries with the same key and name but different sizes are
     * equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ReciterType)) {
            return false;
        }
        return readerKey.equals(((ReciterType) obj).readerKey)
            && readerName.equals(((ReciterType) obj).readerName);
    }

    /**
     * Adds the hashes of the same two fields that equals compares, so equal objects always get
     * equal hashes.
     */
    @Override
    public int hashCode() {
        return readerKey.hashCode() + readerName.hashCode();
    }

    /**
     * Android rebuilds instances from a Parcel through this field, which must be named CREATOR.
     */
    public static final Parcelable.Creator<ReciterType> CREATOR
        = new Parcelable.Creator<ReciterType>() {
        @Override
        public ReciterType createFromParcel(Parcel in) {
            return new ReciterType(in);
        }

        @Override
        public ReciterType[] newArray(int size) {
            return new ReciterType[size];
        }
    };

    /**
     * Compares with the default by key and name. An entry parsed from JSON that matches both gets
     * 0.5 even if its size text differs.
     */
    public float getAyetPositionMultiplier() {
        return equals(DEFAULT_READER_TYPE) ? DEFAULT_MULTIPLIER_0_5 : DEFAULT_MULTIPLIER_1_0;
    }
}
