/*
 * Masks identifying text for logs. maskMessage runs a message through four mappers labelled for
 * IPv4, IPv6, UUID and MAC masking. maskPath and maskFileUri share one loop that splits text on
 * '/', masks each piece with maskSegment (which uses maskLeading) and re-attaches a tail left
 * unmasked. maskPathIfNeeded and maskUri skip masking when SdkUtilsKt reports a development
 * device.
 */
package app.util;

import android.net.Uri;

import app.solsalix.StringHelpers;

import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MaskUtils {

    /**
     * Bound as the receiver of each mapper that maskMessage builds.
     */
    public static final MaskUtils INSTANCE = new MaskUtils();

    public static final String maskLeadingChars(String input) {
        if (input == null) {
            return input;
        }
        if (input.length() != 0) {
            // True when the length is at least 4. Then only characters 0 to 3 are used, so
            // "abcdefgh" becomes "ab*cd" and the rest is dropped.
            if (((4 > input.length()) ? false : true) == true) {
                String prefix = input.substring(0, 2);
                String suffix = input.substring(2, 4);
                return prefix + "*" + suffix;
            }
            int length = input.length();
            // Lengths 1 to 3 are not echoed: only the length is passed to
            // StringHelpers.concatIntString, together with "length is ".
            return StringHelpers.concatIntString(length, "length is ");
        }
        return input;
    }

    public static final String maskMessage(String message) {
        // When masking is disabled the message comes back as is, including null.
        if (ConvertHelper.isMaskingDisabled()) {
            return message;
        }
        MaskUtils instance = INSTANCE;
        String value = message;
        // Four new mapper objects are built on every call, and the order of the array is the order
        // the masks run.
        Iterator iterator = X2.l_2.W(new i3.l_2[]{new ContentUriMapper(1, instance, MaskUtils.class, "maskIpv4", "maskIpv4(Ljava/lang/String;)Ljava/lang/String;", 0, 0), new ContentUriMapper(1, instance, MaskUtils.class, "maskIpv6", "maskIpv6(Ljava/lang/String;)Ljava/lang/String;", 0, 1), new ContentUriMapper(1, instance, MaskUtils.class, "maskUuid", "maskUuid(Ljava/lang/String;)Ljava/lang/String;", 0, 2), new ContentUriMapper(1, instance, MaskUtils.class, "maskMacAddress", "maskMacAddress(Ljava/lang/String;)Ljava/lang/String;", 0, 3)}).iterator();
        while (iterator.hasNext()) {
            // Each mapper's result replaces value, so later masks see the output of earlier ones.
            value = (String) ((i3.l_2) iterator.next()).g(value);
        }
        return value;
    }

    // The same masking as maskMessage, under the name some callers use.
    public static final String mask(String message) {
        return maskMessage(message);
    }

    // Keeps the first character and everything from keepLength on; the characters in between become '*'.
    public static final String maskLeading(int keepLength, String value) {
        // Example: keepLength 4 on "abcdef" gives "a" + "***" + "ef" = "a***ef", the same length
        // as the input. keepLength 0 makes starCount -1 and throws, as does a keepLength above the
        // length. A null value throws on length().
        int starCount = keepLength - 1;
        if (keepLength > value.length()) {
            throw new StringIndexOutOfBoundsException(keepLength);
        } else if (starCount < 0) {
            throw new StringIndexOutOfBoundsException(starCount);
        } else {
            StringBuilder sb = new StringBuilder();
            String head = value.substring(0, 1);
            sb.append(head);
            for (int index = 0; index < starCount; index++) {
                sb.append("*");
            }
            String tail = value.substring(keepLength);
            sb.append(tail);
            String result = sb.toString();
            return result;
        }
    }

    public static final String maskPath(String path) {
        if (path != null) {
            if ((path.length() != 0)) {
                // '$' has a meaning in the replacement text of appendReplacement, so these
                // characters are removed before segments are fed to it below. '^' is removed as
                // well.
                Pattern compile = Pattern.compile("[\\^\\$]");
                String unsafeString = path;
                if (compile.matcher(unsafeString).find()) {
                    unsafeString = stripUnsafeChars(unsafeString);
                }
                int indexOf = q3.i_2.M(unsafeString, ".", 6);
                // When the index is not -1, the text from it onward is kept unmasked and appended
                // after the masked path.
                String extension = indexOf != -1 ? unsafeString.substring(indexOf) : "";
                if (indexOf != -1) {
                    unsafeString = unsafeString.substring(0, indexOf);
                }
                StringBuffer buffer = new StringBuffer();
                // The lazy group matches each run of text up to the next '/', one segment at a
                // time from the start. lastEnd records where the text after the final '/' begins.
                Matcher matcher = Pattern.compile("(.*?)/").matcher(unsafeString);
                int lastEnd = 0;
                while (matcher.find()) {
                    String group = matcher.group(1);
                    if (group != null) {
                        matcher.appendReplacement(buffer, maskSegment(group) + "/");
                        lastEnd = matcher.end();
                    }
                }
                // Example with no extension split off: "home/abcdef" gives "h*me/" from the loop
                // and "a***ef" for the rest, so "h*me/a***ef". A leading '/' yields an empty first
                // segment, which stays empty.
                String lastSegment = unsafeString.substring(lastEnd, matcher.regionEnd());
                String result = buffer.append(maskSegment(lastSegment)).append(extension).toString();
                return result;
            }
        }
        return "";
    }

    public static final String maskPathIfNeeded(String path) {
        // On a development device null passes through unchanged; otherwise maskPath turns null
        // into an empty string.
        if (SdkUtilsKt.isDevelopmentDevice()) {
            return path;
        }
        return maskPath(path);
    }

    public static final String maskUri(Uri uri) {
        String str;
        if (uri == null) {
            str = "";
        } else {
            str = uri.toString();
            if (!SdkUtilsKt.isDevelopmentDevice()) {
                str = maskFileUri(str);
            }
        }
        return str;
    }

    // Longer segments keep their last two characters, shorter ones less.
    public static final String maskSegment(String segment) {
        int keepLength;
        if (segment == null) {
            return null;
        }
        // Examples: "abcdef" gives "a***ef", "abc" gives "a*c", "ab" gives "a*" and "a" gives "*".
        // The first character survives whenever the length is 2 or more.
        if (segment.length() > 3) {
            keepLength = segment.length() - 2;
        } else if (segment.length() == 3) {
            keepLength = segment.length() - 1;
        } else if (segment.length() == 2) {
            keepLength = segment.length();
        } else if (segment.length() == 1) {
            return "*";
        } else {
            return "";
        }
        return maskLeading(keepLength, segment);
    }

    // content:// URIs are returned unchanged.
    public static final String maskFileUri(String uri) {
        String unsafeString;
        // A null uri throws here; maskUri calls this only with a non-null string.
        if ((uri.length() == 0)) {
            return "";
        } else if (q3.q_2.D(uri, "content://")) {
            return uri;
        } else {
            Pattern compile = Pattern.compile("[\\^\\$]");
            Matcher matcher = compile.matcher(uri);
            if (matcher.find()) {
                unsafeString = stripUnsafeChars(uri);
            } else {
                unsafeString = uri;
            }
            int indexOf = q3.i_2.M(unsafeString, "?requireOriginal=", 6);
            // Text from the returned index of "?requireOriginal=" onward is kept unmasked and
            // appended after the masked path.
            String query = indexOf != -1 ? unsafeString.substring(indexOf) : "";
            int lastEnd = 0;
            if (indexOf != -1) {
                unsafeString = unsafeString.substring(0, indexOf);
            }
            StringBuffer buffer = new StringBuffer();
            Matcher matcher2 = Pattern.compile("(.*?)/").matcher(unsafeString);
            while (matcher2.find()) {
                String group = matcher2.group(1);
                if (group != null) {
                    matcher2.appendReplacement(buffer, maskSegment(group) + "/");
                    lastEnd = matcher2.end();
                }
            }
            String lastSegment = unsafeString.substring(lastEnd, matcher2.regionEnd());
            String result = buffer.append(maskSegment(lastSegment)).append(query).toString();
            return result;
        }
    }

    public static String stripUnsafeChars(String unsafeString) {
        // The pattern is compiled on each call. Every '^' and '$' is removed and all other
        // characters are kept.
        Pattern compile = Pattern.compile("[\\^\\$]");
        String replaceAll = compile.matcher(unsafeString).replaceAll("");
        return replaceAll;
    }
}
