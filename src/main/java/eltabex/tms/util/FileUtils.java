package eltabex.tms.util;

import java.io.File;

/**
 * 文件操作
 */
public class FileUtils {

    /**
     * Deletes the file or folder at path, with everything inside it.
     */
    public static void deleteFile(String path) {
        File file = new File(path);
        // listFiles is null for a plain file, so one call handles both files and folders.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child.getPath());
            }
        }
        // Children go first, because File.delete fails on a folder that is not empty.
        file.delete();
    }
}
