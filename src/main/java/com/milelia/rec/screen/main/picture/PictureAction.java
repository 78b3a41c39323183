/*
 * The filter kinds that FilterItemClickListener passes to filterPictures and tracks.
 */
package com.milelia.rec.screen.main.picture;

enum PictureAction {
    ALL, ORIGIN, EDIT
}
