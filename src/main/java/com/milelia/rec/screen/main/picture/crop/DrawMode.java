package com.milelia.rec.screen.main.picture.crop;

/**
 * Controls when corner handles are drawn. Read by ordinal from a style attribute, so the
 * declaration order matters.
 */
public enum DrawMode {

    /**
     * Highlights bounds when grown
     */
    Changing,

    /**
     * Corners are drawn whatever the crop mode.
     */
    Always,

    /**
     * Disable bounds highlighting
     */
    Never
}
