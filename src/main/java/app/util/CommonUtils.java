/*
 * Static helpers for looking up named argument values, finding the common ancestor of two paths,
 * reading package metadata into JSON, formatting byte counts with decimal prefixes and moving the
 * process into or out of the foreground. foregroundServices is shared state:
 * manageProcessForeground uses it to track which service classes want the process in the
 * foreground, so the process leaves the foreground only after the last of them disables. Path and
 * metadata failures are logged and answered with fallback values instead of being thrown.
 */
package app.util;

import kotlin.jvm.internal.Intrinsics;
import android.app.Service;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONObject;

import logging.LoggerFactory;

public abstract class CommonUtils {
    public static final AppLogger logger = LoggerFactory.createLogger("CommonUtils", "UTILS");
    public static final HashSet<String> foregroundServices = new HashSet<>();
    public static final LoggerFactory helper = new LoggerFactory(19);

    /**
     * Returns the value of the first CpArgument whose name equals str under a null-safe
     * comparison, so a null str matches a null name; a null list or no match gives null.
     */
    public static final String findValue(String str, ArrayList<CpArgument> list) {
        CpArgument next;
        if (list == null) {
            return null;
        }
        Iterator<CpArgument> it = list.iterator();
        while (true) {
            if (it.hasNext()) {
                next = it.next();
                if (Intrinsics.areEqual(next.name, str)) {
                    break;
                }
            } else {
                next = null;
                break;
            }
        }

        CpArgument cpArgument = next;
        if (cpArgument != null) {
            return cpArgument.value;
        }
        return null;
    }


    /**
     * Relativizes otherPath against basePath and keeps only the leading ".." steps. Example: base
     * /a/b/c and other /a/b/d/e give ../d/e, which shrinks to ../d and then to .., and /a/b/c/..
     * normalizes to /a/b.
     */
    public static final String getCommonPath(String basePath, String otherPath) {
        AppLogger log = logger;
        try {
            Path base = Paths.get(basePath);
            Path relativePath = base.relativize(Paths.get(otherPath)).normalize();
            // climb up until only the ".." steps back to the shared ancestor remain
            while (true) {
                if (relativePath == null || relativePath.endsWith("..")) {
                    break;
                }
                relativePath = relativePath.getParent();
            }
            // An empty or vanished relative path means otherPath equals basePath or lies under it,
            // e.g. base /a and other /a/b give b, whose parent is null, so basePath is the answer.
            if (relativePath == null || relativePath.toString().length() == 0) {
                return basePath;
            }
            String path = base.resolve(relativePath).normalize().toString();
            log.logInfoVerbose("getCommonPath", path + " is common path between " + basePath + " and " + otherPath);
            return path;
        } catch (Exception e) {
            log.logErrorWithThrowable("getCommonPath", "Getting common path failed!", e);
            if (basePath != null) {
                return basePath;
            }
            return otherPath;
        }
    }

    /**
     * metaInfo is replaced only after every put succeeds, so missing metadata or any failure
     * leaves the caller with an empty JSONObject rather than a partial one.
     */
    public static JSONObject getFsaMetaInfo(Context context) {
        JSONObject metaInfo = new JSONObject();
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Intrinsics.checkNotNullExpressionValue(applicationInfo, "getApplicationInfo(...)");
            Bundle bundle = applicationInfo.metaData;
            if (bundle != null) {
                JSONObject extended = new JSONObject(bundle.getString("com.samsung.android.aware.service.extend"));
                // Bundle.getBoolean gives false for an absent key, so each missing feature entry
                // is stored as false.
                extended.put("unlimited", applicationInfo.metaData.getBoolean("support.feature.unlimited_share"));
                extended.put("folder", applicationInfo.metaData.getBoolean("support.feature.folder_transfer"));
                extended.put("pretransfer", applicationInfo.metaData.getBoolean("support.feature.pre_transmission"));
                metaInfo = extended;
            }
        } catch (Exception e) {
            logger.logErrorWithThrowable("getFsaMetaInfo", "failed to add metadata!", e);
        }
        return metaInfo;
    }

    public static final String formatBytes(long bytes) {
        // Values from -999 to 999 print as plain bytes.
        if (-1000 < bytes && bytes < 1000) {
            return bytes + " B";
        } else {
            // Starts on 'k' because the final division by 1000 in the format step already accounts
            // for one prefix; each loop pass advances one letter, e.g. 5000 never loops and prints
            // 5.0 kB.
            StringCharacterIterator stringCharacterIterator = new StringCharacterIterator("kMGTPE");
            // The 999950 bound keeps the one-decimal output from rounding up to 1000.0: 999949
            // stays and prints 999.9 kB, while 999950 becomes 999 and prints 1.0 MB.
            while (bytes <= -999950 || bytes >= 999950) {
                // Integer division truncates, e.g. 1234567 becomes 1234 and prints 1.2 MB.
                bytes /= 1000;
                stringCharacterIterator.next();
            }
            LoggerFactory formatter = helper;
            Object[] args = new Object[2];
            args[0] = Double.valueOf(((double) bytes) / 1000.0d);
            args[1] = Character.valueOf(stringCharacterIterator.current());
            String format = String.format(formatter.getLocale(), "%.1f %cB", Arrays.copyOf(args, args.length));
            return format;
        }
    }

    /**
     * Keyed by class name, so instances of one service class share an entry. Enabling calls
     * ProcessUtils for each newly added name; disabling always stops the service's own foreground
     * state, then switches the process only when the set becomes empty. Example: with A and B
     * enabled, disabling A leaves B in the set and the process stays in the foreground.
     */
    public static final void manageProcessForeground(Service service, IBinder iBinder, boolean enable) {
        Intrinsics.checkNotNullParameter(service, "serviceContext");
        Intrinsics.checkNotNullParameter(iBinder, "binder");
        String name = service.getClass().getName();
        if (enable) {
            if (!foregroundServices.add(name)) {
                logger.logDebug("manageProcessForeground", "[" + name + "] already in foreground");
                return;
            }
        } else {
            service.stopForeground(true);
            if (!foregroundServices.remove(name)) {
                logger.logDebug("manageProcessForeground", "[" + name + "] already in background");
                return;
            } else if (!foregroundServices.isEmpty()) {
                logger.logDebug("manageProcessForeground", "Do not go to background, another service is using the process!");
                return;
            }
        }
        Context context = service.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(context, "getApplicationContext(...)");
        ProcessUtils.setProcessForeground(context, iBinder, enable);
    }
}
