/*
 * Reports the size of, and clears, both cache directories by recursing through their folders. A
 * null directory counts as empty, which is what getExternalCacheDir returns when external storage
 * is unavailable.
 */
package com.garrorio.www.goudiwapp.util;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * 缓存大小与清除（内部与外部缓存目录）
 */
public class CacheUtils {

    /**
     * @return e.g. "0.0KB", "12.3MB"
     */
    public static String getTotalCacheSize(Context context) {
        double size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        String[] units = {"KB", "MB", "GB"};
        int i = 0;
        // Converts bytes to KB first, then divides again while 1024 or more remains, stopping at
        // GB. For example, 12,900,000 bytes become 12597.7 KB, then 12.3 MB, printed as "12.3MB".
        size /= 1024;
        while (size >= 1024 && i < units.length - 1) {
            size /= 1024;
            i++;
        }
        return String.format(Locale.US, "%.1f%s", size, units[i]);
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long getFolderSize(File file) {
        File[] files = file == null ? null : file.listFiles();
        if (files == null) {
            // listFiles returns null for a plain file, so its length is returned here. An empty
            // directory gives an empty array and sums to 0.
            return file == null ? 0 : file.length();
        }
        long size = 0;
        for (File f : files) {
            size += getFolderSize(f);
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            // Children are emptied before delete because File.delete fails on a non-empty
            // directory. The two cache directories themselves are kept.
            deleteContents(f);
            f.delete();
        }
    }
}
