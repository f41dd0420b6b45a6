/*
 * Static logging helpers that build prefixed Android log tags and read optional settings from a
 * properties file in external storage. Each level method builds its tag with tagWithPrefix and
 * forwards to the matching android.util.Log call. maskSensitive hides values except on eng and
 * userdebug builds.
 */
package app.events;

import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import org.webrtc.Logging;

import F3.StringFormat;

public abstract class RtcLogger {
    /**
     * Joined into every tag as the literal four-character text null, not a null reference.
     */
    public static final String prefix = "null";
    public static final boolean isEngBuild = "eng".equalsIgnoreCase(Build.TYPE);
    public static final boolean isUserDebug = "userdebug".equalsIgnoreCase(Build.TYPE);
    public static Logging.Severity minSeverity = Logging.Severity.LS_NONE;

    public static String maskSensitive(String s) {
        // Example: on a user build, maskSensitive("abc") returns XXXXXXXX; eng and userdebug
        // builds return the input unchanged.
        return (isEngBuild || isUserDebug)? s : "XXXXXXXX";
    }

    public static String tagWithPrefix(String id) {
        // Passes RCF_, the id, an opening bracket, prefix and a closing bracket with a space
        // through the StringFormat helpers.
        return StringFormat.k(StringFormat.l("RCF_", id, "["), prefix, "] ");
    }

    public static void debug(String id, String message) {
            Log.d(tagWithPrefix(id), message);
    }
    public static void error(String id, String message) {
            Log.e(tagWithPrefix(id), message);
    }
    public static void info(String id, String message) {
            Log.i(tagWithPrefix(id), message);
    }
    public static void verbose(String id, String message) {
            Log.v(tagWithPrefix(id), message);

    }
    public static void warn(String id, String message) {
            Log.w(tagWithPrefix(id), message);
    }
    public static Properties loadProperties(){
        Properties prop = new Properties();
        FileInputStream inputStream = null;

        try {
            // Looks for rcf-config.properties at the root of external storage.
            inputStream = new FileInputStream((Environment.getExternalStorageDirectory().getAbsolutePath()) + File.separator + "rcf-config.properties");
            prop.load(inputStream);
        } catch (FileNotFoundException e) {
            // A missing file is expected, so an empty Properties is returned without any log
            // entry.
            return prop;
        } catch (IllegalArgumentException | IOException e) {
            // Read or format errors are logged as a warning, and the Properties object is still
            // returned.
            warn("RtcLogger", "failed to load property configuration, " + e.getMessage());
        } finally {
            // The finally block also runs on the early return, so an opened stream is always
            // closed.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    error("RtcLogger", "Error in closing propertyInputStream.. Ignoring");
                }
            }
        }
        return prop;
    }
}
