/*
 * Serves two roles, picked by the constructor. As a PacketWriter it appends encoded packets to a
 * StringBuilder. As a menu callback it closes a toolbar's overflow and action-button popups and
 * reports panel open and close to the window callback. target holds either the builder or the
 * toolbar wrapper. Only the methods that match the constructor used may be called, or the casts
 * fail.
 */
package engineio.packet;

import actionbar.ToolbarWrapper;

import widget.ActionMenuView;

import menu.MenuBuilder;
import menu.MenuCallback;
import menu.MenuPopupHelper;

import widget.ActionMenuPopup;

public final class MenuPresenterCallback implements PacketWriter, MenuCallback {
    public final Object target;
    /** Marks the last packet when encoding; guards against re-entry while closing the menu. */
    public boolean flag;

    public MenuPresenterCallback(StringBuilder stringBuilder, boolean isLast) {
        this.target = stringBuilder;
        this.flag = isLast;
    }

    public MenuPresenterCallback(ToolbarWrapper toolbarWrapper) {
        this.target = toolbarWrapper;
    }

    @Override
    public void write(Object obj) {
        StringBuilder stringBuilder = (StringBuilder) this.target;
        stringBuilder.append((String) obj);
        // When isLast is false, a record separator follows the packet. The writer for the final
        // packet leaves it off, so the joined output has no trailing separator.
        if (!this.flag) {
            // record separator between encoded packets
            stringBuilder.append('\u001e');
        }
    }

    @Override
    public void onCloseMenu(MenuBuilder menuBuilder, boolean allMenusAreClosing) {
        if (!this.flag) {
            this.flag = true;
            ToolbarWrapper toolbarWrapper = (ToolbarWrapper) this.target;
            // Each step is null-checked, so a toolbar without a menu view or presenter still
            // reaches onPanelClosed.
            ActionMenuView actionMenuView = toolbarWrapper.decorToolbar.toolbar.menuView;
            if (actionMenuView != null) {
                ActionMenuPopup actionMenuPopup = actionMenuView.mPresenter;
                if (actionMenuPopup != null) {
                    actionMenuPopup.hideOverflowMenu();
                    MenuPopupHelper popupHelper = actionMenuPopup.actionButtonPopup;
                    if (popupHelper != null && popupHelper.isShowing()) {
                        popupHelper.mPopup.dismiss();
                    }
                }
            }
            toolbarWrapper.windowCallback.onPanelClosed(108, menuBuilder);
            // Cleared only after onPanelClosed returns, so a close that arrives during it is
            // ignored.
            this.flag = false;
        }
    }

    @Override
    public boolean onOpenSubMenu(MenuBuilder menuBuilder) {
        ((ToolbarWrapper) this.target).windowCallback.onMenuOpened(108, menuBuilder);
        return true;
    }
}
