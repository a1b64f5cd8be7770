/*
 * Fetches theme information and downloads and unpacks a theme archive, reporting each step through
 * its own callback interface. fetchThemeInfo parses the server answer into a ThemeZipBean for
 * getThemeHandler. downloadThemeZip picks a folder and calls downloadZip, which saves the archive
 * under a time-based name, checks that every entry stays inside the theme folder, unzips it there,
 * reads that theme's config.json for downloadThemeHander and deletes the archive. Each instance
 * holds only the Context given to create.
 */
package com.sj33333.chancheng.smartcitycommunity.theme;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.ContextCompat;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ZipUtils;
import com.sj33333.chancheng.smartcitycommunity.Session;
import com.sj33333.chancheng.smartcitycommunity.bean.ThemeZipBean;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.logger.Logger;
import com.sj33333.chancheng.smartcitycommunity.utils.FileIOUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DownLoadManager {
    /**
     * Used for request headers, the theme folder, permission checks and the app files folder.
     */
    private Context context;

    private DownLoadManager(Context context){
        this.context = context;
    }

    /**
     * 创造一个下载管理器
     */
    public static DownLoadManager create(Context context){
        return new DownLoadManager(context);
    }

    /**
     * 获取主题信息
     */
    public void fetchThemeInfo(getThemeHandler handler) {
        // Requests theme info for version "1.0.0". A body that fails to parse, or parses to null,
        // is reported through onFailure.
        Session.sjApi.getThemeZip(
                SJExApi.buildRequestHeaders(context),
                "1.0.0")
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        ThemeZipBean bean = null;
                        try {
                            bean = SJExApi.getGson().fromJson(response.body(),ThemeZipBean.class);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        if (bean == null){
                            handler.onFailure();
                            return;
                        }
                        handler.onSuccess(bean);
                    }
                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        Logger.error(t, "获取皮肤信息失败");
                        handler.onFailure();
                    }
                });
    }

    /**
     * 开始 下载Zip
     * @param bean 皮肤信息对象
     */
    private void downloadZip(ThemeZipBean bean, downloadThemeHander handler,String dirAppend) {
        // 计时器，仅用于创建文件名
        long timer = System.currentTimeMillis();

        // The archive is saved in dirAppend as <millis>.zip, e.g. 123.zip when timer is 123; the
        // same name is rebuilt from timer when it is deleted.
        OkHttpUtils.get()
                .url(bean.getZip_url())
                .build()
                .execute(new FileCallBack(dirAppend,timer + ".zip") {
                    @Override
                    public void onResponse(File response, int id) {
                        // The entry check runs before unzipping, so an archive with an entry
                        // outside the theme folder throws before anything is extracted; either
                        // failure reports onFailure and then deletes the archive.
                        try {
                            // 解压文件
                            checkZipEntries(response, SJExApi.getThemeDir(context));
                            ZipUtils.unzipFile(response.getAbsolutePath(), SJExApi.getThemeDir(context));
                        } catch (Exception e) {
                            Logger.error(e, "解压失败");
                            handler.onFailure();
                            // 删除原文件
                            FileUtils.delete(dirAppend + File.separator + timer + ".zip");
                            return;
                        }
                        // 读取配置文件 config.json
                        String config = FileIOUtils.readFileToString(
                                SJExApi.getThemeDir(context)
                                        + File.separator
                                        + bean.getId()
                                        + File.separator
                                        + "config.json");

                        // The path read assumes the archive unpacks into a folder named by the
                        // theme id; onSuccess runs before the archive is deleted.
                        handler.onSuccess(config,bean);

                        // 删除原文件
                        FileUtils.delete(dirAppend + File.separator + timer + ".zip");
                    }
                    @Override
                    public void onError(okhttp3.Call call, Exception e, int id) {
                        // A failed download reports onDownloadError, kept apart from onFailure,
                        // which signals a failed check or unzip; this path deletes nothing.
                        e.printStackTrace();
                        handler.onDownloadError();
                    }
                });
    }


    /**
     * 确认压缩包内所有条目都解压到目标目录之内
     */
    private static void checkZipEntries(File zip, String destDir) throws IOException {
        // Canonical paths resolve ".." and links before comparing. Example: with base /data/theme,
        // entry "../x" resolves to /data/x and is refused; the separator added to the prefix also
        // refuses /data/theme2/x, which a plain startsWith("/data/theme") would accept.
        String basePath = new File(destDir).getCanonicalPath();
        ZipFile zipFile = new ZipFile(zip);
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                String targetPath = new File(basePath, name).getCanonicalPath();
                if (!targetPath.equals(basePath)
                        && !targetPath.startsWith(basePath + File.separator)) {
                    throw new IOException("Invalid zip entry: " + name);
                }
            }
        } finally {
            // Closed in finally, so the file is released whether the check passes or throws.
            zipFile.close();
        }
    }

    /**
     * 根据存储权限和系统版本选择下载目录
     */
    public void downloadThemeZip(ThemeZipBean bean, downloadThemeHander handler) {
        // Only the archive goes to this folder; unpacking always targets the theme folder. With
        // both storage permissions granted, devices newer than Android 10 (Q) use the app files
        // folder and older ones the external storage root; without both, the app files folder is
        // used.
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q){
                downloadZip(bean,handler,context.getFilesDir().getAbsolutePath());
            }else{
                downloadZip(bean, handler,Environment.getExternalStorageDirectory().getAbsolutePath());
            }
        } else {
            downloadZip(bean, handler,context.getFilesDir().getAbsolutePath());
        }
    }

    // Theme 信息获取回调
    public interface getThemeHandler{
        /**
         * Called when the request fails, or the body cannot be parsed into a bean.
         */
        void onFailure();
        void onSuccess(ThemeZipBean bean);
    }

    // 下载 Theme 回调
    public interface downloadThemeHander{
        /**
         * Called when the archive downloaded but failed the entry check or the unzip.
         */
        void onFailure();
        /**
         * config is the text of config.json read from the theme's unpacked folder.
         */
        void onSuccess(String config, ThemeZipBean bean);
        void onDownloadError();
    }

}
