/*
 * Holds what an asset load needs: the executor and callback used for reporting, the asset name, an
 * alternate file, and profile bytes chosen by API level at construction. openAssetStream opens the
 * named asset through AssetManager. notifyCallback posts a TcpTask carrying this loader to the
 * executor.
 */
package app.startup;

import upnp.server.TcpTask;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.Executor;

public final class ResourceLoader {
    public final Executor executor;
    public final LoadCallback callback;
    public final String name;
    public final File file;
    public boolean loaded = false;
    public byte[] data;
    public FlagProvider[] entries;
    public final byte[] profileBytes;

    public ResourceLoader(AssetManager assets, Executor executor, LoadCallback callback, String assetName, File altFile) {
        this.executor = executor;
        this.callback = callback;
        this.name = assetName;
        this.file = altFile;
        byte[] selected = null;
        int apiLevel = Build.VERSION.SDK_INT;
        // API 31 and up use BYTES_API_31, and API 29 and 30 use BYTES_API_29. Below 29,
        // profileBytes stays null.
        if (apiLevel >= 31) {
            selected = ConnectionChannel.BYTES_API_31;
        } else if (apiLevel == 29 || apiLevel == 30) {
            selected = ConnectionChannel.BYTES_API_29;
        }
        this.profileBytes = selected;
    }

    /**
     * Returns null when the asset cannot be opened. If that error's message mentions "compressed",
     * the callback is told first. Other IOExceptions propagate to the caller.
     */
    public final FileInputStream openAssetStream(AssetManager assets, String assetName) throws IOException {
        FileInputStream stream = null;
        try {
            AssetFileDescriptor fd = assets.openFd(assetName);
            stream = fd.createInputStream();
        } catch (FileNotFoundException e) {
            String msg = e.getMessage();
            if (msg != null && msg.contains("compressed")) {
                callback.onCompressedAsset();
            }
        }
        return stream;
    }

    public final void notifyCallback(int type, Serializable extra) {
        // The task carries the type, the constant 1, this loader and the extra. It runs on the
        // executor given at construction, not on the caller's thread.
        TcpTask task = new TcpTask(type, 1, this, extra);
        executor.execute(task);
    }
}
