package netutil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The HTTP date format (RFC 1123, always GMT) of DATE headers, for example
 * "Sun, 06 Nov 1994 08:49:37 GMT".
 */
public abstract class HttpDateFormatter {

    private static SimpleDateFormat newFormat() {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format;
    }

    /** The current time as a DATE header value. */
    public static String currentDate() {
        return newFormat().format(new Date());
    }

    /** The time of a DATE header value in milliseconds since the epoch; 0 when absent or malformed. */
    public static long parse(String date) {
        if (date == null || date.length() == 0) {
            return 0L;
        }
        try {
            return newFormat().parse(date.trim()).getTime();
        } catch (ParseException e) {
            return 0L;
        }
    }
}
