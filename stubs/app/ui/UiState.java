// Stand-in for the state value a library listener registry hands to its listeners (renamed UiState
// in the app's build); the listeners receive it as it is.
package app.ui;

public class UiState {
}
