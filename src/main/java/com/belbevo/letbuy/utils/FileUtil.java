/*
 * Builds the absolute paths for the cropped head image and the receipt-photo folder under the
 * app's external files directory. It falls back to the internal files directory when external
 * storage is unavailable. It can also delete a file or a whole folder tree.
 */
package com.belbevo.letbuy.utils;

import com.belbevo.letbuy.base.MyApplication;

import java.io.File;

/**
 * 应用的文件位置：裁剪后的头像和小票照片的文件夹，都在应用的外部文件目录下。
 */
public class FileUtil {

    private static File baseDir() {
        File dir = MyApplication.getContext().getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is not mounted. In that case the
        // paths move to internal storage.
        return dir != null ? dir : MyApplication.getContext().getFilesDir();
    }

    /** 裁剪后的头像，BitmapUtil.saveHeadBitmapToLocal写入的位置 */
    public static String getHeadImgFilePath() {
        return new File(baseDir(), "head/head.jpg").getAbsolutePath();
    }

    /** 小票照片所在的文件夹 */
    public static String getXiaoPiaoImageFilePath() {
        return new File(baseDir(), "xiaopiao").getAbsolutePath();
    }

    /** 删除文件，或整个文件夹 */
    public static boolean deleteFile(File file) {
        // listFiles returns null for a plain file or an unreadable folder, so recursion only
        // descends into folders. Children are deleted first because a folder must be empty before
        // delete succeeds.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }
}
