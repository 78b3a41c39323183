/*
 * Drag classification set by TouchListener after 20 px of movement; NONE on ACTION_UP means the
 * touch is treated as a tap.
 */
package com.milelia.rec.screen.main.recorder.notification;

enum SlideDirection {
    VERTICAL, HORIZONTAL, NONE
}
