/*
 * Static helpers for a sharing service. They build zone-scoped addresses from an interface name,
 * resolve the default save folder and track a receiving count. They also parse XML assets, look up
 * a contact's display name from a raw contact id, and test a Bundle for transfer options. The
 * methods do not call each other; the only shared state is the static rCount and the logger.
 */
package app.filetype;

import app.util.NetworkSettings;
import android.content.ContentUris;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;

import app.util.AppLogger;
import app.util.MaskUtils;

import text.StringMatcher;

import logging.LoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;
import com.samsung.android.aware.service.R;

public abstract class SharingUtils {

    public static final AppLogger log = LoggerFactory.getLogger("Utils", "FSA");

    public static int rCount = 0;

    /**
     * Adds a '%' zone suffix picked by interface name: the name itself for the aware interface,
     * wlan0 for "WLAN" and swlan0 for "SWLAN". Any other name returns ip unchanged, so ("fe80::1",
     * "WLAN") gives "fe80::1%wlan0".
     */
    public static String scopeToInterface(String ip, String ifName) {
        StringBuilder stringBuilder = new StringBuilder(ip);
        String address = ip;
        if (NetworkSettings.awareInterface().equals(ifName)) {
            address  = stringBuilder.append("%" + ifName).toString();
        }
        if ("WLAN".equals(ifName)) {
           address = address + "%wlan0";
        }
        if ("SWLAN".equals(ifName)) {
            address = address + "%swlan0";
        }
        return address;
    }

    /**
     * Resolves a public external-storage directory whose type name comes from a string resource,
     * and returns its absolute path; the path is masked before it is logged.
     */
    public static String getDefaultSavePath(Context context) {
        String savePath = Environment.getExternalStoragePublicDirectory(context.getString(R.string.intent_extra_filetype_image)).getAbsolutePath();
        log.logInfoVerbose("getDefaultSavePath", "SavePath " + MaskUtils.maskPathIfNeeded(savePath));
        Objects.requireNonNull(savePath);
        return savePath;
    }

    /**
     * Negative values are only logged and leave rCount as it was, so setting 3 and then -1 keeps
     * rCount at 3.
     */
    public static void setCurrentReceivingCount(int status) {
        if (status >= 0) {
            rCount = status;
        }
        log.logDebug("setCurrentReceivingCount", "count: " + status);
    }

    /**
     * Parses an asset into a DOM Document and records the asset name as its document URI. An I/O,
     * parser-configuration or SAX failure is logged and yields null, so callers must check the
     * result. The try-with-resources closes the asset stream whether or not parsing succeeds.
     */
    public static Document getXmlFromAssets(Context context, String fileName) {
        Document doc = null;
        AssetManager assets = context.getAssets();
        DocumentBuilderFactory instance = DocumentBuilderFactory.newInstance();

        String message;
        try (InputStream open = assets.open(fileName)) {
            DocumentBuilder newDocumentBuilder = instance.newDocumentBuilder();
            doc = newDocumentBuilder.parse(open);
            if (doc != null) {
                doc.setDocumentURI(fileName);
            }
        } catch (IOException e) {
            message = "Getting XML from assets failed: " + e;
            log.logInfoVerbose("getXMLFromAssets", message);

        } catch (ParserConfigurationException e2) {
            message = "Getting XML from assets failed: " + e2;
            log.logInfoVerbose("getXMLFromAssets", message);
        } catch (SAXException e3) {
            message = "Getting XML from assets failed: " + e3;
            log.logInfoVerbose("getXMLFromAssets", message);

        }
        return doc;
    }

    /**
     * Uses two lookups. The first finds the contact whose name_raw_contact_id equals rawId and
     * takes the first row's _id; the second reads display_name from that contact's URI. A
     * contactId still at -1 means the first lookup found no row or threw. Every failure path
     * returns null rather than throwing.
     */
    public static String getContactNameFromRawId(long rawId, Context context) {
        String selection = "name_raw_contact_id=?";
        long contactId = -1;
        try (Cursor query = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, new String[]{"_id"}, selection, new String[]{String.valueOf(rawId)}, null)) {
            if (query != null && query.moveToFirst()) {
                int columnIndexOrThrow = query.getColumnIndexOrThrow("_id");
                contactId = query.getLong(columnIndexOrThrow);
                log.logInfoVerbose("getContactIdFromRawContactId", "contactId = " + contactId);
            }
        } catch (Exception m) {
            log.logError("getContactIdFromRawContactId", "error = " + m.getMessage());
        }
        if (contactId == -1) {
            log.logError("getContactName", "can not get contact id");
            return null;
        }
        Uri parse = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        log.logDebug("getContactName", "contactUri=" + MaskUtils.maskUri((parse)));
        String[] projection = {"display_name"};
        try (Cursor query2 = context.getContentResolver().query(parse, projection, null, null, null)) {
            if (query2 != null && query2.moveToFirst()) {
                int columnIndexOrThrow = query2.getColumnIndexOrThrow("display_name");
                String string = query2.getString(columnIndexOrThrow);
                log.logInfoVerbose("getContactName", "name=" + string);
                return string;
            }
        } catch (Exception e5) {
            log.logErrorWithThrowable("getContactName", "Failed to get contact name", e5);
        }
        log.logError("getContactName", "contact name not found");
        return null;
    }

    /**
     * True when any of the three request_transfer_* booleans is set or the serviceFeature byte has
     * the 8, 16 or 32 bit set; a missing byte counts as 0. For example, 0x18 returns true, while
     * 0x07 with all booleans false returns false.
     */
    public static boolean hasTransferOption(Bundle extra) {
        byte service = extra.getByte("serviceFeature", (byte) 0);
        return extra.getBoolean("request_transfer_preview", false) || extra.getBoolean("request_transfer_transcoding", false) || extra.getBoolean("request_transfer_suspend_resume", false) || (service & 8) == 8 || (service & 16) == 16 || (service & 32) == 32;
    }

    /**
     * A null name returns false instead of being passed to the matcher.
     */
    public static boolean isRuid(String contactName) {
        return contactName != null && StringMatcher.matches(contactName, "RUID");
    }
}
