/*
 * Replacement for PictureSelector (io.github.lucksiege:pictureselector, not served): the kind of
 * media to pick; only images are offered.
 */
package com.luck.picture.lib.config;

public final class SelectMimeType {
    public static final int TYPE_IMAGE = 1;

    private SelectMimeType() {}

    public static int ofImage() {
        return TYPE_IMAGE;
    }
}
