package app.session;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;

import com.samsung.android.allshare_core.fendarex.db.TransferStateDb_Impl;

import http.HttpRequest;
import logging.LoggerFactory;
import okhttp3.Request;
import sql.SqlStatement;
import upnp.subscription.ServerControl;

import java.util.ArrayList;
import java.util.List;

/**
 * R8 merged two classes into this one. Built with a kind (by TransferStateDb_Impl), it is the DAO of
 * ReceiverStreamingSessionState: the kind-2 insert adapter and the delete statements of kinds 5 (by
 * request id) and 6 (by row id). Built without arguments, it is the HTTP request builder of the
 * cloud session calls: request holds the URL, headers the header pairs, build() makes the request.
 */
public final class StreamingSessionDao {
    // DAO role
    public LoggerFactory converters;
    public TransferStateDb_Impl database;
    public StateInsertionAdapter insertionAdapter;
    public DeleteStatement statement;
    public DeleteStatement otherStatement;

    // request builder role
    public HttpRequest request;
    public String method;
    public body.LogConfig body;
    public Object headers;

    public StreamingSessionDao(int kind) {
    }

    public StreamingSessionDao() {
        this.method = "GET";
        this.headers = new ServerControl(new ArrayList<Object>());
    }

    /** Saved streaming items of one request, in insertion order. */
    public List<ReceiverStreamingSessionState> getByRequestId(long requestId) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM ReceiverStreamingSessionState WHERE requestId = ?", 1);
        query.bindLong(1, requestId);
        TransferStateDb_Impl db = this.database;
        db.assertNotSuspendingTransaction();
        Cursor cursor = db.query(query, null);
        try {
            int requestIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "requestId");
            int sessionIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sessionId");
            int itemIndex = CursorUtil.getColumnIndexOrThrow(cursor, "item");
            int writtenIndex = CursorUtil.getColumnIndexOrThrow(cursor, "written");
            int lastProgressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lastProgress");
            int statusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "status");
            int cachePathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "suspendedCachePath");
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            ArrayList<ReceiverStreamingSessionState> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                String item = cursor.isNull(itemIndex) ? null : cursor.getString(itemIndex);
                String cachePath = cursor.isNull(cachePathIndex) ? null : cursor.getString(cachePathIndex);
                ReceiverStreamingSessionState state = new ReceiverStreamingSessionState(
                        cursor.getLong(requestIdIndex),
                        cursor.getString(sessionIdIndex),
                        LoggerFactory.parseJsonObject(item),
                        cursor.getLong(writtenIndex),
                        cursor.getInt(lastProgressIndex),
                        cursor.getString(statusIndex),
                        cachePath);
                // the row id lives outside the constructor, as in the entity
                state.id = cursor.getInt(idIndex);
                result.add(state);
            }
            return result;
        } finally {
            cursor.close();
            query.release();
        }
    }

    public void deleteByRequestId(long requestId) {
        TransferStateDb_Impl db = this.database;
        db.assertNotSuspendingTransaction();
        DeleteStatement delete = this.statement;
        SqlStatement stmt = delete.acquire();
        stmt.bindLong(1, requestId);
        try {
            db.beginTransaction();
            try {
                stmt.executeUpdateDelete();
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } finally {
            delete.release(stmt);
        }
    }

    /** Sets the method and body of the request being built (a null body for GET). */
    public StreamingSessionDao method(String method, body.LogConfig body) {
        this.method = method;
        this.body = body;
        return this;
    }

    public HttpRequest build() {
        if (request == null) {
            throw new IllegalStateException("url == null");
        }
        Request.Builder builder = new Request.Builder().url(request.request.url());
        List<Object> pairs = ((ServerControl) headers).getEntries();
        for (int i = 0; i + 1 < pairs.size(); i += 2) {
            builder.addHeader((String) pairs.get(i), (String) pairs.get(i + 1));
        }
        builder.method(method, body == null ? null : body.body);
        return new HttpRequest(builder.build());
    }
}
