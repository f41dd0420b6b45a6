/*
 * Fetches this app's own PackageInfo with no extra flags, using the PackageInfoFlags overload from
 * API 33. It throws NameNotFoundException if the lookup fails.
 */
package app.startup;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public abstract class PackageInfoHelper {
    public static PackageInfo getPackageInfo(PackageManager manager, Context context) throws PackageManager.NameNotFoundException {
        String packageName = context.getPackageName();
        PackageManager.PackageInfoFlags flags = PackageManager.PackageInfoFlags.of(0L);
        PackageInfo info = manager.getPackageInfo(packageName, flags);
        return info;
    }
}
