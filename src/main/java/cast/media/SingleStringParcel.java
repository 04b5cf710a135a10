/*
 * Wraps one string for passing across a Binder as a safe parcel; CREATOR is the Parcelable.Creator
 * that rebuilds instances from parcels.
 */
package cast.media;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * A safe-parcelable holding one string, as field 2.
 */
public final class SingleStringParcel extends AbstractSafeParcelable {
  public static final Parcelable.Creator CREATOR = new SingleStringParcelCreator();

  public final String value;

  public SingleStringParcel(String value) {
    this.value = value;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The header's start is kept so finishObjectHeader can write the object's length once field 2
    // is in place.
    int start = SafeParcelWriter.beginObjectHeader(dest);
    SafeParcelWriter.writeString(dest, 2, value, false);
    SafeParcelWriter.finishObjectHeader(dest, start);
  }
}
