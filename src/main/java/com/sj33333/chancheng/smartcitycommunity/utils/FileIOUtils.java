package com.sj33333.chancheng.smartcitycommunity.utils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads text files (UTF-8), such as a theme's config.json.
 */
public class FileIOUtils {

    public static String readTextFile(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * As readTextFile, but returns null when the file cannot be read.
     */
    public static String readFileToString(String path) {
        try {
            return readTextFile(path);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
