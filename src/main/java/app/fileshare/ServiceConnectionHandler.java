/*
 * Handles bind and unbind callbacks for two services, chosen by type. For type 0 it serves an
 * inbound fragment: it takes the binder and fetches the transfer by id from the bound service or
 * from the stored copy. It then either fills the file list and attaches the fragment's listener,
 * or cancels notifications and finishes the activity. For other types it serves an account-service
 * manager: it wraps the binder as an SaService, asks for a registration code and then requests an
 * access token. Disconnection only clears the stored binder or service.
 */
package app.fileshare;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.widget.ListView;

import androidx.fragment.app.v_2;

import sa.zalrefen.SaManager;
import samsung.aidl.ISAServiceProxy;
import samsung.aidl.SaService;
import app.notification.NotificationHelper;
import app.fileshare.notify.ReceiverBinder;
import app.strings.StringUtils;
import app.util.AppLogger;

import com.samsung.android.aware.service.fileshare.server.inbound.InboundFragment;

public final class ServiceConnectionHandler implements ServiceConnection {
    // 0 binds the inbound fragment, anything else the account service manager
    public final int type;
    public final Object target;

    public ServiceConnectionHandler(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        Activity activity = null;
        Object target = this.target;
        switch (this.type) {
            case 0: {
                AppLogger log = InboundFragment.LOG;
                log.logInfoVerbose("onServiceConnected()", "");
                // The binder is cast directly, not wrapped, so it must be the service's in-process
                // binder.
                ErrorNotifier binder = (ErrorNotifier) iBinder;
                InboundFragment fragment = (InboundFragment) target;
                fragment.serviceBinder = binder;
                InboundTransfer previousInfo = fragment.inboundInfo;
                if (previousInfo != null) {
                    // The old transfer's listener is cleared first, so a reconnect does not leave
                    // the fragment registered on an earlier transfer.
                    previousInfo.setListener(null);
                }
                ErrorNotifier serviceBinder = fragment.serviceBinder;
                InboundTransfer inboundInfo;
                if (serviceBinder != null) {
                    int inboundId = fragment.inboundId;
                    // The live service is asked first; a null result falls back to the saved copy
                    // below.
                    inboundInfo = ((ReceiverBinder) serviceBinder).service.getInboundInfo(inboundId);
                } else {
                    inboundInfo = null;
                }
                fragment.inboundInfo = inboundInfo;
                if (inboundInfo == null) {
                    log.logInfoVerbose("========== InboundInfo.RECEIVE_RESULT and Bitmap update complete! =========", "");
                    // The result of loadInboundInfo is checked for null further down.
                    fragment.inboundInfo = fragment.loadInboundInfo(fragment.inboundId);
                } else {
                    log.logInfoVerbose("========== InboundInfo.RECEIVE_PROGRESS else Bitmap is not ready =========", "");
                }
                Intent intent = fragment.requireHostActivity().getIntent();
                if (intent.getAction() != null) {
                    String action = intent.getAction();
                    if (action != null
                            && StringUtils.endsWith(action, "com.samsung.android.allshare.service.fileshare.RECEIVE_RESULT")) {
                        log.logInfoVerbose("========== InboundInfo.RECEIVE_RESULT =========", "");
                        Context applicationContext = fragment.requireHostActivity().getApplicationContext();
                        BadgeCounter.setCount(applicationContext, BadgeCounter.getCount(applicationContext) - 1);
                    }
                }
                InboundTransfer currentInfo = fragment.inboundInfo;
                if (currentInfo == null) {
                    // With no transfer from either source, all of the app's notifications are
                    // cancelled and the activity closes, since there is nothing to show.
                    log.logError("onServiceConnected", "mInboundInfo is null!");
                    ErrorNotifier boundBinder = fragment.serviceBinder;
                    if (boundBinder != null) {
                        NotificationHelper notificationHelper = ((ReceiverBinder) boundBinder).service.notificationHelper;
                        notificationHelper.notificationManager.cancelAll();
                    }
                    activity = fragment.getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                } else {
                    // A fresh adapter is built on each connection. The listener is attached only
                    // after the adapter is set, and updateViews then draws the current state once.
                    InboundListAdapter adapter = fragment.adapter = new InboundListAdapter(fragment.requireHostActivity(), currentInfo);
                    ListView fileList = fragment.fileList;
                    fileList.setAdapter(adapter);
                    fragment.fileList.setOnItemClickListener(fragment);
                    fragment.fileList.setOnScrollListener(fragment);
                    currentInfo.setListener(fragment.inboundListener);
                    fragment.updateViews();
                }
                return;
            }
            default: {
                // A binder in the same process gives the service object directly; otherwise a
                // proxy holding the remote binder carries the calls.
                IInterface localInterface = iBinder.queryLocalInterface("com.msc.sa.aidl.ISAService");
                SaService saService;
                if (localInterface != null && localInterface instanceof SaService) {
                    saService = (SaService) localInterface;
                } else {
                    ISAServiceProxy proxy = new ISAServiceProxy();
                    saService = proxy;
                    proxy.remote = iBinder;
                }
                SaManager manager = (SaManager) target;
                manager.service = saService;
                SaManager.LOGGER.logInfoVerbose("onServiceConnected", "mISAService = " + saService);
                try {
                    SaService boundService = manager.service;
                    String registrationCode;
                    if (boundService != null) {
                        String packageName = ((Context) manager.contextRef.get()).getPackageName();
                        // The client key, secret, package name and callback are sent through the
                        // proxy, and its reply is kept as the registration code.
                        registrationCode = ((ISAServiceProxy) boundService).sendCommand(manager.clientKey, manager.clientSecret, packageName, manager.callback);
                    } else {
                        registrationCode = null;
                    }
                    manager.registrationCode = registrationCode;
                    // The token request runs even when the code is null. A RemoteException skips
                    // it and is only logged.
                    manager.requestAccessToken(null);
                } catch (RemoteException remoteException) {
                    SaManager.LOGGER.logErrorWithThrowable("onServiceConnected", "registering callback failed!", remoteException);
                }
                return;
            }
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        switch (this.type) {
            case 0: {
                InboundFragment.LOG.logInfoVerbose("onServiceDisconnected()", "");
                ((InboundFragment) this.target).serviceBinder = null;
                return;
            }
            default: {
                ((SaManager) this.target).service = null;
                // The registration code and other manager fields keep their values.
                SaManager.LOGGER.logInfoVerbose("onServiceDisconnected", "mISAService = null");
                return;
            }
        }
    }
}
