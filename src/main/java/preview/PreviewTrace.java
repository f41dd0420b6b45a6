package preview;

import app.util.AppLogger;

import logging.LoggerFactory;

/**
 * Log of the sender's preview generation (thumbnails of the files offered in a preview).
 */
public final class PreviewTrace {
    public static final AppLogger log = LoggerFactory.create("PreviewTrace", "FSA");

    private PreviewTrace() {
    }
}
