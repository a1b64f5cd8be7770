/*
 * Declares the asynchronous network contract used by the update code. asyncGet and asyncPost send
 * string parameters and report a text result or an error message through Callback. download takes
 * a target path and file name and reports start, progress, failure or the finished File through
 * FileCallback.
 */
package com.sj33333.chancheng.smartcitycommunity.update;

import android.support.annotation.NonNull;

import java.io.File;
import java.io.Serializable;
import java.util.Map;

/**
 * 网络请求接口，实现类可以为HttpURLConnection或者Okhttp等等
 */
public interface HttpManager extends Serializable{
    void asyncGet(@NonNull String url, @NonNull Map<String, String> params, @NonNull Callback callBack);

    void asyncPost(@NonNull String url, @NonNull Map<String, String> params, @NonNull Callback callBack);

    void download(@NonNull String url, @NonNull String path, @NonNull String fileName, @NonNull FileCallback callback);

    interface Callback {
        void onResponse(String result);

        void onError(String error);
    }

    interface FileCallback {
        void onBefore();

        void onProgress(float progress, long total);

        void onError(String error);

        void onResponse(File file);
    }
}
