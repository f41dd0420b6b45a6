package fendarex.rcf;

public interface SessionListener {
    void onError(RcfManager manager, String message);

    void onStateChanged(RcfManager manager, boolean state);
}
