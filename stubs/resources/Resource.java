// Stand-in for RxJava 3's Disposable (renamed resources.Resource in the app's build); the real
// interface.
package resources;

import io.reactivex.rxjava3.disposables.Disposable;

public interface Resource extends Disposable {
}
