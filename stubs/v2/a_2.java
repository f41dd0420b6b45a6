// Stand-in for RxJava 3's FuseToFlowable (renamed v2.a_2 in the app's build): a source that
// offers its own Flowable form.
package v2;

public interface a_2 {
    o2.d_2 a();
}
