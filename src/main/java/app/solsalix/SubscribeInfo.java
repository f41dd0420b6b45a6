/*
 * Holds subscription state for one device: a subscription id, a subscribed flag, and a
 * ReentrantLock with a Condition made from it for waiting on and signalling a result kept in
 * response. Awaiting or signalling the condition requires holding lock.
 */
package app.solsalix;

import errors.ErrorCode;
import logbuffer.LogConfig;
import logging.LoggerFactory;
import app.util.AppLogger;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.jvm.internal.Intrinsics;

public final class SubscribeInfo {
    public static final AppLogger LOG;
    public String subscriptionId;
    public boolean subscribed;
    public final String deviceUdn;
    public final ReentrantLock lock;
    public final Condition condition;
    public ErrorCode response;

    static {
        LogConfig companion = AppLogger.eventLog;
        LOG = LoggerFactory.getLogger("SubscribeInfo", "FTCP");
    }

    public SubscribeInfo(String deviceUDN) {
        Intrinsics.checkNotNullParameter(deviceUDN, "deviceUDN");
        this.deviceUdn = deviceUDN;
        this.lock = new ReentrantLock();
        Condition newCondition = this.lock.newCondition();
        Intrinsics.checkNotNullExpressionValue(newCondition, "newCondition(...)");
        this.condition = newCondition;
        // response reads as AS_ACTION_TIMEOUT until something overwrites it.
        this.response = ErrorCode.AS_ACTION_TIMEOUT;
    }
}
