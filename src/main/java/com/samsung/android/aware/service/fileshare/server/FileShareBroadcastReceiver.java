/*
 * Reacts to two system broadcasts: a Wi-Fi Direct connection change and the replacement of this
 * app's package. On a connection change on API 31 and above, once the link is connected, it starts
 * the receiving service. It passes along the connection type, the group interface name if known,
 * and the whole original intent in a bundle. On package replacement it sends a broadcast to one
 * fixed external component. Any other action is only logged.
 */
package com.samsung.android.aware.service.fileshare.server;

import logbuffer.LogConfig;

import strings.StringFormat;

import upnp.server.ConsumerDispatcher;

import app.ssdp.ResultMapper;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pGroup;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import app.util.AppLogger;
import app.util.MaskUtils;
import app.util.SdkUtilsKt;

import java.util.Iterator;

import logging.LoggerFactory;

public final class FileShareBroadcastReceiver extends BroadcastReceiver {
    public static final AppLogger log;

    static {
        LogConfig logConfig = AppLogger.eventLog;

        log = LoggerFactory.create("FileShareBroadcastReceiver", "FSA");
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // A null action only leads to a warning.
        if(action != null) {
            String receivedAction = intent.getAction();
            StringFormat.logWithPrefix("action ", receivedAction, log, "onReceive");
            // A connection change below API 31 matches neither branch and is ignored, as is any
            // action other than the two handled here.
            if ("android.net.wifi.p2p.CONNECTION_STATE_CHANGE".equals(receivedAction) && Build.VERSION.SDK_INT >= 31) {
                NetworkInfo networkInfo = (NetworkInfo) SdkUtilsKt.getParcelableExtraCompat(intent, "networkInfo", NetworkInfo.class);
                // This intent is built here but only started once the network is connected. Its
                // START_RECEIVING action is one that FsaActivity also sends to ReceiverService.
                Intent serviceIntent = new Intent("com.samsung.android.aware.service.START_RECEIVING");
                serviceIntent.setClass(context, ReceiverService.class);
                serviceIntent.putExtra("ConnectionType", "p2p");

                // If the network info extra is missing, handling stops and the service is not
                // started.
                if(networkInfo != null) {
                    String message = "onReceive state = " + networkInfo.getDetailedState();

                    // Logs the state to logcat and to the file logger.
                    String versionTag = AppLogger.tagPrefix;
                    String tag = log.appTag;
                    String logTag = LoggerFactory.buildTag(tag, versionTag);
                    // The message is masked before it reaches either the logcat line or the file
                    // line.
                    String maskedMessage = MaskUtils.mask(message);
                    String className = log.owner;
                    String prefix = log.instanceId;
                    Log.i(logTag, className + ".BroadcastReceiver - " + prefix + " " + maskedMessage);
                    String fileTag = LoggerFactory.buildTag(tag, AppLogger.tagPrefix);
                    String fileMessage = MaskUtils.mask(message);
                    // The file line has the same text as the logcat line, with the tag in front,
                    // as tag.class.BroadcastReceiver - prefix message.
                    String line = StringFormat.appendToString(new StringBuilder().append(fileTag).append(".").append(className)
                            .append(".BroadcastReceiver - ").append(prefix), " ", fileMessage);
                    AppLogger.receiverLog.add(line);

                    // Only a connected state starts the service. Any other state is just logged.
                    if(networkInfo.isConnected()) {
                        WifiP2pGroup group = (WifiP2pGroup) SdkUtilsKt.getParcelableExtraCompat(intent, "p2pGroupInfo", WifiP2pGroup.class);
                        if(group != null) {
                            // As group owner, each client device in the group is passed to a
                            // consumer built from the two helpers. As client, only the owner's
                            // address is logged.
                            if(group.isGroupOwner()) {
                                log.logWithoutDetail("onReceive", "isWifiP2pConnected : I\'m GO");
                                Iterator clients = group.getClientList().iterator();
                                ResultMapper resultMapper = new ResultMapper(7);
                                clients.forEachRemaining(new ConsumerDispatcher(18, resultMapper));
                            }

                            else {
                                log.logInfoVerbose("onReceive", "isWifiP2pConnected : I\'m GC");
                                WifiP2pDevice owner = group.getOwner();
                                if(owner == null) {
                                    log.logInfoVerbose("onReceive", "groupowner is null");
                                }

                                else {
                                    StringFormat.logWithPrefix("peer MacAddr : ", owner.deviceAddress, log, "onReceive");
                                }
                            }

                            // Set whenever group info is present, whatever the role. Without group
                            // info the service gets no interface name.
                            serviceIntent.putExtra("interfaceName", group.getInterface());
                        }

                        log.logInfoVerbose("onReceive", "isWifiP2pConnected : true");
                        Bundle bundle = new Bundle();
                        // The whole received broadcast is nested in a bundle under
                        // P2PIntentBundle, so the service gets every extra of the original.
                        bundle.putParcelable("P2PIntent", intent);
                        serviceIntent.putExtra("P2PIntentBundle", bundle);
                        context.startService(serviceIntent);
                    }
                }
            }

            else if("android.intent.action.MY_PACKAGE_REPLACED".equals(receivedAction)) {
                Intent replacedIntent = new Intent("com.samsung.android.aware.service.PACKAGE_REPLACED");
                // An explicit component, so only that receiver in the other package gets the
                // broadcast.
                replacedIntent.setComponent(new ComponentName("com.samsung.android.mdx.kit", "com.samsung.android.mdx.kit.discovery.impl.viewImpl.DeviceDiscoverySystemReceiver"));
                replacedIntent.setFlags(268435456);
                context.sendBroadcast(replacedIntent);
                log.logInfoVerbose("onReceive", "sent PACKAGE_REPLACED");
            }
        }

        else {
            log.logWarning("onReceive", "Intent or action is null!");
        }
    }

}
