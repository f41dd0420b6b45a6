// Stand-in for AndroidX Customview's AbsSavedState.EMPTY_STATE (renamed EmptyState in the app's
// build): the saved state that stands for "no parent state".
package savedstate;

public final class EmptyState extends AbsSavedState {
}
