/*
 * Inserts one row describing a file into the content provider at nonDestructionUri, using the
 * context's ContentResolver. The row holds the absolute path, the file length under _size, and a
 * hash value: a digest of the path's UTF-8 bytes, then a slash and the length. The digest comes
 * from a clone of a shared prototype MessageDigest when cloning is supported, otherwise from a
 * fresh instance of the same algorithm. The row URI returned by the insert is logged in masked
 * form.
 */
package app.edit;

import logbuffer.LogConfig;

import O0.e_2;
import O0.f_2;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

import logging.LoggerFactory;

import app.util.AppLogger;
import app.util.MaskUtils;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public abstract class NonDestructiveEditHelper {

    public static final AppLogger logger;
    public static final Uri nonDestructionUri;

    /**
     * File.length() returns 0 for a missing file, so such a file is still inserted, with size 0
     * and a hash ending in /0.
     */
    public static final void insertEditRecord(Context context, File file) {
        String hash = null;
        long length = file.length();
        String absolutePath = file.getAbsolutePath();
        if (absolutePath != null) {
            int hashingInit = e_2.a;
            O0.g hashFunction = O0.d_2.a;
            Charset utf8 = StandardCharsets.UTF_8;
            hashFunction.getClass();
            boolean supportsClone = hashFunction.d;
            int hashLength = hashFunction.c;
            MessageDigest prototype = hashFunction.b;
            // Prefer cloning the prototype digest, fall back to a fresh instance
            f_2 hasher = null;
            if (supportsClone) {
                try {
                    MessageDigest cloned = (MessageDigest) prototype.clone();
                    hasher = new f_2(cloned, hashLength);
                } catch (CloneNotSupportedException e) {
                }
            }
            if (hasher == null) {
                String algorithm = prototype.getAlgorithm();
                MessageDigest instance;
                try {
                    instance = MessageDigest.getInstance(algorithm);
                } catch (NoSuchAlgorithmException e) {
                    // A digest for the algorithm the prototype already uses is not expected to be
                    // missing, so a failure surfaces as an AssertionError rather than a checked
                    // exception.
                    throw new AssertionError(e);
                }
                hasher = new f_2(instance, hashLength);
            }
            byte[] input = absolutePath.toString().getBytes(utf8);
            input.getClass();
            int inputLength = input.length;
            if (hasher.a) {
                throw new IllegalStateException("Cannot re-use a Hasher after calling hash() on it");
            }
            MessageDigest digest = (MessageDigest) hasher.c;
            digest.update(input, 0, inputLength);
            if (hasher.a) {
                throw new IllegalStateException("Cannot re-use a Hasher after calling hash() on it");
            }
            hasher.a = true;
            int digestLength = digest.getDigestLength();
            int hasherBytes = hasher.b;
            O0.b_2 hashCode;
            // When the requested length equals the digest length, the whole output is kept.
            // Otherwise Arrays.copyOf cuts it to that length: a 32-byte digest with a requested
            // length of 16 keeps its first 16 bytes.
            if (hasherBytes == digestLength) {
                byte[] result = digest.digest();
                char[] digitChars = O0.c.b;
                hashCode = new O0.b_2(result);
            } else {
                byte[] result = Arrays.copyOf(digest.digest(), hasherBytes);
                char[] digitChars = O0.c.b;
                hashCode = new O0.b_2(result);
            }
            // For example, a 4096-byte file gives the hash object's text followed by /4096.
            hash = hashCode + "/" + length;
        }
        String path = file.getAbsolutePath();
        ContentValues contentValues = new ContentValues();
        contentValues.put("hash", hash);
        contentValues.put("path", path);
        contentValues.put("_size", length);
        // A null context fails here with a NullPointerException, after the hash has already been
        // computed.
        Intrinsics.checkNotNull(context);
        Uri result = context.getContentResolver().insert(nonDestructionUri, contentValues);
        logger.logInfoVerbose("insertNonDestructiveEditTable", "result:".concat(MaskUtils.maskUri(result)));
    }

    static {
        LogConfig logConfig = AppLogger.eventLog;
        logger = LoggerFactory.getLogger("NonDestructiveEditHelper", "FTCP");
        nonDestructionUri = Uri.parse("content://secmedia/nondestruction");
    }
}
