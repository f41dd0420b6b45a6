// Stand-in for AndroidX Core's FontResourcesParserCompat (renamed FontResourceParser in the app's
// build); hands on to the real parser. Null when the xml has no font-family.
package res;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import androidx.core.content.res.FontResourcesParserCompat;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public final class FontResourceParser {
    private FontResourceParser() {
    }

    public static FontFamilyEntry parse(XmlResourceParser parser, Resources resources) throws XmlPullParserException, IOException {
        FontResourcesParserCompat.FamilyResourceEntry entry = FontResourcesParserCompat.parse(parser, resources);
        return entry != null ? new FontFamilyEntry(entry) : null;
    }
}
