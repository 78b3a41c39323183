/*
 * Returns a new preview builder on each call, with no options set.
 */
package com.milelia.rec.screen.main.picture.picker;

public class MediaPreviewBuilderFactory {
    public static MediaPreviewBuilder createBuilder() {
        return new MediaPreviewBuilder();
    }
}
