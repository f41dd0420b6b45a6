/*
 * Decides whether a message's start line satisfies any one of a list of string-array filters,
 * where an array matches only if i_2.E accepts every one of its items against the start line.
 * Headers are never consulted.
 */
package upnp.server;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;

import net.jalvovia.HttpMessage;
import kotlin.jvm.internal.Intrinsics;
import q3.i_2;

public final class HeaderMatchFilter {
    public final ArrayList filters;

    public HeaderMatchFilter(ArrayList filters) {
        this.filters = filters;
    }

    /**
     * A null or empty start line gives false. An empty filters list gives false, while an empty
     * array inside it matches at once, since its loop never clears filterMatch.
     */
    public final boolean matches(HttpMessage msg) {
        ArrayList filters = this.filters;
        String startLine = msg.getStartLine();

        if (TextUtils.isEmpty(startLine)) {
            return false;
        } else {
            Iterator slIter = filters.iterator();

            while (slIter.hasNext()) {
                String[] filter = (String[]) slIter.next();
                boolean filterMatch = true ;
                for (String filterItem : filter) {
                    Intrinsics.checkNotNull(startLine);
                    Intrinsics.checkNotNull(filterItem);
                    if (!i_2.E(startLine, filterItem)) {
                        filterMatch = false;
                        break;
                    }
                }

                if (filterMatch) {
                    return true;
                }
            }

            return false;
        }
    }
}
