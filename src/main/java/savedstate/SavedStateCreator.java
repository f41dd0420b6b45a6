/*
 * Parcel creator whose kind decides what it builds. Kind 0 restores the shared EMPTY_STATE, and
 * any other kind builds a ParcelState. The overload without a loader behaves the same, using a
 * null class loader.
 */
package savedstate;

import android.os.Parcel;
import android.os.Parcelable;

import widget.ParcelState;

public final class SavedStateCreator implements Parcelable.ClassLoaderCreator {
    public final int kind;

    public SavedStateCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object createFromParcel(Parcel in, ClassLoader loader) {
        switch (this.kind) {
            case 0:
                Parcelable superState = in.readParcelable(loader);
                // An empty state is written with a null parent, so a non-null one means the parcel
                // holds something else. Reading then fails instead of returning the sentinel.
                if (superState != null) {
                    throw new IllegalStateException("superState must be null");
                }
                return AbsSavedState.EMPTY_STATE;
            default:
                return new ParcelState(in, loader);
        }
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        switch (this.kind) {
            case 0:
                Parcelable superState = in.readParcelable(null);
                if (superState != null) {
                    throw new IllegalStateException("superState must be null");
                }
                return AbsSavedState.EMPTY_STATE;
            default:
                return new ParcelState(in, null);
        }
    }

    @Override
    public final Object[] newArray(int size) {
        switch (this.kind) {
            case 0:
                return new AbsSavedState[size];
            default:
                return new ParcelState[size];
        }
    }
}
