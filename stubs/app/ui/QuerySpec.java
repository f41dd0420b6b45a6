// Stand-in for the query callable a Room flow runs on every change of its tables (named
// app.ui.QuerySpec in the app's build); it is a java.util.concurrent.Callable.
package app.ui;

import java.util.concurrent.Callable;

public interface QuerySpec extends Callable<Object> {
}
