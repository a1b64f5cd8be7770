/*
 * Records the device's GPS track as a patrol on a Baidu map, reports it to a server, and lets the
 * user start, continue, end and annotate a patrol. onCreate wires the views, the location client
 * and the compass sensors, asks the server whether a patrol is still open, and starts a 5-second
 * timer that uploads new track points. Location fixes go through MyLocationListener. It first
 * waits for a stable position, then appends points to trackPoints, redraws the polyline and
 * recenters the map. The fields firstFix, resuming, patrolId, uploadedIndex and uploadIdle are
 * shared by the listener, the button handlers, the upload timer and the server callbacks. Event
 * markers come from an EventBus post or from a resumed patrol's event list, and tapping one opens
 * SignInActivity.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.Session;
import com.sj33333.chancheng.smartcitycommunity.baiduutils.NotificationUtils;
import com.sj33333.chancheng.smartcitycommunity.bean.EventPatrolBean;
import com.sj33333.chancheng.smartcitycommunity.bean.PatrolBean;
import com.sj33333.chancheng.smartcitycommunity.bean.PatrolMs;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.models.PostData;
import com.sj33333.chancheng.smartcitycommunity.views.LoadingDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BaiduPunchClockActivity extends AppCompatActivity {

    /**
     * Heading in degrees from the previous sensor event. The compass redraws the marker only when
     * the heading moves more than one degree from this value.
     */
    double lastAzimuth;
    /**
     * Event bean taken from the marker tapped last. A later EventPatrolBean posted on the EventBus
     * copies its remark into this object.
     */
    EventPatrolBean selectedEvent;
    private LoadingDialog loadingDialog;
    private Context context;
    private LocationClient locationClient;
    private MapView mapView;
    private BaiduMap baiduMap;
    private TextView headerLeft, headerRight;
    private TextView startButton, updateButton, stopButton;
    private NotificationUtils notificationUtils;
    private Notification notification;
    private MarkerClick markerClick;
    /**
     * One listener instance, registered in initLocation and unregistered in onDestroy.
     */
    private MyLocationListener locationListener = new MyLocationListener();
    /**
     * Stays true until the warm-up in collectStablePoint yields a stable position. While it is
     * true, trackPoints is a scratch buffer rather than the track, the compass leaves the map
     * alone, and ending a patrol draws no end marker. Each end of a patrol sets it back to true.
     */
    private boolean firstFix = true;
    BitmapDescriptor startIcon;
    BitmapDescriptor endIcon;
    Polyline polyline;
    /**
     * Points of the current patrol in order: index 0 is the start and the last entry is the latest
     * accepted fix. The upload timer sends the range from uploadedIndex to the end.
     */
    List<LatLng> trackPoints = new ArrayList<>();
    /**
     * Points the server already holds for an open patrol, filled by resumePreviousPatrol. On the
     * first stable fix after resuming they replace trackPoints.
     */
    List<LatLng> rulePoints = new ArrayList<>();
    /**
     * Latest accepted point, used as the reference for the 10 m warm-up check and the 5 m movement
     * filter. (0,0) means there is no point yet, so the next warm-up fix is normally far from it
     * and restarts the buffer.
     */
    LatLng lastPoint = new LatLng(0, 0);
    /**
     * Current map zoom, kept up to date by the map status listener so that recentering keeps the
     * user's zoom level.
     */
    float zoom = 18;
    /**
     * Events of a resumed patrol. They are drawn as markers only at that patrol's first stable
     * fix.
     */
    private List<EventPatrolBean> patrols;
    private Timer timer;
    /**
     * Set when the user continues an open patrol. It makes the start button skip creating a new
     * patrol, and makes the first stable fix restore the old track and events. It is cleared after
     * that fix.
     */
    private boolean resuming = false;
    /**
     * Server id of the current patrol, set by startPatrol's reply or by resumePreviousPatrol. It
     * is sent with uploads, with the end request and to SignInActivity, and stays 0 until one of
     * those sets it.
     */
    private int patrolId;
    /**
     * Latest street address: taken from Session at startup, from each accepted fix, or from
     * reverse geocoding when resuming. It is sent as the end address and passed to SignInActivity.
     */
    private String address;
    private Gson gson;
    /**
     * Timer runs this on its own background thread, so it posts the upload to the UI thread, where
     * trackPoints and the map are used.
     */
    private TimerTask uploadTask = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    uploadTrackPoints();
                }
            });
        }
    };
    /**
     * Set once the current-patrol query answers with HTTP 400. After that the start button refuses
     * to run.
     */
    private boolean noPermission = false;
    private SensorManager sensorManager;
    double azimuth = 0;
    /**
     * Compass heading in whole degrees. moveMapTo and the sensor listener both apply it to the
     * location arrow.
     */
    private int direction=0;
    private MyLocationData myLocationData;
    MapStatus.Builder mapStatusBuilder;
    /**
     * Position of the last fix, stored by moveMapTo so that compass updates can redraw the arrow
     * in place without a new fix. Both values are 0 until the first stable fix.
     */
    private double currentLatitude=0.0;
    private double currentLongitude=0.0;


    /**
     * Combines accelerometer and magnetic readings into a heading. Each event replaces one of the
     * two cached arrays, and the rotation matrix is rebuilt from both of them.
     */
    private SensorEventListener sensorListener = new SensorEventListener() {
        float[] accelerometerValues = new float[3];
        float[] magnetometerValues = new float[3];

        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                accelerometerValues = sensorEvent.values.clone();
            } else if (sensorEvent.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                magnetometerValues = sensorEvent.values.clone();
            }
            float[] R = new float[9];
            float[] values = new float[3];
            SensorManager.getRotationMatrix(R, null, accelerometerValues, magnetometerValues);
            SensorManager.getOrientation(R, values);
            // getOrientation gives the azimuth in radians between -π and π, so the heading runs
            // from -180 to 180 degrees. For example, values[0] = 1.571 gives about 90.
            azimuth = Math.toDegrees(values[0]);
            // A change of one degree or less is dropped, so sensor noise does not redraw the
            // marker. Before the first stable fix only the heading is remembered, because
            // currentLatitude and currentLongitude are still 0.
            if (Math.abs(azimuth - lastAzimuth) > 1) {
                direction = (int)azimuth;
                if (firstFix){
                    lastAzimuth = azimuth;
                    return;
                }

                // Reuses the last fix position, so only the arrow's direction changes.
                myLocationData=new MyLocationData.Builder().accuracy(0).direction(direction)
                        .latitude(currentLatitude).longitude(currentLongitude).build();
                baiduMap.setMyLocationData(myLocationData);

            }

            // Updated on every event, so a slow drift of under one degree per event never triggers
            // a redraw.
            lastAzimuth = azimuth;
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {

        }
    };

    @Override
    public void onBackPressed() {
        // Back key goes through the same confirmation dialog as the header's left button instead
        // of closing the screen at once.
        headerLeft.callOnClick();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baidupunch);
        Log.i("AAAAAAAA", "进入巡查界面");
        context = this;
        gson = new Gson();
        patrols = new ArrayList<>();
        EventBus.getDefault().register(this);
        // initViews must come first: initLocation uses mapView and baiduMap, and
        // checkPreviousPatrol may click startButton, which needs its listener and loadingDialog.
        initViews();
        initLocation();
        checkPreviousPatrol();
        // Timer starts at once, even with no patrol running. Its ticks do nothing until a fix
        // after warm-up clears uploadIdle.
        scheduleUpload();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mapView is set to null here so that the location listener ignores any fix that arrives
        // during teardown.
        mapView.onDestroy();
        mapView = null;
        // Leaves foreground mode, detaches the listener and stops the client, so no fixes reach
        // this screen after it is gone.
        locationClient.disableLocInForeground(true);
        locationClient.unRegisterLocationListener(locationListener);
        locationClient.stop();
        // Both descriptors come from initLocation, so they exist whenever the screen was created.
        startIcon.recycle();
        endIcon.recycle();
        if (sensorManager!=null)
        sensorManager.unregisterListener(sensorListener);
        EventBus.getDefault().unregister(this);
        // Cancels the timer and then its task, so no further upload is posted to the finished
        // screen.
        if (timer!=null) {
            timer.cancel();
            timer=null;
        }

        if (uploadTask!=null){
            uploadTask.cancel();
            uploadTask = null;
        }


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final PatrolMs patrolMs) {
        if (patrolMs != null) {
            Log.i("AAAAAAAAA", "收到信息：" + patrolMs.toString());
            final double latitude = patrolMs.getLat();
            final double longitude = patrolMs.getLnt();
            final LatLng latLng = new LatLng(latitude, longitude);

            // Needs at least one image URL, because get(0) is read unconditionally.
            String url = patrolMs.getImgFile().get(0);
            final long time = patrolMs.getTime();
            Glide.with(context).load(url).into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> glideAnimation) {

                    // Marker icon is a layout inflated off screen. Measuring with UNSPECIFIED
                    // gives its natural size, and layout positions the children so that fromView
                    // can render it.
                    View view = LayoutInflater.from(context)
                            .inflate(R.layout.baidu_drawble, null);
                    TextView tv = (TextView) view.findViewById(R.id.baidu_tv);
                    tv.setText(TimeUtils.date2String(new Date(time), new SimpleDateFormat("HH时mm分")));
                    ImageView img = (ImageView) view.findViewById(R.id.baidu_img);
                    img.setImageDrawable(drawable);
                    view.setDrawingCacheEnabled(true);
                    view.measure(
                            View.MeasureSpec.makeMeasureSpec(0,
                                    View.MeasureSpec.UNSPECIFIED),
                            View.MeasureSpec.makeMeasureSpec(0,
                                    View.MeasureSpec.UNSPECIFIED));
                    view.layout(0, 0, view.getMeasuredWidth(),
                            view.getMeasuredHeight());
                    final BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromView(view);

                    MarkerOptions iconOverlayOptions = new MarkerOptions().
                            position(latLng)
                            .icon(markerIcon)
                            .draggable(true)
                            .flat(true)
                            .alpha(0.8f);
                    Overlay marker = (Marker) baiduMap.addOverlay(iconOverlayOptions);
                    // Bean stored in the marker's extra info is what MarkerClick later passes to
                    // SignInActivity.
                    Bundle bundle = new Bundle();
                    EventPatrolBean bean = new EventPatrolBean();
                    bean.setLat(String.valueOf(latitude));
                    bean.setLng(String.valueOf(longitude));
                    bean.setRemark(patrolMs.getRemark());
                    bean.setAddress(patrolMs.getAddreess());
                    bean.setImg(patrolMs.getImgFile());
                    bean.setId(patrolMs.getId());
                    bundle.putSerializable("data", bean);
                    marker.setExtraInfo(bundle);
                    // Click listener is created once and shared by all markers.
                    if (markerClick == null) {
                        markerClick = new MarkerClick();
                        baiduMap.setOnMarkerClickListener(markerClick);
                    }
                }
            });

        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }


    /**
     * Loads the open patrol's id and stored rule points from the getCurrentPatrol JSON, and starts
     * a reverse geocode of the last point to fill address. When resuming, it also fetches that
     * patrol's events into patrols. Callers use patrolId right after this call, so it must run
     * before endPatrol or the start click.
     */
    private void resumePreviousPatrol(String response) {
        PatrolBean patrolBean = gson.fromJson(response, PatrolBean.class);
        patrolId = patrolBean.getPatrol_id();
        List<PatrolBean.RuleBean> rules = patrolBean.getRule();
        rulePoints.clear();
        for (PatrolBean.RuleBean rule : rules) {
            // Coordinates arrive as strings; a value that is not numeric throws
            // NumberFormatException here.
            LatLng latLng = new LatLng(Double.valueOf(rule.getLat()), Double.valueOf(rule.getLng()));
            rulePoints.add(latLng);
        }
        int size = rulePoints.size();
        if (size > 0) {
            LatLng ruleLatLng = rulePoints.get(size - 1);
            // Geocode result arrives later through the listener. An endPatrol call made straight
            // after may therefore still send the Session address.
            GeoCoder mSearch = GeoCoder.newInstance();
            mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                @Override
                public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                }

                @Override
                public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                    if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                        //详细地址
                        address = result.getAddress();
                        Log.i("AAAAAAAA", "address:" + address);
                    } else {
                        //没有找到检索结果
                        Log.i("AAAAAAAA", "没有找到检索结果:");
                    }
                }
            });
            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ruleLatLng));

        }

        if (resuming) {
            Log.i("AAAAAAA", "patrol_id:" + patrolId);
            Session.apiService.getPatrolEvents(SJExApi.getHeaders(context), new PostData().put("patrol_id", "" + patrolId).toMap()).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, final Response<String> response1) {
                    Log.i("AAAAAAAA", "EventList:"+response1.body());

                    // Body is tried as an object first, and an object means there are no events.
                    // Only when object parsing fails is it read as an array of events. Example:
                    // "[{…},{…}]" fails as an object and adds two beans; "{}" adds none.
                    try {
                        JSONObject object = new JSONObject(response1.body());
                        //说明没有添加新事件，不做处理


                    }catch (JSONException e){
                        e.printStackTrace();
                        try {
                            JSONArray array = new JSONArray(response1.body());
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                EventPatrolBean patrolBean = gson.fromJson(object.toString(),
                                        EventPatrolBean.class);
                                // Events are appended here but read only at the first stable fix
                                // after resuming. Events that arrive after that fix are not drawn
                                // by the listener.
                                patrols.add(patrolBean);
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            Log.i("AAAAAAAAA", "EventList解析失败:"+e.getMessage());
                        }
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    Log.i("AAAAAAAAA", "获取上次巡查EventList失败:"+t.getMessage());
                }
            });
        }
    }

    /**
     * End position is the last track point, or the Session position when the track is empty, for
     * example when ending an old patrol before any fix. A null address is sent as an empty string.
     */
    private Map<String, String> buildEndParams() {
        PostData postData = new PostData();
        if (trackPoints.size() > 0) {
            LatLng last = trackPoints.get(trackPoints.size() - 1);
            double latitude = last.latitude;
            double longitude = last.longitude;
            postData.put("end_lat", "" + latitude);
            postData.put("end_lng", "" + longitude);
        } else {
            postData.put("end_lat", "" + Session.getLatitude());
            postData.put("end_lng", "" + Session.getLongitude());
        }
        if (address == null) address = "";
        postData.put("end_address", address);
        return postData.toMap();
    }

    /**
     * Needs a stored login token; without one it only shows a toast. Otherwise it asks the server
     * for an open patrol and, if one exists, lets the user end it or continue it.
     */
    private void checkPreviousPatrol() {
        address = Session.getAddress();
        String info = SJExApi.getString(context, "curToken");
        if (!TextUtils.isEmpty(info)) {
            Session.apiService.getCurrentPatrol(SJExApi.getHeaders(context)).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    String errorMsg = "";
                    int errorCode = 0;
                    try {
                        // On a successful response errorBody() is null, so this line throws. The
                        // catch swallows that, errorCode stays 0, and control goes to the body
                        // branch. Only error responses set errorCode to their HTTP status.
                        errorMsg = response.errorBody().string();
                        errorCode = response.code();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.i("AAAAAAA", "response：error" + errorMsg);
                    Log.i("AAAAAAA", "response：code" + errorCode);
                    // HTTP 400 is treated as "no permission". The flag then blocks the start
                    // button for the life of this screen. Another error status has no body and
                    // changes nothing.
                    if (errorCode == 400) {
                        //无权限错误
                        SJExApi.showToast(context, "无权限操作！");
                        noPermission = true;
                    } else if (response.body() != null) {
                        final String responseBody = response.body();
                        Log.i("AAAAAAA", "response：" + responseBody);

                        try {
                            JSONObject jsonObject = new JSONObject(responseBody);
                            int length = jsonObject.length();
                            Log.i("AAAAAAA", "length：" + length);
                            // A JSON object with more than one key counts as an open patrol; an
                            // object with one key or none counts as no open patrol. Example:
                            // {"patrol_id":5,"rule":[…]} has two keys and opens the dialog.
                            if (length > 1) {
                                new AlertDialog.Builder(context)
                                        .setTitle("你上次巡查还未结束")
                                        .setPositiveButton("结束上次巡查", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                // Parsing first sets patrolId for the end request.
                                                // resuming stays false, so no events are fetched.
                                                // The location client has not started, and
                                                // endPatrol's callback stops it anyway.
                                                resumePreviousPatrol(responseBody);
                                                endPatrol(buildEndParams());
                                            }
                                        })
                                        .setNegativeButton("继续上传巡查", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                // resuming is set before parsing so the events are
                                                // fetched, and before the click so the start button
                                                // takes the continue path without creating a new
                                                // patrol.
                                                resuming = true;
                                                resumePreviousPatrol(responseBody);
                                                startButton.performClick();
                                            }
                                        })
                                        .setCancelable(false)
                                        .create().show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.i("AAAAAAAAAA", "报错:" + e.getMessage());
                        }
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    Log.e("AAAAAAA", "getPatrol错误：" + t.getMessage());
                }
            });

        } else {
            SJExApi.showToast(context, "请登录");
            return;
        }


    }

    /**
     * All start values come from Session. Because of the string concatenation, a null address is
     * sent as the text "null".
     */
    private Map<String, String> buildStartParams() {
        PostData postData = new PostData();
        postData.put("start_lat", "" + Session.getLatitude());
        postData.put("start_lng", "" + Session.getLongitude());
        postData.put("start_address", "" + Session.getAddress());
        return postData.toMap();
    }

    /**
     * Requests a fix every 1000 ms in the bd09ll coordinate type, with addresses, using GPS
     * through the device-sensors mode. It only configures the client; the start button starts it.
     * It needs mapView and baiduMap from initViews.
     */
    private void initLocation() {
        locationClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setScanSpan(1000);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationMode(LocationClientOption.LocationMode.Device_Sensors);
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(locationListener);

        // Notification is kept for enableLocInForeground, which the start button calls so that
        // location keeps running as a foreground task.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationUtils = new NotificationUtils(this);
            Notification.Builder builder = notificationUtils.
                    buildNotification("适配android 8限制后台定位功能", "正在后台定位");
            notification = builder.build();
        } else {
            Notification.Builder builder = new Notification.Builder(this);
            Intent nfIntent = new Intent(this, BaiduPunchClockActivity.class);
            builder.setContentIntent(PendingIntent.getActivity(this, 0, nfIntent, 0))
                    .setContentTitle("适配android 8限制后台定位功能")
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentText("正在后台定位")
                    .setWhen(System.currentTimeMillis());
            notification = builder.build();
        }

        notification.defaults = Notification.DEFAULT_SOUND;
        // Hides the map view's second child only when it is an image or zoom control. Any other
        // child type stays visible.
        View child = mapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }

        // Both sensors feed the same listener at game rate, and each event refreshes one half of
        // the heading input.
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        Sensor aSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        Sensor mSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(sensorListener,aSensor,SensorManager.SENSOR_DELAY_GAME);
        sensorManager.registerListener(sensorListener,mSensor,SensorManager.SENSOR_DELAY_GAME);
        Log.i("AAAAAAAAA", "经度：" + Session.getLatitude());
        Log.i("AAAAAAAAA", "纬度：" + Session.getLongitude());
        // Latitude 0 in Session is taken to mean no stored position, so the map is left uncentered
        // at startup.
        if (Session.getLatitude()!=0){
            LatLng latLng = new LatLng(Session.getLatitude(), Session.getLongitude());
            myLocationData=new MyLocationData.Builder().accuracy(0).direction(direction)
                    .latitude(Session.getLatitude()).longitude(Session.getLongitude()).build();
            baiduMap.setMyLocationData(myLocationData);
            mapStatusBuilder = new MapStatus.Builder();
            mapStatusBuilder.target(latLng).zoom(zoom);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatusBuilder.build()));

        }
        startIcon = BitmapDescriptorFactory.fromResource(R.mipmap.ic_me_history_startpoint);
        endIcon = BitmapDescriptorFactory.fromResource(R.mipmap.ic_me_history_finishpoint);


    }

    private void bindClickListeners() {
        headerLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(context)
                        .setTitle("是否退出巡查页面？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finish();
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();

            }
        });
        headerRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String info = SJExApi.getString(context, "curToken");
                if (TextUtils.isEmpty(info)) {
                    SJExApi.showToast(context, "请先登录");
                    return;
                }
                Intent intent = new Intent(context, PatrolRecordActivity.class);
                startActivity(intent);
            }
        });
        // Opens sign-in type 0 at the latest accepted point, with the current patrol id. The
        // button becomes visible only after the first stable fix.
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BaiduPunchClockActivity.this, SignInActivity.class);
                intent.putExtra("lat", lastPoint.latitude);
                intent.putExtra("lng", lastPoint.longitude);
                intent.putExtra("type", 0);
                intent.putExtra("address", address);
                intent.putExtra("patrol_id", patrolId);
                startActivity(intent);
            }
        });
        // Checks login and permission, then starts recording. A continued patrol reuses patrolId,
        // and a new one is first created on the server.
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String info = SJExApi.getString(context, "curToken");
                if (TextUtils.isEmpty(info)) {
                    SJExApi.showToast(context, "请先登录");
                    loadingDialog.dismiss();
                    return;
                }

                if (noPermission) {
                    SJExApi.showToast(context, "无权限操作！");
                    loadingDialog.dismiss();
                    return;
                }
                // A running client means a patrol is already recording, so repeated clicks do
                // nothing.
                if (locationClient == null || locationClient.isStarted()) {
                    return;

                }
                // Dialog stays up until the listener's first stable fix dismisses it.
                loadingDialog.show();
                if (resuming) {//继续上次
                    locationClient.enableLocInForeground(1, notification);
                    locationClient.start();

                    stopButton.setVisibility(View.VISIBLE);
                    startButton.setVisibility(View.GONE);

                    // clear removes every overlay, including earlier event markers. For a
                    // continued patrol, the listener redraws its events after the first stable
                    // fix.
                    baiduMap.clear();
                } else {//开启新的巡查任务

                    Session.apiService.startPatrol(SJExApi.getHeaders(context), buildStartParams()).enqueue(new
                            Callback<String>() {
                                @Override
                                public void onResponse(Call<String> call, Response<String> response) {
                                    Log.i("AAAAAAA", "开始巡查response：" + response.body());
                                    // No body (an error status), a body of "null" or an empty one
                                    // means no patrol was created, so location is not started.
                                    if (response.body() == null || response.body().equals("null") || response.body().equals("")) {
                                        loadingDialog.dismiss();
                                        return;
                                    }
                                    // If parsing yields null, patrolId keeps its previous value.
                                    PatrolBean patrolBean = gson.fromJson(response.body(), PatrolBean.class);
                                    if (patrolBean!=null) {
                                        patrolId = patrolBean.getPatrol_id();
                                    }
                                    // The new patrol's track is sent from its first point.
                                    uploadedIndex = 0;

                                    locationClient.enableLocInForeground(1, notification);
                                    locationClient.start();

                                    stopButton.setVisibility(View.VISIBLE);
                                    startButton.setVisibility(View.GONE);

                                    baiduMap.clear();

                                }

                                @Override
                                public void onFailure(Call<String> call, Throwable t) {
                                    Log.e("AAAAAAA", "开始巡查getPatrol错误：" + t.getMessage());
                                    loadingDialog.dismiss();
                                    SJExApi.showToast(context, "网络异常。");
                                }
                            });
                }
            }
        });
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a running patrol can be stopped.
                if (locationClient == null || !locationClient.isStarted()) {
                    return;
                }
                // Any point, including warm-up buffer entries, sends control here. Cleanup then
                // waits for endPatrol's callback, so a failed end request leaves recording
                // running.
                if (trackPoints.size() > 0) {
                    endPatrol(buildEndParams());

                } else {
                    // With no points, cleanup runs at once without waiting for the server.
                    // firstFix is normally still true here, because after warm-up the track always
                    // holds at least one point. The early return then leaves the update button as
                    // it is.
                    endPatrol(buildEndParams());
                    locationClient.disableLocInForeground(true);
                    stopButton.setVisibility(View.GONE);
                    startButton.setVisibility(View.VISIBLE);
                    locationClient.stop();
                    if (firstFix) {
                        trackPoints.clear();
                        lastPoint = new LatLng(0, 0);
                        return;
                    }
                    MarkerOptions endMarker = new MarkerOptions()
                            .position(trackPoints.get(trackPoints.size() - 1))
                            .icon(endIcon);
                    baiduMap.addOverlay(endMarker);
                    trackPoints.clear();
                    lastPoint = new LatLng(0, 0);
                    firstFix = true;
                }
                updateButton.setVisibility(View.GONE);
            }
        });
    }

    private void initViews() {
        mapView = (MapView) findViewById(R.id.mv_foreground);
        startButton = (TextView) findViewById(R.id.map_start);
        stopButton = (TextView) findViewById(R.id.map_stop);
        updateButton = (TextView) findViewById(R.id.map_updata);
        headerLeft = (TextView) findViewById(R.id.tv_header_left);
        headerRight = (TextView) findViewById(R.id.tv_header_right);
        baiduMap = mapView.getMap();
        baiduMap.setMyLocationEnabled(true);
        // FOLLOWING keeps the map on the location marker; true enables the direction arrow, and
        // null keeps the default marker icon.
        MyLocationConfiguration locationConfiguration=new MyLocationConfiguration(MyLocationConfiguration.LocationMode.
                FOLLOWING,true,null);
        baiduMap.setMyLocationConfiguration(locationConfiguration);
        bindClickListeners();
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
                // Only the zoom is kept; moveMapTo and initLocation reuse it when recentering.
                zoom = mapStatus.zoom;
            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }
        });
        // Dialog is created here but shown only by the start button.
        loadingDialog = new LoadingDialog(context, "正在定位...");
    }

    /**
     * Despite its name, an upload tick goes ahead only while this is false. It starts true, so
     * nothing is sent until the listener records a fix after warm-up. It is true while a request
     * is in flight, and set false again by the callbacks, by the branches with nothing new and by
     * every later fix.
     */
    private boolean uploadIdle = true;
    /**
     * Index of the first point in the next upload. On success it becomes the last index sent, so
     * that point is sent again as the first of the next batch and the two ranges join.
     */
    private int uploadedIndex = 0;

    /**
     * Posted by the Timer every 5 s to the main thread, where the fixes are recorded and the
     * Retrofit callbacks arrive.
     * Example: with 10 points and uploadedIndex 0 it sends indexes 0 to 9 and then stores 9. Once
     * 14 points exist it sends 9 to 13.
     */
    private void uploadTrackPoints() {

        if (!uploadIdle) {
            // Set before the request, so ticks during the request skip.
            uploadIdle = true;
            if (trackPoints.size() > 0) {
                final int lastIndex = trackPoints.size() - 1;
                Log.i("AAAAAAAA", "当前数据下标" + lastIndex);
                // Equal indexes mean no point was added since the last success. A lone point also
                // sends nothing: size 1 with uploadedIndex 0 gives lastIndex 0, which is skipped.
                if (lastIndex != uploadedIndex) {
                    Log.i("AAAAAAAA", "开始上传");
                    JSONArray rule = new JSONArray();
                    JSONObject object = new JSONObject();
                    for (int i = uploadedIndex; i < trackPoints.size(); i++) {
                        LatLng latLng = trackPoints.get(i);
                        JSONObject point = new JSONObject();
                        try {
                            point.put("lat", latLng.latitude);
                            point.put("lng", latLng.longitude);
                            rule.put(point);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        object.put("patrol_id", patrolId);
                        object.put("rule", rule);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Body is {"patrol_id":id,"rule":[{"lat":…,"lng":…},…]} sent as UTF-8 JSON.
                    MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                    RequestBody requestBody = RequestBody.
                            create(JSON, object.toString());
                    Session.apiService.uploadPatrolTrack(SJExApi.getHeaders(context), requestBody).enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            Log.i("AAAAAAAA", "上传成功");
                            // onResponse runs for error statuses too, so any HTTP reply advances
                            // uploadedIndex. Only a network failure keeps it, so the same range
                            // goes again on a later tick.
                            uploadedIndex = lastIndex;
                            uploadIdle = false;

                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                            Log.i("AAAAAAAA", "上传失败:"+t.getMessage());
                            uploadIdle = false;
                        }
                    });
                } else {
                    uploadIdle = false;
                }
            } else {
                uploadIdle = false;
            }

        }

    }

    /**
     * Guard keeps the task scheduled only once; a TimerTask cannot be scheduled a second time.
     */
    private void scheduleUpload() {
        if (timer == null) {
            timer = new Timer();
            timer.schedule(uploadTask, 0, 5000);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventPatrolBean eventPatrolBean){
        if (eventPatrolBean!=null && selectedEvent!=null){
            selectedEvent.setRemark(eventPatrolBean.getRemark());
        }
    }

    /**
     * Closes patrolId on the server with the end position. Any HTTP reply, even an error status,
     * stops recording and resets the track. A network failure only logs, leaving location running
     * and the buttons unchanged.
     */
    private void endPatrol(Map<String, String> params) {
        Session.apiService.finishPatrol(SJExApi.getHeaders(context), patrolId, params).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.i("AAAAAAA", "结束response：" + response.body());
                locationClient.disableLocInForeground(true);
                stopButton.setVisibility(View.GONE);
                startButton.setVisibility(View.VISIBLE);
                locationClient.stop();
                if (firstFix) {
                    trackPoints.clear();
                    lastPoint = new LatLng(0, 0);
                } else {
                    // firstFix being false means the track holds at least one point, so the last
                    // index is valid.
                    MarkerOptions endMarker = new MarkerOptions()
                            .position(trackPoints.get(trackPoints.size() - 1))//得到最后一个位置点
                            .icon(endIcon);
                    baiduMap.addOverlay(endMarker);
                    trackPoints.clear();
                    lastPoint = new LatLng(0, 0);
                    firstFix = true;
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("AAAAAAA", "结束巡查getPatrol错误：" + t.getMessage());
            }
        });
    }

    /**
     * Turns GPS fixes into track points. The first stable fix starts the track, and each later fix
     * at least 5 m away extends it and the polyline.
     */
    class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {

            // Null map view means the screen is being destroyed.
            if (location == null || mapView == null) {
                Log.i("AAAAAAA", "0:" + "定位服务为空");
                return;
            }
            
            // Only GPS-type fixes are used; any other location type is ignored.
            if (location.getLocType() == BDLocation.TypeGpsLocation) {

                LatLng ll;
                if (firstFix) {
                    // Warm-up returns null until the position is stable. When it returns a point
                    // it has cleared its buffer in trackPoints, so the track starts with that
                    // point alone.
                    ll = collectStablePoint(location);
                    if (ll == null) return;
                    firstFix = false;
                    trackPoints.add(ll);
                    lastPoint = ll;
                    moveMapTo(location, ll);
                    address = location.getAddrStr();
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        updateButton.setVisibility(View.VISIBLE);
                    }

                    if (resuming) {
                        resuming = false;
                        if (rulePoints.size() > 0) {
                            // Stored points replace the track, dropping the fix just added.
                            // uploadedIndex is set to the last stored index. Example: with 20
                            // stored points it becomes 19, and the next fix, at index 20, uploads
                            // 19 and 20.
                            trackPoints.clear();
                            trackPoints.addAll(rulePoints);//上传的下标是新产生轨迹开始
                            uploadedIndex = rulePoints.size() - 1;
                        }

                        // A polyline needs at least two points.
                        if (trackPoints.size() > 1) {
                            PolylineOptions options = new PolylineOptions().width(13).color(0xAAFF0000).points(trackPoints);
                            polyline = (Polyline) baiduMap.addOverlay(options);
                        }

                        if (patrols.size() > 0) {
                            Log.i("AAAAAAAAAA", "patrols:" + patrols.size());
                            for (int j = 0; j < patrols.size(); j++) {
                                final EventPatrolBean eventPatrolBean = patrols.get(j);
                                Log.i("AAAAAAAAAA", "eventPatrolBean:" + eventPatrolBean.toString());
                                double eventLat = Double.valueOf(eventPatrolBean.getLat());
                                double eventLng = Double.valueOf(eventPatrolBean.getLng());
                                final LatLng latLng = new LatLng(eventLat, eventLng);

                                String url = eventPatrolBean.getImg().get(0);
                                final long time = eventPatrolBean.getSignin_time();
                                Glide.with(context).load(url).into(new SimpleTarget<GlideDrawable>() {
                                    @Override
                                    public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> glideAnimation) {

                                        View view = LayoutInflater.from(context)
                                                .inflate(R.layout.baidu_drawble, null);
                                        TextView tv = (TextView) view.findViewById(R.id.baidu_tv);
                                        // Resumed events carry signin_time in seconds, so it is
                                        // multiplied by 1000 for Date.
                                        tv.setText(TimeUtils.date2String(new Date(time * 1000), new SimpleDateFormat("HH时mm分")));
                                        ImageView img = (ImageView) view.findViewById(R.id.baidu_img);
                                        img.setImageDrawable(drawable);
                                        view.setDrawingCacheEnabled(true);
                                        view.measure(
                                                View.MeasureSpec.makeMeasureSpec(0,
                                                        View.MeasureSpec.UNSPECIFIED),
                                                View.MeasureSpec.makeMeasureSpec(0,
                                                        View.MeasureSpec.UNSPECIFIED));
                                        view.layout(0, 0, view.getMeasuredWidth(),
                                                view.getMeasuredHeight());
                                        final BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromView(view);

                                        MarkerOptions iconOverlayOptions = new MarkerOptions().
                                                position(latLng)
                                                .icon(markerIcon)
                                                .draggable(true)
                                                .flat(true)
                                                .alpha(0.8f);
                                        Overlay marker = (Marker) baiduMap.addOverlay(iconOverlayOptions);
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("data", eventPatrolBean);
                                        marker.setExtraInfo(bundle);

                                        if (markerClick == null) {
                                            markerClick = new MarkerClick();
                                            baiduMap.setOnMarkerClickListener(markerClick);
                                        }
                                    }
                                });
                            }


                        } else {
                            Log.i("AAAAAAAAAA", "patrols:" + patrols.size());
                        }

                    }

                    // Start marker goes at index 0: the first stored point when resumed, otherwise
                    // the stable fix.
                    MarkerOptions overlayOptions = new MarkerOptions();
                    overlayOptions.position(trackPoints.get(0))//得到初始的位置点
                            .icon(startIcon);
                    baiduMap.addOverlay(overlayOptions);
                } else {
                    // Set before the 5 m filter, so even a dropped fix re-enables the upload tick,
                    // including while an earlier request is still in flight.
                    uploadIdle = false;
                    ll = new LatLng(location.getLatitude(), location.getLongitude());
                    // Fixes closer than 5 m to the last accepted point are dropped, and lastPoint
                    // keeps its value. Small steps therefore add up: three 2 m steps pass once the
                    // third is 6 m from the last accepted point.
                    if (DistanceUtil.getDistance(lastPoint, ll) < 5) return;
                    trackPoints.add(ll);
                    lastPoint = ll;
                    moveMapTo(location, ll);
                    address = location.getAddrStr();
                    // Each accepted fix adds a new polyline overlay that holds the whole track.
                    // The field keeps only the newest reference.
                    PolylineOptions options = new PolylineOptions().width(13).color(0xAAFF0000).points(trackPoints);
                    polyline = (Polyline) baiduMap.addOverlay(options);

                }

            }

        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {
            super.onConnectHotSpotMessage(s, i);
        }
    }

    /**
     * Saves the fix for compass redraws, moves the location arrow with the current heading, and
     * animates the map to the point at the kept zoom.
     */
    private void moveMapTo(BDLocation location, LatLng ll) {
        currentLatitude=location.getLatitude();
        currentLongitude=location.getLongitude();
        myLocationData=new MyLocationData.Builder().accuracy(0).direction(direction).
                latitude(location.getLatitude())
                .longitude(location.getLongitude()).build();
        baiduMap.setMyLocationData(myLocationData);

        mapStatusBuilder = new MapStatus.Builder();
        mapStatusBuilder.target(ll).zoom(zoom);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatusBuilder.build()));
    }

    /**
     * Returns a point only after five consecutive fixes, each accurate to 40 m or better and
     * within 10 m of the one before. trackPoints is the buffer. A fix with a radius over 40 is
     * skipped without touching state, and a jump over 10 m restarts the buffer. From the (0,0)
     * start: fix A resets the buffer, then B, C, D and E fill it to four, and F makes five and is
     * returned.
     */
    private LatLng collectStablePoint(BDLocation location) {
        if (location.getRadius() > 40) {
            return null;
        }
        LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
        double distance = DistanceUtil.getDistance(lastPoint, ll);
        if (distance > 10) {
            lastPoint = ll;
            trackPoints.clear();
            return null;
        }
        trackPoints.add(ll);
        lastPoint = ll;
        if (trackPoints.size() >= 5) {
            trackPoints.clear();
            return ll;
        }
        return null;
    }

    /**
     * Opens SignInActivity in type 1 for the tapped event marker, with its position, address,
     * remark, id, images and the current patrol id.
     */
    public class MarkerClick implements BaiduMap.OnMarkerClickListener {

        @Override
        public boolean onMarkerClick(Marker marker) {
            Bundle bundle = marker.getExtraInfo();
            // Start and end markers carry no bundle, so they are ignored.
            if (bundle != null) {
                EventPatrolBean eventPatrolBean = (EventPatrolBean) bundle.getSerializable("data");
                selectedEvent=eventPatrolBean;
                Log.i("AAAAAAAA", "lat：" + eventPatrolBean.getLat());
                Intent intent = new Intent(context, SignInActivity.class);
                intent.putExtra("lat", Double.valueOf(eventPatrolBean.getLat()));
                intent.putExtra("lng", Double.valueOf(eventPatrolBean.getLng()));
                intent.putExtra("type", 1);
                intent.putExtra("address", eventPatrolBean.getAddress());
                intent.putExtra("patrol_id", patrolId);
                intent.putExtra("remark", eventPatrolBean.getRemark());
                intent.putExtra("id", eventPatrolBean.getId());
                intent.putStringArrayListExtra("imgs", eventPatrolBean.getImg());
                startActivity(intent);

            }
            return false;
        }

    }

    /**
     * Renders the marker layout with a local image file and an hour and minute label into a
     * standalone bitmap. inSampleSize 2 decodes the image at half width and half height.
     */
    private Bitmap createMarkerBitmap(File imgFile,long time) {
        View view = LayoutInflater.from(this)
                .inflate(R.layout.baidu_drawble, null);
        TextView tv = (TextView) view.findViewById(R.id.baidu_tv);
        tv.setText(TimeUtils.date2String(new Date(time), new SimpleDateFormat("HH时mm分")));
        ImageView img = (ImageView) view.findViewById(R.id.baidu_img);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;
        Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
        img.setImageBitmap(bitmap);
        view.setDrawingCacheEnabled(true);
        view.measure(
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(),
                view.getMeasuredHeight());
        view.buildDrawingCache();
        // Copies the drawing cache so the bitmap stays valid after the cache is disabled on the
        // next line.
        Bitmap b1 = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return b1;
    }


}
