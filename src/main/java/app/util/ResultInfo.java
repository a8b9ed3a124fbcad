/*
 * A SafeParcelable value holding an enabled flag, a label and two int type values. Each type value
 * is run through its converter and stored one lower than the converted result. The stored values
 * are written as field ids 1 to 4, and ResultInfoCreator reads them back in that order.
 */
package app.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import app.parcel.SafeParcelWriter;

public final class ResultInfo extends AbstractSafeParcelable {

  public static final Parcelable.Creator<ResultInfo> CREATOR =
      new ResultInfoCreator();
  private final boolean enabled;
  private final String label;
  private final int typeA;
  private final int typeB;

  ResultInfo(boolean enabled, String label, int typeA, int typeB) {
    this.enabled = enabled;
    this.label = label;
    // Stores the converted value minus one, so the field holds what convert returned, less one.
    this.typeA = ResultTypeA.convert(typeA) - 1;
    this.typeB = ResultTypeB.convert(typeB) - 1;
  }

  public final String getLabel() {
    return label;
  }

  public final boolean isEnabled() {
    return enabled;
  }

  /**
   * Returns the stored value passed through ResultTypeB.convert, not the constructor's input.
   */
  public final int getTypeB() {
    return ResultTypeB.convert(typeB);
  }

  public final int getTypeA() {
    return ResultTypeA.convert(typeA);
  }

  public final void writeToParcel(Parcel parcel, int i) {
    int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
    SafeParcelWriter.writeBoolean(parcel, 1, enabled);
    SafeParcelWriter.writeString(parcel, 2, label, false);
    // Writes the stored, already adjusted values as they are, not the getters' results.
    SafeParcelWriter.writeInt(parcel, 3, typeA);
    SafeParcelWriter.writeInt(parcel, 4, typeB);
    SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
  }
}
