/*
 * Holds only a shared AppLogger from LoggerFactory for the UPNP category.
 */
package app.upnp;

import app.util.AppLogger;

import logging.LoggerFactory;

public abstract class DeviceDescriptionLog {
    public static final AppLogger LOG =
            LoggerFactory.getLogger("DeviceDescriptionParser", "UPNP");
}
