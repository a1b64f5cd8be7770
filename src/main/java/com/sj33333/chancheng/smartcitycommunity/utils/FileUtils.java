package com.sj33333.chancheng.smartcitycommunity.utils;

import java.io.File;

public class FileUtils {

    /**
     * Makes path an empty directory: whatever it already holds is deleted first.
     */
    public static boolean createDir(String path) {
        File dir = new File(path);
        delete(dir);
        return dir.mkdirs();
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
