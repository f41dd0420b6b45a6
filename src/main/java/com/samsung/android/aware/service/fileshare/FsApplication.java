/*
 * Sets up the process when the app starts. It builds an image loader and installs it as the static
 * singleton, turns on VM leak reporting, sets shared logging state and publishes the default
 * control point. onCreate builds the loader pieces in order: a one-entry request handler list, two
 * callback dispatchers, a three-thread pool, a stats object, a dispatcher, and then the loader
 * that takes them all. The memory callbacks only log what the system reported and then pass it on
 * to the framework.
 */
package com.samsung.android.aware.service.fileshare;

import app.concurrent.PoolThreadFactory;

import logbuffer.LogConfig;

import app.filetype.ThumbnailLoader;

import app.solsalix.StringHelpers;

import app.transfer4.CallbackDispatcher;

import app.util.AppLogger;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.StrictMode;

import controlpoint.DefaultControlPoint;

import picasso.Dispatcher;
import picasso.Picasso;
import picasso.PicassoExecutorService;
import picasso.Stats;

import logging.LoggerFactory;

import upnp.subscription.ControlPointHolder;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class FsApplication extends Application {
    /**
     * Shared logger for this class, created once in the static initializer.
     */
    public static final AppLogger log;

    static {
        LogConfig logConfig = AppLogger.eventLog;

        log = LoggerFactory.create("FsApplication", "FSA");
    }

    @Override
    public final void onCreate() {
        log.logInfoVerbose("onCreate", "starting application");
        super.onCreate();
        log.logInfoVerbose("onCreate", "setting up application");
        Context applicationContext = getApplicationContext();
        Context applicationContext2 = applicationContext.getApplicationContext();
        ThumbnailLoader thumbnailLoader = new ThumbnailLoader(applicationContext, 0);
        ArrayList requestHandlers = new ArrayList();

        // The list was just created and is empty, so this test is false and the thumbnail handler
        // is always added.
        if (requestHandlers.contains(thumbnailLoader)) {
            throw new IllegalStateException("RequestHandler already registered.");
        }

        requestHandlers.add(thumbnailLoader);
        PicassoExecutorService priorityThreadPool;
        Stats requestCache;
        Dispatcher networkMonitor;
        Picasso imageLoader;
        CallbackDispatcher callbackDispatcher;

        // The first dispatcher goes only into the Dispatcher. The second is shared by Stats, the
        // Dispatcher and the loader.
        callbackDispatcher = new CallbackDispatcher(applicationContext2, 6);
        CallbackDispatcher callbackDispatcher2 = new CallbackDispatcher(applicationContext2, 5);
        // A fixed pool with three core and three maximum threads and no keep-alive. The
        // PriorityBlockingQueue orders waiting tasks by priority rather than arrival, so those
        // tasks must be comparable.
        priorityThreadPool = new PicassoExecutorService(3, 3, 0L, TimeUnit.MILLISECONDS, new PriorityBlockingQueue<>(), new PoolThreadFactory(2));
        requestCache = new Stats(callbackDispatcher2);
        networkMonitor = new Dispatcher(applicationContext2, priorityThreadPool, Picasso.HANDLER, callbackDispatcher, callbackDispatcher2, requestCache);
        imageLoader = new Picasso(applicationContext2, networkMonitor, callbackDispatcher2, requestHandlers, requestCache);

        try {
            // Locking on the Picasso class makes the null check and the assignment one atomic
            // step. A second install throws, and the catch below leaves the first loader in place,
            // so the one built here goes unused.
            synchronized(Picasso.class) {
                if (Picasso.singleton != null) {
                    throw new IllegalStateException("Singleton instance already exists.");
                }

                Picasso.singleton = imageLoader;
            }
        }

        catch(IllegalStateException ex) {
            // This only logs, and onCreate goes on with the rest of setup.
            log.logError("setupPicasso", "Picasso already initialized but another set was called!");
        }

        // Reports leaked activities, exposed file URIs, unclosed closeables and unreleased
        // registrations for the whole VM. A violation only writes to the log and does not crash.
        StrictMode.VmPolicy vmPolicy = new StrictMode.VmPolicy.Builder().detectActivityLeaks().detectFileUriExposure().detectLeakedClosableObjects().detectLeakedRegistrationObjects().penaltyLog().build();
        StrictMode.setVmPolicy(vmPolicy);

        LogConfig logConfig = AppLogger.eventLog;
        String versionName;
        try {
            PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            versionName = packageInfo.versionName;
            // A null version name throws NullPointerException here, and this is not caught, unlike
            // a missing package.
            Objects.requireNonNull(versionName);
        }
        catch (PackageManager.NameNotFoundException ex) {
            log.logErrorWithThrowable("getAppVersion", "Exception while retrieving package name", ((Throwable)ex));
            // Used when the package lookup fails.
            versionName = "Unknown";
        }
        // The version becomes the tag prefix that loggers combine into their tags, as the
        // broadcast receiver does with LoggerFactory.buildTag.
        AppLogger.tagPrefix = versionName;
        // Suppresses logging on production "user" builds and leaves it on for every other build
        // type.
        AppLogger.suppressLog = "user".equals(Build.TYPE);
        ControlPointHolder.controlPoint = DefaultControlPoint.INSTANCE;
        log.logInfoVerbose("onCreate", "started application");
    }

    @Override
    public final void onLowMemory() {
        log.logInfoVerbose("onLowMemory", "system is running low on memory!");
        super.onLowMemory();
    }

    @Override
    public final void onTrimMemory(int aMessage) {
        String mapping;
        // Maps the framework trim levels to their names for the log. Any other level is logged as
        // its number, so 30 becomes "30".
        if (aMessage != 5) {
            if (aMessage != 10) {
                if (aMessage != 15) {
                    if (aMessage != 20) {
                        if (aMessage != 40) {
                            if (aMessage != 60) {
                                if (aMessage != 80) {
                                    mapping = String.valueOf(aMessage);
                                }
                                else {
                                    mapping = "TRIM_MEMORY_COMPLETE";
                                }
                            }
                            else {
                                mapping = "TRIM_MEMORY_MODERATE";
                            }
                        }
                        else {
                            mapping = "TRIM_MEMORY_BACKGROUND";
                        }
                    }
                    else {
                        mapping = "TRIM_MEMORY_UI_HIDDEN";
                    }
                }
                else {
                    mapping = "TRIM_MEMORY_RUNNING_CRITICAL";
                }
            }
            else {
                mapping = "TRIM_MEMORY_RUNNING_LOW";
            }
        }
        else {
            mapping = "TRIM_MEMORY_RUNNING_MODERATE";
        }
        log.logInfoVerbose("onTrimMemory", StringHelpers.concatStrings("system has determined that trimming memory is needed! ", mapping));
        super.onTrimMemory(aMessage);
    }
}
