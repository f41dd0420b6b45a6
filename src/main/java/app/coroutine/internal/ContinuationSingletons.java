/*
 * Shared static slot for a current result, plus one empty result.
 */
package app.coroutine.internal;

import result.UndecidedResult;

public abstract class ContinuationSingletons {
    public static UndecidedResult current;
    public static final UndecidedResult emptyResult = new UndecidedResult(null, null, null);
}
