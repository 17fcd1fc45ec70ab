/*
 * Shrinks a bitmap and softens it with a box blur, returning a new mutable bitmap; the source
 * bitmap is only read.
 */
package com.ixdatia.boys.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Bitmap effects for backgrounds.
 */
public class BitmapHelpers {

    /**
     * A blurred copy at an eighth of the size: each pixel is the average of the square around it,
     * twice over.
     */
    public static Bitmap blur(Context context, Bitmap image) {
        // Integer division by 8 with a floor of 1, so a 100x60 image becomes 12x7 and a 5x5 one
        // becomes 1x1.
        int width = Math.max(1, image.getWidth() / 8), height = Math.max(1, image.getHeight() / 8);
        // The copy is a mutable ARGB_8888 bitmap, which the setPixels call at the end needs.
        Bitmap small = Bitmap.createScaledBitmap(image, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int pass = 0; pass < 2; pass++) {
            int[] blurred = new int[pixels.length];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int a = 0, r = 0, g = 0, b = 0, n = 0;
                    for (int dy = -2; dy <= 2; dy++) {
                        for (int dx = -2; dx <= 2; dx++) {
                            // Neighbours past an edge are clamped to the edge pixel, so n is
                            // always 25 and edge pixels count more than once.
                            int px = Math.min(width - 1, Math.max(0, x + dx)), py = Math.min(height - 1, Math.max(0, y + dy));
                            int c = pixels[py * width + px];
                            // The unsigned shift keeps alpha in 0..255 instead of going negative
                            // for opaque pixels.
                            a += c >>> 24;
                            r += (c >> 16) & 0xff;
                            g += (c >> 8) & 0xff;
                            b += c & 0xff;
                            n++;
                        }
                    }
                    blurred[y * width + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
                }
            }
            pixels = blurred;
        }
        small.setPixels(pixels, 0, width, 0, 0, width, height);
        return small;
    }
}
