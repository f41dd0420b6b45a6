// Stand-in for the body of Room's query flow (CoroutinesRoom.createFlow, named
// app.work.flow.CacheHelper in the app's build): a suspend block, run in a coroutine scope, that
// sends the query's result to the collector now and after every change of the tables; hands on to
// androidx.room.CoroutinesRoom.
package app.work.flow;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;

import app.flow.ResultCollector;
import app.ui.QuerySpec;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.flow.Flow;

public final class CacheHelper implements Function2<Object, Continuation<Object>, Object> {
    public final RoomDatabase database;
    public final ResultCollector collector;
    public final String[] tableNames;
    public final QuerySpec query;

    public CacheHelper(RoomDatabase database, ResultCollector collector, String[] tableNames, QuerySpec query, Continuation<Object> completion) {
        this.database = database;
        this.collector = collector;
        this.tableNames = tableNames;
        this.query = query;
    }

    @Override
    public Object invoke(Object scope, Continuation<Object> continuation) {
        Flow<Object> flow = CoroutinesRoom.createFlow(this.database, false, this.tableNames, this.query);
        return flow.collect(this.collector, continuation);
    }
}
