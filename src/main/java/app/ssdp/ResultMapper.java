/*
 * A single Function1 class whose kind, fixed at construction, picks one of several unrelated
 * one-argument operations: rescheduling a device's timer, wrapping a Uri in ShareFileInfo, masking
 * a regex match, testing an ErrorCode or a transfer, or logging a Wi-Fi P2P peer. invoke casts its
 * argument to the type the chosen kind expects, so a mismatched argument throws
 * ClassCastException.
 */
package app.ssdp;

import android.net.Uri;
import android.net.wifi.p2p.WifiP2pDevice;

import app.fileshare.InboundTransfer;
import app.fileshare2.ShareFileInfo;
import app.solsalix.StringHelpers;
import app.text.MatchGroups;
import app.text.RegexMatch;
import app.text.StringUtils;
import app.upnp.UpnpDevice;
import com.samsung.android.aware.service.fileshare.server.FileShareBroadcastReceiver;
import kotlin.jvm.functions.Function1;
import errors.ErrorCode;
import kotlin.jvm.internal.Intrinsics;
import scheduling.NotificationScheduler;
import upnp.server.TimeoutTask;
import kotlin.Unit;

import java.util.TimerTask;

public final class ResultMapper implements Function1 {
    public final int kind;

    public ResultMapper(int kind) {
        this.kind = kind;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0: {
                UpnpDevice upnpDevice = (UpnpDevice) obj;
                Intrinsics.checkNotNullParameter(upnpDevice, "cdDeviceDescriptionInfo");
                TimerTask timerTask = upnpDevice.httpSession;
                // The pending task is cancelled before the new one is made, so after this call the
                // device refers only to the new TimeoutTask.
                if (timerTask != null) {
                    timerTask.cancel();
                }
                // Double-checked creation of the shared scheduler: the second test inside the lock
                // keeps two threads that both saw null from creating two instances.
                if (NotificationScheduler.instance == null) {
                    synchronized (NotificationScheduler.class) {
                        if (NotificationScheduler.instance == null) {
                            NotificationScheduler.instance = new NotificationScheduler();
                        }
                    }
                }
                NotificationScheduler notificationScheduler = NotificationScheduler.instance;
                Intrinsics.checkNotNull(notificationScheduler);
                TimeoutTask timeoutTask = new TimeoutTask(upnpDevice);
                notificationScheduler.schedule(0, timeoutTask);
                // Stored on the device so the next kind 0 call, or SendStatusFunction during
                // destroy, can cancel it.
                upnpDevice.httpSession = timeoutTask;
                return Unit.INSTANCE;
            }
            case 1:
                return new ShareFileInfo((Uri) obj);
            // Kinds 2, 3 and 5 mask the whole match the same way. They return a fixed pattern of
            // asterisks shaped like a UUID, an IPv4 address or an IPv6 address, followed by what
            // StringUtils.tail returns for that separator.
            case 2: {
                RegexMatch regexMatch = (RegexMatch) obj;
                Intrinsics.checkNotNullParameter(regexMatch, "it");
                String group = regexMatch.matcher.group();
                Intrinsics.checkNotNullExpressionValue(group, "group(...)");
                return "********-****-****-****-" + StringUtils.tail(group, "-");
            }
            case 3: {
                RegexMatch regexMatch = (RegexMatch) obj;
                Intrinsics.checkNotNullParameter(regexMatch, "it");
                String group2 = regexMatch.matcher.group();
                Intrinsics.checkNotNullExpressionValue(group2, "group(...)");
                return "***.***.***." + StringUtils.tail(group2, ".");
            }
            case 4: {
                RegexMatch regexMatch = (RegexMatch) obj;
                Intrinsics.checkNotNullParameter(regexMatch, "it");
                // The groups object is created on first use and cached on the match. Capture group
                // 3 is appended after five masked pairs.
                if (regexMatch.groups == null) {
                    regexMatch.groups = new MatchGroups(regexMatch);
                }
                MatchGroups groups = regexMatch.groups;
                Intrinsics.checkNotNull(groups);
                return StringHelpers.concatStrings("**:**:**:**:**:", (String) groups.get(3));
            }
            case 5: {
                RegexMatch regexMatch = (RegexMatch) obj;
                Intrinsics.checkNotNullParameter(regexMatch, "it");
                String group3 = regexMatch.matcher.group();
                Intrinsics.checkNotNullExpressionValue(group3, "group(...)");
                return "****:****:****:****:****:****:****:" + StringUtils.tail(group3, ":");
            }
            case 6: {
                ErrorCode errorCode = (ErrorCode) obj;
                Intrinsics.checkNotNullParameter(errorCode, "errCode");
                // True only for AS_SUCCESS.
                return Boolean.valueOf(errorCode == ErrorCode.AS_SUCCESS);
            }
            case 7: {
                WifiP2pDevice wifiP2pDevice = (WifiP2pDevice) obj;
                FileShareBroadcastReceiver.log.logInfoVerbose("onReceive", StringHelpers.concatStrings("peer MacAddr : ", wifiP2pDevice.deviceAddress));
                return Unit.INSTANCE;
            }
            default: {
                InboundTransfer inboundTransfer = (InboundTransfer) obj;
                // Every kind outside 0 to 7 reaches this branch and expects an InboundTransfer.
                return Boolean.valueOf(inboundTransfer.isFinished());
            }
        }
    }
}
