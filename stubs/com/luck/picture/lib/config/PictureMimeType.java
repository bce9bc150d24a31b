// Stand-in for PictureSelector's PictureMimeType: the image kind and file suffix the app uses.
package com.luck.picture.lib.config;

public final class PictureMimeType {

    public static final String JPEG = ".JPEG";

    private static final int TYPE_IMAGE = 1;

    public static int ofImage() {
        return TYPE_IMAGE;
    }
}
