package com.milelia.rec.screen.media.render;

/**
 * How a captured frame is turned before it is drawn onto the encoder surface: not at all, a
 * portrait picture on a landscape target (VERTICAL), or a landscape picture on a portrait target
 * (LANDSCAPE).
 */
public enum ScreenOrientation {
    /**
     * TextureDrawer draws this value, and a null orientation, with the unturned texture
     * coordinates.
     */
    NOROTATE,
    VERTICAL,
    LANDSCAPE
}
