/*
 * Produces one configuration or device value, chosen by the type code fixed at construction, each
 * time get is called. DeviceProfile uses types 6 and 7 for its lazy fields. Types 1 to 3 read the
 * shared properties from ConvertHelper.propertiesProvider, and type 4 loads a fresh Properties
 * from config.properties in the external storage root. The rest read the build model or run device
 * checks.
 */
package app.util;

import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;

import app.function.ValueSupplier;
import app.future.ShareUtils;
import kotlin.jvm.internal.Intrinsics;

/**
 * Supplies one value selected by type: device model, settings read from
 * config.properties, region and device flags.
 */
public final class SettingsProvider implements ValueSupplier {
    /**
     * 0 is the model, 1 the debug flag, 2 the server URL, 3 the connection channel, 4 the file
     * properties, 5 the region check and 6 the tablet check, and any other value gives the
     * ship-build check.
     */
    public final int type;

    public SettingsProvider(int type) {
        this.type = type;
    }

    @Override
    public final Object get() {
        switch (this.type) {
            case 0:
                String model = Build.MODEL;
                return (model == null ? "" : model);
            case 1:
                Properties properties = (Properties) ConvertHelper.propertiesProvider.getValue();
                // Parsed with Boolean.parseBoolean, so only true in any letter case gives true,
                // and a missing key gives false.
                String prop = properties.getProperty("debug", "false");
                return Boolean.parseBoolean(prop);
            case 2:
                Properties properties2 = (Properties) ConvertHelper.propertiesProvider.getValue();
                return properties2.getProperty("serverUrl", "");
            case 3: {
                Properties properties3 = (Properties) ConvertHelper.propertiesProvider.getValue();
                // Upper-cased with Locale.ROOT and compared against each SessionInfo name, so a
                // setting of abc matches a constant named ABC. An unmatched setting falls back to
                // SessionInfo.DEFAULT.
                String channelName = properties3.getProperty("connectionChannel", "DEFAULT");
                SessionInfo cnt = null;
                Intrinsics.checkNotNull(channelName);
                Iterator iterator = SessionInfo.all.iterator();
                while (iterator.hasNext()) {
                    SessionInfo candidate = (SessionInfo) iterator.next();
                    String candidateName = candidate.name();
                    String upperName = channelName.toUpperCase(Locale.ROOT);
                    Intrinsics.checkNotNullExpressionValue(upperName, "toUpperCase(...)");
                    if (Intrinsics.areEqual(candidateName, upperName)) {
                        cnt = candidate;
                        break;
                    }
                }

                if (cnt == null)
                    cnt = SessionInfo.DEFAULT;
                return cnt;
            }
            case 4: {
                Properties fileProperties = new Properties();
                try {
                    String path = Environment.getExternalStorageDirectory().getPath();
                    FileInputStream fis = new FileInputStream(path + File.separator + "config.properties");
                    Throwable failure = null;
                    try {
                        // Any failure, such as a missing file or unreadable storage, returns the
                        // Properties empty or partly loaded instead of throwing.
                        fileProperties.load(fis);
                    } catch (Throwable e) {
                        failure = e;
                        throw e;
                    } finally {
                        ShareUtils.closeAndSuppress(fis, failure);
                    }
                } catch (Exception e) {
                    // A missing or unreadable file leaves the properties empty
                }

                return fileProperties;
            }
            case 5:
                return SdkUtilsKt.isChinaRegion();
            case 6:
                return DeviceProfile.isTablet();
            default:
                return DeviceProfile.isProductShip();
        }
    }
}
