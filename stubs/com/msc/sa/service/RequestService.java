// Stand-in for the account sign-in app's RequestService (package com.osp.app.signin, class
// com.msc.sa.service.RequestService, action com.msc.action.samsungaccount.REQUEST_SERVICE): another
// app, not rebuilt. It answers the transactions of "com.msc.sa.aidl.ISAService" that the app makes
// (1 register a callback, 2 unregister it, 3 request an access token) and delivers the token
// result on the registered "com.msc.sa.aidl.ISACallback" (transaction 1). The answer is set by the
// run or test with answer(...); the signed-in account itself is an AccountManager account of type
// "com.osp.app.signin" that the run or test adds.
package com.msc.sa.service;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class RequestService extends Service {
    public static final String SERVICE_DESCRIPTOR = "com.msc.sa.aidl.ISAService";
    public static final String CALLBACK_DESCRIPTOR = "com.msc.sa.aidl.ISACallback";

    /** Whether token requests succeed. */
    public static volatile boolean success = true;
    /**
     * The result bundle delivered for a token request: on success access_token, auth_server_url,
     * token_issue_time (ms), token_expires_in (s), login_id; on failure error_code, error_message.
     * A successful answer without access_token, token_issue_time or token_expires_in gets a new
     * token issued now and valid for an hour (and auth_server_url a fixed account server name).
     */
    public static volatile Bundle answer = new Bundle();
    /** Token requests received (transaction 3). */
    public static final AtomicInteger tokenRequests = new AtomicInteger();
    /** The bundle of the last token request (may carry expired_access_token). */
    public static volatile Bundle lastRequest;

    /** Registered callbacks by registration code. */
    static final Map<String, IBinder> callbacks = new ConcurrentHashMap<>();

    /** Sets the answer of the following token requests. */
    public static void answer(boolean succeed, Bundle result) {
        success = succeed;
        answer = result != null ? result : new Bundle();
    }

    private final Binder binder = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(SERVICE_DESCRIPTOR);
                    return true;
                case 1: {
                    data.enforceInterface(SERVICE_DESCRIPTOR);
                    data.readString(); // client id
                    data.readString(); // client secret
                    data.readString(); // package name
                    IBinder callback = data.readStrongBinder();
                    String registrationCode = null;
                    if (callback != null) {
                        registrationCode = UUID.randomUUID().toString();
                        callbacks.put(registrationCode, callback);
                    }
                    reply.writeNoException();
                    reply.writeString(registrationCode);
                    return true;
                }
                case 2: {
                    data.enforceInterface(SERVICE_DESCRIPTOR);
                    String registrationCode = data.readString();
                    boolean removed = registrationCode != null
                            && callbacks.remove(registrationCode) != null;
                    reply.writeNoException();
                    reply.writeInt(removed ? 1 : 0);
                    return true;
                }
                case 3: {
                    data.enforceInterface(SERVICE_DESCRIPTOR);
                    int requestId = data.readInt();
                    String registrationCode = data.readString();
                    Bundle request = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    lastRequest = request;
                    IBinder callback = registrationCode != null ? callbacks.get(registrationCode) : null;
                    reply.writeNoException();
                    reply.writeInt(callback != null ? 1 : 0);
                    if (callback != null) {
                        deliver(callback, requestId, signedInAccount());
                    }
                    // Counted once the answer is taken, so a run may change the answer for the
                    // next request as soon as it sees this one.
                    tokenRequests.incrementAndGet();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    };

    /** The signed-in account's name, or null (also when this service has no context). */
    String signedInAccount() {
        try {
            Account[] accounts = AccountManager.get(this).getAccountsByType("com.osp.app.signin");
            return accounts.length > 0 ? accounts[0].name : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Answers on another thread, as the real service does after its server round trip. */
    static void deliver(IBinder callback, int requestId, String loginId) {
        boolean succeed = success;
        Bundle result = new Bundle(answer);
        if (succeed && loginId != null && !result.containsKey("login_id")) {
            result.putString("login_id", loginId);
        }
        if (succeed) {
            // A token the answer leaves out is issued now (a second ago, so that the app's
            // check "now after issue time" holds at once), valid for an hour.
            if (!result.containsKey("access_token")) {
                result.putString("access_token", UUID.randomUUID().toString());
            }
            if (!result.containsKey("token_issue_time")) {
                result.putLong("token_issue_time", System.currentTimeMillis() - 1000L);
            }
            if (!result.containsKey("token_expires_in")) {
                result.putLong("token_expires_in", 3600L);
            }
            // The account server the token belongs to, asked for among the "additional" fields.
            if (!result.containsKey("auth_server_url")) {
                result.putString("auth_server_url", "auth.account.example");
            }
        }
        Thread thread = new Thread(() -> {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(CALLBACK_DESCRIPTOR);
                data.writeInt(requestId);
                data.writeInt(succeed ? 1 : 0);
                data.writeInt(1);
                result.writeToParcel(data, 0);
                callback.transact(1, data, reply, 0);
                reply.readException();
            } catch (RemoteException e) {
                // the app is gone; nothing to deliver to
            } finally {
                reply.recycle();
                data.recycle();
            }
        }, "RequestService-answer");
        thread.start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
