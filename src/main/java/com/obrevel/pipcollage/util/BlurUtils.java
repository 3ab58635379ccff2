package com.obrevel.pipcollage.util;

import android.graphics.Bitmap;

public class BlurUtils {
    /**
     * Box blur: each pixel the mean of those within radius across, then down. It is written into
     * the given bitmap only when canReuseInBitmap is true, else into a copy.
     */
    public static Bitmap blur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap = canReuseInBitmap ? sentBitmap : sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] across = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        blurLines(pixels, across, h, w, w, 1, radius);
        blurLines(across, pixels, w, 1, h, w, radius);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** Blurs lines of the given length, lineStep apart in the array, their pixels step apart. */
    private static void blurLines(int[] in, int[] out, int lines, int lineStep, int length, int step,
            int radius) {
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            int[] sum = new int[4];
            int from = 0;
            int to = -1;
            for (int i = 0; i < length; i++) {
                // the window [i - radius, i + radius], cut at both ends of the line
                while (to < Math.min(length - 1, i + radius)) {
                    add(sum, in[start + ++to * step], 1);
                }
                while (from < i - radius) {
                    add(sum, in[start + from++ * step], -1);
                }
                int count = to - from + 1;
                out[start + i * step] = sum[0] / count << 24 | sum[1] / count << 16
                        | sum[2] / count << 8 | sum[3] / count;
            }
        }
    }

    private static void add(int[] sum, int color, int sign) {
        for (int channel = 0; channel < 4; channel++) {
            sum[channel] += sign * (color >>> (24 - 8 * channel) & 0xff);
        }
    }
}
