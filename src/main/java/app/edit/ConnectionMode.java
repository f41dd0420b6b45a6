package app.edit;

/**
 * Which version of a non-destructively edited picture or video a shared item is: NONE for an
 * item without edits, ORIGINAL for the unedited original sent beside the edited file, EDIT for
 * the edited file that has an original. The names travel in the transfer metadata
 * ("nonDestructiveEditType"); value numbers the versions in streaming urls.
 */
public enum ConnectionMode {
    NONE(0),
    ORIGINAL(2),
    EDIT(1);

    public final int value;

    ConnectionMode(int value) {
        this.value = value;
    }
}
