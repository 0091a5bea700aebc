/*
 * Measures and clears cache folders. getCacheSize walks a tree, sums the file lengths and formats
 * the total with a unit. The clean methods delete the files under the internal cache, under the
 * external cache when storage is mounted, and under a path the caller gives.
 */
package eltabex.tms.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * 缓存大小与清除缓存。清除只删文件，保留文件夹，应用之后仍可写入原路径。
 */
public class DataCleanManager {

    /**
     * Total size of the files under file, like "0.0B", "12.5KB" or "1.2MB".
     */
    public static String getCacheSize(File file) {
        double size = getFolderSize(file);
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        int i = 0;
        // Divides by 1024 until the size is below 1024 or the unit is TB. For example, 1,536,000
        // bytes becomes 1500 KB, then about 1.46 MB, and is printed as 1.5MB.
        while (size >= 1024 && i < units.length - 1) {
            size /= 1024;
            i++;
        }
        // Locale.US keeps a dot as the decimal separator, whatever the device locale.
        return String.format(Locale.US, "%.1f%s", size, units[i]);
    }

    /** 清除 /data/data/包名/cache */
    public static void cleanInternalCache(Context context) {
        deleteFiles(context.getCacheDir());
    }

    /** 清除外部存储上的 Android/data/包名/cache */
    public static void cleanExternalCache(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // getExternalCacheDir can still give null; deleteFiles returns at once in that case.
            deleteFiles(context.getExternalCacheDir());
        }
    }

    /** 清除内外缓存，以及 filePath 下的文件 */
    public static void cleanApplicationData(Context context, String filePath) {
        cleanInternalCache(context);
        cleanExternalCache(context);
        // Only the files under filePath are deleted; its folders stay, just as in the caches.
        deleteFiles(new File(filePath));
    }

    private static long getFolderSize(File file) {
        File[] children = file.listFiles();
        // listFiles gives null for a plain file or an unreadable path, so the path's own length is
        // used. File.length is 0 for a path that does not exist.
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getFolderSize(child);
        }
        return size;
    }

    private static void deleteFiles(File dir) {
        // A null dir, or a path that is not a readable folder, returns without doing anything.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteFiles(child);
            } else {
                // The result of delete is not checked, so files that cannot be removed stay
                // without notice.
                child.delete();
            }
        }
    }
}
