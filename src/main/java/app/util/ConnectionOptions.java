/*
 * A SafeParcelable value holding a name, four boolean options and a Context. The Context arrives
 * as a binder, is unwrapped with ObjectWrapper when the object is built, and is wrapped again when
 * written out. writeToParcel uses field ids 1 to 6 in the same order that ConnectionOptionsCreator
 * reads them.
 */
package app.util;

import android.content.Context;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import app.parcel.SafeParcelWriter;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

public final class ConnectionOptions extends AbstractSafeParcelable {

  public static final Parcelable.Creator<ConnectionOptions> CREATOR =
      new ConnectionOptionsCreator();

  private final String name;
  private final boolean firstOption;
  private final boolean secondOption;
  private final Context context;
  private final boolean thirdOption;
  private final boolean fourthOption;

  ConnectionOptions(String name, boolean firstOption, boolean secondOption, IBinder contextBinder, boolean thirdOption, boolean fourthOption) {
    this.name = name;
    this.firstOption = firstOption;
    this.secondOption = secondOption;
    // The binder is turned into an IObjectWrapper and unwrapped back into a Context; this only
    // yields a Context when the binder came from ObjectWrapper.wrap.
    context = ObjectWrapper.unwrap(IObjectWrapper.Stub.asInterface(contextBinder));
    this.thirdOption = thirdOption;
    this.fourthOption = fourthOption;
  }

  public final void writeToParcel(Parcel parcel, int i) {
    int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
    SafeParcelWriter.writeString(parcel, 1, name, false);
    SafeParcelWriter.writeBoolean(parcel, 2, firstOption);
    SafeParcelWriter.writeBoolean(parcel, 3, secondOption);
    // Writes the Context as field 4 by wrapping it again, which mirrors the unwrapping done in the
    // constructor.
    SafeParcelWriter.writeIBinder(parcel, 4, (IBinder) ObjectWrapper.wrap(context), false);
    SafeParcelWriter.writeBoolean(parcel, 5, thirdOption);
    SafeParcelWriter.writeBoolean(parcel, 6, fourthOption);
    // Fills in the total size recorded at the object header, which validateObjectHeader later uses
    // to find where the object ends.
    SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
  }
}
