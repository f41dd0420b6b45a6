// Stand-in for emoji2's EmojiCompat.InitCallback (renamed LoadCallback in the app's build): told
// when the emoji fonts have loaded or failed to.
package emoji;

public abstract class LoadCallback {
    public void onInitialized() {
    }

    public void onFailed(Throwable throwable) {
    }
}
