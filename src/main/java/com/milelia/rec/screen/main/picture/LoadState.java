/*
 * The load states: loading, normal, half empty and empty.
 */
package com.milelia.rec.screen.main.picture;

enum LoadState {
    LOADING, NORMAL, HALF_EMPTY, EMPTY
}
