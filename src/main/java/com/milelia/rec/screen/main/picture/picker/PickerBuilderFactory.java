/*
 * Returns a new picker builder on each call, with no options set.
 */
package com.milelia.rec.screen.main.picture.picker;

public class PickerBuilderFactory {
    public static MediaPickerBuilder createBuilder() {
        return new MediaPickerBuilder();
    }
}
