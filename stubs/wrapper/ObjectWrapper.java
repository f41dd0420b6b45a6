// Stand-in for Play services' IObjectWrapper (its readable name in the app's build): an object
// passed across a binder.
package wrapper;

import android.os.IInterface;

public interface ObjectWrapper extends IInterface {
    String DESCRIPTOR = "com.google.android.gms.dynamic.IObjectWrapper";
}
