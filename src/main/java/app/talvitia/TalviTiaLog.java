/*
 * Holds one shared java.util.logging logger named after this class.
 */
package app.talvitia;

import java.util.logging.Logger;

public abstract class TalviTiaLog {
    public static final Logger LOG = Logger.getLogger(TalviTiaLog.class.getName());
}
