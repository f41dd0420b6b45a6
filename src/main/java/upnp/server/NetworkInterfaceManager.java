/*
 * Tracks the known network interfaces and the subset chosen by name, and passes interface
 * add/remove events to a server listener and to registered change listeners. availableInterfaces
 * holds InterfaceAddress records that can be looked up by IP address or by name, while
 * selectedInterfaces holds only name strings; getSelectedNetworkInfos joins the two by name.
 * notifyNicRemoved drops records from availableInterfaces and, only for names that were selected,
 * raises a NIC_REMOVED event. Each list is guarded by synchronizing on the list object itself, and
 * notifyNicEvent takes the eventListeners lock while its caller in notifyNicRemoved holds the
 * selectedInterfaces lock.
 */
package upnp.server;

import errors.ErrorCode;
import app.fileshare.ActionRunnable;
import upnp.event.ChangeListener;
import logbuffer.LogConfig;
import logging.LoggerFactory;
import app.util.AppLogger;
import app.util.ExecutorFactory;
import app.util.NetworkState;
import app.util.NetworkUtils;
import app.util.SafeThreadPoolExecutor;
import java.util.ArrayList;
import java.util.Iterator;
import kotlin.jvm.internal.Intrinsics;

public final class NetworkInterfaceManager {
   /**
    * Runs the server-side task that notifyNicEvent submits for each event; the factory is given
    * the size 4 and the name NetworkInterface.
    */
   public final SafeThreadPoolExecutor executorService = ExecutorFactory.newBoundedPool(4, "NetworkInterface");
   /**
    * ChangeListener objects guarded by this list's own monitor; duplicates are not filtered, so a
    * listener added twice is notified twice.
    */
   public final ArrayList eventListeners = new ArrayList<>();
   public static final AppLogger logger;
   /**
    * InterfaceAddress records for the currently known interfaces; every read and write in this
    * class synchronizes on this list.
    */
   public final ArrayList availableInterfaces = new ArrayList<>();
   /**
    * Interface names (strings, not records); entries stay unique because addSelectedInterface
    * checks contains before adding.
    */
   public final ArrayList selectedInterfaces = new ArrayList<>();
   /**
    * While this is null, notifyNicEvent skips the server-side task but still notifies the change
    * listeners.
    */
   public ServerManager serverListener;
   public final NetworkState networkState = new NetworkState();

   /**
    * Dispatches one event two ways: it queues an ActionRunnable on the executor for the server
    * side, and it walks every registered listener through a ConsumerDispatcher wrapping a
    * ChangeHandler while the listener list is locked.
    */
   public final void notifyNicEvent(NicEvent event, String interfaceName) {
      Intrinsics.checkNotNullParameter(interfaceName, "interfaceName");
      if (this.serverListener == null) {
         logger.logError("notifyNicEventErrorMsg", "Server listener is not initialized yet! No events will be handled!");
      } else {
         this.executorService.submit(new ActionRunnable(this, interfaceName, event, 3));
      }

      synchronized (this.eventListeners) {
         if (!this.eventListeners.isEmpty()) {
            Iterator iterator = this.eventListeners.iterator();
            ChangeHandler changeHandler = new ChangeHandler(this, event, interfaceName);
            iterator.forEachRemaining(new ConsumerDispatcher(1, changeHandler));
            logger.logInfoVerbose("notifyNicEvent", String.valueOf(this.eventListeners.size()) + " event listeners are notified!!!");
            return;
         }
         // An empty listener list is logged as an error but not treated as a failure; the
         // server-side task has already been queued by then.
         logger.logError("notifyNicEventErrorMsg", "event listener vector is empty!!");
      }
   }

   static {
      LogConfig eventLog = AppLogger.eventLog;
      logger = LoggerFactory.getLogger("NetworkInterface", "UPNP");
   }

   /**
    * Empty names are logged and ignored; a name already present is not added again, so the
    * selection behaves like a set.
    */
   public final void addSelectedInterface(String friendlyName) {
      Intrinsics.checkNotNullParameter(friendlyName, "friendlyName");
      if (friendlyName.length() == 0) {
         logger.logError("addInSelectedInterfaces", "Invalid param!!!");
         return;
      }
      synchronized (this.selectedInterfaces) {
         if (!this.selectedInterfaces.contains(friendlyName)) {
            this.selectedInterfaces.add(friendlyName);
         }
      }
   }

   /**
    * A null listener is logged and ignored rather than throwing.
    */
   public final void addNetworkEventListener(ChangeListener listener) {
      if (listener == null) {
         logger.logError("addNetworkEventListener", "listener == null");
         return;
      }
      synchronized (this.eventListeners) {
         this.eventListeners.add(listener);
      }
   }

   /**
    * Unlike add, a null listener fails the Kotlin not-null check with a NullPointerException; only
    * the first equal entry is removed.
    */
   public final void removeNetworkEventListener(ChangeListener listener) {
      synchronized (this.eventListeners) {
         Intrinsics.checkNotNull(listener);
         this.eventListeners.remove(listener);
      }
   }

   /**
    * Returns the available records whose name is in the selection, in availableInterfaces order.
    * The selection is copied under its own lock and released before availableInterfaces is locked,
    * so this method never holds both locks. Example: selection [wlan0], available [eth0, wlan0]
    * gives a list with just the wlan0 record. An empty selection or empty available list yields an
    * empty list, not null.
    */
   public final ArrayList getSelectedNetworkInfos() {
      ArrayList result = new ArrayList();
      ArrayList selected;
      synchronized (this.selectedInterfaces) {
         selected = new ArrayList(this.selectedInterfaces);
      }
      synchronized (this.availableInterfaces) {
         if (selected.isEmpty() || this.availableInterfaces.isEmpty()) {
            return result;
         }
         for (Object item : this.availableInterfaces) {
            InterfaceAddress info = (InterfaceAddress) item;
            String name = info.interfaceName;
            // Records with an empty name never match.
            if (name.length() > 0 && selected.contains(name)) {
               result.add(info);
            }
         }
      }
      return result;
   }

   /**
    * Linear search for the first record whose ipAddress equals the string exactly; null is
    * returned, with a verbose log, when the list is empty, the address is empty, or nothing
    * matches, in that order of checks.
    */
   public final InterfaceAddress getNetworkInformationByIp(String localIpAddress) {
      Intrinsics.checkNotNullParameter(localIpAddress, "localIpAddress");
      synchronized (this.availableInterfaces) {
         if (!this.availableInterfaces.isEmpty()) {
            if (localIpAddress.length() == 0) {
               logger.logInfoVerbose("getNetworkInformationByIp", "local ip address empty!");
               return null;
            }
            for (Object item : this.availableInterfaces) {
               InterfaceAddress info = (InterfaceAddress) item;
               if (Intrinsics.areEqual(info.ipAddress, localIpAddress)) {
                  return info;
               }
            }
            String message = "No info for local ip " + localIpAddress + '!';
            logger.logInfoVerbose("getNetworkInformationByIp", message);
            return null;
         }
         logger.logInfoVerbose("getNetworkInformationByIp", "available_net_interfaces_ empty!");
      }
      return null;
   }

   /**
    * Returns the first record with this name, or null. An empty name or empty list gives null; a
    * null name passes the check and is compared with a null-safe equality, so it matches only a
    * record whose name is null.
    */
   public final InterfaceAddress getNetworkInformationByName(String interfaceName) {
      synchronized (this.availableInterfaces) {
         if (this.availableInterfaces.isEmpty() || interfaceName != null && interfaceName.length() == 0) {
            return null;
         }
         for (Object item : this.availableInterfaces) {
            InterfaceAddress info = (InterfaceAddress) item;
            if (Intrinsics.areEqual(info.interfaceName, interfaceName)) {
               return info;
            }
         }
         return null;
      }
   }

   /**
    * Removes an interface and tells listeners. P2P names take a broader path: every P2P record is
    * dropped, not only the named one, and NIC_REMOVED is raised for each removed name that was
    * selected. Other names remove just the first matching record and raise NIC_REMOVED only if
    * selected. AS_FAILURE is returned only for an empty name; an unknown name still gives
    * AS_SUCCESS.
    */
   public final ErrorCode notifyNicRemoved(String interfaceName) {
      Intrinsics.checkNotNullParameter(interfaceName, "interfaceName");
      logger.logInfoVerbose("notifyNicRemoved", "Removing [interfaceName]" + interfaceName);
      if (interfaceName.length() == 0) {
         return ErrorCode.AS_FAILURE;
      } else if (NetworkUtils.isP2pInterface(interfaceName)) {
         ArrayList removedInterfaces = new ArrayList();
         // Records only whether the named interface was present; it does not limit what is
         // removed.
         InterfaceStatus status = InterfaceStatus.INTERFACE_NOT_FOUND;
         synchronized (this.availableInterfaces) {
            // Walk backwards so that removing entries does not skip any
            for (int i = this.availableInterfaces.size() - 1; i >= 0; --i) {
               InterfaceAddress info = (InterfaceAddress) this.availableInterfaces.get(i);
               if (Intrinsics.areEqual(info.interfaceName, interfaceName)) {
                  status = InterfaceStatus.INTERFACE_EXIST;
               }

               // Any P2P record goes, so removing one P2P name clears all of them; e.g. available
               // [eth0, P1, P2] with P1 and P2 both P2P becomes [eth0].
               if (NetworkUtils.isP2pInterface(info.interfaceName)) {
                  logger.logInfoVerbose("notifyNicRemoved", "Removing related Wi-Fi Direct interface " + info.interfaceName);
                  removedInterfaces.add(info);
                  this.availableInterfaces.remove(info);
               }
            }
         }

         // A missing name is only logged; the other P2P records removed above stay removed and
         // still produce events below.
         if (status == InterfaceStatus.INTERFACE_NOT_FOUND) {
            logger.logInfoVerbose("notifyNicRemoved", "Interface " + interfaceName + " was already removed!!");
         }

         // notifyNicEvent runs while selectedInterfaces is locked and then locks eventListeners
         // inside it.
         synchronized (this.selectedInterfaces) {
            for (Object item : removedInterfaces) {
               String name = ((InterfaceAddress) item).interfaceName;
               if (this.selectedInterfaces.contains(name)) {
                  this.notifyNicEvent(NicEvent.NIC_REMOVED, name);
                  // In this branch removeIpVersion runs only for selected names, whereas the
                  // non-P2P branch below runs it whenever a record was removed.
                  NetworkLayer.removeIpVersion(name);
               }
            }
         }
      } else {
         synchronized (this.availableInterfaces) {
            // A name not in the list counts as success and skips both the event and
            // removeIpVersion.
            if (InterfaceStatus.INTERFACE_NOT_FOUND == removeInterfaceInfo(interfaceName, this.availableInterfaces)) {
               logger.logInfoVerbose("notifyNicRemoved", "Interface " + interfaceName + " is already removed!!");
               return ErrorCode.AS_SUCCESS;
            }
         }

         synchronized (this.selectedInterfaces) {
            if (this.selectedInterfaces.contains(interfaceName)) {
               this.notifyNicEvent(NicEvent.NIC_REMOVED, interfaceName);
            }
         }

         NetworkLayer.removeIpVersion(interfaceName);
      }
      return ErrorCode.AS_SUCCESS;
   }

   /**
    * Removes only the first record whose name equals interfaceName and returns at once, so the
    * index shift caused by remove cannot skip entries. notifyNicRemoved calls it while holding the
    * list's lock.
    */
   public static InterfaceStatus removeInterfaceInfo(String interfaceName, ArrayList netInfoList) {
      Intrinsics.checkNotNullParameter(netInfoList, "netInfoList");
      Intrinsics.checkNotNullParameter(interfaceName, "interfaceName");
      logger.logInfoVerbose("removeNetworkInterfaceInfo: ", "enter");
      int size = netInfoList.size();

      for (int i = 0; i < size; ++i) {
         if (interfaceName.equals(((InterfaceAddress) netInfoList.get(i)).interfaceName)) {
            netInfoList.remove(i);
            return InterfaceStatus.INTERFACE_EXIST;
         }
      }

      return InterfaceStatus.INTERFACE_NOT_FOUND;
   }
}
