/*
 * Image or video kind, each with a fixed code of 0 or 1.
 */
package com.milelia.rec.screen.main.picture.picker.model;

public enum MediaType {
    IMAGE(0), VIDEO(1);

    public int code;

    private MediaType(int code){
        this.code = code;
    }
}
