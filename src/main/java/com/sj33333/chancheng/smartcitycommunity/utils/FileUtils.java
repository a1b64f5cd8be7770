package com.sj33333.chancheng.smartcitycommunity.utils;

import java.io.File;

public class FileUtils {

    /**
     * Makes path an empty directory: whatever it already holds is deleted first.
     */
    public static boolean createDir(String path) {
        com.blankj.utilcode.util.FileUtils.delete(path);
        return new File(path).mkdirs();
    }
}
