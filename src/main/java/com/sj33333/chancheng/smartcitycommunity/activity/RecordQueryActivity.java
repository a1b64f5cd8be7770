/*
 * Replays a recorded patrol on a Baidu map. onCreate reads patrol_id and sets up the map, then
 * starts a chain: loadRoutePoints fetches the track, and on success loadPatrolPhotos fetches the
 * patrol events and then calls drawRoute, so drawing happens only after both lists are filled.
 * Each event becomes a marker built from its first image and its sign-in time. Tapping a marker
 * opens SignInActivity and records the event in selectedPatrol, whose remark is then updated by
 * any EventPatrolBean posted on EventBus. A track of two or more points is drawn as a line with
 * start and finish markers.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.Session;
import com.sj33333.chancheng.smartcitycommunity.bean.EventPatrolBean;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.models.PostData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecordQueryActivity extends AppCompatActivity {


    private Context context;

    // Intent parameters
    private int patrolId;

    private MapView mapView;
    private BaiduMap baiduMap;

    private TextView headerLeft;
    private TextView headerRight;
    private TextView mapStart;

    /**
     * Track points in response order; the first is treated as the start and the last as the
     * finish.
     */
    private List<LatLng> points;
    /**
     * Events parsed by loadPatrolPhotos; it clears the list before each refill.
     */
    private List<EventPatrolBean> patrols;
    Polyline polyline;
    /**
     * Both icons are created in readArguments, so they exist before drawRoute can run.
     */
    BitmapDescriptor startIcon ;
    BitmapDescriptor finishIcon ;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baidupunch);

        // Initialize variables
        context = this;
        // Registered here and unregistered in onDestroy, so events are received only while the
        // activity is alive.
        EventBus.getDefault().register(this);

        // Read intent parameters
        {
            readArguments();
        }

        // Prepare map
        {
            setupMap();

        }


        loadRoutePoints();
        setBackListener();
    }

    @Override
    public void onDestroy() {
        // The map view is destroyed before super.onDestroy. Its references are then nulled so that
        // drawRoute's null check returns early if a response arrives afterwards.
        mapView.onDestroy();
        super.onDestroy();
        mapView = null;
        baiduMap = null;
        EventBus.getDefault().unregister(this);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventPatrolBean bean){
        if(bean != null){
            if(selectedPatrol != null){
                selectedPatrol.setRemark(bean.getRemark());
            }
        }
    }


    @Override
    public void onPause() {
        // The MapView lifecycle is forwarded from the activity in onPause and onResume.
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mapView.onResume();
        super.onResume();
    }
    private void setBackListener() {
        headerLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void readArguments() {
        Bundle args = getIntent().getExtras();
        // A missing patrol_id becomes -1, which makes loadRoutePoints skip both requests, so the
        // map stays empty.
        patrolId = args.getInt("patrol_id", -1);
        points = new ArrayList<>();
        patrols = new ArrayList<>();
        startIcon = BitmapDescriptorFactory.fromResource(R.mipmap.ic_me_history_startpoint);
        finishIcon = BitmapDescriptorFactory.fromResource(R.mipmap.ic_me_history_finishpoint);
    }

    private void setupMap() {

        // Header views are bound here as well as the map. The map_start and right header views are
        // hidden on this screen.
        headerLeft = (TextView) findViewById(R.id.tv_header_left);
        mapStart = (TextView) findViewById(R.id.map_start);
        headerRight = (TextView) findViewById(R.id.tv_header_right);
        mapStart.setVisibility(View.GONE);
        headerRight.setVisibility(View.GONE);

        mapView = (MapView) findViewById(R.id.mv_foreground);
        baiduMap = mapView.getMap();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // 不显示比例尺
        mapView.showScaleControl(false);
        // 不显示缩放控件
        mapView.showZoomControls(false);

        // Enable the location layer
        baiduMap.setMyLocationEnabled(true);

        // Hide the second child view if it is an image or zoom control
        View child = mapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Set when a marker is tapped and read by onEventMainThread.
     */
    EventPatrolBean selectedPatrol = null;
    private void drawRoute() {
        if (baiduMap == null) {
            return;
        }
        if(patrols.size() >0){
            Log.i("AAAAAAAAAA", "patrols:" + patrols.size());
            for (int i = 0; i < patrols.size(); i++) {
                EventPatrolBean eventPatrolBean = patrols.get(i);
                Log.i("AAAAAAAAAA", "eventPatrolBean:" + eventPatrolBean.toString());
                // lat and lng are stored as text and parsed here; a value that is not a number
                // throws NumberFormatException and stops the loop.
                double lat = Double.valueOf(eventPatrolBean.getLat());
                double lng = Double.valueOf(eventPatrolBean.getLng());
                final LatLng latLng = new LatLng(lat , lng);

                // Only the first image is used; an event with an empty image list throws here.
                String url = eventPatrolBean.getImg().get(0);
                final EventPatrolBean eventPatrolBean1 = eventPatrolBean;
                // signin_time is in seconds and is multiplied by 1000 for Date. For example, 3600
                // becomes 3,600,000 ms, and the format shows only the local hour and minute.
                final long unixtime = eventPatrolBean1.getSignin_time();
                // Glide loads asynchronously, so markers appear in the order their images finish
                // rather than list order. An event whose image never loads gets no marker.
                Glide.with(context).load(url).into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        View view_baidu = LayoutInflater.from(context).inflate(R.layout.baidu_drawble,null);
                        TextView tv_baidu = view_baidu.findViewById(R.id.baidu_tv);
                         //时间戳
                        @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("HH时mm分");
                        String time = TimeUtils.date2String(new Date(unixtime*1000),format);
                        tv_baidu.setText(time);
                        ImageView imgview = view_baidu.findViewById(R.id.baidu_img);
                        imgview.setImageDrawable(resource);

                        // The inflated view has no parent, so it is measured with UNSPECIFIED
                        // specs and laid out at its own size. Otherwise fromView would snapshot a
                        // view of zero size.
                        view_baidu.setDrawingCacheEnabled(true);
                        view_baidu.measure(                            View.MeasureSpec.makeMeasureSpec(0,
                                View.MeasureSpec.UNSPECIFIED),
                                View.MeasureSpec.makeMeasureSpec(0,
                                        View.MeasureSpec.UNSPECIFIED));
                        view_baidu.layout(0, 0, view_baidu.getMeasuredWidth(),
                                view_baidu.getMeasuredHeight());

                        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(view_baidu);

                        MarkerOptions options = new MarkerOptions()
                                .position(latLng)
                                .icon(bitmapDescriptor)
                                .draggable(true)
                                .flat(true)
                                .alpha(0.8f);
                        final Marker marker = (Marker) baiduMap.addOverlay(options);
                        //请求完结束圖標后，設置該圖標的数据

                        Bundle bundle = new Bundle();
                        // The event is attached to its marker so the click listener can recover
                        // it. The start and finish markers carry no bundle.
                        bundle.putSerializable("data",eventPatrolBean1);
                        marker.setExtraInfo(bundle);
                    }
                });

            }
            // One listener covers every marker on the map. Markers without extra info are ignored,
            // and returning false leaves the map's default click handling in place.
            baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    Bundle extraInfo = marker.getExtraInfo();
                    if(extraInfo != null){
                        EventPatrolBean eventPatrolBean = (EventPatrolBean) extraInfo.getSerializable("data");
                        selectedPatrol = eventPatrolBean;
                        Log.i("AAAAAAAA", "lat：" + eventPatrolBean.getLat());
                        Intent intent = new Intent(context, SignInActivity.class);
                        // lat and lng are sent as doubles together with type 1, the patrol id, and
                        // the event's address, remark, id and image list.
                        intent.putExtra("lat", Double.valueOf(eventPatrolBean.getLat()));
                        intent.putExtra("lng", Double.valueOf(eventPatrolBean.getLng()));
                        intent.putExtra("type", 1);
                        intent.putExtra("address", eventPatrolBean.getAddress());
                        intent.putExtra("patrol_id", patrolId);
                        intent.putExtra("remark", eventPatrolBean.getRemark());
                        intent.putExtra("id", eventPatrolBean.getId());
                        intent.putStringArrayListExtra("imgs",eventPatrolBean.getImg());
                        startActivity(intent);
                    }

                    return false;
                }
            });
        }
        // A single point only centres the map. Two or more also draw the line and the start and
        // finish markers.
        if(points.size() > 0){
            if(points.size() > 1)
            {
                // The line is 13 wide, and 0xAAFF0000 is ARGB: red at alpha 0xAA, about two-thirds
                // opaque.
                PolylineOptions options = new PolylineOptions()
                        .width(13)
                        .color(0xAAFF0000)
                        .points(points);
                //在地图上绘制折线
                polyline = (Polyline) baiduMap.addOverlay(options);
                LatLng pt1 = points.get(0);
                LatLng pt2 = points.get(points.size()-1);
                // When the track ends where it started, the finish marker is moved 0.00001 degrees
                // of longitude east so it does not sit exactly on the start marker.
                if (pt1.latitude == pt2.latitude && pt1.longitude == pt2.longitude) {
                    pt2 = new LatLng(pt2.latitude, pt2.longitude + 0.00001);
                }

                MarkerOptions option=new MarkerOptions();
                option.position(points.get(0));
                option.icon(startIcon);

                //在地图上添加Marker，并显示
                baiduMap.addOverlay(option);

                MarkerOptions option2 = new MarkerOptions();
                option2.position(pt2);
                option2.icon(finishIcon);
                baiduMap.addOverlay(option2);

            }
            // Move to centre
            MapStatus.Builder builder = new MapStatus.Builder();
            // The camera centres on the start point at zoom 18, with animation.
            builder.target(points.get(0)).zoom(18.0f);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder
                    .build()));

        }

    }

    private void loadRoutePoints() {
        if(patrolId != -1){
            // The track is requested by integer id with the common request headers.
            Session.sjApi.getPatrolTrack(SJExApi.buildRequestHeaders(context), patrolId).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    Log.i("AAAAAAA", "线图路数据:" + response.body());
                    // A null body ends the chain here, so no events are fetched and nothing is
                    // drawn.
                    if (response.body() == null) {
                        return;
                    }
                    try {
                        // The body must be a JSON array of objects with numeric lat and lng. On a
                        // parse error the stack trace is printed, loadPatrolPhotos is not called,
                        // and nothing is drawn, though any points parsed before the error stay in
                        // the list.
                        JSONArray jsonArray = new JSONArray(response.body());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            double lat = jsonObject.getDouble("lat");
                            double lng = jsonObject.getDouble("lng");

                            LatLng point = new LatLng(lat, lng);
                            points.add(point);
                        }
                        // Events are fetched only after the points are stored, so drawRoute sees
                        // both lists.
                        loadPatrolPhotos();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable throwable) {
                    Log.i("AAAAAAA", "线图路报错:" + throwable.getMessage());
                }
            });
        }
    }

    private void loadPatrolPhotos(){

        // The patrol id is sent as a string form field in this request.
        Session.sjApi.getPatrolEvents(SJExApi.buildRequestHeaders(context), new PostData().put("patrol_id", patrolId + "").getParams()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.i("AAAAAAA", "线图路图片数据:" + response.body());
                Gson gson = new Gson();
                patrols.clear();
                try {
                    // A null body is treated as an empty array, so the track is still drawn
                    // without event markers.
                    JSONArray jsonArray = new JSONArray(response.body() == null ? "[]" : response.body());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        EventPatrolBean eventPatrolBean = gson.fromJson(jsonObject.toString(), EventPatrolBean.class);
                        patrols.add(eventPatrolBean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even after a parse error, drawing whatever events were parsed before it. On
                // a network failure nothing is drawn.
                drawRoute();

            }

            @Override
            public void onFailure(Call<String> call, Throwable throwable) {
                Log.i("AAAAAAA", "线图路图片报错:" + throwable.getMessage());
            }
        });
    }

}
