/*
 * Receives the local Wi-Fi P2P device details requested by P2pReceiver and, when the device is
 * connected, starts an incoming transfer session over the P2P interface. It picks the interface
 * name from the action and finds an address on that interface. It then builds a capabilities
 * string from the device MAC and, for a StartInterfaceTransferAction, from its device id and
 * request id. Finally it calls startSession on the receiver's IncomingSessionEvent with the
 * callbacks held in callbackRef. A null device, no usable address, a device that is not connected
 * or no callbacks each end the call without starting a session.
 */
package app.fileshare.p2p;

import app.util.NetworkSettings;
import static app.fileshare.p2p.P2pReceiver.LOG;

import android.content.Context;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pManager;

import app.dalvovex.start.StartInterfaceTransferAction;
import format.StringFormat;
import network.NetworkInfo;
import app.fileshare.notify.TransferCallbacks;
import app.dalvovex.receiver.ConnectionTypedAction;
import app.dalvovex.receiver.P2pConnectionAction;
import text.TextConcat;
import app.util.AppLogger;
import app.util.NetworkUtils;

import com.samsung.android.allshare_core.fendarex.db.TransferStateDb;

import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

/** Callback for when device info is available */
public final class P2pDeviceInfoListener implements WifiP2pManager.DeviceInfoListener {
  /**
   * Used only when no interface of this name exists, to retry the lookup with p2p0.
   */
  private static final String DEFAULT_P2P_INTERFACE = "p2p-wlan0-0";

  /**
   * Its runtime type decides where the interface name comes from and, for a
   * StartInterfaceTransferAction, also supplies the device id and request id.
   */
  public final ConnectionTypedAction receiverAction;
  public final P2pReceiver receiver;
  public final AtomicReference<TransferCallbacks> callbackRef;
  public final TransferStateDb transferStateDb;
  public final Context context;

  public P2pDeviceInfoListener(final ConnectionTypedAction action,
      final P2pReceiver receiver,
      final AtomicReference<TransferCallbacks> callbackRef,
      final Context context,
      final TransferStateDb transferStateDb) {
    this.receiverAction = action;
    this.receiver = receiver;
    this.callbackRef = callbackRef;
    this.context = context;
    this.transferStateDb = transferStateDb;
  }

  @Override
  public void onDeviceInfoAvailable(final WifiP2pDevice wifiP2pDevice) {
    if (wifiP2pDevice == null) {
      LOG.logError("startReceiver", "wifiP2pDevice is null!");
      return;
    }

    String interfaceName = null;
    if (receiverAction instanceof P2pConnectionAction) {
      interfaceName = ((P2pConnectionAction) receiverAction).interfaceName;
    } else if (receiverAction instanceof StartInterfaceTransferAction) {
      interfaceName = ((StartInterfaceTransferAction) receiverAction).interfaceName;
    } else {
      LOG.logWarning("startReceiver", "Using default P2P interface! " + NetworkSettings.p2pInterface());
      interfaceName = NetworkSettings.p2pInterface();
    }

    StringFormat.logConcat("interfaceName : ", interfaceName, LOG, "startReceiver");
    final AppLogger networkLog = NetworkUtils.logger;
    NetworkInfo networkInfo = null;
    try {
      // Find the interface's IPv4 address; the default interface falls back to p2p0
      NetworkInterface networkInterface = NetworkInterface.getByName(interfaceName);
      if (networkInterface == null && DEFAULT_P2P_INTERFACE.equals(interfaceName)) {
        networkInterface = NetworkInterface.getByName("p2p0");
      }
      InterfaceAddress ipv4Address = null;
      if (networkInterface != null) {
        Iterator<InterfaceAddress> iterator = networkInterface.getInterfaceAddresses().iterator();
        while (iterator.hasNext()) {
          final InterfaceAddress address = iterator.next();
          final String hostAddress = address.getAddress().getHostAddress();
          // && binds tighter than ||, so a null host string is accepted on its own; otherwise the
          // host must be non-empty and both q3.i_2.E checks, on ':' and on '%', must be false. The
          // first such address wins.
          if (hostAddress == null || hostAddress.length() != 0 && !q3.i_2.E(hostAddress, ":")
              && !q3.i_2.E(hostAddress, "%")) {
            ipv4Address = address;
            break;
          }
        }
      }
      if (ipv4Address != null) {
        int prefixLength = ipv4Address.getNetworkPrefixLength();
        // A /32 or longer prefix is rejected; networkInfo stays null, so the method returns below.
        if (prefixLength >= 32) {
          networkLog.logError("getNetworkInfo", "Invalid subnet mask length: " + prefixLength);
        } else {
          final String hostAddress = ipv4Address.getAddress().getHostAddress();
          assert hostAddress != null;
          // Convert the prefix length into a dotted subnet mask
          prefixLength--;
          int mask = Integer.MIN_VALUE;
          for (; prefixLength > 0; prefixLength--) {
            mask >>= 1;
          }
          final String subnetMask = (mask >> 24 & 0xff) + "." + (mask >> 16 & 0xff) + "."
              + (mask >> 8 & 0xff) + "." + (mask & 0xff);
          // Only the host address is carried forward, and the session below targets it.
          final NetworkInfo info = new NetworkInfo(2);
          info.ipAddress = hostAddress;
          networkInfo = info;
        }
      }
    } catch (SocketException e) {
      networkLog.logErrorWithThrowable("getNetworkInfo", "Getting network info failed!", e);
    }
    if (networkInfo == null) {
      LOG.logError("startReceiver", "The network info is null!");
      return;
    }

    LOG.logInfo(
        "startReceiver",
        "status [" + wifiP2pDevice.status + "]" + ", deviceName [" + wifiP2pDevice.deviceName + "]"
            + ", deviceAddress [" + wifiP2pDevice.deviceAddress + "]");
    // Device details are logged for every status, but a session starts only for a CONNECTED
    // device.
    if (wifiP2pDevice.status != WifiP2pDevice.CONNECTED) {
      return;
    }

    final String targetIpAddress = networkInfo.ipAddress;
    final String p2pMac = wifiP2pDevice.deviceAddress;
    assert p2pMac != null;
    // For example, a StartInterfaceTransferAction with a device id yields
    // p2pmac=<mac>;deviceId=<id>;, while a null id leaves just p2pmac=<mac>;.
    String capabilities = "p2pmac=" + p2pMac + ";";
    final boolean isReceiveAction = this.receiverAction instanceof StartInterfaceTransferAction;
    if (isReceiveAction) {
      final String deviceId = ((StartInterfaceTransferAction) this.receiverAction).localDeviceId;
      if (deviceId != null) {
        capabilities = capabilities + TextConcat.join("deviceId=", deviceId, ";");
      }
    }
    LOG.logInfoVerbose("startReceiver", "product capabilities : " + capabilities);
    // -1 stands for "no connection id" for every action that is not a StartInterfaceTransferAction.
    long connectionId = -1;
    if (isReceiveAction) {
      connectionId = ((StartInterfaceTransferAction) this.receiverAction).requestId;
    }
    TransferCallbacks transferCallbacks = this.callbackRef.get();
    // Without registered callbacks, no session is started and nothing is reported.
    if (transferCallbacks == null) {
      return;
    }
    // The P2P path passes null for the WLAN key and the peer address, which WlanReceiver supplies
    // from its action.
    this.receiver.sender.startSession(
        this.context, connectionId, interfaceName, targetIpAddress, capabilities,
        null, null, this.transferStateDb, transferCallbacks
    );
  }
}
