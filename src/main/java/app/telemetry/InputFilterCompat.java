/*
 * Empty final subclass of ResultUtils that declares no members of its own.
 */
package app.telemetry;

import app.ui.ResultUtils;

public final class InputFilterCompat extends ResultUtils {
}
