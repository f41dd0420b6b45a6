// Stand-in for AndroidX Lifecycle's MutableLiveData (renamed y_2 in the app's build); hands on to
// the real MutableLiveData.
package androidx.lifecycle;

public final class y_2 extends MutableLiveData {
    /** postValue */
    public void e(Object value) {
        postValue(value);
    }
}
