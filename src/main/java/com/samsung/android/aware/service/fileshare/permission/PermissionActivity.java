/*
 * Requests a fixed set of runtime permissions each time it is created or launched again. It turns
 * the user's answer into a result code, hands that code back to its caller and then finishes. The
 * constructor picks the permission list by platform level. The background permission is only
 * checked after every requested permission was granted, and codes pass through
 * PermissionResultCodes before they are set.
 */
package com.samsung.android.aware.service.fileshare.permission;

import logbuffer.LogConfig;

import fileshare.PermissionUtils;

import collections.CollectionsUtil;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.PermissionResultCodes;

import app.util.AppLogger;

import java.util.Arrays;
import java.util.List;

import logging.LoggerFactory;

public final class PermissionActivity extends Activity {
    /**
     * One permission that must already be held for a fully granted outcome. It is checked here but
     * never requested.
     */
    public final List backgroundPermissions;
    public static final AppLogger log;
    /**
     * Permissions passed to the system request dialog. How many there are depends on the platform
     * level.
     */
    public final List requiredPermissions;


    static {
        LogConfig logConfig = AppLogger.eventLog;

        log = LoggerFactory.create("PermissionActivity", "FSA");
    }

    public PermissionActivity() {
        List list;
        String[] permissions;

        // On API 33 and above the first seven entries of the extended list are used, and otherwise
        // the first five of the basic list. Arrays.copyOf pads with nulls if a source array is
        // shorter than that count.
        if (Build.VERSION.SDK_INT >= 33) {
            permissions = PermissionUtils.extendedPermissions;
            list = CollectionsUtil.toList(Arrays.copyOf(permissions, 7));
            this.requiredPermissions = list;
            permissions = PermissionUtils.backgroundPermissions;
            this.backgroundPermissions = CollectionsUtil.toList(Arrays.copyOf(permissions, 1));
            return;
        }

        permissions = PermissionUtils.basicPermissions;
        list = CollectionsUtil.toList(Arrays.copyOf(permissions, 5));
        this.requiredPermissions = list;
        permissions = PermissionUtils.backgroundPermissions;
        this.backgroundPermissions = CollectionsUtil.toList(Arrays.copyOf(permissions, 1));
        return;
    }

    @Override
    public final void onCreate(Bundle aMessage) {
        super.onCreate(aMessage);
        log.logInfoVerbose("onCreate", "");
        processPermission();
    }

    @Override
    public final void onDestroy() {
        log.logInfoVerbose("onDestroy", "");
        super.onDestroy();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        log.logInfoVerbose("onNewIntent", "");
        processPermission();
    }

    private void processPermission() {
        log.logInfoVerbose("processPermission", "");
        String[] permissions = (String[]) requiredPermissions.toArray(new String[0]);
        // Request code 1000 lets onRequestPermissionsResult tell its own answer apart from others.
        this.requestPermissions(permissions, 1000);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        int result = 3;
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An answer to any other request is reported as NOT_HANDLING (3), and the activity closes.
        if (requestCode != 1000) {
            setResult(PermissionResultCodes.toActivityResult(3));
            if (!this.isFinishing()) {
                this.finish();
            }

            return;
        }

        // Stays false when no results were delivered.
        boolean allGranted = false;
        // Stops at the first denial, so allGranted ends true only if every entry was granted. For
        // example, the results [granted, denied, granted] stop at the second entry with false.
        for(int grantResult : grantResults) {
            allGranted = grantResult == PackageManager.PERMISSION_GRANTED;
            if(!allGranted) {
                break;
            }
        }

        // If all are granted and the background permission is held, the result is ALL_GRANTED (2).
        // If all are granted but that permission is missing, the result is
        // NEED_BACKGROUND_LOCATION (5). Any denial gives GO_TO_SETTINGS (4). The visibility
        // broadcast goes out in both cases other than 2.
        if (allGranted) {
            if (PermissionUtils.hasPermissions(this, backgroundPermissions)) {
                result = 2;
            }

            else {
                PermissionUtils.sendVisibilityBroadcast(this);
                result = 5;
            }
        }

        else {
            PermissionUtils.hasPermissions(this, requiredPermissions);
            PermissionUtils.sendVisibilityBroadcast(this);
            result = 4;
        }

        String resultName;
        // These names are only for the log line. Codes 1 and 6 never come out of this method but
        // are still named.
        switch(result) {
            case 1:
                resultName = "NOT_SUPPORTED";
                break;

            case 2:
                resultName = "ALL_GRANTED";
                break;

            case 3:
                resultName = "NOT_HANDLING";
                break;

            case 4:
                resultName = "GO_TO_SETTINGS";
                break;

            case 5:
                resultName = "NEED_BACKGROUND_LOCATION";
                break;

            case 6:
                resultName = "NEED_START_RUNTIME_PERMISSION";
                break;

            default:
                resultName = "null";
        }

        StringBuilder builder = new StringBuilder(", isAllGranted : ");
        builder.append(allGranted);
        builder.append(", result : ");
        builder.append(resultName);
        String message = builder.toString();
        log.logInfoVerbose("onRequestPermissionsResult", message);
        setResult(PermissionResultCodes.toActivityResult(result));
        if (!this.isFinishing()) {
            this.finish();
        }

    }
}
