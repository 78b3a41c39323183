package com.milelia.rec.screen;

import com.screenrecorderpro.recscreennorootfree.R;

/**
 * Hand-made styleable arrays (attribute ids in ascending order; the index of each attribute is
 * the index its reader uses).
 */
public final class Styleable {

    /** 0: font type (FontTextView). */
    public static final int[] FontTextView = {
            R.attr.durecFontType
    };

    /** 0: frame colour, 1: grid shown, 2: oval shown, 3: draw mode (CropController). */
    public static final int[] CropImageView = {
            R.attr.cropFrameColor, R.attr.cropGridVisible, R.attr.cropOvalVisible, R.attr.cropPaintMode
    };

    /**
     * Not instantiable. Each array stays sorted by attribute id, and its order must match the
     * indices its reader uses.
     */
    private Styleable() {
    }
}
