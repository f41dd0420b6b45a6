/*
 * Tracks two sets of transfer request ids, stored as decimal strings in one private
 * SharedPreferences file: cache folders under one key and suspended folders under another. Every
 * change reads a set through a getter, which returns a fresh HashSet copy, then edits the copy and
 * writes it back whole with saveFolderSet. ClearCacheTask later parses the cache-folder ids back
 * with Long.parseLong.
 */
package fileshare.transfer;

import android.content.Context;
import android.content.SharedPreferences;

import logging.LoggerFactory;
import app.util.AppLogger;

import kotlin.jvm.internal.Intrinsics;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public abstract class CacheFolderUtils {
    public static final AppLogger logger = LoggerFactory.getLogger("CacheFolderSharedPref", "FTD");

    private static final String CACHE_FOLDER_SHARED_PREF = "cache_folder_shared_pref";
    private static final String KEY_CACHE_FOLDERS = "key_cache_folders";
    private static final String KEY_SUSPENDED_FOLDERS = "key_suspended_folders";

    /**
     * Returns a new mutable HashSet so callers can add or remove entries without touching the set
     * SharedPreferences handed out; a missing key yields an empty set.
     */
    public static final HashSet getCacheFolders(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");

        SharedPreferences prefs = context.getSharedPreferences(CACHE_FOLDER_SHARED_PREF, Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue(prefs, "getSharedPreferences(...)");

        Set<String> stringSet = prefs.getStringSet(KEY_CACHE_FOLDERS, Collections.<String>emptySet());
        return new HashSet<>(stringSet);
    }

    /**
     * Reads the suspended-folder key the same way getCacheFolders reads its key, returning a fresh
     * copy or an empty set.
     */
    public static HashSet getSuspendedFolders(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(CACHE_FOLDER_SHARED_PREF, 0);
        Intrinsics.checkNotNullExpressionValue(prefs, "getSharedPreferences(...)");

        Set<String> stringSet = prefs.getStringSet(KEY_SUSPENDED_FOLDERS, Collections.<String>emptySet());
        return new HashSet<>(stringSet);
    }

    public static final void removeCacheFolder(long requestId, Context context) {
        Intrinsics.checkNotNullParameter(context, "context");

        HashSet folderSet = getCacheFolders(context);

        String beforeRemovalMsg = "before => requestId : " + requestId + ", folderSet : " + folderSet;
        logger.logInfoVerbose("removeCacheFolderFromList", beforeRemovalMsg);

        // The id is matched as its decimal string, so 42 matches "42"; an absent id leaves the set
        // unchanged, but the set is still written back.
        folderSet.remove(String.valueOf(requestId));
        saveFolderSet(context, KEY_CACHE_FOLDERS, folderSet);

        // Re-reads the stored set instead of logging the local copy; apply() updates the in-memory
        // preferences at once, so the removal is already visible here.
        String afterRemovalMsg = "after => requestId : " + requestId + ", folderSet : " + getCacheFolders(context);
        logger.logInfoVerbose("removeCacheFolderFromList", afterRemovalMsg);
    }

    public static void removeSuspendedFolder(long requestId, Context context) {
        HashSet folderSet = getSuspendedFolders(context);

        folderSet.remove(String.valueOf(requestId));
        saveFolderSet(context, KEY_SUSPENDED_FOLDERS, folderSet);

        String logMsg = "requestId = " + requestId + ", folders = " + folderSet;
        logger.logInfoVerbose("removeSuspendedFolder", logMsg);
    }

    public static void saveCacheFolder(long requestId, Context context) {
        HashSet folderSet = getCacheFolders(context);

        // Adding an id that is already present changes nothing, since the set holds each string
        // once.
        folderSet.add(String.valueOf(requestId));
        saveFolderSet(context, KEY_CACHE_FOLDERS, folderSet);

        String logMsg = "requestId : " + requestId + ", folderSet : " + folderSet;
        logger.logInfoVerbose("saveCacheFolderToList", logMsg);
    }

    public static void saveFolderSet(Context context, String key, HashSet folderSet) {
        SharedPreferences prefs = context.getSharedPreferences(CACHE_FOLDER_SHARED_PREF, 0);
        Intrinsics.checkNotNullExpressionValue(prefs, "getSharedPreferences(...)");

        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.putStringSet(key, folderSet);
        // apply() commits to memory immediately and writes to disk in the background, so it does
        // not block the caller and reports no write failure.
        editor.apply();
    }
}
