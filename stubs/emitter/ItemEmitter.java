// Stand-in for RxJava 3's ObservableEmitter as the moving step sees it (its readable name in the
// app's build): the Observable's emitter implements it and hands on to its observer.
package emitter;

public interface ItemEmitter {
    /** onNext(item) */
    void emit(Object item);

    /** onComplete() */
    void complete();
}
