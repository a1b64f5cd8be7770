package com.sj33333.chancheng.smartcitycommunity.models;

import java.io.File;

/**
 * A file to upload in a multipart form, under the given form field name.
 */
public class FormFile {
    private final File file;
    private final String parameterName;

    public FormFile(String filePath, String parameterName) {
        this.file = new File(filePath);
        this.parameterName = parameterName;
    }
}
