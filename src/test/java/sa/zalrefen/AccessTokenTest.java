package sa.zalrefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ComponentName;
import android.os.Bundle;

import app.emoji.Checks;
import app.util.Md5Util;

import com.msc.sa.service.RequestService;

import io.reactivex.rxjava3.schedulers.Schedulers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testutil.ReplyRecorder;

/**
 * The access token for internet transfers comes from the account service (the
 * com.osp.app.signin stand-in) and is cached; a cached token is reused only while it is valid and
 * belongs to the signed-in account; expired answers and listed errors are asked again.
 */
@RunWith(RobolectricTestRunner.class)
public class AccessTokenTest {
    static final Account ACCOUNT = new Account("user@example.com", "com.osp.app.signin");

    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(AccountManager.get(app)).addAccount(ACCOUNT);
        RequestService.answer(true, null);
        RequestService.tokenRequests.set(0);
        RequestService.lastRequest = null;
        RequestService accountService = Robolectric.buildService(RequestService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.osp.app.signin", "com.msc.sa.service.RequestService"), accountService.onBind(null));
    }

    /** The outcome of one token request: the token or the error. */
    static final class Outcome {
        volatile AccessTokenInfo token;
        volatile Throwable error;

        boolean done() {
            return token != null || error != null;
        }
    }

    /** Asks for a token as the senders do (SaService's token stream on an I/O thread). */
    Outcome startRequest() {
        Outcome outcome = new Outcome();
        new SaService().createTokenObservable(app).subscribeOn(Schedulers.io())
                .subscribe(value -> outcome.token = (AccessTokenInfo) value, error -> outcome.error = error);
        return outcome;
    }

    Outcome requestToken() {
        Outcome outcome = startRequest();
        ReplyRecorder.waitFor("token outcome", outcome::done, 15000);
        return outcome;
    }

    static AccessTokenInfo token(Outcome outcome) {
        if (outcome.error != null) {
            throw new AssertionError("token request failed", outcome.error);
        }
        return outcome.token;
    }

    void cache(String token, long issuedTime, long lifetimeSeconds, String loginId) {
        Checks.getSaInfoPrefs(app).edit()
                .putString("sa_access_token", token)
                .putString("auth_server_url", "auth.account.example")
                .putLong("sa_issued_time", issuedTime)
                .putLong("sa_expried_time", lifetimeSeconds)
                .putString("login_id", Md5Util.md5(loginId))
                .commit();
    }

    @Test
    public void tokenIsAskedOnceThenReusedWhileValidForTheSameAccount() {
        AccessTokenInfo first = token(requestToken());
        assertEquals(1, RequestService.tokenRequests.get());
        // The token and the hash of the account's login are cached.
        AccessTokenInfo cached = Checks.getSaAuthInfo(app);
        assertEquals(first.accessToken, cached.accessToken);
        assertEquals(Md5Util.md5(ACCOUNT.name), cached.loginIdMd5);
        assertEquals(3600L, cached.expiredTime);

        AccessTokenInfo second = token(requestToken());
        assertEquals(first.accessToken, second.accessToken);
        assertEquals(1, RequestService.tokenRequests.get());
    }

    @Test
    public void cachedTokenIsRenewedWhenExpiredOrOfAnotherAccount() {
        long now = System.currentTimeMillis();
        // Issued two hours ago with a lifetime of one hour.
        cache("expired-token", now - 7200000L, 3600L, ACCOUNT.name);
        AccessTokenInfo renewed = token(requestToken());
        assertNotEquals("expired-token", renewed.accessToken);
        assertEquals(1, RequestService.tokenRequests.get());
        assertEquals(renewed.accessToken, Checks.getSaAuthInfo(app).accessToken);

        // Valid for another hour, but the cache belongs to another login.
        cache("other-account-token", now - 1000L, 3600L, "other@example.com");
        AccessTokenInfo mine = token(requestToken());
        assertNotEquals("other-account-token", mine.accessToken);
        assertEquals(2, RequestService.tokenRequests.get());
    }

    @Test
    public void expiredAnswerIsAskedAgainWithTheExpiredToken() {
        Bundle expired = new Bundle();
        expired.putString("access_token", "stale-token");
        expired.putLong("token_issue_time", System.currentTimeMillis() - 7200000L);
        expired.putLong("token_expires_in", 3600L);
        RequestService.answer(true, expired);

        Outcome outcome = startRequest();
        ReplyRecorder.waitFor("first answer taken", () -> RequestService.tokenRequests.get() >= 1, 10000);
        RequestService.answer(true, null);
        ReplyRecorder.waitFor("token", outcome::done, 10000);

        AccessTokenInfo fresh = token(outcome);
        assertNotEquals("stale-token", fresh.accessToken);
        assertEquals(2, RequestService.tokenRequests.get());
        assertEquals("stale-token", RequestService.lastRequest.getString("expired_access_token"));
    }

    @Test
    public void serviceErrorsAreRetriedOnlyForListedCodes() {
        Bundle unlisted = new Bundle();
        unlisted.putString("error_code", "SAC_0102");
        unlisted.putString("error_message", "bad client");
        RequestService.answer(false, unlisted);
        Outcome refused = requestToken();
        assertEquals("bad client", refused.error.getMessage());
        // One request, and one more when the token stream is subscribed again (retry once).
        assertEquals(2, RequestService.tokenRequests.get());

        Bundle listed = new Bundle();
        listed.putString("error_code", "SAC_0401");
        listed.putString("error_message", "server busy");
        RequestService.answer(false, listed);
        RequestService.tokenRequests.set(0);
        Outcome busy = requestToken();
        assertEquals("server busy", busy.error.getMessage());
        // The first request and three retries, twice.
        assertEquals(8, RequestService.tokenRequests.get());
        assertTrue(Checks.getSaAuthInfo(app).accessToken.isEmpty());
    }
}
