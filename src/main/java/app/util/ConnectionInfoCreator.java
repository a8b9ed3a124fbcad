/*
 * Rebuilds a ConnectionInfo from a SafeParcelable parcel by reading tagged fields: id 1 is a
 * string, id 2 a binder, and ids 3 and 4 two booleans. Fields may come in any order, and any field
 * that is absent keeps its default of null or false.
 */
package app.util;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ConnectionInfoCreator implements Parcelable.Creator {

  public final Object createFromParcel(Parcel parcel) {
    // validateObjectHeader returns the parcel position where this object's data ends, which bounds
    // the read loop below.
    int socketAddress = SafeParcelReader.validateObjectHeader(parcel);
    String name = null;
    IBinder iBinder = null;
    boolean firstFlag = false;
    boolean secondFlag = false;
    while (parcel.dataPosition() < socketAddress) {
      int beginObjectHeader = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(beginObjectHeader)) {
      case 1:
          name = SafeParcelReader.createString(parcel, beginObjectHeader);
          break;
      case 2:
          iBinder = SafeParcelReader.readIBinder(parcel, beginObjectHeader);
          break;
      case 3:
          firstFlag = SafeParcelReader.readBoolean(parcel, beginObjectHeader);
          break;
      case 4:
          secondFlag = SafeParcelReader.readBoolean(parcel, beginObjectHeader);
          break;
      default:
          // Unknown field ids are skipped rather than rejected, so extra fields from a writer do
          // not break reading.
          SafeParcelReader.skipUnknownField(parcel, beginObjectHeader);
          break;
      }
    }
    // Throws if reading did not stop exactly at the object's end.
    SafeParcelReader.ensureAtEnd(parcel, socketAddress);
    return new ConnectionInfo(name, iBinder, firstFlag, secondFlag);
  }

  public final Object[] newArray(int i) {
    return new ConnectionInfo[i];
  }
}
