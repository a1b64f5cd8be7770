/*
 * Runs a camera scanner for QR codes and barcodes and acts on each decoded text. The ZXing view
 * calls back into onScanQRCodeSuccess through the Delegate interface. An image picked from the
 * album is decoded on a worker thread by decodeBitmap and fed to the same method. Camera and live
 * spotting start in onStart and stop in onStop, while the decodingAlbum flag keeps live spotting
 * paused until an album decode finishes. Each result is returned to the caller, stored as the
 * current village, opened as a web page, or shown in a dialog with a copy button.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.logger.Logger;
import com.sj33333.chancheng.smartcitycommunity.models.PostData;
import com.sj33333.chancheng.smartcitycommunity.utils.BitmapUtil;
import com.sj33333.chancheng.smartcitycommunity.views.AlertDialogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.EnumMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：扫描……
 */
public class ScanActivity extends AppCompatActivity implements QRCodeView.Delegate {

    /**
     * Matched in onActivityResult to recognise the image pick started by openAlbum.
     */
    private static final int PICK_IMAGE_REQUEST_CODE = 2141;

    /**
     * Static, so one map is shared by every instance; decodeBitmap passes it to both of its decode
     * attempts.
     */
    private static final Map<DecodeHintType, Object> decodeHints = new EnumMap<>(DecodeHintType.class);


    @InjectView(R.id.zxing_activity_scan)
    ZXingView zxing;
    @InjectView(R.id.toolbar_activity_scan)
    Toolbar toolbar;

    /**
     * Both alias this activity, so inner listeners and runnables can use them instead of
     * ScanActivity.this.
     */
    private Context context = this;
    private Activity activity = this;

    /**
     * 闪光灯状态
     */
    private boolean flashOn = false;
    /**
     * Set from the launching intent's type extra in onCreate. The value webScan makes
     * onScanQRCodeSuccess hand the text back to the caller; any other value, including the empty
     * default, handles the text here.
     */
    private String type = "";

    /**
     * 是否正在解码相册图片
     */
    private boolean decodingAlbum = false;

    /**
     * Obtained in onCreate and used by the copy button of the result dialog.
     */
    private ClipboardManager clipboardManager;

    @OnClick(R.id.iv_activity_scan_flash)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_activity_scan_flash:
                // Toggles the torch and keeps flashOn in step, so each tap does the opposite of
                // the last; flashOn starts false, so the first tap turns the torch on.
                if (flashOn) {
                    zxing.closeFlashlight();
                    flashOn = false;
                } else {
                    zxing.openFlashlight();
                    flashOn = true;
                }
                break;
        }
    }

    /**
     * 打开相册选取图片
     */
    private void openAlbum() {
        // Asks for any image type through ACTION_GET_CONTENT; the chosen image comes back in
        // onActivityResult under PICK_IMAGE_REQUEST_CODE.
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        activity.startActivityForResult(intent, PICK_IMAGE_REQUEST_CODE);
    }


    /**
     * 震动200毫秒
     */
    private void vibrate() {
        // Gives a 200 millisecond buzz as feedback for each successful scan.
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    /**
     * 相册相关
     *
     * @param requestCode Request code. 请求码
     * @param resultCode  Result code. 结果码
     * @param data        Result data. 结果数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes, non-OK results and picks without a URI are ignored.
        switch (requestCode) {
            case PICK_IMAGE_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    Uri imageUri = data.getData();
                    if (imageUri != null) {
                        // Set before decoding starts, so onStart keeps spotting paused and the
                        // album menu item is ignored until the worker's result is handled.
                        decodingAlbum = true;
                        // The bitmap is loaded on the UI thread; only the pixel decode runs on the
                        // worker thread.
                        final Bitmap bitmap = BitmapUtil.decodeUri(context, imageUri, 0, 0);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                final String resultString = decodeBitmap(bitmap);
                                Log.i("ScanActivity", "相册选图识别结果:" + resultString);
                                // The outcome is handled back on the UI thread because it shows
                                // toasts, drives the scanner view and may finish the activity.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Cleared first so a later album pick is accepted again;
                                        // on an empty result a toast is shown and live spotting
                                        // restarts.
                                        decodingAlbum = false;
                                        if (resultString != null && resultString.length() > 0) {
                                            onScanQRCodeSuccess(resultString);
                                        } else {
                                            SJExApi.showToast(context, "未识别到二维码或条码");
                                            zxing.startSpot();
                                        }
                                    }
                                });
                            }
                        }).start();

                    }
                }
                break;
        }
    }

    /**
     * 处理bitmap的解码
     */
    private String decodeBitmap(Bitmap bitmap) {
        // Declared outside try so the catch block can retry with the same luminance data.
        RGBLuminanceSource source = null;
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Copies every ARGB pixel into one array; for example, a 1000 by 800 image gives
            // 800,000 ints.
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            source = new RGBLuminanceSource(width, height, pixels);
            // The first attempt uses HybridBinarizer, which picks thresholds locally across the
            // image.
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
            Result result = new MultiFormatReader().decode(binaryBitmap, decodeHints);
            return result.getText();
        } catch (Exception e) {
            e.printStackTrace();
            // source is null when the failure happened before it was built, for example when a
            // null bitmap throws on getWidth; then no retry is made.
            if (source != null) {
                try {
                    // The second attempt uses GlobalHistogramBinarizer on the same source, with
                    // one threshold for the whole image.
                    BinaryBitmap binaryBitmap = new BinaryBitmap(new GlobalHistogramBinarizer(source));
                    Result result = new MultiFormatReader().decode(binaryBitmap, decodeHints);
                    return result.getText();
                } catch (Throwable e2) {
                    e2.printStackTrace();
                }
            }
            // Null means no code was found; the caller treats null and empty text alike.
            return null;
        }
    }

    /**
     * 生命周期方法start
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        Logger.init(ScanActivity.class.getSimpleName());
        // Must come before setDelegate and the toolbar setup, because zxing and toolbar are null
        // until injected.
        ButterKnife.inject(this);
        zxing.setDelegate(this);

        // Without extras, type stays empty, which selects handling of results on this screen.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getString("type", "");
        }

        clipboardManager= (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        toolbar.setTitle("扫二维码/条码");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_scan_album, menu);
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    protected void onDestroy() {
        zxing.onDestroy();
        Logger.info("退出二维码扫描");
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is the back key; the window is forced out of full screen before the default
        // handling runs.
        if (keyCode == 4) {/*返回键*/
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.item_activity_scan_album:
                // Ignored while an album decode runs; otherwise live spotting stops so it cannot
                // report a result while the picker is open.
                if (!decodingAlbum) {
                    zxing.stopSpot();
                    openAlbum();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Camera and spotting restart each time the screen becomes visible, the reverse of onStop.
        zxing.startCamera();
        zxing.startSpotAndShowRect();
        // If a decode is still running when the screen returns, spotting is paused again, so only
        // the album result reaches onScanQRCodeSuccess.
        if (decodingAlbum) {
            zxing.stopSpot();
        }
    }

    @Override
    protected void onStop() {
        // Releases the camera whenever the screen is no longer visible, such as while the album
        // picker is shown.
        zxing.stopCamera();
        zxing.stopSpotAndHiddenRect();
        super.onStop();
    }

    /**
     * 生命周期方法end
     */

    @Override
    public void onScanQRCodeSuccess(final String result) {
        Logger.info(result);
        vibrate();

        // For webScan callers the text goes back in the data extra with RESULT_OK, and the screen
        // closes.
        if (type.equals("webScan")) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("data", result);
            intent.putExtras(bundle);
            this.setResult(RESULT_OK, intent);
            this.finish();

        } else {

            // Village codes are recognised by the configured host string followed by
            // mobile/village/ anywhere in the text.
            if (result.contains(context.getResources().getString(R.string.sj_host_ip) + "mobile/village/")) {/*如果当前二维码是小区的二维码*/
                // Takes the text after the last slash; for example, host/mobile/village/ABC gives
                // ABC.
                String encodedData = result.substring(result.lastIndexOf("/") + 1);
                JSONObject jsonObject;
                try {
                    // The Base64 payload must decode to JSON holding a data object with id and
                    // name, which are stored as current_id and curVillageName.
                    String decodedString = new String(Base64.decode(encodedData.getBytes(),Base64.DEFAULT));
                    Logger.debug(decodedString);
                    jsonObject = new JSONObject(decodedString).getJSONObject("data");

                    //当前小区ID
                    SJExApi.putString(context, "current_id", jsonObject.getString("id"));
                    //当前小区名称
                    SJExApi.putString(context, "curVillageName", jsonObject.getString("name"));
                    // Tells EventBus subscribers that the village was changed by a QR code.
                    EventBus.getDefault().post(new PostData().put("isChange", "qrcode"));
                    finish();
                } catch (JSONException | IllegalArgumentException e) {
                    SJExApi.showToast(context, "识别失败");
                    finish();
                    e.printStackTrace();
                }

            }
            else if (result.contains("https://")||result.contains("http://")) {

                // The whole scanned text is passed as url, even when the link is only part of it;
                // the scanner finishes first, so it is not left behind the web page.
                finish();
                Intent intent=new Intent(context, Web2Activity.class);
                intent.putExtra("url",result);
                startActivity(intent);
            } else {
                if (result == null) {
                    zxing.startSpot();
                } else {
                    AlertDialogUtils alertDialogUtils = AlertDialogUtils.newInstance();
                    // Other text is shown with a dismiss button and a copy button; both listeners
                    // dismiss the dialog and restart spotting.
                    AlertDialogUtils.showFourButtonDialog(context, "扫码结果", result, "知道了", "复制");
                    alertDialogUtils.setButtonClickListener(new AlertDialogUtils.OnButtonClickListener() {
                        @Override
                        public void onCancel(AlertDialog dialog) {
                            dialog.dismiss();
                            zxing.startSpot();
                        }

                        @Override
                        public void onConfirm(AlertDialog dialog) {

                            // 将文本内容放到系统剪贴板里。
                            ClipData clip = ClipData.newPlainText("label", result);
                            // The text is copied under the clip label label; hasPrimaryClip then
                            // decides which toast is shown.
                            clipboardManager.setPrimaryClip(clip);
                            if (clipboardManager.hasPrimaryClip()){
                                SJExApi.showToast(context,"复制成功");
                            }else {
                                SJExApi.showToast(context,"复制失败");
                            }

                            dialog.dismiss();
                            zxing.startSpot();
                        }
                    });

                }
            }
        }

    }

    /**
     * Brightness changes are ignored, so the torch is never switched automatically.
     */
    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        // A camera failure is only logged, and the screen stays open.
        Logger.debug("打开相机出错");
    }

}
