/*
 * Builds one incoming transfer session from a request's key/value map. Each key is lowercased and
 * each value URL-decoded, then matched against known request keys; a match writes a field
 * inherited from FileShareDeviceSessionInfo, and unknown keys have no effect. Bad numbers are
 * handled in two ways: an invalid TotalCount or TotalBytes ends the constructor at once, while
 * RequestID, serviceVersion and TranscodingFileCount fall back to a default and the loop goes on.
 * Both constructors first set up the same four empty or new containers.
 */
package app.filetransfer;

import app.util.IntervalChecker;
import app.util.AppLogger;

import fileshare.transfer.FileShareDeviceSessionInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;
import logging.LoggerFactory;
import logbuffer.LogConfig;
import uri.UriBuilder;

public final class FtdSessionInfo extends FileShareDeviceSessionInfo {
    public static final AppLogger LOG;
    /**
     * Not final, unlike the other collections, so it can be replaced after construction.
     */
    public ArrayList pendingItems;
    public final ArrayList entries;
    public final IntervalChecker waiter;
    public boolean albumShare;
    /**
     * Separate from the inherited extras field, which holds FsaMetadata; this map starts empty and
     * this constructor never fills it.
     */
    public final HashMap extras2;

    public FtdSessionInfo() {
        this.pendingItems = new ArrayList();
        this.entries = new ArrayList();
        this.waiter = new IntervalChecker(15000, "FtdSessionInfo");
        this.extras2 = new HashMap();
    }

    /**
     * requestData must be non-null. Its keys and values are cast to String, so any other type
     * throws ClassCastException while iterating.
     */
    public FtdSessionInfo(HashMap requestData) {

        Intrinsics.checkNotNullParameter(requestData, "requestData");
        this.pendingItems = new ArrayList();
        this.entries = new ArrayList();
        this.waiter = new IntervalChecker(15000, "FtdSessionInfo");
        this.extras2 = new HashMap();

        // HashMap iteration order is unspecified. After an early return on a bad TotalCount or
        // TotalBytes, which other entries were already applied depends on that order.
        for (Map.Entry entry : (Set<Map.Entry>) requestData.entrySet()) {
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();

            Locale locale = Locale.getDefault();
            Intrinsics.checkNotNullExpressionValue(locale, "getDefault(...)");
            String lowerCaseKey = key.toLowerCase(locale);
            Intrinsics.checkNotNullExpressionValue(lowerCaseKey, "toLowerCase(...)");
            // Every branch below sees the decoded value, both for stored strings and for number
            // parsing.
            String value2 = UriBuilder.decode(value);
            LOG.logInfoVerbose("FtdSessionInfo", "key : " + lowerCaseKey + ", value : " + value2);

            Locale senderKeyLocale = Locale.getDefault();
            Intrinsics.checkNotNullExpressionValue(senderKeyLocale, "getDefault(...)");
            // Each known key is lowercased with the same default locale as the incoming key, so
            // both sides are compared in lowercase form.
            String SENDER_FRIENDLY_NAME_KEY = "SenderFriendlyName".toLowerCase(senderKeyLocale);
            Intrinsics.checkNotNullExpressionValue(SENDER_FRIENDLY_NAME_KEY, "toLowerCase(...)");

            if (q3.i_2.E(lowerCaseKey, SENDER_FRIENDLY_NAME_KEY)) {
                // SenderFriendlyName goes to deviceName, and Message goes to description.
                this.deviceName = value2;
            } else {
                Locale messageLocale = Locale.getDefault();
                Intrinsics.checkNotNullExpressionValue(messageLocale, "getDefault(...)");
                String messageKey = "Message".toLowerCase(messageLocale);
                Intrinsics.checkNotNullExpressionValue(messageKey, "toLowerCase(...)");

                if (q3.i_2.E(lowerCaseKey, messageKey)) {
                    this.description = value2;
                } else {
                    Locale transportDescLocale = Locale.getDefault();
                    Intrinsics.checkNotNullExpressionValue(transportDescLocale, "getDefault(...)");
                    String TRANSPORT_DESC_KEY = "TransportDescription".toLowerCase(transportDescLocale);
                    Intrinsics.checkNotNullExpressionValue(TRANSPORT_DESC_KEY, "toLowerCase(...)");

                    if (q3.i_2.E(lowerCaseKey, TRANSPORT_DESC_KEY)) {
                        this.transportDescription = value2;
                    } else {
                        Locale totalCountLocale = Locale.getDefault();
                        Intrinsics.checkNotNullExpressionValue(totalCountLocale, "getDefault(...)");
                        String totalCountKey = "TotalCount".toLowerCase(totalCountLocale);
                        Intrinsics.checkNotNullExpressionValue(totalCountKey, "toLowerCase(...)");

                        // For example, "12" gives totalCount 12. "12a" logs an error and returns
                        // from the constructor, so totalCount keeps its default and no further
                        // entries are applied.
                        if (q3.i_2.E(lowerCaseKey, totalCountKey)) {
                            int TC;
                            try {
                                TC = Integer.parseInt(value2);
                            } catch (NumberFormatException e) {
                                LOG.logError("FtdSessionInfo", "Invalid TotalCount");
                                return;
                            }
                            this.totalCount = TC;
                        } else {
                            Locale totalBytesLocale = Locale.getDefault();
                            Intrinsics.checkNotNullExpressionValue(totalBytesLocale, "getDefault(...)");
                            String totalBytesKey = "TotalBytes".toLowerCase(totalBytesLocale);
                            Intrinsics.checkNotNullExpressionValue(totalBytesKey, "toLowerCase(...)");

                            if (q3.i_2.E(lowerCaseKey, totalBytesKey)) {
                                // Parsed as a long, so sizes above the int range, such as
                                // 5000000000, are kept whole.
                                long TS;
                                try {
                                    TS = Long.parseLong(value2);
                                } catch (NumberFormatException e) {
                                    LOG.logError("FtdSessionInfo", "Invalid TotalBytes");
                                    return;
                                }
                                this.totalSize = TS;
                            } else {
                                Locale isAlbumShareLocale = Locale.getDefault();
                                Intrinsics.checkNotNullExpressionValue(isAlbumShareLocale, "getDefault(...)");
                                String isAlbumShareKey = "IsAlbumShare".toLowerCase(isAlbumShareLocale);
                                Intrinsics.checkNotNullExpressionValue(isAlbumShareKey, "toLowerCase(...)");

                                if (q3.i_2.E(lowerCaseKey, isAlbumShareKey)) {

                                    // The IsAlbumShare value is stored in isAccepted, not in
                                    // albumShare. Boolean.parseBoolean gives true only for "true"
                                    // in any case; every other value gives false.
                                    this.isAccepted = Boolean.parseBoolean(value2);
                                } else {
                                    Locale DEVICE_TYPE_KEYLocale = Locale.getDefault();
                                    Intrinsics.checkNotNullExpressionValue(DEVICE_TYPE_KEYLocale, "getDefault(...)");
                                    String DEVICE_TYPE_KEY = "DeviceType".toLowerCase(DEVICE_TYPE_KEYLocale);
                                    Intrinsics.checkNotNullExpressionValue(DEVICE_TYPE_KEY, "toLowerCase(...)");

                                    if (q3.i_2.E(lowerCaseKey, DEVICE_TYPE_KEY)) {
                                        // Ignore.
                                    } else {
                                        Locale REQUEST_ID_KEYLocale = Locale.getDefault();
                                        Intrinsics.checkNotNullExpressionValue(REQUEST_ID_KEYLocale, "getDefault(...)");
                                        String REQUEST_ID_KEY = "RequestID".toLowerCase(REQUEST_ID_KEYLocale);
                                        Intrinsics.checkNotNullExpressionValue(REQUEST_ID_KEY, "toLowerCase(...)");

                                        if (q3.i_2.E(lowerCaseKey, REQUEST_ID_KEY)) {
                                            long rid;
                                            try {
                                                rid = Long.parseLong(value2);
                                            } catch (NumberFormatException e) {
                                                LOG.logErrorWithThrowable("FtdSessionInfo", "Invalid requestId", e);
                                                // Unlike TotalCount, a bad RequestID does not stop
                                                // parsing; requestId becomes -1.
                                                rid = -1L;
                                            }

                                            this.requestId = rid;
                                        } else {
                                            Locale SERVICE_VERSION_KEYLocale = Locale.getDefault();
                                            Intrinsics.checkNotNullExpressionValue(SERVICE_VERSION_KEYLocale, "getDefault(...)");
                                            String SERVICE_VERSION_KEY = "serviceVersion".toLowerCase(SERVICE_VERSION_KEYLocale);
                                            Intrinsics.checkNotNullExpressionValue(SERVICE_VERSION_KEY, "toLowerCase(...)");

                                            if (q3.i_2.E(lowerCaseKey, SERVICE_VERSION_KEY)) {
                                                int ver;
                                                try {
                                                    ver = Integer.parseInt(value2);
                                                } catch (NumberFormatException e) {
                                                    // A bad serviceVersion becomes 0 and parsing
                                                    // continues.
                                                    ver = 0;
                                                    LOG.logErrorWithThrowable("FtdSessionInfo", "Invalid serviceVersion", e);
                                                }

                                                this.serviceVersion = ver;
                                            } else {
                                                Locale TRANSCODING_FILE_COUNT_KEYLocale = Locale.getDefault();
                                                Intrinsics.checkNotNullExpressionValue(TRANSCODING_FILE_COUNT_KEYLocale, "getDefault(...)");
                                                String TRANSCODING_FILE_COUNT_KEY = "TranscodingFileCount".toLowerCase(TRANSCODING_FILE_COUNT_KEYLocale);
                                                Intrinsics.checkNotNullExpressionValue(TRANSCODING_FILE_COUNT_KEY, "toLowerCase(...)");

                                                if (q3.i_2.E(lowerCaseKey, TRANSCODING_FILE_COUNT_KEY)) {

                                                    int tc;
                                                    try {
                                                        tc = Integer.parseInt(value2);
                                                    } catch (NumberFormatException e) {
                                                        tc = 0;
                                                        LOG.logErrorWithThrowable("FtdSessionInfo", "Invalid transcodingFileCount", e);
                                                    }

                                                    // TranscodingFileCount is stored in transferMode; a
                                                    // bad value becomes 0.
                                                    this.transferMode = tc;
                                                } else {
                                                    Locale SENDER_MAC_KEYLocale = Locale.getDefault();
                                                    Intrinsics.checkNotNullExpressionValue(SENDER_MAC_KEYLocale, "getDefault(...)");
                                                    String SENDER_MAC_KEY = "SenderP2PMac".toLowerCase(SENDER_MAC_KEYLocale);
                                                    Intrinsics.checkNotNullExpressionValue(SENDER_MAC_KEY, "toLowerCase(...)");

                                                    if (q3.i_2.E(lowerCaseKey, SENDER_MAC_KEY)) {
                                                        // Ignore.
                                                    } else {
                                                        Locale SUBSCRIPTION_ID_KEYLocale = Locale.getDefault();
                                                        Intrinsics.checkNotNullExpressionValue(SUBSCRIPTION_ID_KEYLocale, "getDefault(...)");
                                                        String SUBSCRIPTION_ID_KEY = "SubscriptionId".toLowerCase(SUBSCRIPTION_ID_KEYLocale);
                                                        Intrinsics.checkNotNullExpressionValue(SUBSCRIPTION_ID_KEY, "toLowerCase(...)");

                                                        if (q3.i_2.E(lowerCaseKey, SUBSCRIPTION_ID_KEY)) {

                                                            // SubscriptionId is stored in label.
                                                            this.label = value2;
                                                        } else {
                                                            Locale FSA_METADATA_KEYLocale = Locale.getDefault();
                                                            Intrinsics.checkNotNullExpressionValue(FSA_METADATA_KEYLocale, "getDefault(...)");
                                                            String FSA_METADATA_KEY = "FsaMetadata".toLowerCase(FSA_METADATA_KEYLocale);
                                                            Intrinsics.checkNotNullExpressionValue(FSA_METADATA_KEY, "toLowerCase(...)");

                                                            if (q3.i_2.E(lowerCaseKey, FSA_METADATA_KEY)) {
                                                                JSONObject jo;
                                                                try {
                                                                    jo = new JSONObject(value2);
                                                                } catch (JSONException e) {
                                                                    // A bad FsaMetadata still yields an empty
                                                                    // JSONObject, so extras is non-null once this key
                                                                    // has been seen.
                                                                    jo = new JSONObject();
                                                                    LOG.logErrorWithThrowable("FtdSessionInfo", "Invalid FsaMetadata", e);
                                                                }
                                                                this.extras = jo;
                                                            }

                                                        }

                                                    }

                                                }
                                            }

                                        }

                                    }

                                }

                            }

                        }

                    }

                }

            }
        }
    }

    static {
        LogConfig eventLog = AppLogger.eventLog;
        AppLogger logger2 = LoggerFactory.create("FtdSessionInfo", "FTD");
        LOG = logger2;
    }
}
