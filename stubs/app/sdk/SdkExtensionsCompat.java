// Stand-in for androidx.core's BuildCompat SDK-extension lookup (renamed app.sdk.SdkExtensionsCompat
// in the app's build); hands on to the platform's android.os.ext.SdkExtensions.
package app.sdk;

import android.os.ext.SdkExtensions;

public final class SdkExtensionsCompat {
    private SdkExtensionsCompat() {
    }

    /** The version of the given SDK extension on this device (API 30 and up). */
    public static int getExtensionVersion(int extension) {
        return SdkExtensions.getExtensionVersion(extension);
    }
}
