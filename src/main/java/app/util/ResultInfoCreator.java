package app.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ResultInfoCreator implements Parcelable.Creator {

  public final Object createFromParcel(Parcel parcel) {
    int socketAddress = SafeParcelReader.w(parcel);
    boolean enabled = false;
    String label = null;
    int typeA = 0;
    int typeB = 0;
    while (parcel.dataPosition() < socketAddress) {
      int beginObjectHeader = SafeParcelReader.p(parcel);
      switch (SafeParcelReader.k(beginObjectHeader)) {
      case 1:
          enabled = SafeParcelReader.l(parcel, beginObjectHeader);
          break;
      case 2:
          label = SafeParcelReader.f(parcel, beginObjectHeader);
          break;
      case 3:
          typeA = SafeParcelReader.r(parcel, beginObjectHeader);
          break;
      case 4:
          typeB = SafeParcelReader.r(parcel, beginObjectHeader);
          break;
      default:
          SafeParcelReader.v(parcel, beginObjectHeader);
          break;
      }
    }
    SafeParcelReader.j(parcel, socketAddress);
    return new ResultInfo(enabled, label, typeA, typeB);
  }

  public final Object[] newArray(int i) {
    return new ResultInfo[i];
  }
}
