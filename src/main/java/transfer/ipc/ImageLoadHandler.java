/*
 * Android Handler whose behaviour is fixed by kind at construction. With kind 3 it runs
 * image-loading callbacks on its looper. In that mode, what 3 asks a request's Picasso target to
 * resolve its key, what 13 answers a batch of requests from the memory cache, and what 8 delivers
 * finished results. Any other what throws AssertionError. With kind 4 each message posts another
 * one second later, and other kinds fall through to the base Handler.
 */
package transfer.ipc;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.List;

import imaging.CacheEntry;
import imaging.CacheMap;
import picasso.Stats;
import picasso.Picasso;
import imaging.ImageResult;
import imaging.LoadRequest;

public class ImageLoadHandler extends Handler {
    /**
     * Picks the branch in handleMessage; only the values 3 and 4 get their own handling.
     */
    public final int kind;

    public ImageLoadHandler(Looper looper, int mode, boolean caching) {
        super(looper);
        this.kind = mode;
    }

    public ImageLoadHandler(
        Looper looper,
        Handler.Callback callback,
        int mode) {
        super(looper, callback);
        this.kind = mode;
    }

    public ImageLoadHandler(Looper looper, int kind) {
        super(looper);
        this.kind = kind;
        switch (kind) {
            case 1: {
                Looper.getMainLooper();
                return;
            }
            default: {
                Looper.getMainLooper();
            }
        }
    }

    @Override
    public void handleMessage(Message message) {
        switch (this.kind) {
            case 3: {
                List list;
                switch (message.what) {
                    case 3: {
                        LoadRequest loadRequest = (LoadRequest) message.obj;
                        // getClass() throws NullPointerException when the target is null, before
                        // any other work; the same check recurs below.
                        Picasso dispatcher = loadRequest.target;
                        dispatcher.getClass();
                        dispatcher.resolve(loadRequest.getKey());
                        return;
                    }
                    case 13: {
                        List tempList = (List) message.obj;
                        int listSize = tempList.size();
                        for (int i = 0; i < listSize; ++i) {
                            LoadRequest loadRequest = (LoadRequest) tempList.get(i);
                            Picasso loader = loadRequest.target;
                            loader.getClass();
                            // Looks up the request key in the cache map; a missing entry gives a
                            // null bitmap and counts as a miss.
                            CacheEntry cachedImg = (CacheEntry) ((CacheMap) loader.cache.map).get(loadRequest.key);
                            Bitmap bitmap = cachedImg != null ? cachedImg.bitmap : null;
                            Stats handlerWrapper = loader.holder;
                            Handler handler = handlerWrapper.handler;
                            // Sends 0 for a hit and 1 for a miss to the stats holder's handler
                            // before the request is answered.
                            int hitOrMiss = bitmap != null ? 0 : 1;
                            handler.sendEmptyMessage(hitOrMiss);
                            if (bitmap != null) {
                                // A hit is delivered with origin 1 and no exception; a miss goes
                                // to deliverError instead.
                                loader.deliverBitmap(bitmap, 1, loadRequest, (Exception) null);
                            } else {
                                loader.deliverError(loadRequest);
                            }
                        }
                        break;
                    }
                    case 8: {
                        List list2 = (List) message.obj;
                        int listSize = list2.size();
                        for (int i = 0; i < listSize; ++i) {
                            int successIndication;
                            ImageResult imgResultData = (ImageResult) list2.get(i);
                            Picasso loader = imgResultData.target;
                            loader.getClass();
                            LoadRequest loadRequest = imgResultData.request;
                            list = imgResultData.extraRequests;
                            // successIndication is 1 only when extra requests share this result. A
                            // result with neither a primary request nor extras is skipped.
                            if ((list != null && !list.isEmpty() ? 1 : 0) != 0) {
                                successIndication = 1;
                            } else {
                                successIndication = 0;
                            }
                            if (loadRequest == null && successIndication == 0) continue;
                            Uri uri = imgResultData.source.uri;
                            Exception exeption = imgResultData.exception;
                            Bitmap b = imgResultData.bitmap;
                            int res = imgResultData.origin;
                            // The same bitmap, origin and exception go first to the primary
                            // request, then to each extra request in list order.
                            if (loadRequest != null) {
                                loader.deliverBitmap(b, res, loadRequest, exeption);
                            }
                            if (successIndication != 0) {
                                int l = list.size();
                                for (int i2 = 0; i2 < l; ++i2) {
                                    LoadRequest loadRequestData = (LoadRequest) list.get(i2);
                                    loader.deliverBitmap(b, res, loadRequestData, exeption);
                                }
                            }
                        }
                        break;
                    }
                    default: {
                        throw new AssertionError("Unknown handler message received: " + message.what);
                    }
                }
                return;
            }
            case 4: {
                // obtainMessage() makes a what-0 message aimed at this handler. Kind 4 ignores
                // what, so each arrival schedules the next one 1000 ms later, and nothing here
                // ends the chain.
                sendMessageDelayed(obtainMessage(), 1000L);
                return;
            }
        }
        // Kinds other than 3 and 4 get the base Handler behaviour.
        super.handleMessage(message);
    }
}
