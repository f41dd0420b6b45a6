// Stand-in for AppCompat's MenuPresenter.Callback (renamed MenuCallback in the app's build).
package menu;

public interface MenuCallback {
    void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing);

    boolean onOpenSubMenu(MenuBuilder menu);
}
