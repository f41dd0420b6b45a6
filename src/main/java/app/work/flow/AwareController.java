package app.work.flow;

import app.util.NetworkSettings;
import android.app.Service;
import android.content.pm.PackageManager;
import android.net.wifi.aware.AwareResources;
import android.net.wifi.aware.Characteristics;
import android.net.wifi.aware.WifiAwareManager;

import app.connection.NetworkStateHandler;
import app.util.AppLogger;

import logging.LoggerFactory;

/**
 * Counts the Wi-Fi Aware data paths (NDPs) in use for ConnectionManager. When the last one goes away
 * the listener is told that aware_data0 was removed, which also stops the service when nothing else
 * is connected.
 */
public final class AwareController implements FlowController {
    public final String tag;
    public final NetworkStateHandler listener;
    public final AppLogger logger;
    /** The WifiAwareManager, or null when the device has no Wi-Fi Aware. */
    public final Object wifiAwareManager;
    public final Object lock = new Object();
    /** Guarded by lock. */
    public int connectionCount;

    public AwareController(Service service, String tag, NetworkStateHandler listener) {
        this.tag = tag;
        this.listener = listener;
        this.logger = LoggerFactory.create("AwareManager", "FSA", tag);
        boolean supported = service.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WIFI_AWARE);
        this.wifiAwareManager = supported ? service.getSystemService(WifiAwareManager.class) : null;
    }

    /**
     * Reads how many data paths are in use: the supported count minus the available one. Called on
     * SDK 33 and later, where the resources can be queried.
     */
    public void checkResources() {
        WifiAwareManager manager = (WifiAwareManager) wifiAwareManager;
        if (manager == null) {
            return;
        }
        Characteristics characteristics = manager.getCharacteristics();
        AwareResources resources = manager.getAvailableAwareResources();
        if (characteristics == null || resources == null) {
            logger.logWarning("checkResources", "aware resources not available");
            return;
        }
        int inUse = characteristics.getNumberOfSupportedDataPaths() - resources.getAvailableDataPathsCount();
        updateConnectionCount(Math.max(inUse, 0));
    }

    public void updateConnectionCount(int count) {
        int previous;
        synchronized (lock) {
            previous = connectionCount;
            connectionCount = count;
        }
        logger.logInfoVerbose("updateConnectionCount", "aware connections " + previous + " -> " + count);
        // Only the drop of the last data path counts as losing the interface.
        if (previous > 0 && count == 0) {
            listener.onInterfaceChanged(NetworkSettings.awareInterface());
        }
    }

    /** WIFI_AWARE_RESOURCE_CHANGED */
    @Override
    public void handleEvent() {
        checkResources();
    }

    /** datapath_changed with the number of data paths */
    @Override
    public void handleNdp(int ndp) {
        updateConnectionCount(ndp);
    }
}
