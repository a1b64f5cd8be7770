/*
 * Builds and sends a "hotchat" post: text, an anonymity flag, the area id, the location when it
 * can be read and up to three photos. Picked images are compressed with Luban into the files
 * directory, and each result reaches the view model through handler message 930. submitReply sends
 * a multipart Retrofit request using the view model's picture paths. Its reply, after a 1500 ms
 * delay, or a network failure is turned into handler message 2 (success: clear caches, add credit,
 * finish) or 3 (failure toast, finish). uploadHotchatImages offers a second upload route through
 * NetUtils on a worker thread, which reports back through the same messages.
 */
package com.sj33333.chancheng.smartcitycommunity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.sj33333.chancheng.smartcitycommunity.activity.Login2Activity;
import com.sj33333.chancheng.smartcitycommunity.bean.SendPicBean;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.logger.Logger;
import com.sj33333.chancheng.smartcitycommunity.models.FormFile;
import com.sj33333.chancheng.smartcitycommunity.utils.CreditUtil;
import com.sj33333.chancheng.smartcitycommunity.utils.FileUtils;
import com.sj33333.chancheng.smartcitycommunity.utils.ImageTools;
import com.blankj.androidframework.utils.LocationUtils;
import com.sj33333.chancheng.smartcitycommunity.utils.NetUtils;
import com.sj33333.chancheng.smartcitycommunity.viewmodels.ViewModelReply;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class ReplyActivity extends RootActivity {
    private static final String TAG = "ReplyActivity";
    /**
     * Assigned in onCreate; getFilesPath and the callbacks depend on it, so none of them may run
     * before onCreate.
     */
    private Context context;
    // 现在选择的图片的地址数组
    private List<String> selectedImagePaths = new ArrayList<>();
    String simpleClassName = ReplyActivity.class.getSimpleName();
    /**
     * May be null when the intent lacks the extra; submitReply adds it only when it is non-empty.
     */
    private String hotchatId;
    private ViewModelReply viewModel;

    @Override
    protected View createContentView() {
        viewModel = new ViewModelReply(this);
        return viewModel.getRootView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        Logger.init(simpleClassName);
        hotchatId = getIntent().getStringExtra("hotchat_id");
    }

    /**
     * Hides the soft keyboard for whichever view has focus in the given activity.
     */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With no focused view a fresh View stands in, so getWindowToken below is never called
            // on null.
            view = new View(activity);
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // No input method service means there is nothing to hide.
        if (imm == null) {
            return;
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the image picker: each returned path is compressed separately into
        // files/001AAA.
        if (requestCode == REQUEST_CODE_SELECT_IMAGES && resultCode == Activity.RESULT_OK) {
            List<String> send = data.getStringArrayListExtra("select_result");
            for (String pa : send) {
                String cacheDir = getFilesPath() + "/001AAA";
                // Created before compression so Luban has a target directory to write into.
                ensureDirectory(cacheDir);
                // Files are compressed off the calling thread, and results arrive one at a time
                // through the listener; an image that fails is skipped, so fewer paths than were
                // picked may end up in the list.
                Luban.with(ReplyActivity.this).load(pa).ignoreBy(128).setTargetDir(cacheDir).setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        // Each finished compression is appended. Message 930 then hands only this
                        // new path to the view model.
                        selectedImagePaths.add(file.getAbsolutePath());
                        handler.obtainMessage(930, file.getAbsolutePath()).sendToTarget();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed compression is only logged; that image is never added to the
                        // list or the view.
                        Logger.error(e, "");
                    }
                }).launch();
            }

        }

        // Result from request 666: the returned "list" replaces the selection, and the view model
        // is cleared and refilled so it shows the same paths.
        if (requestCode == 666 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                selectedImagePaths = data.getStringArrayListExtra("list");
                viewModel.clearPics();
                viewModel.addPics(selectedImagePaths);
            }
        }
    }

    //发表评论
    public void submitReply(String commentContent, String is_anonymous) {
        // Without a stored token the user gets a toast and the login screen; nothing is sent.
        if (!isLoggedIn()) {
            SJExApi.showShortToast(context, "请先登录");
            startActivity(new Intent(ReplyActivity.this, Login2Activity.class));
        } else {
            // The two-argument call only builds the dialog; the no-argument call then shows it, so
            // this order is required.
            showProgressDialog("上传中，请稍候", false);
            showProgressDialog();
            hideKeyboard(this);
            final Map<String, RequestBody> requestParams = new HashMap<>();
            // Each text field becomes its own multipart part, keyed by the map key.
            RequestBody token = RequestBody.create(MediaType.parse("multipart/form-data"), SJExApi.getPrefString(context, "curToken"));
            RequestBody area_id = RequestBody.create(MediaType.parse("multipart/form-data"), SJExApi.getPrefString(context, "current_id"));
            RequestBody content = RequestBody.create(MediaType.parse("multipart/form-data"), commentContent);
            RequestBody anonymous = RequestBody.create(MediaType.parse("multipart/form-data"), is_anonymous);
            requestParams.put("token", token);
            requestParams.put("area_id", area_id);
            requestParams.put("content", content);
            requestParams.put("is_anonymous", anonymous);
            // Location is optional: if LocationUtils throws, the post goes out without lat and
            // lng.
            try {
                LocationUtils locationUtils = new LocationUtils(context);
                RequestBody lng = RequestBody.create(MediaType.parse("multipart/form-data"), locationUtils.getLongitude());
                RequestBody lat = RequestBody.create(MediaType.parse("multipart/form-data"), locationUtils.getLatitude());
                requestParams.put("lat", lat);
                requestParams.put("lng", lng);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(hotchatId)) {
                requestParams.put("hotchat_id", RequestBody.create(MediaType.parse("multipart/form-data"), hotchatId));
            }
            // Only 1, 2 or 3 view-model paths attach photos; any other count leaves all three
            // parts null.
            RequestBody photo0 = null, photo1 = null, photo2 = null;
            // The photos come from viewModel.picPaths, not from selectedImagePaths.
            int size = viewModel.picPaths.size();
            if (size == 1) {
                photo0 = RequestBody.create(MediaType.parse("multipart/form-data"), new File(viewModel.picPaths.get(0)));
            } else if (size == 2) {
                photo0 = RequestBody.create(MediaType.parse("multipart/form-data"), new File(viewModel.picPaths.get(0)));
                photo1 = RequestBody.create(MediaType.parse("multipart/form-data"), new File(viewModel.picPaths.get(1)));
            } else if (size == 3) {
                photo0 = RequestBody.create(MediaType.parse("multipart/form-data"), new File(viewModel.picPaths.get(0)));
                photo1 = RequestBody.create(MediaType.parse("multipart/form-data"), new File(viewModel.picPaths.get(1)));
                photo2 = RequestBody.create(MediaType.parse("multipart/form-data"), new File(viewModel.picPaths.get(2)));
            }
            Session.apiService.submitHotchat(SJExApi.buildHeaders(context), requestParams, photo0, photo1, photo2).enqueue(new retrofit2.Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    dismissProgressDialog();
                    // Raw response, body and headers are logged only when isDev returns "1".
                    if (SJExApi.isDev(context).equals("1")) {
                        Logger.debug(response.raw().toString());
                        Logger.debug(response.body());
                        Logger.debug(response.headers().toString());
                    }
                    try {
                        final SendPicBean sendPicBean = SJExApi.getGson().fromJson(response.body(), SendPicBean.class);
                        SJExApi.showShortToast(context, sendPicBean.getInfo());
                        // The server's info text shows as a toast at once; 1500 ms later a status
                        // of 1 sends message 2, which finishes the activity, so the toast is
                        // visible first.
                        SJExApi.runDelayed(1500L, ReplyActivity.this, new Runnable() {
                            @Override
                            public void run() {
                                if (sendPicBean.getStatus() == 1) {
                                    handler.sendEmptyMessage(2);
                                }
                            }
                        });
                    } catch (Exception e) {
                        // A parse failure is only logged; the dialog is already gone and the
                        // activity stays open so the user can try again.
                        Logger.error(e, "");
                    }
                }


                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    dismissProgressDialog();
                    // Message 3 shows the failure toast and closes the screen with result code 1.
                    handler.sendEmptyMessage(3);
                    Logger.error(t, "发送热聊失败");

                }
            });
        }
    }

    /**
     * Request code passed to the image picker and matched in onActivityResult.
     */
    public static final int REQUEST_CODE_SELECT_IMAGES = 76214;
    /**
     * Built as a field while the activity is created on the main thread, so this handler runs on
     * that thread's looper; worker threads post here so toasts, finish() and view updates happen
     * on the UI thread.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Every message, 930 included, closes any progress dialog first.
            dismissProgressDialog();
            switch (msg.what) {
                // Case 1: each selected path becomes a FormFile in the "images" field; an empty
                // selection skips the upload and goes straight to success.
                case 1:
                    if (selectedImagePaths.size() > 0) {
                        List<FormFile> formFiles = new ArrayList<>();
                        for (int x = 0; x < selectedImagePaths.size(); x++) {
                            FormFile formFile = new FormFile(selectedImagePaths.get(x), "images");
                            formFiles.add(formFile);
                        }
                        // 有图片 提交图片
                        uploadHotchatImages(formFiles);
                    } else {
                        // 无图片 直接成功
                        handler.sendEmptyMessage(2);
                    }
                    break;
                // Case 2 (success): removes both temporary image directories on a background
                // thread, adds credit "4", shows the success toast and finishes.
                case 2:
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                FileUtils.deleteDirectory(ReplyActivity.this.getFilesPath() + "/001AAA/");
                                FileUtils.deleteDirectory(ReplyActivity.this.getFilesPath() + "/001BBB/");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    new CreditUtil(getApplicationContext()).addCredit("4");
                    SJExApi.showShortToast(context, "热聊发送成功，请等待审核");
                    // Success and failure both finish with result code 1, so the caller cannot
                    // tell them apart by the code.
                    setResult(1);
                    finish();
                    break;
                case 3:
                    // 图片提交失败
                    SJExApi.showShortToast(context, "热聊发送失败");
                    setResult(1);
                    finish();
                    break;
                // Case 930 carries one compressed path in msg.obj and adds just that one to the
                // view model, so earlier pictures are not added again.
                case 930:
                    Logger.debug("930");
                    List<String> added = new ArrayList<>();
                    added.add((String) msg.obj);
                    viewModel.addPics(added);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Uploads on a worker thread with the token embedded in the URL path. A "status" of "1" posts
     * 2, anything else posts 3. An IOException logs and posts 3.
     */
    public void uploadHotchatImages(final List<FormFile> formFiles) {
        showProgressDialog("上传图片中，请稍候", false);
        showProgressDialog();
        // The upload blocks, so it runs on its own thread; it reports only through handler
        // messages.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // The URL is the host plus "/Hotchat/submitHotchat/token/<curToken>/images";
                    // the server's reply map is read for "status".
                    Map<String, Object> map = netUtils.uploadFiles(SJExApi.getHost(context) + "/Hotchat/submitHotchat/" + "token/" + SJExApi.getPrefString(getApplicationContext(), "curToken") + "/images", null, formFiles);
                    if (map.get("status").toString().equals("1")) {
                        handler.sendEmptyMessage(2);
                    } else {
                        handler.sendEmptyMessage(3);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(3);
                }
            }
        }).start();

    }

    @Override
    protected void onDestroy() {
        // Drops any messages still queued on the handler, so none left waiting run finish() or
        // touch the view after destroy.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ReplyActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ReplyActivity");
        MobclickAgent.onResume(this);
    }

    private String getFilesPath() {
        // Root of the app's private files directory; the 001AAA and 001BBB working directories sit
        // under it.
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * mkdir makes only the last path level, which is enough here because the parent is the app's
     * files directory; its return value is ignored.
     */
    public static void ensureDirectory(String s1) {
        File file = new File(s1);
        if (!file.exists()) {
            file.mkdir();
        }
    }

    /**
     * Resolves a content Uri to a file path by reading the MediaStore DATA column of the first
     * row.
     */
    public String getRealPathFromUri(Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = getContentResolver().query(contentUri, proj, null, null, null);
            // A null cursor or a missing column throws here and falls into the catch, which leads
            // to the null return.
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed on both the success and the exception path.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Decodes the Uri's stream and writes it out again as a JPEG at the same size; returns the
     * output path, or null when ImageTools reports the save failed.
     */
    private String saveUriAsJpeg(Uri contentUri) throws FileNotFoundException {
        String cacheDir = getFilesPath() + "/001BBB";
        String output = cacheDir + System.currentTimeMillis() + ".jpg";
        Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(contentUri));
        // A scale of 1 keeps the original width and height; only the encoding changes.
        float scale = 1;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        boolean save_result = ImageTools.saveBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true), output, Bitmap.CompressFormat.JPEG, true);
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        if (save_result) {
            return output;
        }
        return null;
    }

    /**
     * Writes a JPEG copy into files/001AAA with the "ACMESOFT_" prefix plus a millisecond
     * timestamp, scaled so the longer side becomes 640 px.
     */
    private String compressImageFile(String selectedImagePath) throws FileNotFoundException {
        // 按最长边缩放到640
        String cacheDir = getFilesPath() + "/001AAA/" + "ACMESOFT_";
        String output = cacheDir + System.currentTimeMillis() + ".jpg";
        Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(new File(selectedImagePath)));
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        float init = (float) width;
        if (height > width) {
            init = height;
        }
        // For example, 1280x960 gives init 1280 and scale 0.5, so the copy is 640x480; 480x320
        // gives scale about 1.333, so the copy is enlarged to about 640x427.
        float scale = (float) (640.0 / init);
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // The full-size source is released once the scaled copy exists, to free its memory before
        // the save.
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        boolean save_result = ImageTools.saveBitmap(scaled, output, Bitmap.CompressFormat.JPEG, true);
        if (save_result) {
            return output;
        } else {
            // The failure is logged and null is returned; no exception reaches the caller.
            Logger.debug("保存图片失败");
            return null;
        }


    }

}
