/*
 * Holds a shared logger and one content URI, which is parsed once when the class loads, for code
 * that addresses shared files.
 */
package app.filetype;

import android.net.Uri;

import logging.LoggerFactory;

import app.util.AppLogger;

public abstract class SharedFilesUris {

    public static final AppLogger log = LoggerFactory.getLogger("UrisContentProviderHandler", "FSA");

    public static final Uri filesUri;
    static {
        Uri parse = Uri.parse("content://sharing.provider.example/files");
        filesUri = parse;
    }

}
