/*
 * Hosts the inbound-transfer screen. onCreate lays out the view and installs the toolbar as the
 * action bar through the context holder. It then sets the status and navigation bar look and
 * registers a receiver for CLOSE_SYSTEM_DIALOGS, which onDestroy unregisters. onBackPressed
 * detaches the fragment's transfer listener. onNewIntent tags the new intent with extras before
 * making it the activity's intent, so later reads of getIntent see those tags.
 */
package com.samsung.android.aware.service.fileshare.server.inbound;

import logbuffer.LogConfig;

import app.fileshare.IntentDispatchReceiver;
import app.fileshare.InboundTransfer;

import upnp.subscription.ControlPointHolder;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.v_2;

import app.session.CompatHelper;
import app.util.DeviceProfile;
import app.util.AppLogger;
import app.util.CommonUtils;

import activity.ToolbarHolder;
import activity.DecorHolder;
import activity.HostActivity;
import activity.ContextHolder;

import format.StringFormat;

import text.StringUtils;

import logging.LoggerFactory;
import com.samsung.android.aware.service.R;

public final class InboundActivity extends HostActivity {
    public static final AppLogger log;
    public final CompatHelper featureFlags = new CompatHelper();
    /**
     * Registered in onCreate and unregistered in onDestroy, so the two calls must stay paired.
     */
    public final IntentDispatchReceiver closeDialogReceiver = new IntentDispatchReceiver(0, this);

    static {
        LogConfig companion = AppLogger.eventLog;
        log = LoggerFactory.getLogger("InboundActivity", "FSA");
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // The fragment is looked up by its view id and is null when it is not attached, which the
        // next check allows for.
        InboundFragment inboundFragment = (InboundFragment) ((v_2) this.s.c_2).g.B(R.id.inboundFragment);
        if (inboundFragment != null) {
            AppLogger fragmentLog = InboundFragment.LOG;
            fragmentLog.log("onBackPressed()", "");
            InboundTransfer inboundTransfer = inboundFragment.inboundInfo;
            if (inboundTransfer != null) {
                // Detaches the screen from the transfer, so its progress events no longer drive
                // the views of a screen that is going away.
                inboundTransfer.setListener(null);
            }
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // 1024 is WindowManager.LayoutParams.FLAG_FULLSCREEN, set only when the device profile
        // flag reads true.
        if (((Boolean) ((DeviceProfile) this.featureFlags.primary).isProductShipField.get()).booleanValue()) {
            getWindow().setFlags(1024, 1024);
        }
        setContentView(R.layout.activity_inbound);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ContextHolder contextHolder = (ContextHolder) getContextHolder();
        Object owner = contextHolder.owner;
        if (owner instanceof Activity) {
            contextHolder.prepare();
            ControlPointHolder holder = contextHolder.holder;
            if (holder instanceof DecorHolder) {
                throw new IllegalStateException("This Activity already has an action bar supplied by the window decor. Do not request Window.FEATURE_SUPPORT_ACTION_BAR and set windowActionBar to false in your theme to use a Toolbar instead.");
            }
            // The old bar holder is dropped and disposed before the toolbar holder replaces it, so
            // the two never coexist.
            contextHolder.holderCache = null;
            if (holder != null) {
                holder.dispose();
            }
            contextHolder.holder = null;
            if (toolbar != null) {
                Object currentOwner = contextHolder.owner;
                // The bar title comes from the activity when the owner is one, and otherwise from
                // the holder's stored title.
                ToolbarHolder toolbarHolder = new ToolbarHolder(toolbar, currentOwner instanceof Activity ? ((Activity) currentOwner).getTitle() : contextHolder.title, contextHolder.windowCallback);
                contextHolder.holder = toolbarHolder;
                // Routes menu events from the window callback to the toolbar holder; without a
                // toolbar the route is cleared instead.
                contextHolder.windowCallback.barCallback = toolbarHolder.menuCallback;
                toolbar.setBackInvokedCallbackEnabled(true);
                Window window = contextHolder.window;
                if (window != null) {
                    window.setCallback(contextHolder.windowCallback);
                }
            } else {
                contextHolder.windowCallback.barCallback = null;
            }
            contextHolder.invalidateBar();
        }
        ((TextView) findViewById(R.id.action_bar_label)).setText(R.string.inbound);
        ControlPointHolder controlPointHolder = getControlPointHolder();
        if (controlPointHolder != null) {
            int systemUiVisibility = getWindow().getDecorView().getWindowSystemUiVisibility();
            AppLogger commonLogger = CommonUtils.logger;
            // Night mode clears the light status/navigation bar flags, day mode sets them.
            if ((getResources().getConfiguration().uiMode & 48) == 32) {
                // 8208 is 8192 (light status bar) plus 16 (light navigation bar), and -8209 is its
                // complement, so only those two bits change; uiMode & 48 isolates the night bits,
                // and 32 means night.
                systemUiVisibility &= -8209;
            } else {
                systemUiVisibility |= 8208;
            }
            getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
            controlPointHolder.setAlpha(0.0f);
            controlPointHolder.refresh();
        }
        int i = Build.VERSION.SDK_INT;
        IntentDispatchReceiver intentDispatchReceiver = this.closeDialogReceiver;
        // 2 is Context.RECEIVER_EXPORTED; the overload that takes a flag is used only above API
        // 33.
        if (i > 33) {
            registerReceiver(intentDispatchReceiver, new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS"), 2);
        } else {
            registerReceiver(intentDispatchReceiver, new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        unregisterReceiver(this.closeDialogReceiver);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AppLogger logger = log;
        logger.log("onNewIntent", "");
        String action = null;
        // The old action is read before setIntent replaces the intent.
        if (getIntent().getAction() != null) {
            action = getIntent().getAction();
            StringFormat.logPrefixed("old : ", action, logger, "onNewIntent");
        }
        if (intent != null) {
            String newAction = intent.getAction();
            StringFormat.logPrefixed("new : ", newAction, logger, "onNewIntent");
            // The new intent always gets "onNewIntent" set to true. For example, an old
            // RECEIVE_RESULT action and an unrelated new one add bOldAct set to true and no
            // bNewAct.
            intent.putExtra("onNewIntent", true);
            if (action != null && StringUtils.contains(action, "com.samsung.android.allshare.service.fileshare.RECEIVE_RESULT")) {
                intent.putExtra("bOldAct", true);
            }
            if (newAction != null && StringUtils.contains(newAction, "com.samsung.android.allshare.service.fileshare.RECEIVE_RESULT")) {
                intent.putExtra("bNewAct", true);
            }
            setIntent(intent);
        }
    }
}
