/*
 * Binder callback that the remote account service calls, registered under the ISACallback
 * descriptor and tied to one SaManager. Transaction 1 carries a token result. On success it builds
 * an AccessTokenInfo. If that token is already expired it waits 500 ms and requests a new one.
 * Otherwise it saves the fields to shared preferences, unbinds the listener's manager and passes
 * the info on. On failure it either retries while retriesLeft lasts, for listed error codes, or
 * reports the error to the listener. Transactions 2 to 8 are read and acknowledged with no further
 * effect.
 */
package sa.zalrefen;

import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

import app.emoji.Checks;

import app.session.CompatHelper;
import app.util.AppLogger;
import app.util.Md5Util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class SaCallbackStub extends Binder implements IInterface {

    /**
     * Source of the listener, the retry budget and requestAccessToken, which both outcomes of
     * transaction 1 use.
     */
    public final SaManager manager;

    public SaCallbackStub(SaManager saManager) {
        super();
        this.manager = saManager;
        attachInterface(this, "com.msc.sa.aidl.ISACallback");
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        try {
            Bundle bundle = null;
            // This code is answered outside the switch by writing only the descriptor string, with
            // no interface check. Every other code goes through the switch.
            if (code != 1598968902) {
                switch (code) {
                    case 1:
                        // enforceInterface throws if the caller did not write this descriptor
                        // first, so nothing else is read.
                        data.enforceInterface("com.msc.sa.aidl.ISACallback");
                        int requestId = data.readInt();
                        // Layout: request id int, success flag int (nonzero means true),
                        // bundle-present flag int, then the bundle only if that flag is nonzero.
                        boolean isSuccess = data.readInt() != 0;
                        if (data.readInt() != 0) {
                            bundle = (Bundle) Bundle.CREATOR.createFromParcel(data);
                        }
                        // A zero bundle flag leaves bundle null, and this check then throws out of
                        // onTransact. Both branches below read from the bundle.
                        Intrinsics.checkNotNullParameter(bundle, "resultData");
                        AppLogger logger = SaManager.LOGGER;
                        logger.logInfoVerbose("onReceiveAccessToken", "requestId :" + requestId + ", isSuccess : " + isSuccess);
                        SaManager saManager = this.manager;
                        if (isSuccess) {
                            // Missing strings default to empty and missing longs to 0, so an
                            // incomplete bundle still builds an info. With both times 0, the check
                            // below treats the token as expired.
                            String accessToken = bundle.getString("access_token", "");
                            Intrinsics.checkNotNullExpressionValue(accessToken, "getString(...)");
                            String authServerUrl = bundle.getString("auth_server_url", "");
                            Intrinsics.checkNotNullExpressionValue(authServerUrl, "getString(...)");
                            long issuedTime = bundle.getLong("token_issue_time", 0);
                            long expiresIn = bundle.getLong("token_expires_in", 0);
                            AppLogger md5Logger = Md5Util.logger;
                            String loginId = bundle.getString("login_id", "");
                            Intrinsics.checkNotNullExpressionValue(loginId, "getString(...)");
                            // Only the MD5 of the login id goes into the info and the preferences;
                            // the raw id is not stored.
                            AccessTokenInfo accessTokenInfo = new AccessTokenInfo(accessToken, authServerUrl, issuedTime, expiresIn, Md5Util.md5(loginId));
                            logger.logInfoVerbose("onReceiveAccessToken", "requestId :" + requestId + ", info = " + accessTokenInfo);
                            long currentTimeMillis = System.currentTimeMillis();
                            // Expiry is issuedTime plus expiredTime*1000. Example: issued at
                            // 1,000,000 ms with 3,600 s gives 4,600,000, so at 5,000,000 a retry
                            // follows. A retry also follows when now is not after issuedTime.
                            if (accessTokenInfo.expiredTime * 1000 + accessTokenInfo.issuedTime <= currentTimeMillis || currentTimeMillis <= accessTokenInfo.issuedTime) {
                                logger.logInfoVerbose("onReceiveAccessToken", "requestId :" + requestId + ", retry for expired access token in 500 ms");
                                Thread.sleep(500);
                                // Sleeps this binder thread for 500 ms, then asks again, sending
                                // the received token as the expired one. This path leaves
                                // retriesLeft unchanged.
                                saManager.requestAccessToken(accessToken);
                            } else {
                                CompatHelper compatHelper = saManager.listener;
                                if (compatHelper != null) {
                                    SaService.LOGGER.logMessage("getSAAccessToken", "onSuccess : ", String.valueOf(accessTokenInfo));
                                    int marker = SaPrefsConstants.LOAD_MARKER;
                                    Context context = (Context) compatHelper.primary;
                                    Intrinsics.checkNotNullParameter(context, "context");
                                    // expiresIn is stored under the key sa_expried_time, spelled
                                    // exactly so, and readers must use that key.
                                    List<Pair> entries = CollectionsKt.listOf(new Pair[]{new Pair("sa_issued_time", Long.valueOf(issuedTime)), new Pair("sa_expried_time", Long.valueOf(expiresIn)), new Pair("sa_access_token", accessToken), new Pair("auth_server_url", authServerUrl), new Pair("login_id", accessTokenInfo.loginIdMd5)});
                                    SharedPreferences.Editor edit = Checks.getSaInfoPrefs(context).edit();
                                    for (Pair entry : entries) {
                                        String key = (String) entry.getFirst();
                                        Object value = entry.getSecond();
                                        // Only Long and String values are written. All five pairs
                                        // here are one or the other.
                                        if (value instanceof Long) {
                                            edit.putLong(key, ((Number) value).longValue());
                                        } else if (value instanceof String) {
                                            edit.putString(key, (String) value);
                                        }
                                    }
                                    // apply queues the write without waiting for disk, so the
                                    // unbind and hand-off below may run before it is saved.
                                    edit.apply();
                                    // Unbinds the manager held by the listener's SaService, which
                                    // must be set or an uninitialized mSAManager error is thrown.
                                    SaManager activeManager = ((SaService) compatHelper.secondary).manager;
                                    if (activeManager != null) {
                                        activeManager.unbindSaClient();
                                        ((A2.a_2) compatHelper.tertiary).i(accessTokenInfo);
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("mSAManager");
                                        throw null;
                                    }
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("mListener");
                                    throw null;
                                }
                            }
                        } else {
                            // A missing code gives null, which is not in ERROR_CODES, so it is
                            // reported at once.
                            String errorCode = bundle.getString("error_code");
                            // Starting from 3, three listed failures in a row retry and the fourth
                            // is reported. The check against 0 keeps the count from going below
                            // zero.
                            if (!ArraysKt.contains(SaManager.ERROR_CODES, errorCode) || saManager.retriesLeft == 0) {
                                CompatHelper compatHelper2 = saManager.listener;
                                if (compatHelper2 != null) {
                                    // The defaults fill in missing or null entries, so the
                                    // listener gets non-null strings.
                                    String errorCodeText = bundle.getString("error_code", "error code is null");
                                    Intrinsics.checkNotNullExpressionValue(errorCodeText, "getString(...)");
                                    String errorMessage = bundle.getString("error_message", "error message is null");
                                    Intrinsics.checkNotNullExpressionValue(errorMessage, "getString(...)");
                                    compatHelper2.onAccessTokenFailure(errorCodeText, errorMessage);
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("mListener");
                                    throw null;
                                }
                            } else {
                                saManager.retriesLeft--;
                                Thread.sleep(500);
                                // Passing null means the retried request carries no
                                // expired_access_token.
                                saManager.requestAccessToken(null);
                            }
                        }
                        // Reached only if nothing above threw; a retry or a reported failure still
                        // gets a clean reply.
                        reply.writeNoException();
                        return true;
                    // Codes 2 to 8 share one shape: two ints and an optional bundle are read and
                    // discarded, and a null bundle throws.
                    case 2:
                        data.enforceInterface("com.msc.sa.aidl.ISACallback");
                        data.readInt();
                        data.readInt();
                        if (data.readInt() != 0) {
                            bundle = (Bundle) Bundle.CREATOR.createFromParcel(data);
                        }
                        Intrinsics.checkNotNullParameter(bundle, "bundle");
                        reply.writeNoException();
                        return true;
                    case 3:
                        data.enforceInterface("com.msc.sa.aidl.ISACallback");
                        data.readInt();
                        data.readInt();
                        if (data.readInt() != 0) {
                            bundle = (Bundle) Bundle.CREATOR.createFromParcel(data);
                        }
                        Intrinsics.checkNotNullParameter(bundle, "bundle");
                        reply.writeNoException();
                        return true;
                    case 4:
                        data.enforceInterface("com.msc.sa.aidl.ISACallback");
                        data.readInt();
                        data.readInt();
                        if (data.readInt() != 0) {
                            bundle = (Bundle) Bundle.CREATOR.createFromParcel(data);
                        }
                        Intrinsics.checkNotNullParameter(bundle, "resultData");
                        reply.writeNoException();
                        return true;
                    case 5:
                        data.enforceInterface("com.msc.sa.aidl.ISACallback");
                        data.readInt();
                        data.readInt();
                        if (data.readInt() != 0) {
                            bundle = (Bundle) Bundle.CREATOR.createFromParcel(data);
                        }
                        Intrinsics.checkNotNullParameter(bundle, "bundle");
                        reply.writeNoException();
                        return true;
                    case 6:
                        data.enforceInterface("com.msc.sa.aidl.ISACallback");
                        data.readInt();
                        data.readInt();
                        if (data.readInt() != 0) {
                            bundle = (Bundle) Bundle.CREATOR.createFromParcel(data);
                        }
                        Intrinsics.checkNotNullParameter(bundle, "bundle");
                        reply.writeNoException();
                        return true;
                    case 7:
                        data.enforceInterface("com.msc.sa.aidl.ISACallback");
                        data.readInt();
                        data.readInt();
                        if (data.readInt() != 0) {
                            bundle = (Bundle) Bundle.CREATOR.createFromParcel(data);
                        }
                        Intrinsics.checkNotNullParameter(bundle, "bundle");
                        reply.writeNoException();
                        return true;
                    case 8:
                        data.enforceInterface("com.msc.sa.aidl.ISACallback");
                        data.readInt();
                        data.readInt();
                        if (data.readInt() != 0) {
                            bundle = (Bundle) Bundle.CREATOR.createFromParcel(data);
                        }
                        Intrinsics.checkNotNullParameter(bundle, "bundle");
                        reply.writeNoException();
                        return true;
                    default:
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                reply.writeString("com.msc.sa.aidl.ISACallback");
                return true;
            }
        } catch (Throwable thrown) {
            // Null-check failures and an InterruptedException from sleep both leave onTransact
            // here with their original type.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Type erasure makes this cast unchecked, so the original Throwable is thrown unchanged.
        // The return type only lets callers write throw in front of the call.
        throw (T) thrown;
    }
}
