/*
 * Forwards each incoming intent to either the receiving or the sending service, then closes at
 * once. Both onCreate and onNewIntent send the intent through handleIntent and then call finish,
 * so the activity never stays open.
 */
package com.samsung.android.aware.service.fileshare;

import logbuffer.LogConfig;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;

import app.util.AppLogger;

import com.samsung.android.aware.service.fileshare.sender.SenderService;
import com.samsung.android.aware.service.fileshare.server.ReceiverService;

import activity.HostActivity;

import logging.LoggerFactory;

import java.util.Objects;

public final class FsaActivity extends HostActivity {
    public static final AppLogger log;
    /**
     * Themed context built in onCreate. handleIntent targets the services through it, so it must
     * be set before any intent is handled.
     */
    public ContextThemeWrapper themeWrapper;

    static {
        LogConfig logConfig = AppLogger.eventLog;

        log = LoggerFactory.create("FsaActivity", "FSA");
    }

    @Override
    public final void onCreate(Bundle aMessage) {
        super.onCreate(aMessage);
        this.themeWrapper = new ContextThemeWrapper(this, 2131689921);
        // The intent that launched the activity. Intents that arrive later come through
        // onNewIntent.
        handleIntent(this.getIntent());
        this.finish();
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
        handleIntent(intent);
        this.finish();
    }

    // Forwards the intent to the receiving or sending service depending on its action.
    public final void handleIntent(Intent intent) {
        // An intent that is null or has no action is only logged, and no service is started.
        if(intent == null||intent.getAction() == null) {
            log.logWarning("processIntent", "Intent is NULL!");
        }
        
        else {
            log.logInfoVerbose("processIntent", "action : " + intent.getAction());
            // An action that matches neither group is not forwarded.
            Intent newIntent2 = new Intent();
            // Actions are compared ignoring case. Three actions go to ReceiverService and two go
            // to SenderService.
            if ("com.samsung.android.aware.service.START_RECEIVING".equalsIgnoreCase(intent.getAction())||"com.samsung.android.allshare.service.aware.client.CLIENT_CANCEL_RECEIVING".equalsIgnoreCase(intent.getAction())||"com.samsung.android.aware.service.PREPARE_RECEIVING".equalsIgnoreCase(intent.getAction())) {
                ContextThemeWrapper receiverContext = themeWrapper;
                Objects.requireNonNull(receiverContext);
                newIntent2.setClass(receiverContext, ReceiverService.class);
            }

            else if ("com.samsung.android.allshare.service.aware.client.CLIENT_SEND_FILES".equalsIgnoreCase(intent.getAction())||"com.samsung.android.allshare.service.aware.client.CLIENT_CANCEL_TRANSFER".equalsIgnoreCase(intent.getAction())) {
                ContextThemeWrapper senderContext = themeWrapper;
                Objects.requireNonNull(senderContext);
                newIntent2.setClass(senderContext, SenderService.class);
            }

            else {
                log.logWarning("processIntent", "Unknown action : " + intent.getAction());
                return;
            }

            // The new intent keeps the original action and all its extras, so the service gets the
            // same request. Only the target component changes.
            newIntent2.setAction(intent.getAction());
            newIntent2.putExtras(intent);
            this.startService(newIntent2);
        }

    }
}
