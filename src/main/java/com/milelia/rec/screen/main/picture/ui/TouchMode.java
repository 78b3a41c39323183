/*
 * Three touch states: none, zoom starting, or zooming and moving together.
 */
package com.milelia.rec.screen.main.picture.ui;

enum TouchMode {

    NONE,
    START_ZOOM,
    ZOOM_AND_MOVE
}
