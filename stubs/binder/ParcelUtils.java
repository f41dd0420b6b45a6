// Stand-in for Play services' parcel helper zzc (renamed binder.ParcelUtils in the app's build):
// writes an interface across a binder as its binder, or null.
package binder;

import android.os.IInterface;
import android.os.Parcel;

public final class ParcelUtils {
    private ParcelUtils() {
    }

    public static void write(Parcel parcel, IInterface value) {
        parcel.writeStrongBinder(value == null ? null : value.asBinder());
    }
}
