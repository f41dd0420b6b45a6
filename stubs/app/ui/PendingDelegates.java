// Stand-in for the device maker's touch target delegate builder (renamed PendingDelegates in the
// app's build): the view whose touch area is extended and the callbacks waiting to configure the
// delegate.
package app.ui;

import java.util.LinkedList;

public final class PendingDelegates {
    public Object view;
    public Object consumers = new LinkedList();
}
