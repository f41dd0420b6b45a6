// Stand-in for emoji2's background loader callback (renamed j_2 in the app's build): passes the
// result on to the loader's callback and then shuts the loading executor down.
package androidx.emoji2.text;

import app.fendarex.state.Dispatcher;

import java.util.concurrent.ThreadPoolExecutor;

import masking.DataMasker;

public final class j_2 extends DataMasker {
    public final DataMasker callback;
    public final ThreadPoolExecutor executor;

    public j_2(DataMasker callback, ThreadPoolExecutor executor) {
        this.callback = callback;
        this.executor = executor;
    }

    @Override
    public void onLoaded(Dispatcher metadata) {
        try {
            this.callback.onLoaded(metadata);
        } finally {
            this.executor.shutdown();
        }
    }

    @Override
    public void onFailed(Throwable throwable) {
        try {
            this.callback.onFailed(throwable);
        } finally {
            this.executor.shutdown();
        }
    }
}
