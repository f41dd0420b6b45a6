/*
 * Serves UPnP SOAP control requests that arrive over TCP: a header filter decides which messages
 * this handler takes, then parseRequest splits the SOAPACTION header into service type and action
 * name and turns the SOAP body into an argument map. handleRequest checks that service type
 * against the file transport handler's own, creates an ActionInfo bound to the session, and routes
 * each known action name to one method of that handler. A request that cannot be parsed gets a
 * fixed 400 SOAP fault written straight to the session, and a service mismatch gets a 500 fault
 * through the ActionInfo. The companion logger is shared by all instances.
 */
package app.upnp.action

import android.text.TextUtils
import app.filetransfer.FileTransportHandler
import app.filetransfer.FtdServiceImpl
import app.filetransfer.FtdSupport
import logging.LoggerFactory
import app.session.CompatHelper
import errors.ErrorCode
import app.util.AppLogger
import com.samsung.android.upnp.common.ErrorException
import net.jalvovia.HeaderName
import net.jalvovia.HttpMessage
import net.jalvovia.HttpStatus
import uri.UriBuilder
import upnplistener.RequestHandler
import upnp.server.HeaderMatchFilter
import upnp.server.IncomingTcpSession
import java.io.IOException
import java.io.StringReader
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException
import org.w3c.dom.Element
import org.w3c.dom.Node
import org.w3c.dom.NodeList
import org.xml.sax.InputSource
import org.xml.sax.SAXException

/**
 * Holds only the injected collaborators and keeps no per-request state, so one instance can serve
 * many sessions.
 */
class ActionRequestHandler(private val server: FtdServiceImpl, private val filter: HeaderMatchFilter, private val actionHandler: ActionHandler) : RequestHandler {
    /**
     * Selection is entirely the filter's decision; this handler adds no checks of its own here.
     */
    override fun matches(httpMessage: HttpMessage): Boolean {
        return this.filter.matches(httpMessage)
    }

    override fun handleRequest(httpMessage: HttpMessage, incomingTcpSession: IncomingTcpSession) {
        val clientIP: String? = httpMessage.clientIpAddress
        val myIP: String = httpMessage.myIpAddress
        val compatHelper: CompatHelper? = parseRequest(httpMessage)
        if (compatHelper == null) {
            ActionRequestHandler.LOG.logError("onTCPRequestReceived", "Incorrect request!")
            // The body text is fixed, so CONTENT-LENGTH 417 must be changed along with any edit to
            // the XML after the blank line.
            incomingTcpSession.sendString("HTTP/1.1 400 Bad Request\r\nEXT: \r\nCONTENT-TYPE: text/xml; charset=\"utf-8\"\r\nSERVER:UPnP/1.1 Acme MediaHub Server/1.0\r\nCONTENT-LENGTH: 417\r\n\r\n<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body><s:Fault><faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring><detail><UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\"><errorCode>402</errorCode><errorDescription>Invalid Args</errorDescription></UPnPError></detail></s:Fault></s:Body></s:Envelope>")
        } else if (clientIP != null) {
            // These casts rely on parseRequest storing the action name as a String in primary, the
            // service type as a String in secondary and a HashMap in tertiary.
            var actionName: String? = compatHelper.primary as String
            var serviceType: String? = compatHelper.secondary as String
            var argumentMap: HashMap<String, String>? = compatHelper.tertiary as HashMap<String, String>
            // The ActionInfo is created and registered before dispatch, so each branch below,
            // including the error replies, answers through the same session.
            var actionInfo: ActionInfo = this.actionHandler.createAndAddActionInfo(incomingTcpSession)
            var stringBuilder: StringBuilder = StringBuilder("*********Action Request Received ********\nAction Name:").append(actionName).append(" ;Service Type: ").append(serviceType).append(" ;Action Id: ").append(actionInfo.getActionId().toString()).append(" ;Interface Address: ").append(myIP).append(" ;Requester IP Address: ")
            stringBuilder.append(clientIP)
            FtdServiceImpl.LOG.logInfoVerbose("handle", stringBuilder.toString())
            var fileTransportSubscriptionManager: FileTransportHandler = this.server.subscriptionManager
            // An exact string comparison, so a service type that differs only in version suffix or
            // case falls through to the mismatch branch.
            if (fileTransportSubscriptionManager.fileTransportServiceType == serviceType) {
                try {
                    // CancelSession and CloseSession share dispatchAction, which receives the name
                    // so it can tell them apart.
                    if (actionName == "CancelSession") {
                        fileTransportSubscriptionManager.dispatchAction(actionInfo, argumentMap, actionName)
                    } else if (actionName == "CloseSession") {
                        fileTransportSubscriptionManager.dispatchAction(actionInfo, argumentMap, actionName)
                    } else if (actionName == "CreateSession") {
                        fileTransportSubscriptionManager.createSession(actionInfo, argumentMap, clientIP)
                    } else if (actionName == "PreviewItems") {
                        fileTransportSubscriptionManager.requestPreviewImages(actionInfo, argumentMap)
                    } else if (actionName == "TransportItem") {
                        // The boolean is true for the single-item action and false for
                        // TransportItems.
                        fileTransportSubscriptionManager.startTransport(actionInfo, argumentMap, true)
                    } else if (actionName == "TransportItems") {
                        fileTransportSubscriptionManager.startTransport(actionInfo, argumentMap, false)
                    } else if (actionName == "TranscodingItem") {
                        fileTransportSubscriptionManager.handleTranscodingUpdate(actionInfo, argumentMap)
                    } else {
                        // Unknown names are thrown so they reach the catch below and share its
                        // invalid-action reply.
                        throw ErrorException(ErrorCode.UPNP_ERR_INVALID_ACTION)
                    }
                } catch (e: ErrorException) {
                    // Only the invalid-action code produces a reply in this block.
                    if (e.errorCode == ErrorCode.UPNP_ERR_INVALID_ACTION) {
                        FileTransportHandler.logger.logInfoVerbose("dispatchAction", "Invalid Action Received")
                        FileTransportHandler.sendUpnpError(actionInfo, ErrorCode.UPNP_ERR_INVALID_ACTION)
                    }
                }
            } else {
                // actionName is reused to hold this server's own service type for the log line
                // that follows.
                actionName = fileTransportSubscriptionManager.fileTransportServiceType
                FtdServiceImpl.LOG.logError("handle", "Error: No matching service type found!! My service: " + actionName + "Subscriber: " + serviceType)
                actionInfo.sendResponse(HttpStatus.INTERNAL_SERVER_ERROR, "DLNADOC/1.51 ACME_HHP_Acme Mobile/1.0 UPnP/1.0", FtdSupport.buildFaultResponse(ErrorCode.UPNP_ERR_INVALID_ARGS))
                FtdServiceImpl.LOG.logError("handle", "[ActionHandler::ActionResponse] Action Response Sent.")
            }
        }
    }

    /**
     * Returns null on every failure; on success the helper carries action name in primary, service
     * type in secondary and the argument map in tertiary.
     */
    private fun parseRequest(httpMessage: HttpMessage): CompatHelper? {
        val header: String? = httpMessage.getHeader(HeaderName.SOAPACTION)
        if (TextUtils.isEmpty(header)) {
            logError("SOAPACTION is invalid")
            return null
        }
        val compatHelper: CompatHelper = CompatHelper(0)
        compatHelper.tertiary = HashMap<String, String>()
        if (TextUtils.isEmpty(header)) {
            ActionRequestHandler.LOG.logError("extractServiceTypeAndAction", "SOAPACTION has invalid length")
            return null
        } else if (!header!!.contains("urn:")) {
            ActionRequestHandler.LOG.logError("extractServiceTypeAndAction", "SOAPACTION is invalid for urn")
            return null
        } else if (!header.contains("service:")) {
            ActionRequestHandler.LOG.logError("extractServiceTypeAndAction", "SOAPACTION is invalid for service")
            return null
        } else {
            // The search starts at index 6, past the opening quote and "urn:". For
            // "\"urn:x:service:Foo:1#Bar\"" the '#' is at 20, giving service "urn:x:service:Foo:1"
            // and action "Bar"; a missing '#' gives -1 and is rejected.
            var indexOf: Int = header.indexOf("#", 6)
            if (indexOf <= 0) {
                ActionRequestHandler.LOG.logError("extractServiceTypeAndAction", "SOAPACTION is invalid for length")
                return null
            } else {
                // The header value is quoted: skip the leading and trailing quote
                compatHelper.secondary = header.substring(1, indexOf)
                compatHelper.primary = header.substring(indexOf + 1, header.length - 1)
                // A header such as "\"urn:x:service:Foo:1#\"" passes the '#' check but yields an
                // empty action and is rejected on the next branch.
                if (TextUtils.isEmpty(compatHelper.secondary as String?)) {
                    logError("Unable to extract service from SOAPACTION")
                    return null
                } else if (TextUtils.isEmpty(compatHelper.primary as String?)) {
                    logError("Unable to extract action from SOAPACTION")
                    return null
                } else {
                    var str: String? = httpMessage.body
                    if (TextUtils.isEmpty(str)) {
                        logError("Invalid soap message: ")
                        ActionRequestHandler.LOG.logDebug("extractVariables", "Packet Data = " + httpMessage.toString())
                        return null
                    }
                    // The parsed map replaces the empty map set earlier, so callers only ever see
                    // arguments from the body.
                    var parseSoapBody: HashMap<String, String>? = parseSoapBody(str!!)
                    if (parseSoapBody == null) {
                        logError("Unable to parse soap message for data")
                        return null
                    }
                    compatHelper.tertiary = parseSoapBody
                    return compatHelper
                }
            }
        }
    }

    /**
     * Reads the SOAP Body of the envelope and returns the child elements of its first element, the
     * action element, as name-to-text pairs; returns null on XML errors or when Body holds no
     * element.
     */
    private fun parseSoapBody(str: String): HashMap<String, String>? {
        var documentBuilderFactory: DocumentBuilderFactory = DocumentBuilderFactory.newInstance()
        documentBuilderFactory.setNamespaceAware(true)
        try {
            var documentBuilder = documentBuilderFactory.newDocumentBuilder()
            // Any external entity or DTD resolves to empty input, so parsing never fetches it and
            // its content is treated as absent.
            documentBuilder.setEntityResolver { _, _ -> InputSource(StringReader("")) }
            var document = documentBuilder.parse(InputSource(StringReader(str)))
            var documentElement: Element? = document.getDocumentElement()
            if (documentElement == null) {
                ActionRequestHandler.LOG.logError("parseSoapMessage", "No root node")
                return null
            }
            // Body is looked up in the root element's namespace, so the envelope and Body must
            // share a namespace; only the first match is used.
            var elementsByTagNameNS: NodeList = documentElement.getElementsByTagNameNS(documentElement.getNamespaceURI(), "Body")
            if (elementsByTagNameNS.length == 0) {
                ActionRequestHandler.LOG.logError("parseSoapMessage", "Body has no children")
                return null
            }
            // Text and whitespace nodes between elements are skipped by the node-type test below.
            var childNodes: NodeList = elementsByTagNameNS.item(0).getChildNodes()
            var length = 0
            while (length < childNodes.length) {
                if (childNodes.item(length).getNodeType() == Node.ELEMENT_NODE) {
                    var element: Element = childNodes.item(length) as Element
                    var hashMap: HashMap<String, String> = HashMap<String, String>()
                    var childNodes2: NodeList = element.getChildNodes()
                    for (i in 0 until childNodes2.length) {
                        var item: Node = childNodes2.item(i)
                        if (item.getNodeType() == Node.ELEMENT_NODE) {
                            // getNodeName returns the qualified name, so a prefixed argument such
                            // as "u:Name" is stored under that full key.
                            var nodeName: String = item.getNodeName()
                            // SenderFriendlyName keeps its raw text while every other argument
                            // goes through UriBuilder.decode.
                            var str2: String? = if (item.getNodeName() != "SenderFriendlyName") UriBuilder.decode(item.getTextContent()) else item.getTextContent()
                            if (str2 != null) {
                                // If an argument name repeats, the later value overwrites the
                                // earlier one.
                                hashMap.put(nodeName, str2)
                            }
                        }
                    }
                    // Returns after the first element child of Body; any later sibling elements
                    // are ignored.
                    return hashMap
                }
                ++length
            }
        } catch (e: ParserConfigurationException) {
            ActionRequestHandler.LOG.logError("parseSoapMessage", "parseSoapMessage failed: couldn't create document builder")
            return null
        } catch (e2: SAXException) {
            ActionRequestHandler.LOG.logError("parseSoapMessage", "Not valid xml! " + e2.message)
            return null
        } catch (e3: IOException) {
            ActionRequestHandler.LOG.logError("parseSoapMessage", "Failed IO")
            return null
        }

        // Reached when Body has children but none of them is an element.
        return null
    }

    companion object {
        internal val LOG: AppLogger = LoggerFactory.getLogger("ActionHandlerInfo", "UPNP")

        /**
         * Every message goes out under the "extractVariables" tag, whichever method calls this.
         */
        private fun logError(str: String) {
            LOG.logError("extractVariables", str)
        }
    }
}
