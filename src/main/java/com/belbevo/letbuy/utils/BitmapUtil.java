/*
 * Reads image files from disk and writes bitmaps out as JPEG. Reading can return only the
 * dimensions or a downsampled bitmap. getOptions is meant to run first, so that getBitmapByPath
 * has outWidth and outHeight to pick a sample size from. Both save methods go through save, which
 * writes at quality 90 and closes its stream through close. Saving returns false, or null for the
 * path, when the bitmap is null or writing fails.
 */
package com.belbevo.letbuy.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片的读取和保存
 */
public class BitmapUtil {

    /** 只读取图片的宽高 */
    public static BitmapFactory.Options getOptions(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and allocates
        // no pixels. For a missing or unreadable file those fields are left unset.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    /** 按不超过maxWidth × maxHeight的大小读取图片 */
    public static Bitmap getBitmapByPath(String path, BitmapFactory.Options options, int maxWidth, int maxHeight)
            throws FileNotFoundException {
        InputStream in = new FileInputStream(path);
        int sample = 1;
        // The sample doubles while halving once more would still reach either limit. Example:
        // 4000×3000 with limits 1000×1000 goes 1→2→4, then stops at 8 because 500 and 375 are both
        // below 1000. Sample 4 gives a 1000×750 bitmap.
        while (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        // The options passed in still carry inJustDecodeBounds = true from getOptions, so it must
        // be cleared here or the decode would return no pixels.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            // The stream is closed whether decoding succeeds, returns null or throws.
            close(in);
        }
    }

    /** 文件不存在或不是图片时返回null */
    public static Bitmap getLoacalBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /** 保存为FileUtil.getHeadImgFilePath() */
    public static boolean saveHeadBitmapToLocal(Bitmap bitmap) {
        return save(bitmap, new File(FileUtil.getHeadImgFilePath()));
    }

    /** 每次保存为小票文件夹里的一个新JPEG，返回它的绝对路径，失败时返回null */
    public static String saveBitmapToLocal(Bitmap bitmap) {
        File dir = new File(FileUtil.getXiaoPiaoImageFilePath());
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        // If a file with the same millisecond name exists, the loop tries "<millis>_1.jpg",
        // "<millis>_2.jpg" and so on, reading the clock again each time, until a name is free.
        for (int n = 1; file.exists(); n++) {
            file = new File(dir, System.currentTimeMillis() + "_" + n + ".jpg");
        }
        return save(bitmap, file) ? file.getAbsolutePath() : null;
    }

    private static boolean save(Bitmap bitmap, File file) {
        if (bitmap == null) {
            return false;
        }
        // mkdirs creates the folder on first save. Its result is not checked: if the folder can't
        // be created, FileOutputStream throws FileNotFoundException, an IOException caught below.
        file.getParentFile().mkdirs();
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // The head-image path is fixed, so saving a head image overwrites the previous one.
            // compress returns false if the encoder fails.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            MyLog.e("BitmapUtil", "save error:" + e.getMessage());
            return false;
        } finally {
            close(out);
        }
    }

    private static void close(java.io.Closeable c) {
        try {
            if (c != null) {
                c.close();
            }
        } catch (IOException ignored) {
        }
    }
}
