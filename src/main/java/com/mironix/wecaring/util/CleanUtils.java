package com.mironix.wecaring.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * 应用缓存（内部缓存目录 + 外部缓存目录）的大小与清除
 */
public final class CleanUtils {

    /**
     * @return 例如 "0.00K"、"12.50M"、"1.20G"
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        long size = sizeOf(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            size += sizeOf(context.getExternalCacheDir());
        }
        double k = size / 1024.0;
        if (k < 1024) {
            return String.format(Locale.US, "%.2fK", k);
        }
        if (k / 1024 < 1024) {
            return String.format(Locale.US, "%.2fM", k / 1024);
        }
        return String.format(Locale.US, "%.2fG", k / 1024 / 1024);
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += sizeOf(f);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File f : files) {
                deleteContents(f);
                f.delete();
            }
        }
    }
}
