/*
 * Accepts a message only when it passes three checks in turn: i_2.E accepts every search target
 * against the start line, every required header is present, and i_2.E accepts the HOST header
 * against every allowed host. The first failing check breaks out of the nested loops to the final
 * return false.
 */
package upnp.server;

import java.util.Iterator;

import net.jalvovia.HeaderName;
import net.jalvovia.HttpMessage;
import j3.q_2;
import kotlin.jvm.internal.Intrinsics;
import q3.i_2;

public final class MessageFilter {

    public final String[] searchTargets;
    public final String[] allowedHosts;
    public final HeaderName[] requiredHeaders;

    public MessageFilter(HeaderName[] requiredHeaders, String[] allowedHosts, String[] searchTargets) {
        this.requiredHeaders = requiredHeaders;
        this.allowedHosts = allowedHosts;
        this.searchTargets = searchTargets;
    }

    public final boolean matches(HttpMessage msg) {

        String startLine = msg.getStartLine();
        // A null or empty start line skips every check and returns false.
        if (startLine != null && startLine.length() != 0) {
            Iterator stIter = q_2.c(this.searchTargets);

            while (true) {
                if (!stIter.hasNext()) {
                    // Reached only after every search target passed; the same iterator variable is
                    // reused for the required headers.
                    stIter = q_2.c(this.requiredHeaders);

                    HeaderName headerName;
                    while (true) {
                        if (!stIter.hasNext()) {
                            String msgHostname = msg.getHeader(HeaderName.HOST);
                            // A null allowedHosts turns the host check off, so the HOST header may
                            // be absent. A non-null but empty array lets any non-empty HOST header
                            // pass.
                            if (this.allowedHosts == null) {
                                return true;
                            }

                            if (msgHostname != null && msgHostname.length() != 0) {
                                Iterator hostIter = q_2.c(this.allowedHosts);

                                String allowedHost;
                                // The do-while keeps going while i_2.E accepts the host, so one
                                // rejected entry ends in false; running out of entries returns
                                // true.
                                do {
                                    if (!hostIter.hasNext()) {
                                        return true;
                                    }

                                    allowedHost = (String) hostIter.next();
                                } while (i_2.E(msgHostname, allowedHost));
                            }
                            break;
                        }

                        headerName = (HeaderName) stIter.next();
                        Intrinsics.checkNotNullParameter(headerName, "headerKey");
                        // HeaderName.OTHER in requiredHeaders always fails the match, whatever the
                        // message holds.
                        if (headerName == HeaderName.OTHER || !msg.headers.containsKey(headerName)) {
                            break;
                        }
                    }
                    break;
                }

                String searchTarget = (String) stIter.next();
                if (!i_2.E(startLine, searchTarget)) {
                    break;
                }
            }
        }
        return false;
    }
}
