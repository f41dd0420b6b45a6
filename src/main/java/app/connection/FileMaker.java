/*
 * Holds a Context passed at construction and a shared logger tagged "FileMaker"; it defines no
 * behaviour beyond storing them.
 */
package app.connection;

import android.content.Context;

import app.util.AppLogger;

import logging.LoggerFactory;

public final class FileMaker {

    public static final AppLogger logger = LoggerFactory.getLogger("FileMaker", "FSA");

    public final Context context;

    public FileMaker(Context context) {
        this.context = context;
    }
}
