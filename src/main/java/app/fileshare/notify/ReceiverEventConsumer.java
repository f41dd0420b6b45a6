/*
 * Handles broadcast Intents for the receiver service, one kind per instance, as fixed by the type
 * passed at construction. Type 0 rebuilds ongoing notifications and type 1 cancels every ongoing
 * transfer that uses an INTERNET connection. Type 2 delivers an accept result to both the FTD path
 * and the FendaRex receiver sessions. Any other type turns the intent into an action and handles
 * it only if it is a cancel-receiving action. Types 0 and 1 hold the monitors of the service's
 * shared transfer lists while walking them.
 */
package app.fileshare.notify;

import android.content.Intent;

import app.util.AcceptResult;

import app.filetransfer.FileTransportHandler;
import app.filetransfer.FtdFacade;
import app.filetransfer.FtdServiceImpl;
import app.filetransfer.FtdSessionInfo;
import app.fendarex.FendaRexManager;
import app.fileshare.InboundTransfer;
import app.transfer3.CustomFilesSession;
import app.transfer3.PreviewSession;
import app.transfer3.PrivatePreviewSession;
import app.transfer3.ReceiverSessionManager;
import app.transfer3.ReceiverTransferSession;
import app.solsalix.StringHelpers;
import app.dalvovex.receiver.CancelReceivingAction;
import app.dalvovex.receiver.PendingResumeRequest;
import fileshare.transfer.TransferStatus2;
import codec.AcceptResultCodec;
import discovery.DiscoveryRegistry;

import com.samsung.android.aware.service.fileshare.server.ReceiverService;
import com.samsung.android.dalvovex.api.ConnectionType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.function.Consumer;

public final class ReceiverEventConsumer implements Consumer {
    public final int type;
    public final ReceiverService service;

    public ReceiverEventConsumer(ReceiverService receiverService, int i) {
        this.type = i;
        this.service = receiverService;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        switch (this.type) {
            case 0:
                ReceiverService receiverService = this.service;
                Intent intent = (Intent) obj;
                receiverService.getClass();
                // The ongoingTransfers monitor is held for the whole pass, and progressTransfers
                // is locked inside it; any code that locks both must use the same order, ongoing
                // before progress, or two threads can deadlock.
                synchronized (receiverService.ongoingTransfers) {
                    ReceiverService.LOG.logDebug("handleLocaleChanged", "ACTION_LOCALE_CHANGED" + receiverService.ongoingTransfers.size());
                    Iterator it = receiverService.ongoingTransfers.iterator();
                    while (it.hasNext()) {
                        InboundTransfer transfer = (InboundTransfer) it.next();
                        int i = transfer.state;
                        // Only transfers in state 1000, 1002 or 1005 get a rebuilt notification;
                        // the others in the list keep theirs.
                        if (i == 1002 || i == 1005 || i == 1000) {
                            ReceiverService.LOG.logDebug("handleLocaleChanged", "AddOngoing:" + transfer.senderName);
                            InboundNotifier inboundNotifier = receiverService.notifier;
                            // The notification is cancelled under id notificationId * 2 and then
                            // shown again, so it is recreated rather than updated; for example,
                            // notificationId 7 cancels id 14.
                            inboundNotifier.notificationManager.cancel(transfer.notificationId * 2);
                            InboundNotifier inboundNotifier2 = receiverService.notifier;
                            inboundNotifier2.showOngoingNotification(transfer);
                        }
                    }
                    synchronized (receiverService.progressTransfers) {
                        // Every transfer in progressTransfers is rebuilt the same way, with no
                        // state filter.
                        Iterator it2 = receiverService.progressTransfers.iterator();
                        while (it2.hasNext()) {
                            InboundTransfer transfer2 = (InboundTransfer) it2.next();
                            ReceiverService.LOG.logDebug("handleLocaleChanged", "onReceive Remove Progressing Notification. ID = " + transfer2.notificationId);
                            InboundNotifier inboundNotifier3 = receiverService.notifier;
                            inboundNotifier3.notificationManager.cancel(transfer2.notificationId * 2);
                            InboundNotifier inboundNotifier4 = receiverService.notifier;
                            inboundNotifier4.showOngoingNotification(transfer2);
                        }
                    }
                }
                return;
            case 1:
                ReceiverService receiverService2 = this.service;
                Intent intent2 = (Intent) obj;
                receiverService2.getClass();
                // Matching transfers are collected first, so the cancel and finish calls below run
                // after the ongoingTransfers monitor is released and not while the shared list is
                // being iterated.
                ArrayList arrayList = new ArrayList();
                synchronized (receiverService2.ongoingTransfers) {
                    Iterator it3 = receiverService2.ongoingTransfers.iterator();
                    while (it3.hasNext()) {
                        InboundTransfer transfer3 = (InboundTransfer) it3.next();
                        // Compares by identity with the enum constant, so a null connectionType
                        // simply does not match.
                        if (ConnectionType.INTERNET == transfer3.connectionType) {
                            arrayList.add(transfer3);
                        }
                    }
                }
                Iterator it4 = arrayList.iterator();
                while (it4.hasNext()) {
                    InboundTransfer transfer4 = (InboundTransfer) it4.next();
                    // Each INTERNET transfer is set to state 1015, then cancelled in the transfer
                    // manager, then finished by the service, in that order.
                    transfer4.setState(1015, null);
                    receiverService2.getTransferManager().cancelTransfer(transfer4);
                    receiverService2.finishTransfer(transfer4);
                }
                return;
            case 2:
                ReceiverService receiverService3 = this.service;
                Intent intent3 = (Intent) obj;
                receiverService3.getClass();
                // Both extras fall back to -1 when missing; a missing request id is rejected on
                // the FTD path below but is still searched for among the FendaRex sessions.
                long longExtra = intent3.getLongExtra("accept_request_id", -1L);
                AcceptResult acceptResult = AcceptResultCodec.fromValue(intent3.getIntExtra("accept_result", -1));
                DiscoveryRegistry.logger.logInfo("handleAcceptResult", "Receiving BR: requestId : " + longExtra + ", acceptResult : " + acceptResult);
                FtdFacade ftdFacade = DiscoveryRegistry.ftdFacade;
                // A null facade or a null service impl only logs and skips the FTD path; the
                // FendaRex path below still runs.
                if (ftdFacade == null) {
                    DiscoveryRegistry.logger.logError("handleAcceptResult", "sFtdApi is null");
                } else {
                    FtdServiceImpl ftdServiceImpl = ftdFacade.ftdServiceImpl;
                    if (ftdServiceImpl == null) {
                        FtdFacade.logger.logWarning("handleAcceptResult", "mFtdServiceImpl is null");
                    } else {
                        FileTransportHandler fileTransportHandler = ftdServiceImpl.subscriptionManager;
                        fileTransportHandler.getClass();
                        if (longExtra == -1) {
                            FileTransportHandler.logger.logError("handleAcceptResult", "requestId : " + longExtra);
                        } else {
                            FtdSessionInfo sessionInfo;
                            synchronized (fileTransportHandler.sessions) {
                                Iterator iterator = fileTransportHandler.sessions.values().iterator();
                                // Picks the first session whose request id matches and whose
                                // sessionId is non-empty, passing over matches without an id; for
                                // example, sessions [{req 5, id ""}, {req 5, id "s1"}] with
                                // request 5 select s1, and sessionInfo stays null if nothing
                                // qualifies.
                                while (true) {
                                    if (!iterator.hasNext()) {
                                        sessionInfo = null;
                                        break;
                                    }
                                    sessionInfo = (FtdSessionInfo) iterator.next();
                                    if (sessionInfo.requestId != longExtra) {
                                        continue;
                                    }
                                    // only a session that already has an id can take the result
                                    String sessionId = sessionInfo.sessionId;
                                    if (sessionId != null && sessionId.length() != 0) {
                                        break;
                                    }
                                }
                            }
                            if (sessionInfo != null) {
                                String str = sessionInfo.sessionId;
                                FileTransportHandler.logger.logInfoVerbose("handleAcceptResult", "sessionId : " + str + ", requestId : " + longExtra + ", acceptResult : " + acceptResult);
                                // The result is stored on the session for every outcome, but only
                                // ACCEPT, DECLINE and TIME_OUT lead to further work; any other
                                // value is only recorded.
                                sessionInfo.transferState = acceptResult;
                                if (acceptResult == AcceptResult.ACCEPT) {
                                    fileTransportHandler.processFiles(sessionInfo);
                                } else if (acceptResult == AcceptResult.DECLINE || acceptResult == AcceptResult.TIME_OUT) {
                                    TransferStatus2 transferStatus2 = TransferStatus2.RECEIVER_ACCEPT_DECLINE;
                                    if (acceptResult == AcceptResult.TIME_OUT) {
                                        transferStatus2 = TransferStatus2.RECEIVER_ACCEPT_TIMEOUT;
                                    }
                                    fileTransportHandler.cancelTransfer(sessionInfo, transferStatus2);
                                }
                            }
                        }
                    }
                }
                // The FendaRex receiver is reached whatever happened on the FTD path, so one
                // broadcast can act on sessions in both.
                ReceiverSessionManager receiverSessionManager = FendaRexManager.receiver;
                if (receiverSessionManager != null) {
                    synchronized (receiverSessionManager.activeSessions) {
                        Object found = null;
                        Iterator it5 = receiverSessionManager.activeSessions.values().iterator();
                        // Only the first active session with a matching request id receives the
                        // result.
                        while (it5.hasNext()) {
                            Object next = it5.next();
                            if (((ReceiverTransferSession) next).requestId == longExtra) {
                                found = next;
                                break;
                            }
                        }
                        ReceiverTransferSession receiverTransferSession = (ReceiverTransferSession) found;
                        if (receiverTransferSession != null) {
                            receiverTransferSession.handleAcceptResult(acceptResult);
                        } else {
                            ReceiverSessionManager.log.logError("handleAcceptResult", "no ongoing session for requestId " + longExtra);
                        }
                    }
                    // Whatever the result, the preview session keyed by the request id as a
                    // decimal string, for example "42", is removed and its stream executor shut
                    // down; the same is then done in incomingSessions. Each map is locked on its
                    // own, never together.
                    synchronized (receiverSessionManager.connectionSessions) {
                        String valueOf = String.valueOf(longExtra);
                        CustomFilesSession previewSession = (PreviewSession) receiverSessionManager.connectionSessions.get(valueOf);
                        receiverSessionManager.connectionSessions.remove(valueOf);
                        if (previewSession != null) {
                            previewSession.streamExecutor.shutdown();
                        }
                    }
                    synchronized (receiverSessionManager.incomingSessions) {
                        String valueOf2 = String.valueOf(longExtra);
                        CustomFilesSession privateSession = (PrivatePreviewSession) receiverSessionManager.incomingSessions.get(valueOf2);
                        receiverSessionManager.incomingSessions.remove(valueOf2);
                        if (privateSession != null) {
                            privateSession.streamExecutor.shutdown();
                        }
                    }
                } else {
                    FendaRexManager.logger.logError("handleAcceptResult", "receiver is not initialized");
                }
                return;
            default:
                Intent intent4 = (Intent) obj;
                ReceiverService receiverService4 = this.service;
                receiverService4.getClass();
                // Any action other than a CancelReceivingAction, including a null one, is logged
                // with the intent's action string and ignored.
                PendingResumeRequest action = receiverService4.actionFactory.createAction(intent4);
                if (action instanceof CancelReceivingAction) {
                    receiverService4.handleCancel((CancelReceivingAction) action);
                    return;
                } else {
                    ReceiverService.LOG.logError("handleCancelReceiving", StringHelpers.concatTriple("could not handle action! [", intent4.getAction(), "]"));
                    return;
                }
        }
    }
}
