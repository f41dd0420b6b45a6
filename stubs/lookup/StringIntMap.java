// Stand-in for the anonymous HashMap<String, Integer> of engine.io-client's Parser (the packet
// type table, renamed lookup.StringIntMap in the app's build); it is a java.util.HashMap.
package lookup;

import java.util.HashMap;

public final class StringIntMap extends HashMap<String, Integer> {
}
