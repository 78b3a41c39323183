/*
 * States of the crop frame; Grow makes corners show under DrawMode.Changing.
 */
package com.milelia.rec.screen.main.picture.crop;

public enum CropMode {

    None,

    Move,

    Grow
}
