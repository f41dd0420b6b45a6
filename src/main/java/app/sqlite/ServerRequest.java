/*
 * Holds one string, query, and puts it to several uses. It is the SQL text with nothing to bind,
 * the stream URL of a file preview built from thumbnail data, and the text an emoji span is
 * compared against. It is also the label toString prints for type 6, the only place type is read.
 * pollingRequest ignores query and sends the given HTTP request, handing this object to the
 * response handler.
 */
package app.sqlite;

import android.text.TextUtils;

import androidx.emoji2.text.l_2;
import androidx.emoji2.text.s_2;

import app.events.PollingRequestHandler;
import app.events.RtcLogger;
import app.solsalix.FtcpProfile;
import app.functional.ObjectFunction;
import app.transfer4.CallbackDispatcher;

import http.HttpCall;
import http.HttpClient;
import http.HttpClientBuilder;
import http.HttpRequest;

import java.util.Date;

import kotlin.jvm.internal.Intrinsics;

import share.description.FileSharePreviewDescription;

import thumbnail.ThumbnailData;

public final class ServerRequest implements ImageMetadata, l_2, ObjectFunction {
    public final int type;
    public String query;

    public ServerRequest(int type) {
        this.type = type;
    }

    public ServerRequest(String query, int type) {
        this.type = type;
        this.query = query;
    }

    /**
     * This constructor rejects a null query and fixes type at 0; the other two accept null.
     */
    public ServerRequest(String query) {
        this.type = 0;
        Intrinsics.checkNotNullParameter(query, "query");
        this.query = query;
    }

    @Override
    public final String getSql() {
        return this.query;
    }

    /**
     * Nothing is bound, so the SQL from getSql runs as it is.
     */
    @Override
    public final void bindTo(SupportStatement statement) {
    }

    public final void pollingRequest(HttpRequest request, CallbackDispatcher callbackDispatcher) {
        RtcLogger.debug("InstanceBrokerApiHelper", "pollingRequest - url: " + request.url);
        RtcLogger.debug("InstanceBrokerApiHelper", "pollingRequest - method: " + request.method);
        // The send time in epoch milliseconds goes to the handler together with this object, the
        // dispatcher and the request.
        long time = new Date().getTime();
        HttpClientBuilder builder = new HttpClientBuilder();
        HttpCall.newCall(new HttpClient(builder), request, false).enqueue(new PollingRequestHandler(this, time, callbackDispatcher, request));
    }

    @Override
    public final Object d() {
        return this;
    }

    @Override
    public final boolean f(CharSequence charSequence, int start, int end, s_2 metadata) {
        // On a match the bits in c become (c & 3) | 4. For example, 11 becomes 7: the two low bits
        // are kept, the 4 bit is set and higher bits are cleared.
        if (TextUtils.equals(charSequence.subSequence(start, end), this.query)) {
            // Marks the matched emoji as excluded and stops processing.
            metadata.c = (metadata.c & 3) | 4;
            return false;
        }
        return true;
    }

    @Override
    public final Object apply(Object obj) {
        ThumbnailData thumbnailData = (ThumbnailData) obj;
        Intrinsics.checkNotNullParameter(thumbnailData, "thumbnailData");
        FileSharePreviewDescription fileSharePreviewDescription = new FileSharePreviewDescription();
        fileSharePreviewDescription.streamingUrl = this.query;
        fileSharePreviewDescription.mimeType = thumbnailData.mimeType;
        fileSharePreviewDescription.thumbBitmap = thumbnailData.bitmap;
        // The length is set to 0 whatever the thumbnail holds.
        fileSharePreviewDescription.fileLength = 0L;
        FtcpProfile.logger.logInfoVerbose("doPreview", this.query);
        return fileSharePreviewDescription;
    }

    @Override
    public final String toString() {
        switch (this.type) {
            case 6: {
                // Example: a query of abc prints as <abc>; any other type uses the default Object
                // text.
                return "<" + this.query + ">";
            }
            default: {
                return super.toString();
            }
        }
    }
}
