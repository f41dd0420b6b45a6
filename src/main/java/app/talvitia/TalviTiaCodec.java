/*
 * Moves byte arrays out of a JSON tree and back. excludeBinaryForWrite copies the tree and
 * replaces each byte[] with a placeholder object that holds its index into a list the caller
 * supplies. restoreBinaryFromRead walks a received tree and puts the arrays back from a matching
 * array. A JSONException at any level yields null for that subtree.
 */
package app.talvitia;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class TalviTiaCodec {
    public static final Logger LOG = Logger.getLogger(TalviTiaCodec.class.getName());

    @Nullable
    public static Object excludeBinaryForWrite(
            @Nullable Object input, @NonNull ArrayList<byte[]> binaryList) {
        if (input == null) {
            return null;
        } else if (input instanceof byte[]) {
            // For example, with two arrays already in binaryList, this byte[] becomes
            // {"_placeholder":true,"num":2} and is appended at index 2, so numbering follows the
            // order in which the walk meets arrays.
            JSONObject res = new JSONObject();
            try {
                res.put("_placeholder", true);
                res.put("num", binaryList.size());
            } catch (JSONException ex) {
                LOG.log(Level.WARNING, "An error occured while putting data to JSONObject", ex);
                // Arrays appended before the failure stay in binaryList.
                return null;
            }
            binaryList.add((byte[]) input);
            return res;
        } else if (input instanceof JSONArray) {
            // A new array is built, so the caller's tree is left as it was.
            JSONArray res = new JSONArray();
            final JSONArray array = (JSONArray) input;
            final int size = array.length();
            for (int i = 0; i < size; i++) {
                try {
                    res.put(i, excludeBinaryForWrite(array.get(i), binaryList));
                } catch (JSONException ex) {
                    LOG.log(
                            Level.WARNING,
                            "An error occured while putting packet data to JSONObject",
                            ex);
                    return null;
                }
            }
            return res;
        } else if (input instanceof JSONObject) {
            JSONObject res = new JSONObject();
            final JSONObject object = (JSONObject) input;
            final Iterator<String> iter = object.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                try {
                    res.put(key, excludeBinaryForWrite(object.get(key), binaryList));
                } catch (JSONException ex) {
                    LOG.log(Level.WARNING, "An error occured while putting data to JSONObject", ex);
                    return null;
                }
            }
            return res;
        } else {
            // Strings, numbers, booleans and JSONObject.NULL are returned unchanged.
            return input;
        }
    }

    @Nullable
    public static Object restoreBinaryFromRead(@Nullable Object input, byte[][] binaryList) {
        if (input instanceof JSONArray) {
            // Unlike the write side, this works in place: the arrays and objects passed in are
            // changed and returned.
            JSONArray res = (JSONArray) input;
            final int size = res.length();
            for (int i = 0; i < size; i++) {
                try {
                    res.put(i, restoreBinaryFromRead(res.get(i), binaryList));
                } catch (JSONException ex) {
                    LOG.log(
                            Level.WARNING,
                            "An error occured while putting packet data to JSONObject",
                            ex);
                    return null;
                }
            }
            input = res;
        } else if (input instanceof JSONObject) {
            JSONObject res = (JSONObject) input;
            // Any object whose _placeholder is true is taken as a placeholder, so ordinary data
            // must not use that key.
            if (res.optBoolean("_placeholder")) {
                int num = res.optInt("num", -1);
                // A missing num (read as -1) or an index outside binaryList gives null; for
                // example, num 1 with two arrays returns binaryList[1].
                if (num < 0 || num >= binaryList.length) return null;
                else return binaryList[num];
            } else {
                final Iterator<String> iter = res.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    try {
                        res.put(key, restoreBinaryFromRead(res.get(key), binaryList));
                    } catch (JSONException ex) {
                        LOG.log(
                                Level.WARNING,
                                "An error occured while putting data to JSONObject",
                                ex);
                        return null;
                    }
                }
            }
            input = res;
        }
        return input;
    }
}
