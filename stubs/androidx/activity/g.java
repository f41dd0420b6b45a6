// Stand-in for an AndroidX Activity class of the app's build (renamed g) that the code only names
// as a type.
package androidx.activity;

public class g {
}
