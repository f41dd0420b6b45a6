/*
 * A Runnable whose int mode picks one of three startup jobs. Mode 0 only schedules a new mode 1
 * instance on a fresh pool thread. Mode 1 calls ConnectionChannel.process with an inline
 * DispatchExecutor and the default codec, so that call stays on the pool thread. Every other mode
 * syncs the app locales with the platform and then sets AppLocaleStore.localeSyncDone.
 * ProfileInstallFrameCallback posts mode 0, and the same context is passed on to the mode 1
 * instance.
 */
package app.startup;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.LocaleList;

import codec.AcceptResultCodec;
import app.locale.AppLocaleStore;
import app.locale.ContextHolder;
import app.platform.LocaleManagerHelper;
import app.notification.SavedLocaleReader;
import app.compat.LocaleListCompat;
import app.compat.LocaleListWrapper;
import app.ref.WeakReferenceIterator;
import app.ref.WeakReferenceList;

import java.lang.ref.WeakReference;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class LocaleMigrationTask implements Runnable {
    public final Context context;
    public final int mode;

    public LocaleMigrationTask(Context context, int mode) {
        this.mode = mode;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                // Re-runs this task in mode 1 on a single background thread.
                ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue());
                // The pool has no core threads and a zero keep-alive, so its single thread ends
                // once the mode 1 task finishes.
                executor.execute(new LocaleMigrationTask(context, 1));
                break;
            case 1:
                // Mode 0 runs any task given to this executor on the current pool thread.
                DispatchExecutor current = new DispatchExecutor(0);
                AcceptResultCodec codec = ConnectionChannel.defaultCodec;
                ConnectionChannel.process(context, current, codec, false);
                break;
            default:
                // Hands the stored app locales to the platform once, then enables the metadata service.
                if (Build.VERSION.SDK_INT >= 33) {
                    ComponentName componentName = new ComponentName(context, "androidx.appcompat.app.AppLocalesMetadataHolderService");
                    PackageManager packageManager = context.getPackageManager();
                    int enabled = packageManager.getComponentEnabledSetting(componentName);
                    // Enabled state 1 means the sync already ran. The default state (0) or the
                    // disabled state lets it run.
                    if (enabled != 1) {
                        LocaleListCompat currentLocales = LocaleListCompat.EMPTY;
                        if (Build.VERSION.SDK_INT >= 33) {
                            WeakReferenceList list = AppLocaleStore.instances;
                            AppLocaleStore store;
                            Object lm = null;
                            // Takes the locale service from the first store that is still
                            // reachable and has a non-null context. Cleared references and null
                            // contexts are skipped.
                            WeakReferenceIterator iterator = new WeakReferenceIterator(list);
                            while (iterator.hasNext()) {
                                store = (AppLocaleStore) ((WeakReference) iterator.next()).get();
                                if (store == null) {
                                    continue;
                                }
                                Context weakRef = ((ContextHolder) store).context;
                                if (weakRef == null) {
                                    continue;
                                }
                                lm = weakRef.getSystemService("locale");
                                break;
                            }
                            // If no store yields a service, currentLocales stays EMPTY.
                            if (lm != null) {
                                LocaleList platformLocales = LocaleManagerHelper.getLocales(lm);
                                currentLocales = new LocaleListCompat(new LocaleListWrapper(platformLocales));
                            }
                        } else {
                            LocaleListCompat cached = AppLocaleStore.cachedLocales;
                            if (cached != null) {
                                currentLocales = cached;
                            }
                        }
                        // Saved locales are pushed only when the platform reports none, so a list
                        // the platform already holds is not overwritten.
                        if (currentLocales.impl.localeList.isEmpty()) {
                            String localeString = SavedLocaleReader.readLocales(context);
                            Object lm = context.getSystemService("locale");
                            if (lm != null) {
                                // forLanguageTags parses a comma-separated list of language tags.
                                LocaleList appLocales = LocaleList.forLanguageTags(localeString);
                                LocaleManagerHelper.setLocales(lm, appLocales);
                            }
                        }
                        // State 1 (enabled) with flag 1 (DONT_KILL_APP) records completion without
                        // killing the app, so the check above skips later runs.
                        packageManager.setComponentEnabledSetting(componentName, 1, 1);
                    }
                }
                // This is set on every SDK level, and also when the component was already enabled.
                AppLocaleStore.localeSyncDone = true;
                break;
        }
    }
}
