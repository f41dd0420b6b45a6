// Stand-in for the device maker's touch target delegate set-up of a button bar (renamed
// LayoutResult in the app's build): the parent view and the placements of its buttons.
package layout;

public final class LayoutResult {
    public Object parent;
    public Object placements;
}
