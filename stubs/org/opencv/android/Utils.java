// Stand-in for OpenCV's Android Utils (not in the desktop jar): matToBitmap copies an 8-bit gray,
// RGB or RGBA Mat into an ARGB_8888 Bitmap of the same size.
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.Mat;

public class Utils {
    public static void matToBitmap(Mat mat, Bitmap bitmap) {
        int rows = mat.rows();
        int cols = mat.cols();
        int channels = mat.channels();
        byte[] data = new byte[rows * cols * channels];
        // Depth, channels and bitmap size go unchecked, though OpenCV's matToBitmap checks them
        // before copying.
        mat.get(0, 0, data);
        int[] pixels = new int[rows * cols];
        for (int i = 0; i < pixels.length; i++) {
            int p = i * channels;
            int r = data[p] & 0xff;
            int g = channels >= 3 ? data[p + 1] & 0xff : r;
            int b = channels >= 3 ? data[p + 2] & 0xff : r;
            int a = channels == 4 ? data[p + 3] & 0xff : 0xff;
            pixels[i] = (a << 24) | (r << 16) | (g << 8) | b;
        }
        bitmap.setPixels(pixels, 0, cols, 0, 0, cols, rows);
    }
}
