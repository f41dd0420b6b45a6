// Stand-in for AndroidX Core's FontResourcesParserCompat.FamilyResourceEntry (renamed
// FontFamilyEntry in the app's build); holds the real entry.
package res;

import androidx.core.content.res.FontResourcesParserCompat;

public final class FontFamilyEntry {
    public final FontResourcesParserCompat.FamilyResourceEntry entry;

    public FontFamilyEntry(FontResourcesParserCompat.FamilyResourceEntry entry) {
        this.entry = entry;
    }
}
