/*
 * Computes the MD5 digest of a string and returns it as lowercase hex, giving an empty string for
 * empty input or when MD5 is unavailable.
 */
package app.util;

import kotlin.jvm.internal.Intrinsics;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import logging.LoggerFactory;

public abstract class Md5Util {
    public static final AppLogger logger = LoggerFactory.createLogger("CryptographicAlgorithm", "UTILS");

    public static String md5(String str) {
        // Empty input returns "" instead of being hashed, the same value returned when MD5 is
        // unavailable.
        if (str.length() == 0) {
            return "";
        }
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            byte[] bytes = str.getBytes(q3.a_2.a);
            Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
            instance.update(bytes);
            byte[] digest = instance.digest();
            StringBuilder sb = new StringBuilder();
            int length = digest.length;
            for (int i = 0; i < length; i++) {
                // Masking with 255 reads the signed byte as 0 to 255, e.g. -1 gives ff rather than
                // a sign-extended ffffffff; 10 gives a, so each of the 16 digest bytes ends up as
                // two characters and the result has 32.
                String num = Integer.toHexString(digest[i] & 255);
                // left-pad each byte to two hex digits
                while (num.length() < 2) {
                    num = "0" + num;
                }
                sb.append(num);
            }
            String hex = sb.toString();
            Intrinsics.checkNotNullExpressionValue(hex, "toString(...)");
            return hex;
        } catch (NoSuchAlgorithmException e) {
            logger.logErrorWithThrowable("md5", "failed to generate md5 NoSuchAlgorithmException", e);
            return "";
        }
    }

}
