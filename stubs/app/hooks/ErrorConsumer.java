// Stand-in for RxJava 3's error handler Consumer<Throwable> as the restyled Kotlin code names it
// (app.hooks.ErrorConsumer); it is the real io.reactivex.rxjava3.functions.Consumer.
package app.hooks;

import io.reactivex.rxjava3.functions.Consumer;

public interface ErrorConsumer extends Consumer<Throwable> {
}
