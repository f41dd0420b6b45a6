/*
 * Bundles the fixed settings of the work runtime: two executors from PermissionChecker.newExecutor
 * (one with the flag false, one with true), several ConvertHelper instances, a CallbackDispatcher,
 * and numeric limits set in the constructor.
 */
package work.constraints;

import executors.PermissionChecker;

import java.util.concurrent.ExecutorService;

import app.coroutines2.A_2;

import app.coroutines2.q_2;

import app.transfer4.CallbackDispatcher;

public final class Configuration {
    public final ExecutorService executor = PermissionChecker.newExecutor(false);
    public final q_2 clock = A_2.a;
    public final ExecutorService taskExecutor = PermissionChecker.newExecutor(true);
    public final ConvertHelper delegateFactory = new ConvertHelper(0);
    public final ConvertHelper defaultContext = ConvertHelper.DEFAULT;
    public final ConvertHelper fallbackContext = ConvertHelper.FALLBACK;
    public final CallbackDispatcher dispatcher = new CallbackDispatcher();
    public final int minThreads;
    public final int limit;
    public final int maxBatchSize;
    public final int count;
    public final boolean enabled;
    public final ConvertHelper scheduler;

    /**
     * Field initializers run before this body, so each instance gets its own executors and
     * dispatcher, while the numbers are constants, with limit at Integer.MAX_VALUE.
     */
    public Configuration(ConvertHelper helper) {
        minThreads = 4;
        limit = Integer.MAX_VALUE;
        maxBatchSize = 20;
        count = 8;
        enabled = true;
        scheduler = new ConvertHelper(0);
    }
}
