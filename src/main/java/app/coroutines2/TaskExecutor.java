/*
 * Abstract Executor with no members of its own; subclasses supply execute.
 */
package app.coroutines2;

import java.util.concurrent.Executor;

public abstract class TaskExecutor implements Executor {

}
