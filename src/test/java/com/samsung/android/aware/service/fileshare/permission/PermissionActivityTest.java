package com.samsung.android.aware.service.fileshare.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.fragment.app.PermissionResultCodes;

import fileshare.PermissionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The permission screen asks for the runtime permissions with request code 1000, answers with
 * a result code and closes; a denial or a missing background permission also tells the companion
 * app to turn its visibility off.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {
    private static final String VISIBILITY = "com.samsung.android.app.sharelive.UPDATE_VISIBILITY_STATE";
    private static final String[] ASKED = PermissionUtils.extendedPermissions;

    /** Starts the screen as a caller does and checks the request it makes. */
    private static PermissionActivity startScreen() {
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).create().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1000, request.requestCode);
        // API 35: the extended set of seven permissions.
        assertArrayEquals(ASKED, request.requestedPermissions);
        return activity;
    }

    private static int[] results(int... denied) {
        int[] results = new int[ASKED.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        for (int i : denied) {
            results[i] = PackageManager.PERMISSION_DENIED;
        }
        return results;
    }

    /**
     * The screen checks the package's grants through the package manager, which grants the app
     * every permission its manifest asks for: the permission is taken out of that list.
     */
    private static void revokeFromPackage(String permission) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        List<String> kept = new ArrayList<>(Arrays.asList(info.requestedPermissions));
        kept.remove(permission);
        info.requestedPermissions = kept.toArray(new String[0]);
        info.requestedPermissionsFlags = null;
    }

    private static List<Intent> visibilityBroadcasts() {
        List<Intent> found = new ArrayList<>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (VISIBILITY.equals(intent.getAction())) {
                found.add(intent);
            }
        }
        return found;
    }

    @Test
    public void allGrantedWithBackgroundLocationAnswersAllGranted() {
        PermissionActivity activity = startScreen();
        activity.onRequestPermissionsResult(1000, ASKED, results());

        // The manifest's permissions, background location included, are granted to the package.
        assertEquals(PermissionResultCodes.ALL_GRANTED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertTrue(visibilityBroadcasts().isEmpty());
    }

    @Test
    public void denialAnswersGoToSettingsAndTurnsVisibilityOff() {
        PermissionActivity activity = startScreen();
        // One denial among grants is a denial.
        activity.onRequestPermissionsResult(1000, ASKED, results(3));

        assertEquals(PermissionResultCodes.GO_TO_SETTINGS, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        List<Intent> sent = visibilityBroadcasts();
        assertEquals(1, sent.size());
        Intent intent = sent.get(0);
        assertEquals("com.samsung.android.app.sharelive", intent.getComponent().getPackageName());
        assertFalse(intent.getBooleanExtra("enable_service", true));
        assertFalse(intent.getBooleanExtra("enable_uwb_service", true));
        assertEquals("com.samsung.android.aware.service", intent.getStringExtra("calling_from"));
    }

    @Test
    public void grantedWithoutBackgroundLocationAsksForItAndTurnsVisibilityOff() {
        revokeFromPackage(PermissionUtils.backgroundPermissions[0]);
        PermissionActivity activity = startScreen();
        activity.onRequestPermissionsResult(1000, ASKED, results());

        assertEquals(PermissionResultCodes.NEED_BACKGROUND_LOCATION, shadowOf(activity).getResultCode());
        assertEquals(1, visibilityBroadcasts().size());
    }

    @Test
    public void noResultsOrForeignRequestAreNotGrants() {
        // An empty result (the request was interrupted) is not "all granted".
        PermissionActivity activity = startScreen();
        activity.onRequestPermissionsResult(1000, new String[0], new int[0]);
        assertEquals(PermissionResultCodes.GO_TO_SETTINGS, shadowOf(activity).getResultCode());

        PermissionActivity other = startScreen();
        other.onRequestPermissionsResult(7, ASKED, results());
        assertEquals(PermissionResultCodes.NOT_HANDLING, shadowOf(other).getResultCode());
        assertTrue(other.isFinishing());
    }
}
