/*
 * Bundles four unrelated roles behind one class, and the constructor picks the role: queueing
 * async calls, deleting stored state by request id, indexing font metadata codepoints, and
 * wrapping a platform ActionMode callback. In the queue role, calls move from readyAsyncCalls into
 * runningAsyncCalls under an overall limit and a per-host limit. They are then handed to a thread
 * pool created on first use, and finished frees a slot and starts the next promotion pass. The
 * other roles keep their state in the same four fields, so each method works only on an instance
 * built by the matching constructor.
 */
package app.fendarex.state;

import D.D_2;

import W.q_2;
import W.w_2;

import android.content.Context;
import android.graphics.Typeface;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import androidx.emoji2.text.p_2;
import androidx.emoji2.text.s_2;

import app.session.StateInsertionAdapter;
import app.session.DeleteStatement;

import b0.j_2;

import com.samsung.android.allshare_core.fendarex.db.TransferStateDb_Impl;

import java.io.InterruptedIOException;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import l.i_2;

import p.k_2;

import logging.LoggerFactory;

import z3.A_2;
import z3.B_2;

/**
 * Each constructor gives the Object fields a different meaning, so a field must be cast to the
 * type its constructor stored before use.
 */
public final class Dispatcher {
    public final Object readyAsyncCalls;
    public final Object runningAsyncCalls;
    public final Object runningSyncCalls;

    public Dispatcher(TransferStateDb_Impl database) {

        // In the database form, executorService keeps the database that deleteByRequestId casts
        // back. runningSyncCalls holds the reusable delete statement it acquires and releases.
        runningAsyncCalls = new LoggerFactory(13);
        executorService = database;
        readyAsyncCalls = new StateInsertionAdapter(this, database, 5);
        runningSyncCalls = new DeleteStatement(database, 10); // State deleter by id

    }
    public Object executorService;

    public  Dispatcher(){
        // In the queue form, used by promoteAndExecute and finished, executorService stays null
        // until the first promotion creates the pool.
        readyAsyncCalls = new ArrayDeque();
        runningAsyncCalls = new ArrayDeque();
        runningSyncCalls = new ArrayDeque();
    }

    // Fills the codepoint array and the lookup tree from the metadata list.
    public Dispatcher(Typeface typeface, I.b_2 metadataList) {
        // readyAsyncCalls is sized from the same field read that gives the loop count, so every
        // index i*2 and i*2+1 written in the loop is in range.
        runningSyncCalls = typeface;
        executorService = metadataList;
        runningAsyncCalls = new p_2(1024);
        // A zero offset means the vector is absent and gives length 0. Otherwise the int at the
        // field position is a relative offset that is added to that position to reach the vector,
        // whose first int is its element count.
        int listOffset = metadataList.a(6);
        int listLength;
        if (listOffset != 0) {
            int vectorPosition = listOffset + metadataList.b;
            int vectorStart = ((ByteBuffer) metadataList.e).getInt(vectorPosition) + vectorPosition;
            listLength = ((ByteBuffer) metadataList.e).getInt(vectorStart);
        } else {
            listLength = 0;
        }
        // Two chars per entry let any code point fit. Entry 3 occupies indices 6 and 7, whether
        // toChars writes one char or a surrogate pair.
        readyAsyncCalls = new char[listLength * 2];
        int countOffset = metadataList.a(6);
        int count;
        if (countOffset != 0) {
            int vectorPosition = countOffset + metadataList.b;
            int vectorStart = ((ByteBuffer) metadataList.e).getInt(vectorPosition) + vectorPosition;
            count = ((ByteBuffer) metadataList.e).getInt(vectorStart);
        } else {
            count = 0;
        }
        for (int i = 0; i < count; i++) {
            s_2 metadata = new s_2(this, i);
            D_2 item = metadata.c();
            int idOffset = item.a(4);
            int codepoint = idOffset != 0 ? ((ByteBuffer) item.e).getInt(idOffset + item.b) : 0;
            // A code point such as 0x41 fills only slot i*2 and leaves i*2+1 as '\0'. One above
            // 0xFFFF fills both slots, and an invalid code point makes toChars throw
            // IllegalArgumentException.
            Character.toChars(codepoint, (char[]) readyAsyncCalls, i * 2);
            // A non-positive value is rejected before it is used as the inclusive end index b() -
            // 1 below.
            if (metadata.b() <= 0) {
                throw new IllegalArgumentException("invalid metadata codepoint length");
            }
            ((p_2) runningAsyncCalls).a(metadata, 0, metadata.b() - 1);
        }
    }

    /**
     * Removes a completed call from the given deque under the lock. If the call is absent, it
     * throws AssertionError and no promotion happens.
     */
    public void finished(ArrayDeque arrayDeque, Object call) {
        synchronized (this) {
            if (!arrayDeque.remove(call)) throw new AssertionError("Call wasn't in-flight!");
        }
        // Promotion runs after the synchronized block ends and takes the lock itself to fill the
        // freed slot.
        promoteAndExecute();
    }

    public k.e_2 getActionModeWrapper(k.a_2 callback) {
        // Does a linear scan for a wrapper already built for this exact callback instance,
        // compared by identity, so repeated events for one mode reuse one wrapper. The list is
        // never pruned here.
        final int count = ((ArrayList) runningAsyncCalls).size();
        for ( int i = 0; i < count; i++) {
            final k.e_2 wrapper = (k.e_2) ((ArrayList) runningAsyncCalls).get(i);
            if (wrapper != null && wrapper.b == callback) {
                return wrapper;
            }
        }
        final k.e_2 wrapper = new k.e_2((Context) readyAsyncCalls, callback);
        ((ArrayList) runningAsyncCalls).add(wrapper);
        return wrapper;
    }

    /**
     * In the action mode form, readyAsyncCalls holds the Context for new wrappers and
     * executorService holds the platform callback that receives every event. runningAsyncCalls is
     * the wrapper list and runningSyncCalls the per-mode menu cache.
     */
    public Dispatcher(Context context, ActionMode.Callback callback) {
        readyAsyncCalls =  context;
        executorService = callback;
        runningAsyncCalls = new ArrayList();
        runningSyncCalls = new k_2(0);
    }
    public boolean onActionItemClicked(k.a_2 callback, MenuItem menuItem) {
        // Unlike menus, the menu item wrapper is created fresh on each click.
        return ((ActionMode.Callback) executorService).onActionItemClicked(getActionModeWrapper(callback),
                new l.p_2((Context) readyAsyncCalls, (y.a_2) menuItem));
    }
    public boolean onCreateActionMode(k.a_2 callback, i_2 supportActionMode) {
        return ((ActionMode.Callback) executorService).onCreateActionMode(getActionModeWrapper(callback),
                getMenuWrapper(supportActionMode));
    }

    private Menu getMenuWrapper(i_2 mode) {
        // Creates one menu wrapper per mode on first lookup and reuses it afterwards, so the
        // callback sees the same Menu object for a given mode.
        Menu menu = (Menu) ((k_2) runningSyncCalls).get(mode);
        if (menu == null) {
            menu = new l.w_2((Context) readyAsyncCalls, mode);
            ((k_2) runningSyncCalls).put(mode, menu);
        }
        return menu;
    }

    public void promoteAndExecute() {
        List<A_2> executableCalls = new ArrayList<>();
        synchronized (this) {
            for (Iterator<A_2> i = ((ArrayDeque<A_2>) readyAsyncCalls).iterator(); i.hasNext(); ) {
                A_2 call = i.next();

                // Reaching 64 running calls stops the whole scan with break, because no later
                // candidate could run either.
                if (((ArrayDeque) runningAsyncCalls).size() >= 64) break; // Max capacity.
                int runningCallsForHost = 0;
                for (A_2 runningCall : (ArrayDeque<A_2>) runningAsyncCalls) {
                    B_2 realCall = runningCall.d;
                    // A running call counts toward the candidate's limit only when its g flag is
                    // clear and its f.a.d value equals the candidate's. At five such calls the
                    // candidate is skipped with continue, so later calls with other values can
                    // still be promoted.
                    if (realCall.g || !realCall.f.a.d.equals(call.d.f.a.d)) {
                        continue;
                    }
                    runningCallsForHost++;
                }
                if (runningCallsForHost >= 5) continue; // Host max capacity.

                // The iterator's own remove lets the deque shrink mid-scan. Adding the call to
                // runningAsyncCalls in the same locked step makes the next candidate's counts
                // include it.
                i.remove();
                executableCalls.add(call);
                ((ArrayDeque) runningAsyncCalls).add(call);
            }
            synchronized (this) {
                ((ArrayDeque) runningAsyncCalls).size();
                ((ArrayDeque) runningSyncCalls).size();
            }
        }

        // Calls are handed to the executor after the lock is released, so a slow or failing
        // handoff does not hold this monitor.
        for (int i = 0, size = executableCalls.size(); i < size; i++) {
            A_2 call = executableCalls.get(i);
            ThreadPoolExecutor executor;
            synchronized (this) {
                if (executorService == null) {
                    SynchronousQueue<Runnable> queue = new SynchronousQueue<Runnable>();
                    byte[] emptyByteArray = A3.d_2.a;
                    // With zero core threads, no upper bound, a 60-second idle timeout and a
                    // SynchronousQueue, each task goes straight to an idle or new thread.
                    // Concurrency is capped by the 64 and 5 limits above, not by the pool.
                    executorService = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
                            queue, new A3.c("OkHttp Dispatcher", false));
                }
                executor = (ThreadPoolExecutor) executorService;
            }

            B_2 realCall = call.d;
            try {
                try {
                    executor.execute(call);
                    // After a successful handoff the call stays in runningAsyncCalls. Only the
                    // failure paths below call finished here.
                    continue;
                } catch (RejectedExecutionException e) {
                    // A rejection is passed to call.c.o as an InterruptedIOException with the
                    // rejection as its cause. Control then falls through to finished below, which
                    // frees the slot and promotes again.
                    InterruptedIOException ioException = new InterruptedIOException("executor rejected");
                    ioException.initCause(e);
                    call.c.o(realCall, ioException);
                }
            } catch (Throwable e) {
                // Any other throwable, including one raised while reporting the rejection, still
                // releases the slot before it propagates.
                Dispatcher dispatcher = realCall.b.b;
                dispatcher.finished((ArrayDeque) dispatcher.runningAsyncCalls, call);
                throw e;
            }
            Dispatcher dispatcher = realCall.b.b;
            dispatcher.finished((ArrayDeque) dispatcher.runningAsyncCalls, call);
        }
    }

    /**
     * Runs the delete statement held in runningSyncCalls with load bound at position 1. This works
     * only on an instance built by the database constructor.
     */
    public void deleteByRequestId(long load) {
        final q_2 _db = (TransferStateDb_Impl) executorService;
        _db.b();
        final w_2 _stmt = (DeleteStatement) runningSyncCalls;
        final j_2 _stmtInstance = _stmt.a();
        _stmtInstance.h(1, load);
        try {
            // _db.n() is reached only when execution does not throw, while _db.j() runs on every
            // path after _db.c().
            _db.c();
            try {
                _stmtInstance.a();
                _db.n();
            } finally {
                _db.j();
            }
        } finally {
            // The statement instance goes back to _stmt even when _db.c() or execution throws.
            _stmt.d(_stmtInstance);
        }
    }
}
