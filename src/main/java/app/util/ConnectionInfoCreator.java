package app.util;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ConnectionInfoCreator implements Parcelable.Creator {

  public final Object createFromParcel(Parcel parcel) {
    int socketAddress = SafeParcelReader.w(parcel);
    String name = null;
    IBinder iBinder = null;
    boolean firstFlag = false;
    boolean secondFlag = false;
    while (parcel.dataPosition() < socketAddress) {
      int beginObjectHeader = SafeParcelReader.p(parcel);
      switch (SafeParcelReader.k(beginObjectHeader)) {
      case 1:
          name = SafeParcelReader.f(parcel, beginObjectHeader);
          break;
      case 2:
          iBinder = SafeParcelReader.q(parcel, beginObjectHeader);
          break;
      case 3:
          firstFlag = SafeParcelReader.l(parcel, beginObjectHeader);
          break;
      case 4:
          secondFlag = SafeParcelReader.l(parcel, beginObjectHeader);
          break;
      default:
          SafeParcelReader.v(parcel, beginObjectHeader);
          break;
      }
    }
    SafeParcelReader.j(parcel, socketAddress);
    return new ConnectionInfo(name, iBinder, firstFlag, secondFlag);
  }

  public final Object[] newArray(int i) {
    return new ConnectionInfo[i];
  }
}
