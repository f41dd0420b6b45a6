/*
 * Turns an incoming broadcast Intent into one receiver-side action object by switching on the
 * intent's action string. P2P connection change, cancel, custom message, prepare and suspend
 * actions are built directly from extras. START_RECEIVING and RESUME_RECEIVING first resolve a
 * ConnectionType from the "ConnectionType" string extra, then build a transfer action for that
 * transport from the client messenger, request id, addresses, peer ids and keys. Missing required
 * extras are mostly logged and answered with null, though some Kotlin not-null checks throw
 * instead. Both sub-factory fields must be set before those two actions arrive, and their class
 * loggers tag the related messages.
 */
package app.dalvovex.receiver;

import app.util.NetworkSettings;
import android.content.Intent;
import android.net.wifi.p2p.WifiP2pGroup;
import android.os.BaseBundle;
import android.os.Messenger;

import app.dalvovex.resume.ResumeAwareTransferAction;
import app.dalvovex.resume.ResumeInterfaceTransferAction;
import app.dalvovex.resume.ResumeInternetTransferAction;
import app.dalvovex.resume.ResumeWlanTransferAction;
import app.dalvovex.start.StartAwareTransferAction;
import app.dalvovex.start.StartInterfaceTransferAction;
import app.dalvovex.start.StartInternetTransferAction;
import app.dalvovex.start.StartWlanTransferAction;
import logbuffer.LogConfig;
import app.messaging.ClientMessenger;
import logging.LoggerFactory;
import app.util.AppLogger;
import app.util.SdkUtilsKt;

import com.samsung.android.dalvovex.api.ConnectionType;
import com.samsung.android.dalvovex.api.InternetDeviceInfo;
import com.samsung.android.dalvovex.api.SuspendStatusDetails;
import com.samsung.android.dalvovex.receiver.helper.IpDeviceInfo;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

public final class ReceiverActionFactory {
    public static final AppLogger logger;
    /**
     * Must be assigned before a RESUME_RECEIVING intent is handled, and startFactory before a
     * START_RECEIVING one. Neither is set here.
     */
    public ResumeReceiverActionFactory resumeFactory;
    public StartReceiverActionFactory startFactory;

    /**
     * Returns null for a missing or unsupported action, or when a required extra is absent, after
     * logging why. It throws instead when a Kotlin not-null check fails or the resolved connection
     * type reaches no branch.
     */
    public final PendingResumeRequest createAction(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        String action = intent.getAction();
        if (action == null) {
            logger.error("createAction", "no action!");
            return null;
        }
        switch (action) {
            case "android.net.wifi.p2p.CONNECTION_STATE_CHANGE": {
                // Prefers the interface named in the group extra and falls back to the configured
                // P2P interface when that extra is missing. checkNotNull makes a null from both
                // sources throw rather than build an action.
                WifiP2pGroup group = (WifiP2pGroup) SdkUtilsKt.getParcelableExtraCompat(intent, "p2pGroupInfo", WifiP2pGroup.class);
                String interfaceName = group != null ? group.getInterface() : NetworkSettings.p2pInterface();
                Intrinsics.checkNotNull(interfaceName);
                return new P2pConnectionAction(interfaceName);
            }
            case "com.samsung.android.allshare.service.aware.client.CLIENT_CANCEL_RECEIVING":
            case "com.samsung.android.sharelive.ACTION_REQUEST_CANCEL_RECEIVING": {
                // Both cancel actions share one parser. Missing extras default to -1 for inboundId
                // and requestId and to 0 for the int interfaceName.
                int inboundId = intent.getIntExtra("inboundId", -1);
                long longExtra = intent.getLongExtra("requestId", -1L);
                int interfaceName = intent.getIntExtra("interfaceName", 0);
                return new CancelReceivingAction(longExtra, inboundId, interfaceName);
            }
            case "com.samsung.android.allshare.service.aware.client.CUSTOM_MESSAGE": {
                long longExtra = intent.getLongExtra("requestId", -1L);
                String message = intent.getStringExtra("custom_message");
                // A missing message is replaced by an empty string, so CustomMessageAction is
                // never handed null.
                if (message == null) {
                    message = "";
                }
                return new CustomMessageAction(longExtra, message);
            }
            case "com.samsung.android.aware.service.PREPARE_RECEIVING": {
                long longExtra = intent.getLongExtra("requestId", -1L);
                // The messenger extra is not checked, so a missing Messenger is still wrapped in a
                // ClientMessenger.
                Messenger messenger = (Messenger) SdkUtilsKt.getParcelableExtraCompat(intent, "clientMessenger", Messenger.class);
                return new PrepareReceivingAction(new ClientMessenger(messenger), longExtra);
            }
            case "com.samsung.android.aware.service.RESUME_RECEIVING": {
                // getClass() serves only as a null check: it throws if resumeFactory is unset, and
                // the instance is not used otherwise.
                this.resumeFactory.getClass();
                String connectionTypeValue = intent.getStringExtra("ConnectionType");
                ConnectionType type = null;
                // Compares the extra case-insensitively with each constant's value and stops at
                // the first hit. A missing extra matches nothing, because equalsIgnoreCase(null)
                // is false.
                for (ConnectionType candidate : ConnectionType.values()) {
                    if (candidate.value.equalsIgnoreCase(connectionTypeValue)) {
                        type = candidate;
                        break;
                    }
                }
                // Resume problems are logged under ResumeReceiverActionFactory's logger, not this
                // class's.
                AppLogger appLogger = ResumeReceiverActionFactory.logger;
                // Unlike START_RECEIVING, a missing or unknown type ends a resume request with
                // null.
                if (type == null) {
                    appLogger.warn("createAction", "no connection type!");
                    return null;
                }
                // Switches on the raw ordinal: 0 builds an interface resume, 1 an Aware resume, 2
                // a WLAN resume and 3 an Internet resume. Any other ordinal throws
                // NoWhenBranchMatchedException instead of returning null.
                switch (type.ordinal()) {
                    case 0: {
                        Messenger messenger = (Messenger) SdkUtilsKt.getParcelableExtraCompat(intent, "clientMessenger", Messenger.class);
                        ClientMessenger client = new ClientMessenger(messenger);
                        long longExtra = intent.getLongExtra("requestId", -1L);
                        String interfaceName = intent.getStringExtra("interfaceName");
                        // A missing interface name becomes empty rather than failing the request,
                        // unlike the Aware and WLAN branches.
                        if (interfaceName == null) {
                            interfaceName = "";
                        }
                        return new ResumeInterfaceTransferAction(client, longExtra, interfaceName);
                    }
                    case 1: {
                        Messenger messenger = (Messenger) SdkUtilsKt.getParcelableExtraCompat(intent, "clientMessenger", Messenger.class);
                        ClientMessenger client = new ClientMessenger(messenger);
                        long longExtra = intent.getLongExtra("requestId", -1L);
                        IpDeviceInfo info = (IpDeviceInfo) SdkUtilsKt.getParcelableExtraCompat(intent, "deviceInfo", IpDeviceInfo.class);
                        // Checks run in a fixed order: device info, local IP, interface name,
                        // target IP. The first missing value is logged with its own message and
                        // ends the request with null.
                        if (info == null) {
                            appLogger.error("createResumeAwareTransferAction", "no device info!");
                            return null;
                        }
                        String localIp = info.getLocalIpAddress();
                        if (localIp == null) {
                            appLogger.error("createResumeAwareTransferAction", "no local IP address!");
                            return null;
                        }
                        String interfaceName = intent.getStringExtra("interfaceName");
                        if (interfaceName == null) {
                            appLogger.error("createResumeAwareTransferAction", "no interface name!");
                            return null;
                        }
                        String targetIp = info.getTargetIpAddress();
                        if (targetIp == null) {
                            appLogger.error("createResumeAwareTransferAction", "no target IP address!");
                            return null;
                        }
                        return new ResumeAwareTransferAction(client, longExtra, localIp, targetIp, interfaceName);
                    }
                    case 2: {
                        Messenger messenger = (Messenger) SdkUtilsKt.getParcelableExtraCompat(intent, "clientMessenger", Messenger.class);
                        ClientMessenger client = new ClientMessenger(messenger);
                        long longExtra = intent.getLongExtra("requestId", -1L);
                        IpDeviceInfo info = (IpDeviceInfo) SdkUtilsKt.getParcelableExtraCompat(intent, "deviceInfo", IpDeviceInfo.class);
                        if (info == null) {
                            appLogger.error("createResumeWlanTransferAction", "no device info!");
                            return null;
                        }
                        String localIp = info.getLocalIpAddress();
                        if (localIp == null) {
                            appLogger.error("createResumeWlanTransferAction", "no local IP address!");
                            return null;
                        }
                        String interfaceName = intent.getStringExtra("interfaceName");
                        if (interfaceName == null) {
                            appLogger.error("createResumeWlanTransferAction", "no interface name!");
                            return null;
                        }
                        String targetIp = info.getTargetIpAddress();
                        if (targetIp == null) {
                            appLogger.error("createResumeWlanTransferAction", "no target IP address!");
                            return null;
                        }
                        // The WLAN resume key comes from the device info parcel, whereas the
                        // Internet resume key comes from an intent extra.
                        String wlanKey = info.getWlanKey();
                        if (wlanKey == null) {
                            appLogger.error("createResumeWlanTransferAction", "no encryption key!");
                            return null;
                        }
                        // Keys shorter than 32 characters are rejected. The logged "bytes" figure
                        // is the string's character count.
                        if (wlanKey.length() < 32) {
                            appLogger.error("createResumeWlanTransferAction", "invalid encryption key length, expected: 32 bytes, actual: " + wlanKey.length() + " bytes");
                            return null;
                        }
                        // Longer keys are cut to their first 32 characters, so a 40-character key
                        // passes on only characters 0 to 31.
                        String strSubstring = wlanKey.substring(0, 32);
                        Intrinsics.checkNotNullExpressionValue(strSubstring, "substring(...)");
                        return new ResumeWlanTransferAction(client, longExtra, localIp, targetIp, interfaceName, strSubstring);
                    }
                    case 3: {
                        Messenger messenger = (Messenger) SdkUtilsKt.getParcelableExtraCompat(intent, "clientMessenger", Messenger.class);
                        ClientMessenger client = new ClientMessenger(messenger);
                        long longExtra = intent.getLongExtra("requestId", -1L);
                        InternetDeviceInfo info = (InternetDeviceInfo) SdkUtilsKt.getParcelableExtraCompat(intent, "deviceInfo", InternetDeviceInfo.class);
                        if (info == null) {
                            appLogger.error("createResumeInternetTransferAction", "no device info!");
                            return null;
                        }
                        String sessionId = info.sessionId;
                        // checkNotNullExpressionValue throws if sessionId or localPeerId is null,
                        // so those gaps raise an exception, while a missing targetPeerId is logged
                        // and returns null.
                        Intrinsics.checkNotNullExpressionValue(sessionId, "getSessionId(...)");
                        String localPeerId = info.localPeerId;
                        Intrinsics.checkNotNullExpressionValue(localPeerId, "getLocalPeerId(...)");
                        String targetPeerId = info.targetPeerId;
                        if (targetPeerId == null) {
                            appLogger.error("createResumeInternetTransferAction", "no target peer ID!");
                            return null;
                        }
                        // Read from the intent itself, not from InternetDeviceInfo, then held to
                        // the same 32-character minimum and cut as the WLAN key.
                        String encryptionKey = intent.getStringExtra("encryptionKey");
                        if (encryptionKey == null) {
                            appLogger.error("createResumeInternetTransferAction", "no encryption key!");
                            return null;
                        }
                        if (encryptionKey.length() < 32) {
                            appLogger.error("createResumeInternetTransferAction", "invalid encryption key length, expected: 32 bytes, actual: " + encryptionKey.length() + " bytes");
                            return null;
                        }
                        String strSubstring = encryptionKey.substring(0, 32);
                        Intrinsics.checkNotNullExpressionValue(strSubstring, "substring(...)");
                        // isWifiOnly is taken from the device info as-is, without any check.
                        return new ResumeInternetTransferAction(client, longExtra, sessionId, localPeerId, targetPeerId, info.isWifiOnly, strSubstring);
                    }
                    default:
                        throw new NoWhenBranchMatchedException();
                }
            }
            case "com.samsung.android.aware.service.START_RECEIVING": {
                // The same null check as on the resume path, here requiring startFactory to be
                // set.
                this.startFactory.getClass();
                String connectionTypeValue = intent.getStringExtra("ConnectionType");
                ConnectionType type = null;
                for (ConnectionType candidate : ConnectionType.values()) {
                    if (candidate.value.equalsIgnoreCase(connectionTypeValue)) {
                        type = candidate;
                        break;
                    }
                }
                // Start problems are logged under StartReceiverActionFactory's logger.
                AppLogger appLogger = StartReceiverActionFactory.logger;
                // A missing or unknown type falls back to AWARE, so a START intent without
                // ConnectionType still proceeds down the Aware branch.
                if (type == null) {
                    appLogger.warn("createAction", "no connection type! using Wi-Fi Aware");
                    type = ConnectionType.AWARE;
                }
                // Goes through ConnectionTypeOrdinalMap: ordinal 1 gives branch 1 (Aware), 3 gives
                // 2 (Internet), 0 gives 3 (interface) and 2 gives 4 (WLAN). Ordinals left at 0 in
                // the table reach default and throw.
                switch (ConnectionTypeOrdinalMap.$SwitchMap$com$samsung$android$dalvovex$api$ConnectionType[type.ordinal()]) {
                    case 1: {
                        Messenger messenger = (Messenger) SdkUtilsKt.getParcelableExtraCompat(intent, "clientMessenger", Messenger.class);
                        ClientMessenger client = new ClientMessenger(messenger);
                        long longExtra = intent.getLongExtra("requestId", -1L);
                        BaseBundle bundleExtra = intent.getBundleExtra("extras");
                        // privacyShare is false when the extras bundle is absent or lacks the
                        // flag, since getBoolean defaults to false.
                        boolean privacyShare = bundleExtra != null && bundleExtra.getBoolean("isPrivacyShareRequest");
                        String localIp = intent.getStringExtra("localIp");
                        if (localIp == null) {
                            appLogger.error("createStartAwareTransferAction", "no local IP address!");
                            return null;
                        }
                        String peerIp = intent.getStringExtra("peerIp");
                        if (peerIp == null) {
                            appLogger.error("createStartAwareTransferAction", "no target IP address!");
                            return null;
                        }
                        String interfaceName = intent.getStringExtra("interfaceName");
                        if (interfaceName == null) {
                            appLogger.error("createStartAwareTransferAction", "no interface name!");
                            return null;
                        }
                        // contactId and deviceId are optional and are passed on unchecked, so
                        // either may be null.
                        return new StartAwareTransferAction(client, longExtra, privacyShare, localIp, peerIp, interfaceName, intent.getStringExtra("contactId"), intent.getStringExtra("deviceId"));
                    }
                    case 2: {
                        Messenger messenger = (Messenger) SdkUtilsKt.getParcelableExtraCompat(intent, "clientMessenger", Messenger.class);
                        ClientMessenger client = new ClientMessenger(messenger);
                        long longExtra = intent.getLongExtra("requestId", -1L);
                        BaseBundle bundleExtra = intent.getBundleExtra("extras");
                        boolean privacyShare = bundleExtra != null && bundleExtra.getBoolean("isPrivacyShareRequest");
                        // Unlike the Aware start, the Internet start takes its peer data from an
                        // InternetDeviceInfo parcel and fails with null when it is missing.
                        InternetDeviceInfo info = (InternetDeviceInfo) SdkUtilsKt.getParcelableExtraCompat(intent, "deviceInfo", InternetDeviceInfo.class);
                        if (info == null) {
                            appLogger.error("createStartInternetTransferAction", "no device info!");
                            return null;
                        }
                        // As on the resume path, a null sessionId or localPeerId throws, while a
                        // null targetPeerId returns null.
                        String sessionId = info.sessionId;
                        Intrinsics.checkNotNullExpressionValue(sessionId, "getSessionId(...)");
                        String localPeerId = info.localPeerId;
                        Intrinsics.checkNotNullExpressionValue(localPeerId, "getLocalPeerId(...)");
                        String targetPeerId = info.targetPeerId;
                        if (targetPeerId == null) {
                            appLogger.error("createStartInternetTransferAction", "no target peer ID!");
                            return null;
                        }
                        String encryptionKey = intent.getStringExtra("encryptionKey");
                        if (encryptionKey == null) {
                            appLogger.error("createStartInternetTransferAction", "no encryption key!");
                            return null;
                        }
                        if (encryptionKey.length() < 32) {
                            appLogger.error("createStartInternetTransferAction", "invalid encryption key length, expected: 32 bytes, actual: " + encryptionKey.length() + " bytes");
                            return null;
                        }
                        // The key must have at least 32 characters and is cut to exactly 32 before
                        // the action is built.
                        String strSubstring = encryptionKey.substring(0, 32);
                        Intrinsics.checkNotNullExpressionValue(strSubstring, "substring(...)");
                        return new StartInternetTransferAction(client, longExtra, privacyShare, sessionId, localPeerId, targetPeerId, info.isWifiOnly, strSubstring);
                    }
                    case 3: {
                        Messenger messenger = (Messenger) SdkUtilsKt.getParcelableExtraCompat(intent, "clientMessenger", Messenger.class);
                        ClientMessenger client = new ClientMessenger(messenger);
                        long longExtra = intent.getLongExtra("requestId", -1L);
                        BaseBundle bundleExtra = intent.getBundleExtra("extras");
                        boolean privacyShare = bundleExtra != null && bundleExtra.getBoolean("isPrivacyShareRequest");
                        String interfaceName = intent.getStringExtra("interfaceName");
                        if (interfaceName == null) {
                            interfaceName = "";
                        }
                        // localDeviceId is passed through unchecked and may be null. A missing
                        // interface name is already replaced by an empty string.
                        return new StartInterfaceTransferAction(client, longExtra, privacyShare, interfaceName, intent.getStringExtra("localDeviceId"));
                    }
                    case 4: {
                        Messenger messenger = (Messenger) SdkUtilsKt.getParcelableExtraCompat(intent, "clientMessenger", Messenger.class);
                        ClientMessenger client = new ClientMessenger(messenger);
                        long longExtra = intent.getLongExtra("requestId", -1L);
                        BaseBundle bundleExtra = intent.getBundleExtra("extras");
                        boolean privacyShare = bundleExtra != null && bundleExtra.getBoolean("isPrivacyShareRequest");
                        // The WLAN start reads the IPs and key from plain string extras instead of
                        // a device-info parcel, checking local IP, interface name, peer IP and
                        // then the key.
                        String localIp = intent.getStringExtra("localIp");
                        if (localIp == null) {
                            appLogger.error("createStartWlanTransferAction", "no local IP address!");
                            return null;
                        }
                        String interfaceName = intent.getStringExtra("interfaceName");
                        if (interfaceName == null) {
                            appLogger.error("createStartWlanTransferAction", "no interface name!");
                            return null;
                        }
                        String peerIp = intent.getStringExtra("peerIp");
                        if (peerIp == null) {
                            appLogger.error("createStartWlanTransferAction", "no target IP address!");
                            return null;
                        }
                        String wlanKey = intent.getStringExtra("wlanKey");
                        if (wlanKey == null) {
                            appLogger.error("createStartWlanTransferAction", "no encryption key!");
                            return null;
                        }
                        if (wlanKey.length() < 32) {
                            appLogger.error("createStartWlanTransferAction", "invalid encryption key length, expected: 32 bytes, actual: " + wlanKey.length() + " bytes");
                            return null;
                        }
                        // Keeps only the first 32 characters, matching the WLAN resume path.
                        String strSubstring = wlanKey.substring(0, 32);
                        Intrinsics.checkNotNullExpressionValue(strSubstring, "substring(...)");
                        return new StartWlanTransferAction(client, longExtra, privacyShare, localIp, peerIp, interfaceName, strSubstring, intent.getStringExtra("contactId"), intent.getStringExtra("deviceId"));
                    }
                    default:
                        throw new NoWhenBranchMatchedException();
                }
            }
            case "com.samsung.android.aware.service.SUSPEND_RECEIVING": {
                long longExtra = intent.getLongExtra("requestId", -1L);
                // An action is built only when the suspend details parcel is present. Otherwise
                // the request is logged and dropped with null.
                SuspendStatusDetails details = (SuspendStatusDetails) SdkUtilsKt.getParcelableExtraCompat(intent, "suspendStatusDetails", SuspendStatusDetails.class);
                if (details != null) {
                    return new SuspendReceivingAction(longExtra, details);
                }
                logger.error("createSuspendReceivingAction", "no suspend details!");
                return null;
            }
            default:
                // Any other action string is logged with its value and ignored by returning null.
                logger.warn("createAction", "unsupported action [" + action + "]");
                return null;
        }
    }

    static {
        // Reading AppLogger.eventLog makes sure its declaring class is initialized before
        // LoggerFactory.create runs. The local itself is unused.
        LogConfig logConfig = AppLogger.eventLog;
        logger = LoggerFactory.create("ReceiverActionFactory", "FSA");
    }
}
