/*
 * Builds the description of one transferred file from an XML item element and cleans its name for
 * use as a file name. The constructor reads the Length, Name, Type and NonDestructiveEditType
 * child elements and the SourceURL and TargetURL inside Location, replacing the literal text
 * "0xu0026" with "&" in each. extractUrl does that replacement for the URLs and also turns "%23"
 * into "#". The constructor then derives sourceId, falls back to a default name and replaces
 * characters that may not appear in file names.
 */
package fileshare.transfer;

import app.edit.ConnectionMode;
import errors.ErrorCode;
import app.solsalix.StringHelpers;
import logging.LoggerFactory;
import app.text.StringUtils;
import uri.UriBuilder;
import app.util.AppLogger;
import app.util.MaskUtils;

import com.samsung.android.upnp.common.ErrorException;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class ItemDescriptor {
    public static final AppLogger logger = LoggerFactory.getLogger("ItemDescriptor", "FTD");

    /**
     * Stays -1 until a caller sets it; neither constructor assigns it.
     */
    public int id = -1;
    public long length;
    public String name;
    public String type;
    public long downloadedSize;
    public short percentage;
    public String sourceUrl;
    public String targetUrl;
    public ConnectionMode nonDestructiveEditType;
    public String sourceId;
    public String extra;
    public boolean isPreProcessed;

    /**
     * Reads only the first element with the given tag anywhere under itemsElement and returns ""
     * when there is none. For example, the text "a%23b0xu0026c" becomes "a#b&c", while other
     * percent escapes are kept as they are.
     */
    public static String extractUrl(String urlElementName, Element itemsElement) {
        String rawUrl;
        Node urlNode = itemsElement.getElementsByTagName(urlElementName).item(0);
        if (urlNode != null) {
            rawUrl = urlNode.getTextContent();
            Intrinsics.checkNotNullExpressionValue(rawUrl, "getTextContent(...)");
            Pattern pattern = Pattern.compile("0xu0026");
            Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
            Matcher matcher = pattern.matcher(rawUrl);
            rawUrl = matcher.replaceAll("&");
            Intrinsics.checkNotNullExpressionValue(rawUrl, "replaceAll(...)");
            Pattern pattern2 = Pattern.compile("%23");
            Intrinsics.checkNotNullExpressionValue(pattern2, "compile(...)");
            Matcher matcher2 = pattern2.matcher(rawUrl);
            rawUrl = matcher2.replaceAll("#");
            Intrinsics.checkNotNullExpressionValue(rawUrl, "replaceAll(...)");

            logger.logWithoutDetail("extractUrl", urlElementName + " =[" + rawUrl + "]");
        } else {
            rawUrl = "";
        }
        return rawUrl;
    }

    @Override
    public final String toString() {
        String str1 = "ItemDescriptor{name='" + this.name + "', type='" + this.type + "', sourceUrl='" + this.sourceUrl + "', targetUrl='" + this.targetUrl + "', downloadedSize=" + this.downloadedSize + ", length=" + this.length + ", percentage=" + this.percentage + "}";
        return str1;
    }

    public ItemDescriptor() {
    }

    public ItemDescriptor(Element element) throws ErrorException {
        // Only this constructor starts percentage at -1; the no-argument constructor leaves it at
        // 0.
        this.percentage = -1;
        long extractedLength = 0;
        Node lengthNode = element.getElementsByTagName("Length").item(0);

        if (lengthNode != null) {
            try {
                String lengthStr = lengthNode.getTextContent();
                Intrinsics.checkNotNullExpressionValue(lengthStr, "getTextContent(...)");
                // Long.parseLong accepts no spaces or units, so " 12" or "12KB" raises
                // ErrorException; a missing Length element leaves length at 0.
                extractedLength = Long.parseLong(lengthStr);
            } catch (NumberFormatException e) {
                throw new ErrorException(ErrorCode.AS_CDC_INVALID_PARAMETER, "extractLength", "[FileTransportHandler::ExtractItems] input string was not valid!");
            }
        }
        this.length = extractedLength;

        String extractedName = "";
        Node nameNode = element.getElementsByTagName("Name").item(0);
        if (nameNode != null) {
            // The name is passed through UriBuilder.decode before the marker replacement.
            String nameContent = UriBuilder.decode(nameNode.getTextContent());
            Pattern pattern = Pattern.compile("0xu0026");
            Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
            Matcher matcher = pattern.matcher(nameContent);
            extractedName = matcher.replaceAll("&");
            Intrinsics.checkNotNullExpressionValue(extractedName, "replaceAll(...)");
        }
        this.name = extractedName;

        String extractedType = "";
        Node typeNode = element.getElementsByTagName("Type").item(0);
        if (typeNode != null) {
            String typeContent = typeNode.getTextContent();
            Intrinsics.checkNotNullExpressionValue(typeContent, "getTextContent(...)");
            Pattern pattern = Pattern.compile("0xu0026");
            Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
            Matcher matcher = pattern.matcher(typeContent);
            extractedType = matcher.replaceAll("&");
            Intrinsics.checkNotNullExpressionValue(extractedType, "replaceAll(...)");
        }
        this.type = extractedType;

        String editType = "";
        NodeList editTypeList = element.getElementsByTagName("NonDestructiveEditType");
        if (editTypeList != null) {
            Node editTypeNode = editTypeList.item(0);
            if (editTypeNode != null) {
                editType = editTypeNode.getTextContent();
                Intrinsics.checkNotNullExpressionValue(editType, "getTextContent(...)");
                Pattern pattern = Pattern.compile("0xu0026");
                Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
                Matcher matcher = pattern.matcher(editType);
                editType = matcher.replaceAll("&");
                Intrinsics.checkNotNullExpressionValue(editType, "replaceAll(...)");
            }
        }
        // When the element is missing, "" is passed to LoggerFactory.editTypeOf.
        this.nonDestructiveEditType = LoggerFactory.editTypeOf(editType);

        Node locationNode = element.getElementsByTagName("Location").item(0);
        Element itemsElement = locationNode != null ? (Element) locationNode : null;
        // Without a Location element both URLs stay null, which also skips the sourceId step
        // below.
        if (itemsElement != null) {
            this.sourceUrl = extractUrl("SourceURL", itemsElement);
            this.targetUrl = extractUrl("TargetURL", itemsElement);
        }

        String currentSourceUrl = this.sourceUrl;
        // Because extractUrl has already turned "%23" into "#", an encoded "#" in the source URL
        // also triggers the split. With edit type NONE no split happens and sourceId stays null.
        if (currentSourceUrl != null && this.nonDestructiveEditType != ConnectionMode.NONE && StringUtils.contains(currentSourceUrl, "#")) {
            List<String> parts = StringUtils.splitToList(currentSourceUrl, new String[]{"#"});
            // Keeps the part before the first "#", so "img42#edit" gives "img42".
            this.sourceId = parts.get(0);
        }

        String currentName = this.name;
        if (currentName == null || currentName.length() == 0) {
            // An empty or missing Name gets a fixed default, which contains none of the characters
            // the pattern below replaces.
            this.name = "received.dat";
        }

        // The name is logged once before and once after sanitising, both times masked by
        // MaskUtils.maskPathIfNeeded.
        String maskedName = MaskUtils.maskPathIfNeeded(this.name);
        logger.logInfoVerbose("preProcessItemFilePath", StringHelpers.concatTriple("File Name => [", maskedName, "]"));

        String currentNameValue = this.name;
        Intrinsics.checkNotNull(currentNameValue);
        // Each run of : < > * ? | / or \ becomes one underscore, so "a/b::c.txt" becomes
        // "a_b_c.txt" and the name holds no path separator.
        Pattern pattern = Pattern.compile("[:<>*?|/\\\\]+");
        Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
        Matcher matcher = pattern.matcher(currentNameValue);
        String sanitizedName = matcher.replaceAll("_");
        Intrinsics.checkNotNullExpressionValue(sanitizedName, "replaceAll(...)");
        this.name = sanitizedName;

        maskedName = MaskUtils.maskPathIfNeeded(sanitizedName);
        logger.logInfoVerbose("preProcessItemFilePath", StringHelpers.concatTriple("File Name => [", maskedName, "]"));
    }
}
