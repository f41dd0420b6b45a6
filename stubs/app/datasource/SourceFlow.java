// Stand-in for kotlinx.coroutines' Flow as the retry operator names its upstream in the app's build
// (app.datasource.SourceFlow); it is the real kotlinx.coroutines.flow.Flow.
package app.datasource;

public interface SourceFlow extends kotlinx.coroutines.flow.Flow<Object> {
}
