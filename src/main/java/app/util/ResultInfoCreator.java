/*
 * Reads a ResultInfo from a SafeParcelable parcel: id 1 is the enabled flag, 2 the label, 3 and 4
 * the two type ints. Fields may come in any order; any that are missing keep false, null or 0, and
 * unknown ids are skipped.
 */
package app.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ResultInfoCreator implements Parcelable.Creator {

  public final Object createFromParcel(Parcel parcel) {
    // Holds the end position of this object's data, returned by validateObjectHeader, not an
    // address.
    int socketAddress = SafeParcelReader.validateObjectHeader(parcel);
    boolean enabled = false;
    String label = null;
    int typeA = 0;
    int typeB = 0;
    while (parcel.dataPosition() < socketAddress) {
      int beginObjectHeader = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(beginObjectHeader)) {
      case 1:
          enabled = SafeParcelReader.readBoolean(parcel, beginObjectHeader);
          break;
      case 2:
          label = SafeParcelReader.createString(parcel, beginObjectHeader);
          break;
      case 3:
          typeA = SafeParcelReader.readInt(parcel, beginObjectHeader);
          break;
      case 4:
          typeB = SafeParcelReader.readInt(parcel, beginObjectHeader);
          break;
      default:
          SafeParcelReader.skipUnknownField(parcel, beginObjectHeader);
          break;
      }
    }
    // Throws if reading did not end exactly at the object's end.
    SafeParcelReader.ensureAtEnd(parcel, socketAddress);
    // The raw ints go through the constructor, so they are converted and lowered by one again.
    return new ResultInfo(enabled, label, typeA, typeB);
  }

  public final Object[] newArray(int i) {
    return new ResultInfo[i];
  }
}
