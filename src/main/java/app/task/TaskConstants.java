/*
 * Holds one shared Logger, created once when the class loads.
 */
package app.task;

import core.Logger;

public abstract class TaskConstants {
    public static final Logger log = new Logger();
}
