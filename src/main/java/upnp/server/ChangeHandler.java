/*
 * Packs one of four callbacks into a single object: kind picks the branch that g runs, and
 * subject, context and name hold that branch's captured values, cast to the types the branch
 * expects. Kind 0 hands a change listener to a NetworkInterfaceManager executor. Kind 1 copies a
 * device's service from an EventSubscribeHandler into an AtomicReference. Kind 2 records a
 * subscribe result on a SubscribeInfo and wakes its waiter, and any other kind queues a transfer
 * task for a CpArgument through an FtcpEventHandler. Each branch returns Unit.INSTANCE, so callers
 * get no result from g.
 */
package upnp.server;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import app.fileshare.ActionRunnable;
import app.solsalix.CancelAction;
import app.solsalix.FtcpEventHandler;
import app.solsalix.FtcpProfile;
import app.solsalix.FtcpTransferTask;
import app.solsalix.SessionInfo;
import app.solsalix.SubscribeInfo;
import app.upnp3.EventSubscribeHandler;
import app.util.CpArgument;
import errors.ErrorCode;
import upnp.event.ChangeListener;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantLock;

public final class ChangeHandler implements i3.l_2 {

    /**
     * Selects the branch of g and is fixed at construction: 0 for the first constructor, and the
     * last argument for the second.
     */
    public final int kind;
    public final Object subject;
    public final Object context;
    public final String name;

    /**
     * Builds a kind 0 handler; the address is later passed as name to the ActionRunnable that g
     * submits.
     */
    public ChangeHandler(
            NetworkInterfaceManager manager,
            NicEvent event,
            String address
    ) {

        kind = 0;
        this.subject = manager;
        this.context = event;
        this.name = address;
    }

    public ChangeHandler(
            String deviceName,
            Object servicesReference,
            Object offset,
            int dummy
    ) {
        // Any value other than 0, 1 or 2 falls through to the default branch of g.
        this.kind = dummy;

        this.name = deviceName;
        this.subject = servicesReference;
        this.context = offset;
    }

    @Override
    public final Object g(Object arg) {

        // subject and context are cast separately in each branch, so a handler built with an
        // unsuitable kind fails with ClassCastException only when g runs.
        switch(kind) {

        // submits the change listener to the manager's executor
        case 0:

            ChangeListener changeListener = (ChangeListener) arg;
            // Throws if the listener is null, before anything is submitted.
            Intrinsics.checkNotNullParameter(changeListener, "changeListener");

            ((NetworkInterfaceManager)subject).executorService.submit(
                new ActionRunnable(
                        (NicEvent)context,
                        name,
                        changeListener,
                        4
                )
            );

            return Unit.INSTANCE;

        // stores the service of a matching device
        case 1:

            Map.Entry entry = (Map.Entry) arg;
            Intrinsics.checkNotNullParameter(entry, "<destruct>");

            String deviceUdn = (String)entry.getKey();
            Intrinsics.checkNotNull(deviceUdn);

            // Every entry for which q3.q_2.z returns true overwrites the reference, so when
            // several keys pass, the last one visited wins.
            if(q3.q_2.z(deviceUdn, name)) {

                Object service = ((EventSubscribeHandler)context)
                        .services.get(deviceUdn);

                ((AtomicReference)subject).set(service);
            }

            return Unit.INSTANCE;

        // completes the subscription of a matching device
        case 2:

            String actionName = (String)subject;
            ErrorCode errorCode = (ErrorCode)context;
            SubscribeInfo subscribeInfo = (SubscribeInfo) arg;
            Intrinsics.checkNotNullParameter(subscribeInfo, "subscribe");

            // Both strings are lowercased with the default locale before q3.q_2.D sees them, e.g.
            // "UUID:ABC" and "uuid:abc" both reach it as "uuid:abc".
            String s1lower = name.toLowerCase(Locale.getDefault());
            Intrinsics.checkNotNullExpressionValue(s1lower, "toLowerCase(...)");
            String s2lower = (subscribeInfo.deviceUdn).toLowerCase(Locale.getDefault());
            Intrinsics.checkNotNullExpressionValue(s2lower, "toLowerCase(...)");

            if(q3.q_2.D(s1lower, s2lower)) {

                // The subscription id is stored before the monitor is taken, so it is already in
                // place when the waiter is signalled.
                subscribeInfo.subscriptionId = actionName;

                SubscribeInfo temp = subscribeInfo;
                // Holding the SubscribeInfo monitor keeps the response write and the subscribed
                // check together for any code that locks the same object.
                synchronized(temp) {
                    Intrinsics.checkNotNullParameter(errorCode, "errorCode");
                    subscribeInfo.response = errorCode;

                    SubscribeInfo.LOG.logInfoVerbose("SubscribeInfo - setErrorCode",
                        "errorCode : " + errorCode
                    );

                    // The condition is signalled only while subscribed is true, and the flag is
                    // cleared under the lock first, so a second result for the same info sends no
                    // further signal.
                    if(subscribeInfo.subscribed) {
                        ReentrantLock lock = subscribeInfo.lock;
                        lock.lock();
                        try {
                            subscribeInfo.subscribed = false;
                            SubscribeInfo.LOG.logInfoVerbose("SubscribeInfo",
                                "SubscribeInfo wait lock is released !!!"
                            );
                            subscribeInfo.condition.signal();
                        } finally {
                            lock.unlock();
                        }
                    }
                }
            }
            else {
                // A result with no matching device is only logged; nothing on the SubscribeInfo
                // changes.
                FtcpProfile.logger.logError("handleSubscribeResponse",
                    "cannot find udn for subscribe done : errorCode : " + errorCode +
                    ", deviceUdn = " + name);
            }

            return Unit.INSTANCE;

        // queues a mismatch event for a matching session
        default:

            CpArgument deconstructed1 = (CpArgument) arg;
            String sessionID = null;

            Intrinsics.checkNotNull(deconstructed1);

            // An argument with a null value is skipped and stays in pendingEvents.
            if(deconstructed1.value != null) {

                sessionID = name;
                Intrinsics.checkNotNull(sessionID);

                if(q3.i_2.E(deconstructed1.value, sessionID)) {

                    String logMsg = "add mismatch event, sessionID: " + sessionID;
                    FtcpEventHandler.LOG.logWarning("handleResponse", logMsg);

                    SessionInfo sessionInfo = ((CancelAction)context).sessionInfo;
                    Intrinsics.checkNotNull(sessionInfo);

                    String deviceUDN = sessionInfo.deviceUdn;

                    String serviceName = deconstructed1.name;
                    String event = deconstructed1.value;

                    // The task carries a single argument rebuilt from the incoming argument's name
                    // and value.
                    ArrayList<CpArgument> args = new ArrayList<>();
                    CpArgument argument = new CpArgument(serviceName, event);
                    args.add(argument);

                    // The task is built and submitted to backgroundExecutor first, and only then
                    // is the argument removed from pendingEvents.
                    FtcpTransferTask task = new FtcpTransferTask(
                        ((FtcpEventHandler)subject),
                        deviceUDN,
                        sessionID,
                        args,
                        0
                    );

                    ((FtcpEventHandler)subject).backgroundExecutor.submit(task);

                    ((FtcpEventHandler)subject).pendingEvents.remove(deconstructed1);
                    return Unit.INSTANCE;
                }
            }

            return Unit.INSTANCE;

        }
    }
}
