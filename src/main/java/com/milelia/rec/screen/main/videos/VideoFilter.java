/*
 * Video kinds, used both as an item's type and as the list filter.
 */
package com.milelia.rec.screen.main.videos;

enum VideoFilter {
    ALL,
    ORIGIN,
    EDIT,
}
