/*
 * Reads a ConnectionOptions back from a SafeParcelable parcel. Field ids match
 * ConnectionOptions.writeToParcel: 1 is the name, 2, 3, 5 and 6 are the booleans, and 4 is the
 * Context binder. Any field that is missing keeps null or false.
 */
package app.util;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ConnectionOptionsCreator implements Parcelable.Creator {

  public final Object createFromParcel(Parcel parcel) {
    // The returned value is the end position of this object's data in the parcel.
    int end = SafeParcelReader.validateObjectHeader(parcel);
    boolean firstOption = false;
    boolean secondOption = false;
    boolean thirdOption = false;
    boolean fourthOption = false;
    String name = null;
    IBinder iBinder = null;
    // Each pass reads one field header and dispatches on its id, so fields can appear in any
    // order.
    while (parcel.dataPosition() < end) {
      int header = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(header)) {
      case 1:
          name = SafeParcelReader.createString(parcel, header);
          break;
      case 2:
          firstOption = SafeParcelReader.readBoolean(parcel, header);
          break;
      case 3:
          secondOption = SafeParcelReader.readBoolean(parcel, header);
          break;
      case 4:
          iBinder = SafeParcelReader.readIBinder(parcel, header);
          break;
      case 5:
          thirdOption = SafeParcelReader.readBoolean(parcel, header);
          break;
      case 6:
          fourthOption = SafeParcelReader.readBoolean(parcel, header);
          break;
      default:
          // Unknown ids are skipped, so newer fields do not break reading.
          SafeParcelReader.skipUnknownField(parcel, header);
          break;
      }
    }
    // Throws if the loop did not end exactly at the object's recorded end.
    SafeParcelReader.ensureAtEnd(parcel, end);
    return new ConnectionOptions(name, firstOption, secondOption, iBinder, thirdOption, fourthOption);
  }

  public final Object[] newArray(int i) {
    return new ConnectionOptions[i];
  }
}
