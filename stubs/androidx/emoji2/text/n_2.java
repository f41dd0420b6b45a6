// Stand-in for emoji2's FontRequestEmojiCompatConfig.FontRequestMetadataLoader (renamed n_2 in the
// app's build): fetches the emoji font from the font provider on its executor; the load itself is
// the app's TaskRunnable kind 5, which reports to the callback i.
package androidx.emoji2.text;

import android.content.Context;

import androidx.core.provider.FontsContractCompat;

import codec.AcceptResultCodec;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import masking.DataMasker;

import provider.FontProviderInfo;
import provider.FontResult;

import upnp.server.TaskRunnable;

public final class n_2 {
    public final Context b;
    public final FontProviderInfo request;
    /** Font provider helper; the load only checks that it is there. */
    public final AcceptResultCodec d;
    public final Object e = new Object();
    public Executor g;
    public DataMasker i;

    public n_2(Context context, FontProviderInfo request) {
        this.b = context.getApplicationContext();
        this.request = request;
        this.d = new AcceptResultCodec(0);
    }

    /** Starts loading on the executor (a single background thread unless one was set). */
    public void a(DataMasker callback) {
        synchronized (this.e) {
            this.i = callback;
            if (this.g == null) {
                ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 15L, TimeUnit.SECONDS, new LinkedBlockingDeque(), new a_2("emojiCompat"));
                executor.allowCoreThreadTimeOut(true);
                this.g = executor;
            }
            this.g.execute(new TaskRunnable(5, this));
        }
    }

    /** Fetches the font; a failed or empty answer from the provider throws. */
    public FontResult c() {
        FontsContractCompat.FontFamilyResult result;
        try {
            result = FontsContractCompat.fetchFonts(this.b, null, this.request.request);
        } catch (Exception e) {
            throw new IllegalStateException("provider not found", e);
        }
        if (result.getStatusCode() != 0) {
            throw new RuntimeException("fetchFonts failed (" + result.getStatusCode() + ")");
        }
        FontsContractCompat.FontInfo[] fonts = result.getFonts();
        if (fonts == null || fonts.length == 0) {
            throw new RuntimeException("fetchFonts failed (empty result)");
        }
        return new FontResult(fonts[0]);
    }

    /** Drops the callback and the executor once loading has ended. */
    public void b() {
        synchronized (this.e) {
            this.i = null;
            this.g = null;
        }
    }
}
