/*
 * Enumerates two mosaic shapes, grid and path, with no attached behavior.
 */
package com.milelia.rec.screen.main.picture.ui;

public enum MosaicShape {

    GRID,

    PATH
}
