/*
 * Enumerates four mosaic styles: grid, color, blur and oval, as plain constants.
 */
package com.milelia.rec.screen.main.picture.ui;

public enum MosaicStyle {

    /**
     * Grid
     */
    GRID,

    /**
     * Color
     */

    COLOR,
    /**
     * Blur
     */

    BLUR,
    OVAL
}
