/*
 * Screen states that decide which of the loading, list and empty views show.
 */
package com.milelia.rec.screen.main.videos;

enum LoadState {
    LOADING,
    NORMAL,
    HALF_EMPTY,
    EMPTY,
}
