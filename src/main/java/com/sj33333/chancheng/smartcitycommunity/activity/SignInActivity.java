/*
 * Patrol sign-in screen with two modes chosen by the "type" extra. Mode 0 shows a grid where the
 * user takes up to three camera photos. Each is compressed into cacheDir, then a multipart request
 * posts the photos with position, time, remark and address. Mode 1 (MODE_EDIT) shows the record's
 * remote images and sends only a new remark for the record id. onCreate reads the extras, then
 * initViews runs map setup, photo grid, labels and listeners in that order. A successful request
 * posts a PatrolMs or EventPatrolBean on EventBus and closes the screen.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.blankj.utilcode.util.TimeUtils;
import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.Session;
import com.sj33333.chancheng.smartcitycommunity.adapters.PictureAdapter;
import com.sj33333.chancheng.smartcitycommunity.adapters.PictureAdapterType1;
import com.sj33333.chancheng.smartcitycommunity.bean.EventPatrolBean;
import com.sj33333.chancheng.smartcitycommunity.bean.PatrolMs;
import com.sj33333.chancheng.smartcitycommunity.bean.UserInfoExBean;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.models.PostData;
import com.sj33333.chancheng.smartcitycommunity.utils.PhotoUriUtils;
import com.sj33333.chancheng.smartcitycommunity.views.LoadingDialog;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class SignInActivity extends AppCompatActivity {

    @InjectView(R.id.tv_commit)
    TextView mTvCommit;
    @InjectView(R.id.tv_header_right)
    TextView mTvEd;
    @InjectView(R.id.rv_photos)
    RecyclerView mRvPhotos;
    @InjectView(R.id.mv_signin)
    MapView mMvSignIn;
    @InjectView(R.id.tv_clock)
    TextView mTvClock;
    @InjectView(R.id.tv_location)
    TextView mTvLocation;
    @InjectView(R.id.et_remarksText)
    EditText etRemarks;
    @InjectView(R.id.tv_company)
    TextView mTvCompany;
    @InjectView(R.id.tv_header_left)
    TextView back;
    /**
     * Used only in MODE_EDIT, over the remote image list.
     */
    private PictureAdapterType1 editPhotoAdapter;
    /**
     * Used only in mode 0, over photoUris.
     */
    PictureAdapter pictureAdapter;

    private boolean mapInitialized;
    //百度地图
    BaiduMap baiduMap;
    /**
     * 定位方式
     * 1:修改（增加备注）
     * 0:打卡
     */
    private int mode;
    /**
     * Null until the first camera result arrives; the commit handler treats null and empty alike
     * as "no photo".
     */
    private List<File> compressedFiles;

    //加载对话框
    private LoadingDialog loadingDialog;

    /**
     * Defaults to -1 when the extra is absent and is sent as-is in the form.
     */
    private int patrolId;

    /**
     * A value of exactly 0 makes initMap skip all map setup.
     */
    private double latitude;

    private double longitude;

    private String address;

    private String remark;

    private ArrayList<String> remoteImages;
    /**
     * Stays -1 without an "id" extra, and then the edit action does nothing.
     */
    private int recordId;
    private Activity activity;
    /**
     * Epoch milliseconds taken when the views are filled, not at upload; sent as seconds.
     */
    Long signInTime;
    static final int MODE_EDIT = 1;
    /**
     * Adapter data for mode 0. Uri.EMPTY marks the add tile and the newest photo sits at index 0.
     */
    ArrayList<Uri> photoUris;
    /**
     * Target file of the camera capture in progress; set before launching and read back in
     * onActivityResult.
     */
    private Uri photoUri;

    /**
     * Directory for compressed photos, under the app's internal files directory.
     */
    public String cacheDir;

    /**
     * Launches the camera with request code 123 and an output file from createImageFile. Without
     * camera permission, the request goes through AndPermission with code 153. On grant it runs
     * the same launch; on a permanent denial it shows the settings dialog.
     */
    private void openCamera() {
        //检测相机权限
        int permission = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.CAMERA);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            AndPermission.with(activity)
                    .permission(new String[]{Manifest.permission.CAMERA})
                    .requestCode(153)
                    .callback(new PermissionListener() {
                        @Override
                        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                            switch (requestCode) {
                                case 153:
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    photoUri = Uri.fromFile(createImageFile());
                                    Log.i("AAAAAAAAAAAA", "photoPath:" + photoUri);
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                                    startActivityForResult(intent, 123);
                            }
                        }

                        @Override
                        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                            switch (requestCode) {
                                case 153:
                                    if (AndPermission.hasAlwaysDeniedPermission(activity, deniedPermissions)) {
                                        // 用AndPermission默认的提示语。
                                        AndPermission.defaultSettingDialog(activity, 400)
                                                .show();
                                    }
                                    break;
                            }
                        }
                    }).start();
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            photoUri = Uri.fromFile(createImageFile());
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, 123);
        }
    }

    /**
     * Stores the time for upload and shows it on the clock as HH:mm:ss.
     */
    private void showCurrentTime() {
        Date date = new Date();
        signInTime = date.getTime();

        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
        String prettyTime = TimeUtils.date2String(date, timeFormat);
        mTvClock.setText(prettyTime);
    }

    /**
     * Needs loadingDialog from bindListeners and a non-empty compressedFiles, which the commit
     * handler checks. Callbacks arrive on the main thread, so they can touch the views and dialog
     * directly.
     */
    private void uploadSignIn() {

        loadingDialog.show();

        RequestBody requestBody = buildMultipartBody(compressedFiles);
        Session.sjApi
                .postSignIn(SJExApi.buildRequestHeaders(activity), requestBody)
                .enqueue(new Callback<String>() {

                           @Override
                           public void onResponse(Call<String> call, Response<String> response) {
                               Log.e("AAAAAAA", "\u6253\u5361response\uff1a" + response.body());
                               loadingDialog.dismiss();
                               // The remark sent on the bus is read again from the field when the
                               // response arrives, not taken from the request.
                               if (response.isSuccessful() && response.body() != null && compressedFiles.size() > 0) {

                                   try {
                                       JSONObject jsonObject = new JSONObject(response.body());
                                       String signInId = jsonObject.getString("id");
                                       ArrayList<String> imgPaths = new ArrayList<>();
                                       // The posted event carries local paths of the compressed
                                       // files, in compressedFiles order.
                                       for (int i = 0; i < compressedFiles.size(); i++) {
                                           imgPaths.add(compressedFiles.get(i).getAbsolutePath());
                                       }


                                       EventBus.getDefault()
                                               .post(new PatrolMs(Integer.valueOf(signInId), patrolId, latitude, longitude, imgPaths, signInTime
                                                               , etRemarks.getText().toString().trim(), address)
                                               );


                                       finish();
                                   } catch (JSONException e) {
                                       e.printStackTrace();
                                       SJExApi.showShortToast(activity, "\u4e0a\u4f20\u6570\u636e\u5931\u8d25\uff0c\u8bf7\u8054\u7cfb\u7ba1\u7406\u4eba\u5458...");
                                   }

                               } else {
                                   SJExApi.showShortToast(activity, "\u53d1\u751f\u4e86\u672a\u77e5\u9519\u8bef\uff0c\u8bf7\u9000\u51fa\u754c\u9762\u540e\u91cd\u65b0\u6253\u5361\u3002");
                               }

                           }

                           @Override
                           public void onFailure(Call<String> call, Throwable t) {
                               Log.e("AAAAAAA", "\u6253\u5361\u4e0a\u4f20\u5931\u8d25\uff1a" + t.getMessage());
                               loadingDialog.dismiss();
                               SJExApi.showShortToast(activity, "\u4e0a\u4f20\u6570\u636e\u5931\u8d25\uff0c\u8bf7\u8054\u7cfb\u7ba1\u7406\u4eba\u5458...");
                           }
                       }
                );

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; a cancelled capture leaves the grid and files unchanged.
        if (requestCode == 123 && resultCode == -1) {

            // Rebuilds the list with the new photo first. Example: [p1, EMPTY] becomes [p2, p1,
            // EMPTY].
            final ArrayList<Uri> origUris = new ArrayList<>(photoUris);
            photoUris.clear();
            photoUris.add(photoUri);
            photoUris.addAll(origUris);
            // A fourth entry can only be the add tile. [p3, p2, p1, EMPTY] loses index 3, so three
            // photos remove the add tile.
            if (photoUris.size() >= 4) {
                photoUris.remove(3);
            }

            pictureAdapter.notifyDataSetChanged();
            if (compressedFiles == null) {
                compressedFiles = new ArrayList<>();
            }
            String filePath = PhotoUriUtils.getPath(activity, photoUri);

            // Luban writes into cacheDir, so it is created first if needed.
            File storePath = new File(cacheDir);
            if (!storePath.exists()) {
                storePath.mkdirs();
            }
            // Compression runs asynchronously. Each result is put at the front, like photoUris, so
            // compressedFiles holds the latest completion first. A failed compression adds
            // nothing, so that photo is not uploaded.
            Luban.with(activity)
                    .load(filePath)
                    .setTargetDir(cacheDir)
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(File file) {

                            compressedFiles.add(0, file);
                            Log.i("\u6253\u5361", "\u538b\u7f29\u56fe\u7247\u52a0\u4e00");
                        }

                        @Override
                        public void onError(Throwable e) {

                        }
                    }).launch();


        }


    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cacheDir = getFilesDir().getAbsolutePath() + "/SjCache";
        setContentView(R.layout.activity_signin);
        ButterKnife.inject(this);

        activity = this;

        loadArguments();
        initViews();
    }

    @Override
    public void onDestroy() {
        // The map view gets its destroy before the activity's, and the references are dropped
        // afterwards.
        mMvSignIn.onDestroy();
        super.onDestroy();
        mMvSignIn = null;
        baiduMap = null;
    }

    @Override
    public void onPause() {
        // Forwards the pause and resume lifecycle to the map view.
        mMvSignIn.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mMvSignIn.onResume();
        super.onResume();
    }


    /**
     * 创建临时图片文件
     */
    private File createImageFile() {

        // Files land under the app's external files directory in the DIRECTORY_RINGTONES
        // subfolder, named by the current millisecond. Only the parent folder is made here; the
        // camera app writes the file.
        String imgFilePath = getExternalFilesDir(Environment.DIRECTORY_RINGTONES) + "/camera_" + System.currentTimeMillis() + ".jpg";


        File imgFile = new File(imgFilePath);
        if (!imgFile.getParentFile().exists()) {
            imgFile.getParentFile().mkdirs();
        }

        return imgFile;
    }


    /**
     * Shows a fixed, non-interactive map at zoom 20 with the location marker at the passed
     * coordinates. baiduMap stays null when latitude is 0.
     */
    private void initMap() {

        if (latitude == 0) {
            return;

        }

        baiduMap = mMvSignIn.getMap();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

        mMvSignIn.showScaleControl(false);
        mMvSignIn.showZoomControls(false);

        UiSettings mUiSettings = baiduMap.getUiSettings();
        //禁止地图旋转
        mUiSettings.setRotateGesturesEnabled(false);

        /**
         * 禁止俯视
         */

        mUiSettings.setOverlookingGesturesEnabled(false);

        /**
         * 禁止所有手势
         */
        mUiSettings.setAllGesturesEnabled(false);


        baiduMap.setMyLocationEnabled(true);
        LatLng myLocation = new LatLng(latitude, longitude);
        MapStatus.Builder mapStatusBuilder = new MapStatus.Builder();
        mapStatusBuilder.target(myLocation).zoom(20.0f);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatusBuilder.build()));


        MyLocationData locationData = new MyLocationData.Builder()
                .accuracy(0)//定位精准度
                .direction(17)//方向
                .latitude(latitude)//纬度
                .longitude(longitude)//经度
                .build();

        baiduMap.setMyLocationData(locationData);
    }

    /**
     * 加载参数
     */
    private void loadArguments() {
        // A "type" of -1 (or none) stops here, leaving every other field at its default and
        // skipping both photo grid branches.
        Bundle args = getIntent().getExtras();
        mode = args.getInt("type", -1);
        if (mode == -1) return;
        latitude = args.getDouble("lat", 0);
        longitude = args.getDouble("lng", 0);
        address = args.getString("address", "");

        patrolId = args.getInt("patrol_id", -1);

        //编辑
        if (mode == MODE_EDIT) {
            recordId = args.getInt("id", -1);
            remoteImages = args.getStringArrayList("imgs");
            remark = args.getString("remark", "");
        }

        Log.i("AAAAAAA", "Sign:\u7ecf\u5ea6" + latitude + "||\u7eac\u5ea6\uff1a" + longitude);
    }

    /**
     * Creates loadingDialog, which both uploads show, so it must run before any click can reach
     * them.
     */
    private void bindListeners() {

        loadingDialog = new LoadingDialog(activity, "\u6b63\u5728\u4e0a\u4f20...");
        //提交打卡
        mTvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View item) {
                // Counts compressed files, not shown photos, so a photo still being compressed
                // does not yet allow submission.
                if (compressedFiles != null) {
                    if (compressedFiles.size() > 0) {
                        uploadSignIn();
                    } else {
                        SJExApi.showShortToast(activity, "\u8bf7\u62cd\u7167");
                    }
                } else {

                    SJExApi.showShortToast(activity, "\u8bf7\u62cd\u7167");
                }

            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // The edit action is visible only in MODE_EDIT and sends just the remark. A non-successful
        // response closes the dialog and keeps the screen open.
        mTvEd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recordId == -1) return;
                final String remark = etRemarks.getText().toString().trim();
                if (remark.equals("")) {
                    SJExApi.showShortToast(activity, "\u8bf7\u586b\u5199\u9700\u6c42\u4fee\u6539\u7684\u5907\u6ce8\u5185\u5bb9");
                    return;
                }
                final PostData postData = new PostData().put("remark", remark);
                loadingDialog.show();
                Session.sjApi
                        .updateSignIn(SJExApi.buildRequestHeaders(activity), recordId, postData.getParams())
                        .enqueue(new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {
                                loadingDialog.dismiss();
                                Log.e("AAAAAAA", "\u4fee\u6539response\uff1a" + response.body());
                                if (!response.isSuccessful()) return;
                                EventPatrolBean eventPatrolBean = new EventPatrolBean();
                                eventPatrolBean.setRemark(remark);
                                EventBus.getDefault()
                                        .post(eventPatrolBean);
                                finish();
                            }

                            @Override
                            public void onFailure(Call<String> call, Throwable t) {
                                loadingDialog.dismiss();
                                Log.e("AAAAAAA", "\u4fee\u6539Throwable\uff1a" + t.getMessage());
                            }
                        });
            }
        });
    }

    /**
     * 加载展示视图
     */
    private void populateViews() {
        //备注
        if (mode == MODE_EDIT) {
            mTvEd.setVisibility(View.VISIBLE);
            mTvCommit.setVisibility(View.GONE);
            etRemarks.setText(remark);
        }

        //地址
        mTvLocation.setText(address);

        //单位名称
        UserInfoExBean userInfoExBean = Session.getUserInfo();
        // Uses the first entry of the session's user data as the company name, so that list must
        // hold at least one item.
        final UserInfoExBean.DataBean dataBean = userInfoExBean.data.get(0);
        mTvCompany.setText(dataBean.name);

        showCurrentTime();
    }

    private void initViews() {
        initMap();
        setupPhotoGrid();
        populateViews();
        bindListeners();
    }


    /**
     * 加载照片的网格视图
     */
    private void setupPhotoGrid() {

        // Both modes use a four-column grid; any other mode gets no adapter.
        if (mode == MODE_EDIT) {
            mRvPhotos.setLayoutManager(new GridLayoutManager(this, 4));
            editPhotoAdapter = new PictureAdapterType1(R.layout.item_signin, remoteImages);

            mRvPhotos.setAdapter(editPhotoAdapter);
        } else if (mode == 0) {
            photoUris = new ArrayList<>();
            photoUris.add(Uri.EMPTY);
            mRvPhotos.setLayoutManager(new GridLayoutManager(this, 4));
            pictureAdapter = new PictureAdapter(R.layout.item_signin, photoUris, new PictureAdapter.OnItemClick() {
                @Override
                public void onDeleteClick(int position) {
                    photoUris.remove(position);
                    if (position < compressedFiles.size()) {
                        compressedFiles.remove(position);
                    }
                    if (compressedFiles.size() == 2 ) {
                        photoUris.add(Uri.EMPTY);
                    }
                    pictureAdapter.notifyItemRemoved(position);
                }

                @Override
                public void onAddClick() {
                    openCamera();
                }
            });
            mRvPhotos.setAdapter(pictureAdapter);
        }
    }


    /**
     * Doubles go in via Java's string form, e.g. 23.0 becomes "23.0". The time is cut to whole
     * seconds: 12345678 ms becomes 12345.
     */
    private RequestBody buildMultipartBody(final List<File> photos) {
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType(MultipartBody.FORM);

        long dt = signInTime / 1000;
        multipartBuilder.addFormDataPart("patrol_id", "" + patrolId);
        multipartBuilder.addFormDataPart("lat", "" + latitude);
        multipartBuilder.addFormDataPart("lng", "" + longitude);
        multipartBuilder.addFormDataPart("signin_time", "" + dt);
        multipartBuilder.addFormDataPart("remark", etRemarks.getText().toString().trim());
        multipartBuilder.addFormDataPart("address", address);


        for (File photo : photos) {

            // The loop stops at the first missing file, so later files are also left out. [a,
            // missing, c] attaches only a.
            if (!photo.exists()) {
                Log.e("publish", "file not existed");
                break;
            }

            multipartBuilder.addFormDataPart("image[]", photo.getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), photo));
        }
        return multipartBuilder.build();
    }


}
