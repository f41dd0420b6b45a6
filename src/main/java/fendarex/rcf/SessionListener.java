package fendarex.rcf;

public interface SessionListener {
    void onNewPeer(RcfManager manager, String peerId);

    void onStateChanged(RcfManager manager, boolean state);
}
