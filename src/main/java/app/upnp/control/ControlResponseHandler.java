/*
 * Sends one UPnP SOAP action over TCP and turns its HTTP response into a callback on the device's
 * event handler. sendActionRequest must run first: it builds the POST, opens the session, records
 * it and arms a timeout task; handleResponse later reads both and throws if either is unset.
 * onResponseReceived removes the handler from the ServerControl entries and passes the status and
 * body to handleResponse. handleResponse cancels the timeout, drops the session from the device's
 * pending actions, parses the SOAP body into name/value arguments and dispatches on the action
 * type's ordinal. Each normal return from handleResponse goes through stopSession.
 */
package app.upnp.control;

import logbuffer.LogConfig;

import server.FTCPResponseSender$AvailabilityUpdateTask;
import upnp.server.NetworkLayer;
import upnp.server.OutgoingTcpSession;
import upnp.server.TimeoutTask;

import android.util.Xml;

import app.solsalix.FtcpEventHandler;
import app.solsalix.FtcpResponseTask;
import app.solsalix.FtcpTransportDevice;
import app.solsalix.StringHelpers;

import app.util.AppLogger;
import app.util.CommonUtils;
import app.util.CpArgument;
import app.util.SafeThreadPoolExecutor;

import com.samsung.android.upnp.common.ErrorException;

import format.StringFormat;
import errors.ErrorCode;

import fendarex.rcf.SessionTask;

import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import action.ActionType;

import upnplistener.ResponseHandler;

import net.jalvovia.HttpMessage;

import scheduling.NotificationScheduler;
import uri.UriBuilder;
import uri.UriParts;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import text.StringUtils;

import upnp.subscription.ServerControl;

import upnp2.CpUtils;

import logging.LoggerFactory;

public final class ControlResponseHandler implements ResponseHandler {
    public static final AppLogger LOG;
    /**
     * Device whose pendingActions, sessionItems, listeners and device info handleResponse reads
     * and updates.
     */
    public final FtcpTransportDevice controlManager;
    /**
     * Set by sendActionRequest; handleResponse and stopSession throw while it is still unset.
     */
    public OutgoingTcpSession mOutgoingTcpSession;
    /**
     * Its ordinal selects the response branch in handleResponse.
     */
    public final ActionType mSupportedActionType;
    /**
     * Holds -1 until sendActionRequest stores the outgoing session's id.
     */
    public int mTransferIndex;
    public final ControlRequestor mUpnpCpServerControl;
    /**
     * Timeout armed by sendActionRequest; it is cancelled when the response is handled or the
     * session is stopped.
     */
    public TimeoutTask timerTask;

    public ControlResponseHandler(FtcpTransportDevice controlManager, ActionType mSupportedActionType, ControlRequestor controlRequestor) {
        Intrinsics.checkNotNullParameter(controlRequestor, "controlRequestor");
        this.controlManager = controlManager;
        this.mSupportedActionType = mSupportedActionType;
        this.mUpnpCpServerControl = controlRequestor;
        this.mTransferIndex = -1;
    }

    /**
     * A 503 short-circuits to an availability update. Any other code is parsed and routed by
     * action type, so a non-200 still reaches the matching callback with AS_FAILURE, provided its
     * body yields XML.
     */
    public final void handleResponse(int responseCode, String responseBody) {
        Intrinsics.checkNotNullParameter(responseBody, "responseBody");
        TimerTask timerTask = this.timerTask;
        if (timerTask == null) {
            Intrinsics.throwUninitializedPropertyAccessException("timerTask");
            throw null;
        }
        // Cancelled first, so the timeout cannot fire for a request that already has its answer.
        timerTask.cancel();
        ActionType supportedActionType = this.mSupportedActionType;
        FtcpTransportDevice ftcpTransportDevice = this.controlManager;
        OutgoingTcpSession mOutgoingTcpSession = this.mOutgoingTcpSession;
        if (mOutgoingTcpSession == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mOutgoingTcpSession");
            throw null;
        }
        // The finished session leaves the device's pending list under that list's monitor, before
        // any callback is queued.
        synchronized (ftcpTransportDevice.pendingActions) {
            ftcpTransportDevice.pendingActions.remove(mOutgoingTcpSession);
        }
        AppLogger appLogger = FtcpTransportDevice.LOG;
        StringBuilder logLine = StringHelpers.buildString("Action Response Received, action_id [", mOutgoingTcpSession.id, "], responseCode : ", responseCode, ", responseBody : ");
        logLine.append(responseBody);
        appLogger.logInfoVerbose("onResponseReceived", logLine.toString());
        // Service unavailable: the body is not parsed, and only an availability update for this
        // session id is queued on the handler's background executor.
        if (responseCode == 503) {
            FtcpEventHandler ftcpEventHandler = (FtcpEventHandler) ftcpTransportDevice.actionResponseListener;
            ftcpEventHandler.getClass();
            ftcpEventHandler.backgroundExecutor.submit(new FTCPResponseSender$AvailabilityUpdateTask(mOutgoingTcpSession.id, 2, ftcpEventHandler, supportedActionType));
        } else {
            AppLogger appLogger2 = CpUtils.logger;
            // Tag lengths drive the offsets: "<s:Body>" is 8 characters and "<SOAP-ENV:Body>" is
            // 15, so bodyStart ends up on the first character inside the body.
            int bodyStart = StringUtils.indexOf(responseBody, "<s:Body>", 0, false, 6);
            String str;
            // cuts the SOAP body out of the response; str stays null when that fails
            extract:
            {
                if (bodyStart >= 0) {
                    bodyStart += 8;
                } else {
                    bodyStart = StringUtils.indexOf(responseBody, "<SOAP-ENV:Body>", 0, false, 6);
                    if (bodyStart < 0) {
                        appLogger2.logError("getXmlFromSoap", "Soap body start tag is not present!");
                        str = null;
                        break extract;
                    }
                    bodyStart += 15;
                }
                // The end tag is searched from the back, and either prefix is accepted whichever
                // start tag matched. So "<s:Body><x/></s:Body>" gives start 8, end 12 and the
                // inner text "<x/>".
                int bodyEnd = StringUtils.lastIndexOf(responseBody, "</s:Body>", 6);
                if (-1 == bodyEnd) {
                    bodyEnd = StringUtils.lastIndexOf(responseBody, "</SOAP-ENV:Body>", 6);
                    if (-1 == bodyEnd) {
                        appLogger2.logError("getXmlFromSoap", "Soap body end tag is not present!");
                        str = null;
                        break extract;
                    }
                }
                // An end tag found before the start tag marks a malformed envelope.
                if (bodyStart > bodyEnd) {
                    appLogger2.logError("getXmlFromSoap", "Invalid Soap tags");
                    str = null;
                } else {
                    String substring = responseBody.substring(bodyStart, bodyEnd);
                    Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
                    if (substring.length() != 0) {
                        // The inner fragment gets an XML declaration so the pull parser reads it
                        // as a document; an empty body counts as a failure.
                        str = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n".concat(substring);
                    } else {
                        str = null;
                    }
                }
            }
            if (str == null) {
                appLogger.logError("onResponseReceived", "Error in extracting xml from soap body");
            } else {
                // Builds the argument list. Each start tag becomes one CpArgument holding the tag
                // name and, if the next event is text, that text; otherwise the value is an empty
                // string.
                XmlPullParser parser = Xml.newPullParser();
                ArrayList list = null;
                try {
                    // Namespace processing is off, so getName returns prefixed names such as u:Foo
                    // whole.
                    parser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", false);
                    parser.setInput(new StringReader(str));
                    ArrayList arrayList = new ArrayList();
                    try {
                        parser.next();
                        // In XmlPullParser, 1 is END_DOCUMENT and 2 is START_TAG; end tags and
                        // other events are stepped over one at a time.
                        while (parser.getEventType() != 1) {
                            if (parser.getEventType() != 2) {
                                parser.next();
                            } else {
                                String name = parser.getName();
                                String ns = "";
                                // 4 is TEXT. When the next event is not text, the element still
                                // gets an entry with an empty value, and the loop examines the
                                // event just read rather than skipping it, so a nested start tag
                                // is still collected.
                                if (parser.next() == 4) {
                                    ns = parser.getText();
                                    Intrinsics.checkNotNullExpressionValue(ns, "getText(...)");
                                }
                                arrayList.add(new CpArgument(name, ns));
                            }
                        }
                        // list is set only after the whole document parses; any failure leaves it
                        // null, and the branches below still run with that null list.
                        list = arrayList;
                    } catch (IOException e) {
                        appLogger2.logErrorWithThrowable("getOutputArgList", "Xml parsing failed", e);
                    } catch (XmlPullParserException e) {
                        appLogger2.logErrorWithThrowable("getOutputArgList", "Xml parsing failed", e);
                    }
                } catch (XmlPullParserException e) {
                    appLogger2.logError("getOutputArgList", "XmlParser init failed");
                }
                // Ordinals 0 to 5 each have a branch named by its log tag; any other value falls
                // to the unsupported-action case.
                int ordinal = supportedActionType.ordinal();
                if (ordinal == 0) {
                    int ind = mOutgoingTcpSession.id;
                    String meta = "";
                    ErrorCode mError = ErrorCode.AS_FAILURE;
                    String session;
                    // Only a 200 marks success and reads SessionID and FsaMetadata from the parsed
                    // arguments; other codes report failure with no session and empty metadata.
                    if (responseCode == 200) {
                        mError = ErrorCode.AS_SUCCESS;
                        session = CommonUtils.findValue("SessionID", list);
                        if (session == null) {
                            appLogger.logError("onCreateSessionResponse", "Could not get session id from OnCreateSession response!");
                            // A 200 without SessionID ends here: the session is stopped and no
                            // callback is queued.
                            stopSession();
                            return;
                        }
                        meta = CommonUtils.findValue("FsaMetadata", list);
                    } else {
                        session = null;
                    }
                    appLogger.logInfoVerbose("onCreateSessionResponse", StringHelpers.buildString("Index = [", ind, "]code : ", responseCode, " session : ").append((Object) session).append(", fsaMetadata : ").append(meta).toString());
                    FtcpEventHandler ftcpEventHandler2 = (FtcpEventHandler) ftcpTransportDevice.actionResponseListener;
                    // The handler is told the outcome even when session is null, before the
                    // device's session table is touched.
                    ftcpEventHandler2.backgroundExecutor.submit(new SessionTask(ftcpEventHandler2, ind, session, mError, meta));
                    if (session == null) {
                        appLogger.logError("onCreateSessionResponse", "sessionId is NULL !!");
                    } else {
                        ArrayList arrayList2 = new ArrayList();
                        synchronized (ftcpTransportDevice.sessionItems) {
                            // A session already in sessionItems, with a listener present, gets a
                            // synthetic TransportStatus event whose value is the session id
                            // followed by READY_FOR_TRANSPORT, for example
                            // "abcREADY_FOR_TRANSPORT" for id "abc".
                            if (ftcpTransportDevice.sessionItems.containsKey(session) && ftcpTransportDevice.eventListener != null) {
                                arrayList2.add(new CpArgument("TransportStatus", session + "READY_FOR_TRANSPORT"));
                                appLogger.logInfoVerbose("onCreateSessionResponse", "sending skipped R_F_T event for session_id " + session);
                            }
                        }
                        // The event is delivered after the lock is released, so the listener runs
                        // without holding sessionItems.
                        if (!arrayList2.isEmpty()) {
                            FtcpEventHandler ftcpEventHandler3 = ftcpTransportDevice.eventListener;
                            if (ftcpEventHandler3 != null) {
                                ftcpEventHandler3.onEventReceived(ftcpTransportDevice.deviceInfo.getUniqueKey(), session, arrayList2);
                            } else {
                                appLogger.logError("onCreateSessionResponse", "No event listener to handle the session");
                            }
                        } else {
                            // Otherwise the session is registered with an empty item list; when
                            // the id was already present but no listener existed, this replaces
                            // its earlier list.
                            synchronized (ftcpTransportDevice.sessionItems) {
                                ftcpTransportDevice.sessionItems.put(session, new ArrayList());
                            }
                            appLogger.logDebug("onCreateSessionResponse", "Exit");
                        }
                    }
                } else if (ordinal == 1) {
                    int ind2 = mOutgoingTcpSession.id;
                    appLogger.logInfoVerbose("onTransportItemResponse", StringFormat.concatInts(ind2, responseCode, "Index = [", "]code : "));
                    // Each remaining known action follows the same shape: 200 maps to AS_SUCCESS,
                    // anything else to AS_FAILURE, and a FtcpResponseTask carries the session id
                    // plus an integer that differs per branch.
                    ErrorCode transportStatus = responseCode == 200 ? ErrorCode.AS_SUCCESS : ErrorCode.AS_FAILURE;
                    FtcpEventHandler ftcpEventHandler5 = (FtcpEventHandler) ftcpTransportDevice.actionResponseListener;
                    ftcpEventHandler5.backgroundExecutor.submit(new FtcpResponseTask(ftcpEventHandler5, ind2, transportStatus, 2));
                } else if (ordinal == 2) {
                    int ind3 = mOutgoingTcpSession.id;
                    appLogger.logInfoVerbose("onTranscodingItemResponse", StringFormat.concatInts(ind3, responseCode, "Index = [", "]code : "));
                    ErrorCode transportStatus2 = responseCode == 200 ? ErrorCode.AS_SUCCESS : ErrorCode.AS_FAILURE;
                    FtcpEventHandler ftcpEventHandler6 = (FtcpEventHandler) ftcpTransportDevice.actionResponseListener;
                    ftcpEventHandler6.backgroundExecutor.submit(new FtcpResponseTask(ftcpEventHandler6, ind3, transportStatus2, 0));
                } else if (ordinal == 3) {
                    int ind4 = mOutgoingTcpSession.id;
                    appLogger.logInfoVerbose("onPreviewItemsResponse", StringFormat.concatInts(ind4, responseCode, "Index = [", "]code : "));
                    ErrorCode transportStatus3 = responseCode == 200 ? ErrorCode.AS_SUCCESS : ErrorCode.AS_FAILURE;
                    FtcpEventHandler ftcpEventHandler7 = (FtcpEventHandler) ftcpTransportDevice.actionResponseListener;
                    ftcpEventHandler7.backgroundExecutor.submit(new FtcpResponseTask(ftcpEventHandler7, ind4, transportStatus3, 3));
                } else if (ordinal != 4) {
                    if (ordinal != 5) {
                        // the action name is the element name before "Response" in the body
                        String serviceStr = null;
                        // For example, "<u:GetInfoResponse xmlns:u=..." gives nameStart just after
                        // "<u:", tagText "GetInfoResponse " and the name "GetInfo". A missing
                        // prefix, namespace attribute or "Response" leaves serviceStr null.
                        int prefixIndex = StringUtils.indexOf(responseBody, "<u:", 0, false, 6);
                        if (prefixIndex != -1 || (prefixIndex = StringUtils.indexOf(responseBody, "<m:", 0, false, 6)) != -1) {
                            int nameStart = prefixIndex + 3;
                            int nsIndex = StringUtils.indexOf(responseBody, "xmlns:u", 0, false, 6);
                            if (nsIndex == -1) {
                                nsIndex = StringUtils.indexOf(responseBody, "xmlns:m", 0, false, 6);
                            }
                            if (nsIndex != -1) {
                                String tagText = responseBody.substring(nameStart, nsIndex);
                                Intrinsics.checkNotNullExpressionValue(tagText, "substring(...)");
                                int responseIndex = StringUtils.indexOf(tagText, "Response", 0, false, 6);
                                if (responseIndex != -1) {
                                    serviceStr = tagText.substring(0, responseIndex);
                                    Intrinsics.checkNotNullExpressionValue(serviceStr, "substring(...)");
                                    if (serviceStr.length() == 0) {
                                        serviceStr = null;
                                    }
                                }
                            }
                        }
                        // Either way the result is only a log line; no callback is queued for an
                        // unknown action.
                        if (serviceStr == null) {
                            appLogger.logError("onResponseReceived", "Error fetching action name from xml");
                        } else {
                            appLogger.logWarning("onResponseReceived", "Unsupported action [" + serviceStr + "]");
                        }
                    } else {
                        int ind6 = mOutgoingTcpSession.id;
                        appLogger.logInfoVerbose("onCloseSessionResponse", StringFormat.concatInts(ind6, responseCode, "Index = [", "]code : "));
                        ErrorCode stopped = responseCode == 200 ? ErrorCode.AS_SUCCESS : ErrorCode.AS_FAILURE;
                        FtcpEventHandler ftcpEventHandler8 = (FtcpEventHandler) ftcpTransportDevice.actionResponseListener;
                        ftcpEventHandler8.backgroundExecutor.submit(new FtcpResponseTask(ftcpEventHandler8, ind6, stopped, 4));
                    }
                } else {
                    int ind7 = mOutgoingTcpSession.id;
                    appLogger.logInfoVerbose("onCancelSessionResponse", StringFormat.concatInts(ind7, responseCode, "Index = [", "]code : "));
                    ErrorCode cancelled = responseCode == 200 ? ErrorCode.AS_SUCCESS : ErrorCode.AS_FAILURE;
                    FtcpEventHandler ftcpEventHandler9 = (FtcpEventHandler) ftcpTransportDevice.actionResponseListener;
                    SafeThreadPoolExecutor safeThreadPoolExecutor = ftcpEventHandler9.backgroundExecutor;
                    // A shut-down executor gets a log line instead of the cancel result.
                    if (!safeThreadPoolExecutor.isShutdown()) {
                        safeThreadPoolExecutor.submit(new FtcpResponseTask(ftcpEventHandler9, ind7, cancelled, 1));
                    } else {
                        FtcpEventHandler.LOG.logError("onCancelTransportResponseReceived", "Thread is already shut down!");
                    }
                }
            }
        }
        // Reached after every branch above, including the error-log paths, so the TCP session is
        // closed and the timer cancelled. The missing-SessionID return stops the session itself.
        stopSession();
    }

    /**
     * Builds the SOAP POST for the control URL, sends it over a new TCP session and arms a
     * timeout, then returns the session. An invalid URL and any send or connect ErrorException
     * become an ErrorException with AS_FAILURE.
     */
    public final OutgoingTcpSession sendActionRequest(String actionForHeader, String soapHeader, String controlURL, String content, ControlResponseHandler sessionListener) throws ErrorException {
        UriParts uriParts = UriBuilder.parse(controlURL);
        if (!uriParts.valid) {
            throw new ErrorException(ErrorCode.AS_FAILURE, "sendActionRequestPacket", "Unable to form Absolute URI from Control URI");
        }
        Charset charsetUTF_8 = StandardCharsets.UTF_8;
        Intrinsics.checkNotNullExpressionValue(charsetUTF_8, "UTF_8");
        // CONTENT-LENGTH counts UTF-8 bytes, not characters: a body of "é" has length 1 but sends
        // 2 bytes.
        byte[] bytes = content.getBytes(charsetUTF_8);
        Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
        Integer contentLength = Integer.valueOf(bytes.length);
        StringBuilder sb = new StringBuilder("POST ");
        StringFormat.appendRequestHeaders(sb, uriParts.path, " HTTP/1.1\r\n", actionForHeader, "\r\nAccept: */*\r\nCONTENT-LENGTH: ");
        sb.append(contentLength);
        sb.append("\r\nCONTENT-TYPE: text/xml; charset=\"utf-8\"\r\nUSER-AGENT: DLNADOC/1.51 SEC_HHP_Samsung Mobile/1.0 UPnP/1.0\r\nX-MRCP-ID: \r\n");
        // The code supplies the line break before and after soapHeader, so it stands as one header
        // line. The empty line after Connection: close ends the headers, and the body follows.
        sb.append(soapHeader);
        sb.append("\r\nConnection: close\r\n\r\n");
        sb.append(content);
        String request = sb.toString();
        OutgoingTcpSession outgoingTcpSession;
        try {
            // keeps the catch clause valid when the callees do not declare ErrorException
            if (false) {
                throw (ErrorException) null;
            }
            // The packet is created with sessionListener, then connected to the host and port
            // taken from the parsed URL.
            outgoingTcpSession = NetworkLayer.sendTcpHttpPacket(request, sessionListener);
            NetworkLayer.connectTcp(outgoingTcpSession, uriParts.host, uriParts.port);
        } catch (ErrorException e) {
            // The ErrorException from sending or connecting is replaced by a generic AS_FAILURE
            // one with its own message.
            throw new ErrorException(ErrorCode.AS_FAILURE, "sendActionRequestPacket", "Action Request packet sending failed!!!");
        }
        // Stored only after sending and connecting succeed, so a failed request leaves both fields
        // as they were.
        this.mOutgoingTcpSession = outgoingTcpSession;
        this.mTransferIndex = outgoingTcpSession.id;
        // Creates the shared scheduler on first use, checking again under the class lock so
        // concurrent callers build only one.
        if (NotificationScheduler.instance == null) {
            synchronized (NotificationScheduler.class) {
                if (NotificationScheduler.instance == null) {
                    NotificationScheduler.instance = new NotificationScheduler();
                }
            }
        }
        NotificationScheduler notificationScheduler = NotificationScheduler.instance;
        Intrinsics.checkNotNull(notificationScheduler);
        // The timeout task is given this handler, scheduled with a delay of 30000, and kept so
        // handleResponse and stopSession can cancel it.
        TimeoutTask timeoutTask = new TimeoutTask(3, this);
        notificationScheduler.schedule(30000, timeoutTask);
        this.timerTask = timeoutTask;
        return outgoingTcpSession;
    }

    /**
     * Stops the outgoing TCP session and cancels the timeout; both must have been set by
     * sendActionRequest, or an exception is thrown. Calling it after handleResponse has already
     * cancelled the timer is harmless, because TimerTask.cancel may be repeated.
     */
    public final void stopSession() {
        OutgoingTcpSession outgoingTcpSession = this.mOutgoingTcpSession;
        if (outgoingTcpSession == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mOutgoingTcpSession");
            throw null;
        }
        outgoingTcpSession.stop();
        TimerTask timerTask = this.timerTask;
        if (timerTask != null) {
            timerTask.cancel();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("timerTask");
            throw null;
        }
    }

    /**
     * Callback from the TCP layer: removes this handler from the ServerControl entries under their
     * lock, then passes the status code and body to handleResponse.
     */
    @Override
    public final void onResponseReceived(HttpMessage response, OutgoingTcpSession session) {
        Intrinsics.checkNotNullParameter(session, "session");
        ControlRequestor controlRequestor = this.mUpnpCpServerControl;
        controlRequestor.getClass();
        ServerControl serverControl = controlRequestor.controlInfoList;
        serverControl.getClass();
        synchronized (serverControl.getEntries()) {
            serverControl.getEntries().remove(this);
        }
        handleResponse(response.statusCode, response.body);
    }

    static {
        LogConfig eventLogConfig = AppLogger.eventLog;
        LOG = LoggerFactory.createLogger("ControlInfo", "UPNP");
    }
}
