/*
 * Blurs an image by running blurRows twice. blurRows blurs each row and writes it transposed, so
 * the first pass turns the w by h pixels into blurred h by w columns. The second pass blurs those,
 * which were the original columns, and transposes them back.
 */
package com.obrevel.pipcollage.util;

import android.graphics.Bitmap;

public class BlurUtils {
    /** Box blur, across and down, of a copy. */
    public static Bitmap blur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        // A mutable ARGB_8888 copy, so the caller's bitmap is never changed.
        Bitmap bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // Width and height are swapped for the second call because its input is already
        // transposed.
        pixels = blurRows(blurRows(pixels, w, h, radius), h, w, radius);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** Blurs each row and writes it as a column, so that a second call blurs the columns. */
    private static int[] blurRows(int[] in, int w, int h, int radius) {
        // The array starts zeroed, which the |= below relies on as each channel's byte is merged
        // in.
        int[] out = new int[in.length];
        for (int y = 0; y < h; y++) {
            // Each 8-bit channel of the packed ARGB int is averaged on its own, with shifts 0, 8,
            // 16 and 24 for blue, green, red and alpha.
            for (int shift = 0; shift < 32; shift += 8) {
                // the sum over [x - radius, x + radius] slides along the row, cut at its ends
                int sum = 0;
                // Starting at -radius fills the sum with the window's first pixels before any
                // output is written. With radius 0, each pixel is added and removed by itself, so
                // the image is unchanged.
                for (int x = -radius; x < w; x++) {
                    sum += x + radius < w ? in[y * w + x + radius] >>> shift & 0xff : 0;
                    sum -= x > radius ? in[y * w + x - radius - 1] >>> shift & 0xff : 0;
                    if (x >= 0) {
                        // The divisor counts only the pixels inside the row. For w = 5 and radius
                        // 1, x = 0 covers 0 to 1 and divides by 2, while x = 2 covers 1 to 3 and
                        // divides by 3. The integer average, at most 255, is shifted back into its
                        // channel at index x * h + y, which transposes.
                        out[x * h + y] |= sum / (Math.min(w - 1, x + radius) - Math.max(0, x - radius) + 1) << shift;
                    }
                }
            }
        }
        return out;
    }
}
