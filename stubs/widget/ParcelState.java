// Stand-in for a widget's saved state of the app's build (renamed ParcelState): the parent's state
// and nothing of its own.
package widget;

import android.os.Parcel;

import savedstate.AbsSavedState;

public class ParcelState extends AbsSavedState {
    public ParcelState(Parcel in, ClassLoader loader) {
        super(in, loader);
    }
}
