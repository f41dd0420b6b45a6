/*
 * Binds to the remote account service, requests an access token from it and later releases the
 * binding. requestAccessToken needs a signed-in account of the expected type and a registration
 * code. It sends the request id, the code and a bundle naming the extra fields it wants, and
 * reports local failures to the listener. The token arrives later on SaCallbackStub, which reads
 * listener and retriesLeft from here and may call requestAccessToken again. unbindSaClient
 * unregisters the callback and unbinds; it needs the context and the connection to still be
 * present.
 */
package sa.zalrefen;

import app.fileshare.ServiceConnectionHandler;
import app.session.CompatHelper;
import app.util.AppLogger;
import app.util.MaskUtils;

import logbuffer.LogConfig;

import app.text.StringFormat;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import sa.aidl.ISAService;
import samsung.aidl.ISAServiceProxy;
import samsung.aidl.ISAServiceStub;

import logging.LoggerFactory;

import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.WeakReference;

public final class SaManager {

    public static final AppLogger LOGGER;

    // Error codes after which the token request is retried.
    public static final String[] ERROR_CODES;

    public samsung.aidl.SaService service;

    public SaCallbackStub callback;

    public String registrationCode;

    public CompatHelper listener;

    public int requestId;

    /**
     * Held weakly; unbindSaClient asserts that it still resolves to a context.
     */
    public final WeakReference contextRef;

    public final String clientKey;

    public final String clientSecret;

    /**
     * Decremented only by the callback's failure path, and never reset in this class.
     */
    public int retriesLeft = 3;

    public ServiceConnectionHandler serviceConnection;

    static {
        LogConfig config = AppLogger.eventLog;
        LOGGER = LoggerFactory.getLogger("SAManager", "UTILS");
        ERROR_CODES = new String[]{"SAC_0301", "SAC_0302", "SAC_0401", "SAC_0501"};
    }

    public SaManager(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.contextRef = new WeakReference(context);
        this.clientKey = "YOUR_CLIENT_ID";
        this.clientSecret = "";
        // The connection is created only here and nulled by unbindSaClient, so a second unbind
        // fails its non-null check.
        this.serviceConnection = new ServiceConnectionHandler(1, this);
    }

    public final boolean isSignedIn() {
        Account[] accountsByType = AccountManager.get((Context) this.contextRef.get()).getAccountsByType("com.osp.app.signin");
        Intrinsics.checkNotNullExpressionValue(accountsByType, "getAccountsByType(...)");
        // Any account of that type counts as signed in.
        return !(accountsByType.length == 0);
    }

    public final void unbindSaClient() {
        LOGGER.logInfoVerbose("unbindSAClient", "unbindSAClient");
        try {
            ISAService service = this.service;
            // Unregistering is skipped when no service is bound. A RemoteException is logged and
            // the unbind still goes ahead.
            if (service != null) {
                ((ISAServiceProxy) service).unregisterCallback(this.registrationCode);
            }
        } catch (RemoteException e) {
            LOGGER.logErrorWithThrowable("stopSAProcess", "failed to unregister the callback!", e);
        }
        Object obj = this.contextRef.get();
        Intrinsics.checkNotNull(obj);
        Context context = (Context) obj;
        ServiceConnectionHandler connection = this.serviceConnection;
        Intrinsics.checkNotNull(connection);
        context.unbindService(connection);
        // With the service cleared, a later requestAccessToken reports failure.
        this.serviceConnection = null;
        this.service = null;
    }

    public final void requestAccessToken(String expiredAccessToken) {
        try {
            boolean succeeded;
            StringBuilder sb = new StringBuilder("isSignedInSA : ");
            sb.append(isSignedIn());
            sb.append(", mRegistrationCode : ");
            sb.append(this.registrationCode);
            AppLogger logger2 = LOGGER;
            logger2.logInfoVerbose("requestAccessToken", sb.toString());
            CompatHelper compatHelper = null;
            // Without either condition, the listener gets a failure message that shows the current
            // code, even when it is null.
            if (isSignedIn() && this.registrationCode != null) {
                Bundle bundle = new Bundle();
                // A null or empty token counts as absent, so the key is written only for a real
                // token.
                if (!(expiredAccessToken == null || expiredAccessToken.length() == 0)) {
                    StringFormat.logConcat("expiredAccessToken exists : ", MaskUtils.mask(expiredAccessToken), logger2, "requestAccessToken");
                    bundle.putString("expired_access_token", expiredAccessToken);
                }
                // Names the four extra fields that the callback later reads from the result
                // bundle.
                bundle.putStringArray("additional", new String[]{"token_expires_in", "token_issue_time", "auth_server_url", "login_id"});
                ISAService service = this.service;
                if (service != null) {
                    int id = this.requestId;
                    String code = this.registrationCode;
                    ISAServiceProxy saServiceProxy = (ISAServiceProxy) service;
                    Parcel obtain = Parcel.obtain();
                    Parcel obtain2 = Parcel.obtain();
                    try {
                        obtain.writeInterfaceToken("com.msc.sa.aidl.ISAService");
                        obtain.writeInt(id);
                        obtain.writeString(code);
                        // Flag 1 says a bundle follows, the same optional-bundle layout the
                        // callback reads.
                        obtain.writeInt(1);
                        bundle.writeToParcel(obtain, 0);
                        if (!saServiceProxy.remote.transact(3, obtain, obtain2, 0)) {
                            int defaultTransaction = ISAServiceStub.DEFAULT_TRANSACTION;
                        }
                        // Rethrows any exception the remote side wrote into the reply; it leaves
                        // through the outer catch.
                        obtain2.readException();
                        if (obtain2.readInt() != 0) {
                            succeeded = true;
                        } else {
                            succeeded = false;
                        }
                        // A nonzero reply means the request was accepted. The token arrives later
                        // through SaCallbackStub.
                        if (succeeded) {
                            logger2.logInfoVerbose("requestAccessToken", "requestAccessToken success");
                            return;
                        }
                    } finally {
                        obtain2.recycle();
                        obtain.recycle();
                    }
                }
                // Reached when no service is bound or the reply was zero; both report the same
                // failure with an empty code.
                CompatHelper compatHelper2 = this.listener;
                if (compatHelper2 != null) {
                    compatHelper = compatHelper2;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mListener");
                    throw null;
                }
                compatHelper.onAccessTokenFailure("", "requestAccessToken failed");
                return;
            }
            CompatHelper compatHelper3 = this.listener;
            if (compatHelper3 != null) {
                compatHelper = compatHelper3;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mListener");
                throw null;
            }
            compatHelper.onAccessTokenFailure("", "SA is not signed in or mRegistrationCode is " + this.registrationCode);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
