// Stand-in for WorkManager's PackageManagerHelper (renamed app.components.ComponentEnabler in the
// app's build); hands on to androidx.work.impl.utils.PackageManagerHelper.
package app.components;

import android.content.Context;

import androidx.work.impl.utils.PackageManagerHelper;

public final class ComponentEnabler {
    private ComponentEnabler() {
    }

    /** Enables or disables the app's component of that class. */
    public static void setEnabled(Context context, Class<?> component, boolean enabled) {
        PackageManagerHelper.setComponentEnabled(context, component, enabled);
    }
}
