/*
 * Computes a file's MD5 digest as uppercase hexadecimal. getFileMD5 maps the whole file read-only,
 * feeds it to MessageDigest and passes the 16 digest bytes to bytes2Hex.
 */
package com.sj33333.chancheng.smartcitycommunity.update.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Md5工具类
 */
public class Md5Util {

    public static String getFileMD5(File file) {
        // A missing file, like any read or algorithm failure below, yields the empty string rather
        // than an exception.
        if (!file.exists()) {
            return "";
        } else {
            FileInputStream in = null;
            try {
                in = new FileInputStream(file);
                MappedByteBuffer byteBuffer = in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                md5.update(byteBuffer);
                return bytes2Hex(md5.digest());
            } catch (NoSuchAlgorithmException | IOException e) {
                e.printStackTrace();
                return "";
            }finally {
                if(in != null){
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }

    public static String bytes2Hex(byte[] src) {
        int len = src.length;
        // Each byte needs two characters, so 16 digest bytes give a 32-character string.
        char[] res = new char[len << 1];
        final char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        for (int i = 0, j = 0, v; i < len; ++i) {
            v = src[i];
            // The high nibble comes first. For byte 0xAF, v is -81 after sign extension; v >>> 4 &
            // 0xf is 10, giving 'A', and v & 0xf is 15, giving 'F'. The masks keep sign bits out
            // of the index.
            res[j++] = hexDigits[v >>> 4 & 0xf];
            res[j++] = hexDigits[v & 0xf];
        }
        return new String(res);
    }

}
