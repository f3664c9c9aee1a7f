/*
 * Decodes image files at reduced size with EXIF rotation applied, and converts between Bitmaps and
 * JPEG bytes. compressImage reads the bounds first, picks a power-of-two sample size, decodes,
 * then rotates and scales in one matrix pass.
 */
package com.dalvizo.imageselecter.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 图片压缩与转换
 */
public final class BitmapUtil {

    /**
     * 按拍摄方向转正后缩放到 maxWidth x maxHeight 以内；文件不能解码时返回 null
     */
    public static Bitmap compressImage(String path, float maxWidth, float maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        // 先按2的倍数采样，避免大图整张读入内存
        int sampleSize = 1;
        // Doubles the sample size while halving once more would still leave either side at or
        // above its limit; e.g. 4000x3000 with limits 1000x1000 gives 4, decoding to 1000x750.
        while (options.outWidth / (sampleSize * 2) >= maxWidth || options.outHeight / (sampleSize * 2) >= maxHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        int degree = readDegree(path);
        boolean rotated = degree == 90 || degree == 270;
        // For 90 and 270 degrees the sides are swapped so the limits apply to the upright image;
        // e.g. a 1000x750 decode turned 90 with limits 800x800 scales by 0.8 to 600x800.
        int width = rotated ? bitmap.getHeight() : bitmap.getWidth();
        int height = rotated ? bitmap.getWidth() : bitmap.getHeight();
        float scale = Math.min(1f, Math.min(maxWidth / width, maxHeight / height));
        // Scale is capped at 1, so images are never enlarged; an upright image already within the
        // limits is returned as decoded.
        if (degree == 0 && scale == 1f) {
            return bitmap;
        }
        matrix.postRotate(degree);
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private static int readDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Flipped and transposed orientations count as 0 degrees, as do files whose EXIF
                // cannot be read.
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public static byte[] bitmap2Bytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG at quality 90, which drops any transparency.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        return baos.toByteArray();
    }

    public static Bitmap bytes2Bitmap(byte[] bytes) {
        // Null or empty input returns null without calling the decoder.
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
