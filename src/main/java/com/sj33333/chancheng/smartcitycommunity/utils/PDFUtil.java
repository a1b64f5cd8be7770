package com.sj33333.chancheng.smartcitycommunity.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sj33333.chancheng.smartcitycommunity.activity.ExcelActivity;
import com.sj33333.chancheng.smartcitycommunity.activity.X5FileReaderActivity;

/**
 * Opens documents. A PDF is named by the id of its news item, of its notice (noti), or of its
 * memory (大事记) entry, and X5FileReaderActivity fetches and shows it; a document given by url
 * goes to ExcelActivity.
 */
public class PDFUtil {

    /**
     * The pdf.js viewer in the app's assets; the local file path is appended.
     */
    public static String getViewerUrl() {
        return "file:///android_asset/pdfjs/web/viewer.html?file=";
    }

    public static void openPdf(Context context, String newsId) {
        openPdf(context, newsId, false);
    }

    public static void openNewsPdf(Context context, String newsId) {
        openPdf(context, newsId, false);
    }

    public static void openById(Context context, String newsId) {
        openPdf(context, newsId, false);
    }

    public static void openPdf(Context context, String id, String title) {
        Intent intent = readerIntent(context);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        start(context, intent);
    }

    /**
     * With noti set, id is a notice id; otherwise a news id.
     */
    public static void openPdf(Context context, String id, boolean noti) {
        Intent intent = readerIntent(context);
        intent.putExtra("id", id);
        intent.putExtra("noti", noti);
        start(context, intent);
    }

    /**
     * With isMemory set, id is a memory entry id; otherwise a news id.
     */
    public static void openPdf(Context context, int id, boolean isMemory, String title) {
        Intent intent = readerIntent(context);
        if (isMemory) {
            intent.putExtra("is_memory", true);
            intent.putExtra("id", id);
        } else {
            intent.putExtra("id", String.valueOf(id));
        }
        intent.putExtra("title", title);
        start(context, intent);
    }

    /**
     * Downloads the document at url and shows it (ExcelActivity shows no title).
     */
    public static void openByUrl(Context context, String url, String title) {
        Intent intent = new Intent(context, ExcelActivity.class);
        intent.putExtra("filePath", url);
        start(context, intent);
    }

    private static Intent readerIntent(Context context) {
        return new Intent(context, X5FileReaderActivity.class);
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
