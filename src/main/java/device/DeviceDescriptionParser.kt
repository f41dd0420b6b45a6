/*
 * Turns UPnP device and service description XML into device builders and lookup maps. parseDevice
 * reads the first URLBase and the first device element of a description document, then hands that
 * device to parseDeviceInto. parseDeviceInto records the connection details, walks the device's
 * direct child elements, and recurses through deviceList so that each nested device is built as
 * its own entry. parseServiceDescription parses a raw service description string with entity
 * expansion turned off, then keys the actions by name using getChildElements and
 * parseActionDescription. SAX, IO and ErrorException failures are logged and returned as null.
 */
package device

import com.samsung.android.upnp.common.ErrorException
import upnp.icon.IconInfo
import app.solsalix.StringHelpers
import logging.LoggerFactory
import org.json.JSONException
import org.json.JSONObject
import org.w3c.dom.Element
import app.work.flow.DescriptionData
import uri.UriBuilder
import java.util.ArrayList
import java.util.HashMap

object DeviceDescriptionParser {
    @JvmField
    val logger = LoggerFactory.getLogger("CpDeviceDescriptionParser", "UPNP")

    @JvmStatic
    fun getElementText(tagName: String, parent: Element): String {
        // getElementsByTagName searches all descendants in document order, not just direct
        // children, so a deeper element with the same tag can match if it comes first.
        val nodeList = parent.getElementsByTagName(tagName)
        // An absent tag gives the empty string, so callers cannot tell a missing tag from an empty
        // one.
        return if (nodeList.length > 0) {
            nodeList.item(0).textContent
        } else {
            ""
        }
    }

    @JvmStatic
    fun getChildElements(tagName: String, parent: Element): ArrayList<Element> {
        val length = parent.getElementsByTagName(tagName).length
        // Collects every descendant with the tag, not just direct children, and queries the node
        // list again for each index; with zero matches the result is an empty list.
        return (0 until length).map { parent.getElementsByTagName(tagName).item(it) as Element } as ArrayList<Element>
    }

    @JvmStatic
    fun parseActionDescription(element: Element): Identifier {
        // item(0) is null when there is no name descendant, so reading textContent would throw;
        // parseServiceDescription filters such actions out before calling this.
        val textContent = element.getElementsByTagName("name").item(0).textContent
        return Identifier(textContent)
    }

    @JvmStatic
    fun parseDevice(
        rootElement: Element,
        deviceIp: String,
        serverHeader: Int,
        ipAddress: String,
        nicNameStr: String,
        locaUrl: String,
        baseUrl: String,
        specCap: String
    ): DeviceInfoBuilder {
        // A builder is returned even when the document has no device element; in that case only
        // the URLBase value may be set on it.
        val builder = DeviceInfoBuilder()
        val urlBaseElement = rootElement.getElementsByTagName("URLBase").item(0)
        if (urlBaseElement != null) {
            builder.manufacturer = urlBaseElement.textContent
        }
        // In document order the top-level device comes before the devices nested inside it, so
        // this picks the root device; the nested ones are reached through the deviceList
        // recursion.
        val deviceElement = rootElement.getElementsByTagName("device").item(0)
        if (deviceElement != null) {
            parseDeviceInto(deviceElement as Element, builder, deviceIp, serverHeader, ipAddress, nicNameStr, locaUrl, baseUrl, specCap)
        }
        return builder
    }

    @JvmStatic
    fun parseDeviceInto(
        element: Element,
        builder: DeviceInfoBuilder,
        deviceIp: String,
        serverHeader: Int,
        ipAddress: String,
        nicNameStr: String,
        locaUrl: String,
        baseUrl: String,
        specCap: String
    ): DeviceInfoBuilder {
        // The recursive call passes these same arguments down, so every sub-device builder gets
        // the same connection details as its parent.
        builder.ip = deviceIp
        builder.port = serverHeader
        builder.detectedInterfaceIp = ipAddress
        builder.interfaceName = nicNameStr
        builder.locationUrl = locaUrl
        builder.descriptionUrl = baseUrl
        val dataMap = HashMap<String, String>()
        // childNodes holds only direct children, including text and comment nodes, which the check
        // below skips.
        val childNodes = element.childNodes
        val length = childNodes.length
        for (i in 0 until length) {
            val node = childNodes.item(i)
            if (node !is Element) {
                continue
            }
            val key = node.nodeName
            // List elements are parsed into the builder and not collected as plain values
            when (key) {
                "deviceList" -> {
                    val list = ArrayList<DeviceDescriptor>()
                    // Only direct device children are taken here; devices nested in deeper
                    // deviceLists are parsed inside their parent's recursion.
                    val deviceNodes = node.childNodes
                    val item = deviceNodes.length
                    for (j in 0 until item) {
                        val childElement = deviceNodes.item(j) as? Element ?: continue
                        if (childElement.nodeName != "device") {
                            continue
                        }
                        // Each sub-device gets its own builder and is built immediately, so its
                        // own deviceList is resolved before it joins this list.
                        val childBuilder = DeviceInfoBuilder()
                        parseDeviceInto(childElement, childBuilder, deviceIp, serverHeader, ipAddress, nicNameStr, locaUrl, baseUrl, specCap)
                        list.add(childBuilder.build())
                    }
                    // An empty deviceList still assigns an empty list, and a later deviceList
                    // sibling would replace this one.
                    builder.subDevices = list
                    continue
                }

                "iconList" -> {
                    val list = ArrayList<IconInfo>()
                    // Unlike deviceList, icon elements are found at any depth below iconList.
                    val iconNodes = node.getElementsByTagName("icon")
                    val item = iconNodes.length
                    for (j in 0 until item) {
                        val iconElem = iconNodes.item(j) as Element
                        val iconInfo = IconInfo()
                        iconInfo.mimeType = getElementText("mimeType", iconElem)
                        val widthStr = getElementText("width", iconElem)
                        // A missing or non-numeric dimension falls back to 0; for example a width
                        // of "48" gives 48, while "large" or an absent width gives 0.
                        iconInfo.width = widthStr.toIntOrNull() ?: 0
                        val heightStr = getElementText("height", iconElem)
                        iconInfo.height = heightStr.toIntOrNull() ?: 0
                        val depthStr = getElementText("depth", iconElem)
                        iconInfo.depth = depthStr.toIntOrNull() ?: 0
                        iconInfo.url = getElementText("url", iconElem)
                        list.add(iconInfo)
                    }
                    builder.iconList = list
                    continue
                }

                "serviceList" -> {
                    val list = ArrayList<ServiceEntry>()
                    // Service elements are matched at any depth below serviceList.
                    val serviceNodes = node.getElementsByTagName("service")
                    val item = serviceNodes.length
                    for (j in 0 until item) {
                        val typeElem = serviceNodes.item(j) as Element
                        val serviceType = getElementText("serviceType", typeElem)
                        val serviceId = getElementText("serviceId", typeElem)
                        val scpdUrl = getElementText("SCPDURL", typeElem)
                        val controlUrl = getElementText("controlURL", typeElem)
                        val eventUrl = getElementText("eventSubURL", typeElem)
                        // Missing fields become empty strings through getElementText, so an entry
                        // is added for every service element, even an incomplete one.
                        list.add(ServiceEntry(serviceId, serviceType, scpdUrl,
                            controlUrl, eventUrl))
                        // The list is assigned inside the loop, so when serviceList has no service
                        // elements, the builder's serviceList is left as it was.
                        builder.serviceList = list
                    }
                    continue
                }
            }
            // textContent joins the text of all descendants, so an element with child elements
            // yields their combined text.
            val rawValue = node.textContent
            dataMap[key] = rawValue
            when (key) {
                "modelName" -> {
                    builder.modelName = UriBuilder.normalize(rawValue)
                }

                "manufacturer" -> {
                    UriBuilder.normalize(rawValue)
                }

                "modelDescription" -> {
                    UriBuilder.normalize(rawValue)
                }

                "X_MaxAge" -> {
                    // A non-numeric max-age is only logged, and parsing continues with the
                    // remaining children.
                    try {
                        Integer.parseInt(rawValue)
                    } catch (e: NumberFormatException) {
                        StringHelpers.logError("Error in getting the max-age value ", e.message, logger, "parseDevice")
                    }
                }

                "sec:FsaCap" -> {
                    try {
                        // The element text must be a single JSON object; malformed text is logged,
                        // and deviceJson keeps whatever value it had before.
                        val deviceJson = JSONObject(rawValue)
                        builder.deviceJson = deviceJson
                    } catch (e2: JSONException) {
                        logger.logErrorWithThrowable("parseDescription", "parsing error", e2)
                    }
                }

                "sec:X_ScreenSharing" -> {
                    builder.serialNumber = rawValue
                }

                "UDN" -> {
                    builder.udn = rawValue
                }

                "friendlyName" -> {
                    // friendlyName and modelName are stored in normalized form rather than as raw
                    // text.
                    builder.friendlyName = UriBuilder.normalize(rawValue)
                }

                "URLBase" -> {
                    builder.manufacturer = rawValue
                }

                "sec:ProductCap" -> {
                    // The raw capability string is stored before any checks, even when it is
                    // empty.
                    builder.iconUrl = rawValue
                    if (rawValue.length > 0) {
                        try {
                            // Reads the vdProductType entry; 14 is the length of "vdProductType="
                            val indexOf = rawValue.indexOf("vdProductType=")
                            if (indexOf > -1) {
                                val endIndex = rawValue.indexOf(",", indexOf)
                                val vdProductType = if (endIndex == -1) {
                                    rawValue.substring(indexOf + 14)
                                } else {
                                    rawValue.substring(indexOf + 14, endIndex)
                                }
                            }
                        } catch (e: NumberFormatException) {
                            logger.logErrorWithThrowable("parseProductCap", "invalid productCap value", e)
                        }
                    }
                }

                "deviceType" -> {
                    builder.deviceType = rawValue
                }
            }
        }
        return builder
    }

    @JvmStatic
    fun parseServiceDescription(xmlData: String): DescriptionData? {
        try {
            val factory = javax.xml.parsers.DocumentBuilderFactory.newInstance()
            // Service descriptions come from the network, so external entities are not resolved
            try {
                // setFeature throws ParserConfigurationException on parsers that lack these
                // features; that failure is ignored, so parsing goes ahead with the remaining
                // settings.
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false)
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
            } catch (ignored: javax.xml.parsers.ParserConfigurationException) {
            }
            // Entity references stay as nodes in the tree instead of being replaced by their text.
            factory.isExpandEntityReferences = false
            // ParserConfigurationException from newDocumentBuilder is not among the caught types
            // below, so it propagates to the caller.
            val parser = factory.newDocumentBuilder()
            // The input is parsed from the in-memory string; malformed XML raises SAXException,
            // which the handler below turns into null.
            val doc = parser.parse(org.xml.sax.InputSource(java.io.StringReader(xmlData)))
            // normalize merges adjacent text nodes so that textContent reads come out in one
            // piece.
            doc.documentElement.normalize()
            doc.documentElement.normalize()
            // A missing action list or state table makes the description unusable
            val actionListElem = doc.getElementsByTagName("actionList").item(0) as? Element
            val tableElem = doc.getElementsByTagName("serviceStateTable").item(0) as? Element
            if (actionListElem == null || tableElem == null) {
                logger.logError("parseServiceDescription", "xml parsing failed, missing actionList or serviceStateTable")
                return null
            }
            // Actions without a name descendant are dropped first so that parseActionDescription
            // cannot fail; when two actions share a name, associate keeps the later one.
            val actionsMap = getChildElements("action", actionListElem)
                .filter { it.getElementsByTagName("name").length > 0 }
                .associate { el ->
                    val model = parseActionDescription(el)
                    model.value to model
                } as HashMap<String, Identifier>
            val stateMap = getChildElements("stateVariable", tableElem)
                .filter { it.getElementsByTagName("name").length > 0 && it.getElementsByTagName("dataType").length > 0 }
                .associate { st ->
                    val arg = parseStateVariable(st)
                    arg.name to arg
                } as HashMap<String, ActionArgument>
            return DescriptionData(actionsMap)
        } catch (ex: org.xml.sax.SAXException) {
            logger.logError("parseServiceDescription", "xml parsing failed")
            return null
        } catch (ex: java.io.IOException) {
            logger.logError("parseServiceDescription", "xml parsing failed, problem with input stream")
            return null
        } catch (ex: ErrorException) {
            logger.logError("parseServiceDescription", "xml init failed")
            return null
        }
    }

    @JvmStatic
    fun parseStateVariable(stateVariableElement: Element): ActionArgument {
        // Both name and dataType must exist, or item(0) is null and textContent throws;
        // parseServiceDescription filters for both before calling this.
        val name = stateVariableElement.getElementsByTagName("name").item(0).textContent
        val dataType = stateVariableElement.getElementsByTagName("dataType").item(0).textContent
        val allowedValues = ArrayList<String>()
        
        val arg = ActionArgument().apply {
            this.name = name
            // Every argument built here has readOnly set to false and starts with an empty
            // allowed-value list and an empty default.
            this.readOnly = false
            this.dataType = dataType
            this.allowedValues = allowedValues
            this.defaultValue = ""
        }

        // Only the first allowedValueList is read, and every allowedValue under it, at any depth,
        // is appended in document order.
        val allowedValuesList = (stateVariableElement.getElementsByTagName("allowedValueList").item(0) as? Element)
        if (allowedValuesList != null) {
            val valueNodes = allowedValuesList.getElementsByTagName("allowedValue")
            for (i in 0 until valueNodes.length) {
                arg.allowedValues.add(valueNodes.item(i).textContent)
            }
        }
        
        // item(0) returns null when there is no defaultValue element, so the let block is skipped
        // and the default stays empty.
        stateVariableElement.getElementsByTagName("defaultValue").item(0)?.let { 
            arg.defaultValue = it.textContent
        }
        
        return arg
    }
}
