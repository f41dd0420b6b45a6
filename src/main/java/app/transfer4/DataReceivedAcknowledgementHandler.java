/*
 * Holds an acknowledged position, the owning UriResolvedTask and a single-thread executor, which
 * is created new for each handler.
 */
package app.transfer4;

import app.util.ExecutorFactory;
import app.util.SafeThreadPoolExecutor;

public final class DataReceivedAcknowledgementHandler
{

    public long position;
    public final UriResolvedTask session;
    public final SafeThreadPoolExecutor logger;

    public DataReceivedAcknowledgementHandler(UriResolvedTask session)
    {
        this.session = session;
        logger = ExecutorFactory.newSingleThreadExecutor("DataReceivedAcknowledgementHandler");
    }
}
