/*
 * Reads UPnP event property sets from an XML pull parser into a list of CpArgument name and value
 * pairs. It takes one argument from the first child element of each e:property element.
 */
package upnp2;

import logging.LoggerFactory;
import uri.UriBuilder;
import app.util.CpArgument;
import app.util.AppLogger;

import java.io.IOException;
import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class CpUtils {
    public static final AppLogger logger = LoggerFactory.getLogger("CpUtils", "UPNP");

    public static final ArrayList<CpArgument> parseCpArguments(XmlPullParser parser) throws IOException, XmlPullParserException {

        ArrayList<CpArgument> arguments = new ArrayList<>();

        // Starts with next(), so the event the parser is on when this is called is not inspected.
        int eventType = parser.next();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType != XmlPullParser.START_TAG) {
                eventType = parser.next();
            } else {
                if (Intrinsics.areEqual(parser.getName(), "e:property")) {
                    do {
                        parser.next();
                    } while (parser.getEventType() == XmlPullParser.TEXT);

                    CpArgument cpArgument = null;

                    if (parser.getEventType() == XmlPullParser.START_TAG) {
                        String name = parser.getName();
                        // The value comes from the val attribute after UriBuilder.decodeAttribute,
                        // and from the element text when that is null. <Status val="Done"/> and
                        // <Status>Done</Status> both give ("Status", "Done"), while <Status/>
                        // gives "".
                        String value = parser.getAttributeValue(null, "val");
                        value = UriBuilder.decodeAttribute(value);

                        if (value == null) {
                            int nextEvent = parser.next();
                            if (nextEvent == XmlPullParser.TEXT) {
                                String textValue = parser.getText();
                                Intrinsics.checkNotNullExpressionValue(textValue, "getText(...)");
                                value = textValue;
                            } else {
                                value = "";
                            }
                        } else {
                            // Moves past the child's start tag so the outer loop does not read it
                            // as a new start tag.
                            parser.next();
                        }

                        cpArgument = new CpArgument(name, value);
                    } else {
                        // Reached when e:property has no child element, for example when it closes
                        // at once; no argument is added.
                        String warningMessage = parser.getName() + " empty property! current text: '" +
                                parser.getText() + "' current event: " +
                                parser.getEventType();
                        logger.logWarning("parseCPArgument", warningMessage);
                    }

                    if (cpArgument != null) {
                        arguments.add(cpArgument);
                    }
                } else {
                    parser.next();
                }
                // Re-reads the current event without advancing, so a start tag reached here is
                // examined on the next pass.
                eventType = parser.getEventType();
            }
        }

        return arguments;
    }
}
