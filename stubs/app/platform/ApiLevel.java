// Stand-in for the Kotlin runtime's platform version check (named app.platform.ApiLevel in the
// app's build): the Android API level the code runs on.
package app.platform;

import android.os.Build;

public final class ApiLevel {
    public static final Integer version = Build.VERSION.SDK_INT;

    private ApiLevel() {
    }
}
