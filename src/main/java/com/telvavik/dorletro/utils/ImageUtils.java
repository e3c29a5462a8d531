/*
 * Shrinks a JPEG file in place: it first reads only the size and type, then decodes at a
 * power-of-two sample size and writes the result back over the same file.
 */
package com.telvavik.dorletro.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.telvavik.dorletro.exceptions.ReportSupport;

import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    /**
     * Longest side, in pixels, that a JPEG is sent with.
     */
    private static final int MAX_SIDE = 1280;
    /**
     * Quality on Bitmap.compress's 0 to 100 scale.
     */
    private static final int JPEG_QUALITY = 80;

    /**
     * Scales a JPEG file down in place, by halving, until its longest side is at most MAX_SIDE.
     * Other files and small JPEGs are left as they are.
     */
    public static void minimizeJpegIfNeeded(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // Decodes no pixels, only size and MIME type; an unreadable file leaves outMimeType null,
        // so the method returns below.
        BitmapFactory.decodeFile(path, bounds);
        int longestSide = Math.max(bounds.outWidth, bounds.outHeight);
        if (!"image/jpeg".equals(bounds.outMimeType) || longestSide <= MAX_SIDE) {
            return;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles the sample size until the side fits; e.g. a 4000 px side gives 2000 at sample 2,
        // then 1000 at sample 4, so the result is 1000 px, under MAX_SIDE rather than equal to it.
        while (longestSide / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return;
        }
        // Opening the stream empties the original file before the new bytes are written; the
        // bitmap is recycled whether or not writing succeeds.
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        } catch (IOException e) {
            ReportSupport.logError(e);
        } finally {
            bitmap.recycle();
        }
    }
}
