package com.example.jingcui.take.Photo;

import android.graphics.Bitmap;

public class ImageDispose {

    /**
     * The bitmap scaled to the given size.
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
