// Stand-in for AndroidX Activity's fully drawn report executor (renamed j_2 in the app's build): c
// is the runnable waiting for the next frame.
package androidx.activity;

public final class j_2 {
    public Runnable c;
}
