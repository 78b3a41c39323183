/*
 * Gives items and directories one shared way to read their bucket index.
 */
package com.milelia.rec.screen.main.picture.picker.model;

public interface Typed {
    public int getType();
}
