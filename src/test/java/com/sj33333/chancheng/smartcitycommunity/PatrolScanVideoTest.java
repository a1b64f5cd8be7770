/*
 * Robolectric tests of patrol tracking, check-ins, patrol history, QR scanning, the video channel
 * and two system hooks, run against the test server with native graphics so pictures are really
 * drawn and decoded. Patrol tests feed GPS fixes straight into the patrol screen's location
 * client, then compare the map's overlays with what the server holds, fetched through a separate
 * HTTP client under the member's token. Check-in and scan tests play the other app's part: they
 * write a picture to the file the app named, or encode a QR code into a PNG, and hand the result
 * back as the camera or gallery would. A content provider registered for the media store authority
 * answers the scan request the check-in triggers.
 */
package com.sj33333.chancheng.smartcitycommunity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.dueeeke.videoplayer.player.VideoView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.sj33333.chancheng.smartcitycommunity.activity.BaiduPunchClockActivity;
import com.sj33333.chancheng.smartcitycommunity.activity.MainActivity21;
import com.sj33333.chancheng.smartcitycommunity.activity.PatrolRecordActivity;
import com.sj33333.chancheng.smartcitycommunity.activity.RecordQueryActivity;
import com.sj33333.chancheng.smartcitycommunity.activity.ScanActivity;
import com.sj33333.chancheng.smartcitycommunity.activity.SignInActivity;
import com.sj33333.chancheng.smartcitycommunity.activity.Web2Activity;
import com.sj33333.chancheng.smartcitycommunity.bean.EventPatrolBean;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.qiangyin.activity.QiangyinListActivity;
import com.sj33333.chancheng.smartcitycommunity.qiangyin.activity.QiangyinVideoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J63-J65 patrol, check-in and history; J66 QR scan; J67 video channel; J68, J69 system hooks.
 * Pictures are drawn and decoded for real, as the QR decoder needs them.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PatrolScanVideoTest extends AppTest {

    /** data.json: 1001 and 1006 may patrol (1006 has an unfinished patrol), 1005 may not. */
    private static final String INSPECTOR = "token-8f3a2c";
    /**
     * The token the tests use for the member refused the patrol right; its test expects the
     * refusal toast.
     */
    private static final String NO_RIGHT = "token-3b9d41";
    /**
     * The token whose member has an unfinished patrol on the server, so opening the patrol screen
     * offers to continue it.
     */
    private static final String RESUMING = "token-c71e58";

    // ------------------------------------------ helpers -------------------------------------------

    /** What the server answers the test as a client with that token. */
    private static JsonElement serverGet(String path, String token) throws IOException {
        // The token goes in a TOKEN header, as the app sends it, and the whole body is parsed as
        // JSON, so the path must answer with JSON.
        Request request = new Request.Builder().url(server.baseUrl() + path).header("TOKEN", token).build();
        return new JsonParser().parse(new OkHttpClient().newCall(request).execute().body().string());
    }

    private static BaiduMap map(Activity activity) {
        return ((MapView) activity.findViewById(R.id.mv_foreground)).getMap();
    }

    private static List<Overlay> drawn(Activity activity, Class<? extends Overlay> type) {
        // Overlays keep the map's order, which callers rely on when they take get(1) as the end
        // marker or the last polyline as the latest track.
        List<Overlay> found = new ArrayList<>();
        for (Overlay overlay : map(activity).getOverlays()) {
            if (type.isInstance(overlay)) {
                found.add(overlay);
            }
        }
        return found;
    }

    /** GPS fixes at the points given, handed by the device to the patrol's location client. */
    private static void walk(BaiduPunchClockActivity patrol, double... latLng) {
        // The private field is read by reflection, so renaming locationClient breaks every patrol
        // test.
        LocationClient gps = ReflectionHelpers.getField(patrol, "locationClient");
        // The values are read as latitude and longitude pairs, so an odd count throws at latLng[i
        // + 1].
        for (int i = 0; i < latLng.length; i += 2) {
            BDLocation fix = new BDLocation();
            fix.setLocType(BDLocation.TypeGpsLocation);
            fix.setRadius(8);
            fix.setLatitude(latLng[i]);
            fix.setLongitude(latLng[i + 1]);
            // The address is built from the pair's index, which steps by two: walk(p, a, b, c, d)
            // gives 祖庙路0号 and 祖庙路2号.
            fix.setAddrStr("祖庙路" + i + "号");
            gps.deliver(fix);
        }
    }

    /** Standing still until the position settles: an anchor fix and five more at the same point. */
    private static void settleAt(BaiduPunchClockActivity patrol, double lat, double lng) {
        // Six single-fix walks at one point, the anchor fix and five more, before the screen
        // treats the position as settled.
        for (int i = 0; i < 6; i++) {
            walk(patrol, lat, lng);
        }
    }

    private static void assertAt(double lat, double lng, LatLng point) {
        // A tolerance of 1e-9 compares coordinates without float rounding failing the check.
        assertEquals(lat, point.latitude, 1e-9);
        assertEquals(lng, point.longitude, 1e-9);
    }

    /** The member's unfinished patrol as the server holds it ({} when there is none). */
    private static JsonObject currentPatrol(String token) throws IOException {
        return serverGet("index.php/api/Patrol", token).getAsJsonObject();
    }

    /** The member's patrol of that id in the server's records of this month. */
    private static JsonObject thisMonths(String token, JsonElement patrolId) throws IOException {
        // The time is the current second, which selects this month's records; ids are compared as
        // JsonElements, so a number id only matches a number.
        for (JsonElement record : serverGet("index.php/api/Patrol/index/record?time=" + System.currentTimeMillis() / 1000, token).getAsJsonArray()) {
            if (record.getAsJsonObject().get("id").equals(patrolId)) {
                return record.getAsJsonObject();
            }
        }
        // Null when the id is not in this month's records; callers read fields straight from the
        // result, so a missing record fails with an exception.
        return null;
    }

    /** The offer to end or continue the unfinished patrol (a progress dialog may show after the first screen's start). */
    private static AlertDialog unfinishedPatrolOffer() throws Exception {
        // Both the dialog type and its title are checked because the latest dialog may still be
        // the progress dialog.
        waitFor("the offer", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && "你上次巡查还未结束".equals(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle())));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static BaiduPunchClockActivity startedPatrol(Intent opening) throws Exception {
        BaiduPunchClockActivity patrol = launch(BaiduPunchClockActivity.class, opening);
        patrol.findViewById(R.id.map_start).performClick();
        // The stop button turning visible is taken as the sign that the server accepted the start.
        waitFor("the patrol to start", () -> patrol.findViewById(R.id.map_stop).getVisibility() == View.VISIBLE);
        return patrol;
    }

    // ------------------------------------------- J63 ----------------------------------------------

    @Test
    public void patrolFromAPageRecordsTheTrackOnTheServer() throws Exception {
        loggedIn(INSPECTOR);
        // The start point and address come from Session, so the record's start_lat is 23.0301 and
        // its start_address 祖庙路18号.
        Session.setLatitude(23.0301);
        Session.setLongitude(113.1200);
        Session.setAddress("祖庙路18号");
        Intent opened = openedByPage("{\"module\":\"patrol\"}");
        assertEquals(BaiduPunchClockActivity.class.getName(), opened.getComponent().getClassName());
        BaiduPunchClockActivity patrol = startedPatrol(opened);
        JsonObject started = currentPatrol(INSPECTOR);
        // A patrol just started holds no track points on the server.
        assertEquals(0, started.getAsJsonArray("rule").size());

        settleAt(patrol, 23.0301, 113.1200);
        walk(patrol, 23.0306, 113.1200, 23.0311, 113.1204);
        List<Overlay> redrawn = drawn(patrol, Polyline.class);
        Polyline track = (Polyline) redrawn.get(redrawn.size() - 1);
        // The latest polyline holds the settled point and the two walked points, three in all, the
        // last being 23.0311, 113.1204.
        assertEquals(3, track.getPoints().size());
        assertAt(23.0311, 113.1204, track.getPoints().get(2));
        waitFor("the track uploaded", () -> currentPatrol(INSPECTOR).getAsJsonArray("rule").size() == 3);
        JsonArray rule = currentPatrol(INSPECTOR).getAsJsonArray("rule");
        // The second uploaded point is the first walked fix, latitude 23.0306.
        assertEquals("23.0306", rule.get(1).getAsJsonObject().get("lat").getAsString());

        patrol.findViewById(R.id.map_stop).performClick();
        // Two markers: the start and, after stopping, the end at the last fix.
        waitFor("the end marker", () -> drawn(patrol, Marker.class).size() == 2);
        assertAt(23.0311, 113.1204, ((Marker) drawn(patrol, Marker.class).get(1)).getPosition());
        assertFalse(currentPatrol(INSPECTOR).has("patrol_id"));
        JsonObject record = thisMonths(INSPECTOR, started.get("patrol_id"));
        assertEquals("23.0301", record.get("start_lat").getAsString());
        assertEquals("祖庙路18号", record.get("start_address").getAsString());
        assertEquals("23.0311", record.get("end_lat").getAsString());

        // A second patrol on the same screen sends its track from its own first point.
        patrol.findViewById(R.id.map_start).performClick();
        waitFor("the second patrol", () -> patrol.findViewById(R.id.map_stop).getVisibility() == View.VISIBLE);
        settleAt(patrol, 23.0311, 113.1204);
        walk(patrol, 23.0316, 113.1204, 23.0321, 113.1208);
        // Three points again means the second patrol's track starts from its own settled point and
        // does not carry on from the first patrol's track.
        waitFor("its track uploaded", () -> currentPatrol(INSPECTOR).getAsJsonArray("rule").size() == 3);
        patrol.findViewById(R.id.map_stop).performClick();
        waitFor("the second patrol to end", () -> !currentPatrol(INSPECTOR).has("patrol_id"));
    }

    @Test
    public void anUnfinishedPatrolIsContinuedWithItsTrackAndEvents() throws Exception {
        loggedIn(RESUMING);
        BaiduPunchClockActivity patrol = launch(BaiduPunchClockActivity.class, new Intent());
        // The negative button continues the unfinished patrol.
        unfinishedPatrolOffer().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The patrols field filling is taken as the sign that the patrol's events have loaded.
        waitFor("the patrol's events", () -> !((List<?>) ReflectionHelpers.getField(patrol, "patrols")).isEmpty());
        settleAt(patrol, 23.0416, 113.0911);
        Polyline track = (Polyline) drawn(patrol, Polyline.class).get(0);
        // The continued track begins with the point the server stored, 23.0410, 113.0905, and then
        // the settled point.
        assertAt(23.0410, 113.0905, track.getPoints().get(0));
        assertAt(23.0416, 113.0911, track.getPoints().get(1));
        waitFor("the event's marker", () -> drawn(patrol, Marker.class).size() == 2);
        Marker event = null;
        for (Overlay marker : drawn(patrol, Marker.class)) {
            // The event's marker is the one carrying extra info; the start marker has none.
            if (marker.getExtraInfo() != null) {
                event = (Marker) marker;
            }
        }
        map(patrol).clickMarker(event);
        Intent edit = nextStarted();
        // Tapping an event's marker opens its edit screen with type 1, the event's id, its remark
        // and its picture URLs.
        assertEquals(1, edit.getIntExtra("type", -1));
        assertEquals(3, edit.getIntExtra("id", -1));
        assertEquals("垃圾堆放", edit.getStringExtra("remark"));
        assertEquals(server.baseUrl() + "files/patrol-event.png", edit.getStringArrayListExtra("imgs").get(0));

        patrol.findViewById(R.id.map_stop).performClick();
        waitFor("the patrol to end", () -> !currentPatrol(RESUMING).has("patrol_id"));
    }

    @Test
    public void endingTheUnfinishedPatrolClosesItWithTheLastKnownPoint() throws Exception {
        loggedIn(INSPECTOR);
        Session.setLatitude(23.0350);
        Session.setLongitude(113.1150);
        // Closing the screen after the start leaves the patrol unfinished on the server.
        startedPatrol(new Intent()).finish();
        JsonElement unfinished = currentPatrol(INSPECTOR).get("patrol_id");
        launch(BaiduPunchClockActivity.class, new Intent());
        // The positive button ends the unfinished patrol without a new fix.
        unfinishedPatrolOffer().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the patrol to end", () -> !currentPatrol(INSPECTOR).has("patrol_id"));
        // The patrol is closed at the last known point from Session, 23.0350, which the server
        // returns as "23.035".
        assertEquals("23.035", thisMonths(INSPECTOR, unfinished).get("end_lat").getAsString());
    }

    @Test
    public void withoutThePatrolRightNothingStarts() throws Exception {
        loggedIn(NO_RIGHT);
        BaiduPunchClockActivity patrol = launch(BaiduPunchClockActivity.class, new Intent());
        waitFor("the refusal", () -> "无权限操作！".equals(ShadowToast.getTextOfLatestToast()));
        // The toast is reset so the next assertion sees a toast the start button shows, not the
        // one from the launch.
        ShadowToast.reset();
        patrol.findViewById(R.id.map_start).performClick();
        assertEquals("无权限操作！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, patrol.findViewById(R.id.map_stop).getVisibility());

        // An expired login: the server refuses both the check and the start with no body.
        SJExApi.putPrefString(app(), "curToken", "token-expired");
        int before = server.calls.size();
        BaiduPunchClockActivity expired = launch(BaiduPunchClockActivity.class, new Intent());
        waitFor("the check", () -> {
            List<String> calls = new ArrayList<>(server.calls);
            // Only calls made after this launch are searched, so an earlier GET of the patrol
            // cannot satisfy the wait.
            return calls.subList(before, calls.size()).toString().contains("GET /index.php/api/Patrol {");
        });
        expired.findViewById(R.id.map_start).performClick();
        // The loading dialog closing shows the refused start has been handled, and the patrol must
        // still not have started.
        waitFor("the refused start", () -> !((Dialog) ReflectionHelpers.getField(expired, "loadingDialog")).isShowing());
        assertEquals(View.GONE, expired.findViewById(R.id.map_stop).getVisibility());
    }

    // ------------------------------------------- J64 ----------------------------------------------

    /**
     * The device's media store, which Android asks to scan the file:// uri a picture is to be
     * saved to: the picture stays at that file, under the same uri.
     */
    public static class MediaStoreKeepsTheFile extends ContentProvider {
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return scanned;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** The camera app's part: it writes a picture to the file the app named and answers OK. */
    private static void photoTaken(SignInActivity signIn) throws IOException {
        RecyclerView photos = signIn.findViewById(R.id.rv_photos);
        // Idling the main looper lays out the photo list so its last row, the add slot, has a view
        // holder.
        shadowOf(Looper.getMainLooper()).idle();
        photos.findViewHolderForAdapterPosition(photos.getAdapter().getItemCount() - 1).itemView.findViewById(R.id.iv_img).performClick();
        // The add slot asks the camera for a result, naming the output file in EXTRA_OUTPUT.
        ShadowActivity.IntentForResult camera = shadowOf(signIn).getNextStartedActivityForResult();
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(output.getPath()).toPath(), Base64.getDecoder().decode(PICTURE));
        // The result carries no data intent, so the app has to find the picture at the file it
        // named.
        shadowOf(signIn).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }

    /**
     * Picture bytes in Base64, decoded and written as each photo the camera takes.
     */
    private static final String PICTURE = "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR42mPQqzUiCTGMahjVMHw1AAB63t0BySdljwAAAABJRU5ErkJggg==";

    private static JsonObject onlyEvent(JsonObject patrol) throws IOException {
        JsonArray events = serverGet("index.php/api/Patrol/index/EventList?patrol_id=" + patrol.get("patrol_id"), INSPECTOR).getAsJsonArray();
        // Exactly one event must exist on the patrol, so the check-in is posted once and the later
        // edit changes it in place.
        assertEquals(1, events.size());
        return events.get(0).getAsJsonObject();
    }

    @Test
    public void checkInPostsPhotosAndRemarkAndItsMarkerEditsTheRemark() throws Exception {
        loggedIn(INSPECTOR);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Robolectric.setupContentProvider(MediaStoreKeepsTheFile.class, MediaStore.AUTHORITY);
        BaiduPunchClockActivity patrol = startedPatrol(new Intent());
        JsonObject current = currentPatrol(INSPECTOR);
        settleAt(patrol, 23.0330, 113.1180);
        // map_updata starts the check-in screen with type 0 for a new check-in.
        patrol.findViewById(R.id.map_updata).performClick();
        Intent checkIn = nextStarted();
        assertEquals(0, checkIn.getIntExtra("type", -1));
        SignInActivity signIn = launch(SignInActivity.class, checkIn);
        for (int i = 0; i < 3; i++) {
            photoTaken(signIn);
        }
        RecyclerView photos = signIn.findViewById(R.id.rv_photos);
        // After the third photo the add slot is gone from the list.
        assertEquals("three photos and no add slot", 3, photos.getAdapter().getItemCount());
        // Commit waits for all three compressed files, so the test waits for them before tapping.
        waitFor("the compressed photos", () -> ((List<?>) ReflectionHelpers.getField(signIn, "compressedFiles")).size() == 3);
        ((EditText) signIn.findViewById(R.id.et_remarksText)).setText("消防通道堵塞");
        signIn.findViewById(R.id.tv_commit).performClick();
        waitFor("the check-in posted", signIn::isFinishing);
        JsonObject event = onlyEvent(current);
        assertEquals("消防通道堵塞", event.get("remark").getAsString());
        // The event is stored at the settled point, whose latitude the server returns as "23.033".
        assertEquals("23.033", event.get("lat").getAsString());
        assertEquals(3, event.getAsJsonArray("img").size());

        waitFor("the check-in's marker", () -> drawn(patrol, Marker.class).size() == 2);
        // Marker 0 is the patrol's start, so marker 1 is the check-in.
        Marker marker = (Marker) drawn(patrol, Marker.class).get(1);
        assertAt(23.0330, 113.1180, marker.getPosition());
        map(patrol).clickMarker(marker);
        SignInActivity edit = launch(SignInActivity.class, nextStarted());
        EditText remark = edit.findViewById(R.id.et_remarksText);
        assertEquals("消防通道堵塞", remark.getText().toString());
        remark.setText("已通知物业清理");
        // The header's right button saves the edited remark to the same event.
        edit.findViewById(R.id.tv_header_right).performClick();
        waitFor("the remark saved", edit::isFinishing);
        assertEquals("已通知物业清理", onlyEvent(current).get("remark").getAsString());
        EventPatrolBean selected = ReflectionHelpers.getField(patrol, "selectedEvent");
        // The patrol screen's selected event carries the new remark too, not only the server.
        assertEquals("已通知物业清理", selected.getRemark());

        patrol.findViewById(R.id.map_stop).performClick();
        waitFor("the patrol to end", () -> !currentPatrol(INSPECTOR).has("patrol_id"));
    }

    @Test
    public void aCheckInNeedsAPhoto() throws Exception {
        loggedIn(INSPECTOR);
        // The check-in screen is given its extras directly, with no patrol screen behind it.
        Intent checkIn = new Intent().putExtra("type", 0).putExtra("lat", 23.03).putExtra("lng", 113.11).putExtra("patrol_id", 1);
        SignInActivity signIn = launch(SignInActivity.class, checkIn);
        signIn.findViewById(R.id.tv_commit).performClick();
        assertEquals("请拍照", ShadowToast.getTextOfLatestToast());
        // Without a photo the commit only shows a toast and the screen stays open.
        assertFalse(signIn.isFinishing());
    }

    // ------------------------------------------- J65 ----------------------------------------------

    /** Picks year and month in the record screen's date dialog and confirms. */
    private static void monthPicked(PatrolRecordActivity records, int year, int month) {
        records.findViewById(R.id.patrol_spring).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The custom view's first child holds the wheels, year first and then month.
        ViewGroup wheels = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0);
        ((NumberPicker) wheels.getChildAt(0)).setValue(year);
        ((NumberPicker) wheels.getChildAt(1)).setValue(month);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void historyListsTheMonthsPatrolsAndReplaysOne() throws Exception {
        loggedIn(INSPECTOR);
        // The patrol screen's header button opens the record screen.
        launch(BaiduPunchClockActivity.class, new Intent()).findViewById(R.id.tv_header_right).performClick();
        PatrolRecordActivity records = launch(PatrolRecordActivity.class, nextStarted());
        monthPicked(records, 2024, 6);
        TextView count = records.findViewById(R.id.patrol_size);
        // Two patrols fall in June 2024 for this member.
        waitFor("the month's patrols", () -> "本月巡查次数：2次".equals(count.getText().toString()));
        RecyclerView list = records.findViewById(R.id.patrol_ry);
        shadowOf(Looper.getMainLooper()).idle();
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("开始地点：祖庙路18号", ((TextView) first.findViewById(R.id.record_s_address)).getText().toString());
        // One row shows the date with the start and end times.
        assertEquals("2024年06月03日09时00分-10时05分", ((TextView) first.findViewById(R.id.record_time)).getText().toString());
        first.performClick();
        Intent replay = nextStarted();
        assertEquals(1, replay.getIntExtra("patrol_id", -1));

        RecordQueryActivity query = launch(RecordQueryActivity.class, replay);
        // Three markers: the start, the end and the event's photo; the wait ends when the last of
        // them is drawn.
        waitFor("the event's photo marker", () -> drawn(query, Marker.class).size() == 3);
        List<LatLng> track = ((Polyline) drawn(query, Polyline.class).get(0)).getPoints();
        assertEquals(3, track.size());
        assertAt(23.0281, 113.1107, track.get(0));
        assertAt(23.0302, 113.1121, track.get(2));
        List<Overlay> markers = drawn(query, Marker.class);
        assertAt(23.0281, 113.1107, ((Marker) markers.get(0)).getPosition());
        assertAt(23.0302, 113.1121, ((Marker) markers.get(1)).getPosition());
        // The event marker carries the event itself as a Serializable named data.
        EventPatrolBean event = (EventPatrolBean) markers.get(2).getExtraInfo().getSerializable("data");
        assertEquals("路灯损坏", event.getRemark());
    }

    // ------------------------------------------- J66 ----------------------------------------------

    /** The gallery's part: the user picks a picture of the code, which comes back to the scan screen. */
    private static ScanActivity pictureScanned(Intent scanning, String code) throws Exception {
        // A 300×300 code; the UTF-8 hint lets the Chinese text be encoded.
        BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 300, 300,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                // Each module becomes one black or white pixel, so the decoder reads the same code
                // back.
                picture.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File file = new File(app().getCacheDir(), "code.png");
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ScanActivity scan = launch(ScanActivity.class, scanning);
        shadowOf(scan).clickMenuItem(R.id.item_activity_scan_album);
        ShadowActivity.IntentForResult gallery = shadowOf(scan).getNextStartedActivityForResult();
        // The gallery's answer is the PNG's file uri as the result data.
        shadowOf(scan).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return scan;
    }

    @Test
    public void aVillageCodeFromTheHomeQrIconSwitchesTheVillageAndItsTheme() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity21 main = mainScreen("202");
        page(main, 0).getView().findViewById(R.id.btn_erweima).performClick();
        Intent scanning = nextStarted();
        assertEquals(ScanActivity.class.getName(), scanning.getComponent().getClassName());
        // The village code carries Base64 of a JSON object whose data holds the village id and
        // name.
        String village = Base64.getEncoder().encodeToString("{\"data\":{\"id\":\"302\",\"name\":\"大富南坊\"}}".getBytes("UTF-8"));
        ScanActivity scan = pictureScanned(scanning, app().getString(R.string.sj_host_ip) + "mobile/village/" + village);
        // The new village's tab titles show its theme has been applied.
        waitFor("the village's theme", () -> ShellTest.tabTitles(main).contains("村民议事"));
        assertEquals("302", SJExApi.getPrefString(app(), "current_id"));
        assertEquals("大富南坊", SJExApi.getPrefString(app(), "curVillageName"));
        assertTrue(scan.isFinishing());

        // A village code whose data cannot be read shows 识别失败 and keeps village 302.
        ScanActivity unreadable = pictureScanned(new Intent(), app().getString(R.string.sj_host_ip) + "mobile/village/=abc");
        waitFor("the refusal", unreadable::isFinishing);
        assertEquals("识别失败", ShadowToast.getTextOfLatestToast());
        assertEquals("302", SJExApi.getPrefString(app(), "current_id"));
    }

    @Test
    public void aLinkOpensTheWebPageAndOtherTextCanBeCopied() throws Exception {
        ScanActivity link = pictureScanned(new Intent(), "https://portal.example/app/notice?id=7");
        // A link closes the scan screen and opens Web2Activity with that URL.
        waitFor("the web page", link::isFinishing);
        Intent web = nextStarted();
        assertEquals(Web2Activity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://portal.example/app/notice?id=7", web.getStringExtra("url"));

        pictureScanned(new Intent(), "门牌 A-102");
        waitFor("the result dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("门牌 A-102", ((TextView) dialog.findViewById(R.id.tv_message_dialog)).getText().toString());
        // Confirming the result dialog copies the scanned text to the clipboard.
        dialog.findViewById(R.id.tv_confirm_dialog).performClick();
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("门牌 A-102", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }

    // ------------------------------------------- J67 ----------------------------------------------

    /** Video 102 as the server lists it for member 1001. */
    private static JsonObject video102() throws IOException {
        // Index 1 of the first page of category 1, as member 1001 sees it.
        return serverGet("index.php/api/Video?cat_id=1&p=1&listRows=21&member_id=1001", INSPECTOR).getAsJsonArray().get(1).getAsJsonObject();
    }

    @Test
    public void videoChannelFromAPagePlaysLikesAndShares() throws Exception {
        loggedIn(INSPECTOR);
        Intent opened = openedByPage("{\"module\":\"department_video\"}");
        QiangyinListActivity channel = launch(QiangyinListActivity.class, opened);
        TabLayout tabs = channel.findViewById(R.id.tb_qiangyin);
        waitFor("the categories", () -> tabs.getTabCount() == 2);
        // Tab titles include the number of videos in each category.
        assertEquals("政策解读 22", tabs.getTabAt(0).getText().toString());
        assertEquals("社区风采 2", tabs.getTabAt(1).getText().toString());
        assertEquals("禅城强音", ((TextView) channel.findViewById(R.id.tv_department)).getText().toString());
        ViewPager pages = channel.findViewById(R.id.vp_qiangyin);
        RecyclerView videos = ((FragmentPagerAdapter) pages.getAdapter()).getItem(0).getView().findViewById(R.id.rv_qiangyin);
        // The first page holds 21 videos; the category has 22, which is why a pull up adds one
        // more below.
        waitFor("the first page", () -> videos.getAdapter() != null && videos.getAdapter().getItemCount() == 21);
        shadowOf(Looper.getMainLooper()).idle();
        videos.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.csl_item).performClick();

        Intent playing = nextStarted();
        QiangyinVideoActivity player = launch(QiangyinVideoActivity.class, playing);
        VideoView video = find(player.getWindow().getDecorView(), VideoView.class);
        assertEquals(server.baseUrl() + "files/video-102.mp4", video.getUrl());
        // Opening the player raises the server's hit count to 12.
        waitFor("the play counted", () -> video102().get("hit").getAsInt() == 12);
        player.findViewById(R.id.tv_video_controller_like).performClick();
        waitFor("the like counted", () -> video102().get("like_times").getAsInt() == 2);
        // The like raises like_times to 2 and marks the video as liked by this member.
        assertEquals(1, video102().get("is_like").getAsInt());

        player.findViewById(R.id.tv_video_controller_share).performClick();
        waitFor("the share board", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        ViewGroup board = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((GridView) board.getChildAt(1)).performItemClick(null, 5, 5);
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(app().getString(R.string.sj_mhy) + "app/Information/video/102", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        player.findViewById(R.id.rl_back).performClick();
        // The two screens are launched separately here, so the player's result is handed to the
        // channel by hand.
        shadowOf(channel).receiveResult(playing, shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
        // The like count of 2 in the list shows the channel fetched its list again after the
        // player closed.
        waitFor("the list fetched again", () -> "2".equals(text(videos.findViewHolderForAdapterPosition(1).itemView, R.id.tv_goodTimes)));
        videos.scrollToPosition(20);
        shadowOf(Looper.getMainLooper()).idle();
        SmartRefreshLayout pull = ((FragmentPagerAdapter) pages.getAdapter()).getItem(0).getView().findViewById(R.id.srl_video);
        long now = SystemClock.uptimeMillis();
        // A drag up from y 360 to 0 in 20-pixel steps, eighteen moves stamped now+20 to now+360,
        // pulls up past the end of the list.
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 160, 360, 0));
        for (int y = 340; y >= 0; y -= 20) {
            pull.dispatchTouchEvent(MotionEvent.obtain(now, now + 360 - y, MotionEvent.ACTION_MOVE, 160, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now + 400, MotionEvent.ACTION_UP, 160, 0, 0));
        // The second page brings the category's 22nd video.
        waitFor("the category's last video", () -> videos.getAdapter().getItemCount() == 22);
    }

    // ---------------------------------------- J68, J69 --------------------------------------------

    /** WeChat installed, signed with the certificate the WeChat SDK checks for. */
    private static void weChatInstalled() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // The signature is read by reflection from the SDK's own constant, so its package check
        // accepts the installed package.
        weChat.signatures = new Signature[]{new Signature((String) ReflectionHelpers.getStaticField(
                Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE"))};
        shadowOf(app().getPackageManager()).installPackage(weChat);
    }

    @Test
    public void weChatsRefreshBroadcastRegistersTheAppId() throws Exception {
        weChatInstalled();
        app().sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The registration answer is the last broadcast sent after the refresh.
        Intent register = sent.get(sent.size() - 1);
        assertEquals("com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER", register.getAction());
        assertEquals("weixin://registerapp?appid=YOUR_WECHAT_APP_ID", register.getStringExtra("_mmessage_content"));
    }

    @Test
    public void bothProviderAuthoritiesServeAFileOfTheAppsFolder() throws Exception {
        File apk = new File(app().getFilesDir(), "yimentong/update.apk");
        apk.getParentFile().mkdirs();
        byte[] bytes = "PK update".getBytes("UTF-8");
        Files.write(apk.toPath(), bytes);
        // Both authorities, built from the package name, must map the same file under the app's
        // files folder.
        for (String authority : new String[]{".fileProvider", ".pictureProvider"}) {
            Uri uri = FileProvider.getUriForFile(app(), app().getPackageName() + authority, apk);
            assertEquals("content", uri.getScheme());
            try (InputStream in = app().getContentResolver().openInputStream(uri)) {
                // A buffer one byte longer means a longer file would make read return more than
                // the expected length.
                byte[] read = new byte[bytes.length + 1];
                assertEquals(bytes.length, in.read(read));
                assertEquals("PK update", new String(read, 0, bytes.length, "UTF-8"));
            }
        }
    }
}
