// Stand-in for Kotlin's KCallable (renamed o3.a_2 in the app's build). The app's references only
// use it as a type, so it carries no members.
package o3;

public interface a_2 {
}
