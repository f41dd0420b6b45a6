/*
 * A Binder subclass that adds no members and relies on Binder alone.
 */
package app.transfer5;

import android.os.Binder;

public final class TransferBinder extends Binder {
}
