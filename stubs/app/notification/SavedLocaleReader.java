// Stand-in for AppCompat's AppLocalesStorageHelper.readLocales (renamed
// app.notification.SavedLocaleReader in the app's build): the application locales AppCompat keeps
// in its record file, read with the platform's XmlPullParser.
package app.notification;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.FileInputStream;

public final class SavedLocaleReader {
    /** AppCompat's record file of the application locales, in the app's files dir. */
    public static final String RECORD_FILE = "androidx.appcompat.app.AppCompatDelegate.application_locales_record_file";

    private SavedLocaleReader() {
    }

    /** The stored language tags ("en-US,fr"), or "" when none are stored. */
    public static String readLocales(Context context) {
        String locales = "";
        try (FileInputStream input = context.openFileInput(RECORD_FILE)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(input, "UTF-8");
            int type;
            while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (type == XmlPullParser.START_TAG && "locales".equals(parser.getName())) {
                    String value = parser.getAttributeValue(null, "application_locales");
                    if (value != null) {
                        locales = value;
                    }
                    break;
                }
            }
        } catch (Exception e) {
            // no record file yet, or an unreadable one: nothing stored
        }
        return locales;
    }
}
