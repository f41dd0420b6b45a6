/*
 * A fixed table of width, height and frame-rate rows covering 1920x1080, 3840x2160 and 7680x4320,
 * each at 30 and 60.
 */
package transcode;

import logging.LoggerFactory;

public abstract class ResolutionPresets {
    public static final int[][] presets;

    static {
        LoggerFactory.getLogger("Capability", "FILESHARE");
        presets = new int[][]{new int[]{1920, 1080, 30}, new int[]{1920, 1080, 60}, new int[]{3840, 2160, 30}, new int[]{3840, 2160, 60}, new int[]{7680, 4320, 30}, new int[]{7680, 4320, 60}};
    }
}
