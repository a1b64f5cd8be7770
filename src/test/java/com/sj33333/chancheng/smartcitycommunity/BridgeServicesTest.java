/*
 * Runs the web container's native bridge handlers against a loaded page, with the test acting as
 * the page's script, the WeChat SDK and the device. Each test opens a page, sends a handler name
 * and JSON through the interface the container registers as BridgeNative, and reads the result
 * from the last script the app loaded. A reply to that call arrives through
 * _handleResponseFromNative, and a call into one of the page's handlers arrives through
 * _handleMessageFromNative. The fields web and page are set only by openPage, so every test calls
 * openPage before using call or pageCalled.
 */
package com.sj33333.chancheng.smartcitycommunity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.AbsoluteLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.evrozo.android.activity.WCameraActivity;
import com.evrozo.engine.InfoCollection;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.sj33333.chancheng.smartcitycommunity.activity.MainActivity21;
import com.sj33333.chancheng.smartcitycommunity.activity.ScanActivity;
import com.sj33333.chancheng.smartcitycommunity.activity.ViewPagerActivityEx;
import com.sj33333.chancheng.smartcitycommunity.activity.Web2Activity;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.integration.IntegralDialog;
import com.sj33333.chancheng.smartcitycommunity.wxapi.WXPayEntryActivity;
import com.syrirex.TFieldID;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J52, J56-J62: the web container's bridge services, with the test playing the page, WeChat and the device. */
public class BridgeServicesTest extends AppTest {

    /**
     * The address the container is opened with. It is used only as the url extra and as the
     * finished page's address.
     */
    private static final String PAGE = "https://portal.example/app/service";
    private Web2Activity page;
    private BridgeWebView web;
    /**
     * Counts bridge calls so that each call sends its own callback id. The first call is "js_1",
     * the second "js_2", and so on.
     */
    private int calls;

    /** A page in the web container, as the app opens one (url and title), loaded. */
    private void openPage() {
        // Launches the container the same way the app does, with url and title extras, and keeps
        // the bridge web view from its layout.
        page = launch(Web2Activity.class, new Intent(app(), Web2Activity.class).putExtra("url", PAGE).putExtra("title", "服务"));
        web = page.findViewById(R.id.bwv_web_activity);
        // The shadowed WebView loads nothing by itself, so the client's page-finished callback is
        // fired here by hand, as a real load would end.
        shadowOf(web).getWebViewClient().onPageFinished(web, PAGE);
    }

    /** The page calls a handler by name; the app's answer to it, or null. */
    private String call(String handler, String json) throws Exception {
        // Sends the handler name, the JSON and a fresh callback id through the bridge's native
        // side, just as the page's script would.
        ShadowWebView shadow = shadowOf(web);
        ((BridgeWebView.NativeSide) shadow.getJavascriptInterface("BridgeNative")).send(handler, json, "js_" + ++calls);
        // Runs the work the handler posted to the main thread, so that any reply script has
        // already been loaded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        JSONArray answer = lastScript("_handleResponseFromNative");
        // Accepts the last script only if it replies to this call's id. After three calls, a reply
        // still carrying "js_2" means the handler gave no answer, and the method returns null.
        return answer != null && answer.getString(0).equals("js_" + calls) ? answer.getString(1) : null;
    }

    /** The arguments of the last script the app loaded into the page, if it calls the bridge's function. */
    private JSONArray lastScript(String function) throws Exception {
        // The shadow records the last URL loaded into the WebView, and a "javascript:" URL is how
        // the app runs bridge functions in the page.
        String url = shadowOf(web).getLastLoadedUrl();
        String prefix = "javascript:WebViewJavascriptBridge." + function + "(";
        // Takes the text between "(" and the last ")" and wraps it in brackets to parse it as a
        // JSON array. For example, _handleResponseFromNative("js_1","{}") becomes ["js_1","{}"].
        // Any other script yields null.
        return url.startsWith(prefix) ? new JSONArray("[" + url.substring(prefix.length(), url.lastIndexOf(')')) + "]") : null;
    }

    /** The page's handler the app called last: its name and data. */
    private JSONArray pageCalled() throws Exception {
        // Element 0 is the page handler's name and element 1 is the data handed to it.
        return lastScript("_handleMessageFromNative");
    }

    /**
     * Registers a bare package with the shadowed package manager, so the app's checks find it
     * installed.
     */
    private static void installed(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    /**
     * Looks the view up in the dialog shown most recently, not in the activity.
     */
    private static TextView dialogText(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    // ----------------------------------------- J52 ---------------------------------------------

    /** The Member tab's test row of village 202's main screen, tapped. */
    private static void tapTestPayment() throws Exception {
        // Opens village 202's main screen, switches to tab index 4 and taps that tab's ll_test
        // row.
        MainActivity21 main = mainScreen("202");
        tapTab(main, 4);
        page(main, 4).getView().findViewById(R.id.ll_test).performClick();
    }

    @Test
    public void testPaymentGetsAnOrderAndHandsItToWeChatWhichIsAbsent() throws Exception {
        // The stored login token. The order request succeeds only when one is present, as the next
        // test shows.
        SJExApi.putPrefString(app(), "curToken", "token-8f3a2c");
        tapTestPayment();
        waitFor("the order", () -> "测试支付，访问成功".equals(ShadowToast.getTextOfLatestToast()));
        // The order is fetched, but no activity starts because no WeChat app is installed to take
        // it.
        assertNull("no WeChat app to pay in", nextStarted());
    }

    @Test
    public void testPaymentWithoutLoginGetsNoOrder() throws Exception {
        // No token is stored here, so the same tap ends in the failure toast.
        tapTestPayment();
        waitFor("the refusal", () -> "测试支付，访问失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    // ----------------------------------------- J56 ---------------------------------------------

    private static final String ORDER = "{\"appid\":\"wx01\",\"partnerid\":\"1900\",\"prepayid\":\"wx2024\",\"package\":\"Sign=WXPay\","
            + "\"noncestr\":\"n1\",\"timestamp\":\"1700000000\",\"sign\":\"AB12\"}";

    /** WeChat's part: it starts the app's pay callback with a payment's result, through the SDK's message channel. */
    private static Intent weChatPayResult(int errCode) {
        // Builds the response the SDK would deliver, with only errCode set. The tests pass -2 and
        // expect that same value back as the page's state_code.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.token = ConstantsAPI.Token.WX_TOKEN_VALUE_MSG;
        args.content = "weixin://sendresp?appid=wx01";
        args.bundle = new Bundle();
        args.bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        // The response's fields go into the same bundle that already holds the token key and value
        // the SDK's channel checks.
        resp.toBundle(args.bundle);
        MMessageActV2.send(app(), args);
        // The send starts the pay callback activity, and the shadow captures it as the next
        // started intent, so the test can launch it itself.
        return nextStarted();
    }

    @Test
    public void weChatPayKeepsTheOrderAndTheCancelledResultReachesThePage() throws Exception {
        openPage();
        // The pay handler gives the page no direct answer. The result comes later, through a call
        // into the page.
        assertNull(call("WXpayHandler", ORDER));
        // The order JSON is kept in the app's preferences under a key beginning "订单_", and its
        // value is unchanged.
        assertTrue(app().getSharedPreferences(SJExApi.getPrefsName(), 0).getAll().entrySet().stream()
                .anyMatch(e -> e.getKey().startsWith("订单_") && ORDER.equals(e.getValue())));
        assertNull("no WeChat app to pay in", nextStarted());
        // Plays WeChat returning to the app with errCode -2 after the missing app's payment.
        WXPayEntryActivity callback = launch(WXPayEntryActivity.class, weChatPayResult(-2));
        // The callback finishes itself once it has handled the result.
        assertTrue(callback.isFinishing());
        // Lets the result's trip back into the still-open container run before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("WXpayResultHandler", pageCalled().getString(0));
        // The page's data is a JSON string, and its state_code carries WeChat's errCode unchanged.
        assertEquals(-2, new JSONObject(pageCalled().getString(1)).getInt("state_code"));
    }

    // ----------------------------------------- J57 ---------------------------------------------

    @Test
    public void nontaxPayOpensThePaymentPage() throws Exception {
        openPage();
        // All four fields are present here, including the order number ddbh.
        call("DBNontaxPayHandler", "{\"token\":\"t1\",\"ddbh\":\"D2024001\",\"sign\":\"s9\",\"platform\":\"sj\"}");
        Intent next = nextStarted();
        assertEquals(Web2Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("非税支付", next.getStringExtra("title"));
        // The query keeps the fields in the order token, ddbh, sign, platform.
        assertTrue(next.getStringExtra("url").endsWith("apptopay.do?token=t1&ddbh=D2024001&sign=s9&platform=sj"));
    }

    @Test
    public void nontaxPayWithoutAnOrderNumberSaysSo() throws Exception {
        openPage();
        // ddbh is left out, so the handler refuses with a toast and opens nothing.
        call("DBNontaxPayHandler", "{\"token\":\"t1\",\"sign\":\"s9\",\"platform\":\"sj\"}");
        assertEquals("唤起非税失败，参数有误。", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    // ----------------------------------------- J58 ---------------------------------------------

    @Test
    public void miniProgramGoesToWeChatWhichIsAbsent() throws Exception {
        openPage();
        // The Java literal gives JSON "pages\/index?id=7", which JSON reads as pages/index?id=7.
        // With miniProgramType 0 the handler answers nothing, starts nothing and shows no toast,
        // because no WeChat app is installed.
        assertNull(call("OpenMiniProgram", "{\"path\":\"pages\\\\/index?id=7\",\"miniProgramType\":0}"));
        assertNull(nextStarted());
        assertNull(ShadowToast.getLatestToast());
        // Without miniProgramType the same handler reports a parameter error, so that field is
        // required.
        call("OpenMiniProgram", "{\"path\":\"pages/index\"}");
        assertEquals("小程序参数出错!", ShadowToast.getTextOfLatestToast());
    }

    // ----------------------------------------- J59 ---------------------------------------------

    @Test
    public void mapNavigationConfirmsThenOpensAMapAtConvertedCoordinates() throws Exception {
        // Makes the map app whose URI scheme the handler uses look installed. Without it, the next
        // test shows the install hint instead.
        installed("com.autonavi.minimap");
        openPage();
        // Coordinates and the place name arrive as strings.
        call("getMapNavigationHandler", "{\"lat\":\"23.0268\",\"lng\":\"113.1282\",\"content\":\"莲峰社区居委会\"}");
        assertEquals("是否前往高德地图？", dialogText(R.id.tv_message_dialog).getText().toString());
        // Navigation starts only after the confirm button of the app's own dialog is tapped.
        dialogText(R.id.tv_confirm_dialog).performClick();
        String uri = nextStarted().getDataString();
        assertTrue(uri, uri.startsWith("amapuri://route/plan/?"));
        // The page's coordinates are converted before use: 23.0268 becomes 23.0209 (0.0059 lower)
        // and 113.1282 becomes 113.1216 (0.0066 lower). The place name is URI-encoded.
        assertTrue(uri, uri.contains("&dlat=23.0209") && uri.contains("&dlon=113.1216") && uri.contains("&dname=" + android.net.Uri.encode("莲峰社区居委会")));
    }

    @Test
    public void mapNavigationWithNoMapAppSaysToInstallOne() throws Exception {
        openPage();
        // No map package is installed here.
        call("getMapNavigationHandler", "{\"lat\":\"23.0268\",\"lng\":\"113.1282\",\"content\":\"莲峰社区居委会\"}");
        assertEquals("请安装第三方导航软件，如百度地图等。", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    // ----------------------------------------- J60 ---------------------------------------------

    @Test
    public void scanHandsTheScannedTextToThePage() throws Exception {
        // The camera permission is granted first. scanHandler starts the scanner only after its
        // permission check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        openPage();
        // The scan request takes no data.
        call("scanHandler", "");
        // The scanner is started for a result, so the text comes back through the container's
        // onActivityResult.
        Intent scan = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals("webScan", scan.getStringExtra("type"));
        ScanActivity scanner = launch(ScanActivity.class, scan);
        // Plays a successful decode, which sets the scanner's result.
        scanner.onScanQRCodeSuccess("https://portal.example/app/qr?id=42");
        // Hands the scanner's own result code and data back to the container, as the system would
        // when the scanner finishes.
        shadowOf(page).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals("scanHandlerResponse", pageCalled().getString(0));
        // The scanned text reaches scanHandlerResponse as a plain string, not as JSON.
        assertEquals("https://portal.example/app/qr?id=42", pageCalled().getString(1));
    }

    @Test
    public void plateScanHandsThePlateToThePage() throws Exception {
        openPage();
        call("scanCarNumberHandler", "");
        // The plate reader is also started for a result. This handler needs no permission grant in
        // the test.
        Intent camera = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(WCameraActivity.class.getName(), camera.getComponent().getClassName());
        InfoCollection info = new InfoCollection();
        info.setField(TFieldID.LPR_NUM, "粤E12345");
        // 601 is the result code that this test hands back with the plate. The plate is carried in
        // an InfoCollection under "info", in its LPR_NUM field.
        shadowOf(page).receiveResult(camera, 601, new Intent(camera).putExtra("info", info));
        assertEquals("scanCarNumberSuccessHandler", pageCalled().getString(0));
        JSONObject plate = new JSONObject(pageCalled().getString(1));
        // state_code is the string "1" here, while other handlers answer with the number 200.
        assertEquals("1", plate.getString("state_code"));
        assertEquals("粤E12345", plate.getString("carnumber"));
    }

    // ----------------------------------------- J61 ---------------------------------------------

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // saving decodes the picture for the gallery
    public void imagesOpenInThePagerAndAPictureIsSaved() throws Exception {
        openPage();
        String pic = server.baseUrl() + "files/splash.png";
        // Two entries under "photos" point to the same picture on the test server. The handler
        // answers state_code 200 and starts the viewer.
        assertEquals(200, new JSONObject(call("showImagesHandler", "{\"photos\":[{\"image\":\"" + pic + "\"},{\"image\":\"" + pic + "\"}]}")).getInt("state_code"));
        Intent next = nextStarted();
        ViewPagerActivityEx viewer = launch(ViewPagerActivityEx.class, next);
        TextView title = viewer.findViewById(R.id.viewpager_title);
        // The title counts from 1 as current/total, so the first of two pictures shows "1/2".
        assertEquals("1/2", title.getText().toString());
        ViewPager pager = viewer.findViewById(R.id.viewpager_page);
        pager.setCurrentItem(1);
        // Changing the page updates the title at once, without running the looper.
        assertEquals("2/2", title.getText().toString());
        // Lets the pictures' loading finish, so the long-pressed page has a picture to save.
        shadowOf(Looper.getMainLooper()).idle();
        // The last child is taken as the page of the second picture. A long press opens the
        // save/QR dialog.
        pager.getChildAt(pager.getChildCount() - 1).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSave).performClick();
        waitFor("the picture saved", () -> "图片保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // Saving writes exactly one file into the yimentong folder under the app's files
        // directory.
        String[] saved = new java.io.File(app().getFilesDir(), "yimentong").list();
        assertEquals(1, saved.length);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the viewer's picture is drawn for the QR decoder
    public void aQrCodeInAPictureOpensItsAddress() throws Exception {
        openPage();
        // This handler also accepts its list under "photo_list".
        call("showImagesHandler", "{\"photo_list\":[{\"image\":\"" + server.baseUrl() + "files/qr-notice.png\"}]}");
        ViewPagerActivityEx viewer = launch(ViewPagerActivityEx.class, nextStarted());
        ViewPager pager = viewer.findViewById(R.id.viewpager_page);
        ImageView photo = (ImageView) pager.getChildAt(0);
        // A ColorDrawable is the placeholder shown before the picture arrives, so the wait ends
        // only when the real picture is in place.
        waitFor("the picture", () -> photo.getDrawable() != null && !(photo.getDrawable() instanceof ColorDrawable));
        // the screen's part: it draws the picture, whose fade-in is over a second later
        photo.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        // Advances the clock past the fade-in, so that the picture's drawable is in its final
        // state before the QR option decodes it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        photo.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvQr).performClick();
        final Intent[] next = new Intent[1];
        // The QR decode ends off the test's call, so the wait polls until it starts a page. The
        // array lets the lambda keep the intent it found.
        waitFor("the QR code's page", () -> (next[0] = nextStarted()) != null);
        assertEquals(Web2Activity.class.getName(), next[0].getComponent().getClassName());
        // The decoded address is opened in a new container as its url.
        assertEquals("https://portal.example/app/notice/9", next[0].getStringExtra("url"));
    }

    @Test
    public void videoPlaysFullScreenWithItsTitle() throws Exception {
        openPage();
        call("showVideoHandler", "{\"videoUrl\":\"" + server.baseUrl() + "files/v.mp4\",\"title\":\"村委会议\"}");
        // The full-screen player is added to the container's views under the player library's
        // fixed id.
        JCVideoPlayerStandard player = page.findViewById(JCVideoPlayer.FULLSCREEN_ID);
        assertEquals(server.baseUrl() + "files/v.mp4", player.url);
        assertEquals("村委会议", player.titleTextView.getText().toString());
    }

    @Test
    public void nativeVideoLiesOverThePageAtTheGivenPlace() throws Exception {
        openPage();
        // Sizes and offsets are strings in dp.
        String answer = call("showNativeVideoHandler", "{\"videoUrl\":\"" + server.baseUrl() + "files/v.mp4\",\"title\":\"村委会议\","
                + "\"width\":\"320\",\"height\":\"180\",\"top\":\"40\",\"left\":\"10\"}");
        assertEquals(200, new JSONObject(answer).getInt("state_code"));
        // The inline player is added as the web view's last child, so it scrolls with the page.
        JCVideoPlayerStandard player = (JCVideoPlayerStandard) web.getChildAt(web.getChildCount() - 1);
        AbsoluteLayout.LayoutParams place = (AbsoluteLayout.LayoutParams) player.getLayoutParams();
        float density = app().getResources().getDisplayMetrics().density;
        // The dp values are multiplied by the display density and rounded. At density 2, top 40
        // gives y = 80 and width 320 gives 640 px.
        assertEquals(Math.round(40 * density), place.y);
        assertEquals(Math.round(320 * density), place.width);
        assertEquals(server.baseUrl() + "files/v.mp4", player.url);
    }

    // ----------------------------------------- J62 ---------------------------------------------

    @Test
    public void readingANewsPageEarnsPointsShownInThePopup() throws Exception {
        // The points request needs a stored login token.
        SJExApi.putPrefString(app(), "curToken", "token-8f3a2c");
        openPage();
        call("showIntegralTipsHandler", "{}");
        // The popup appears after the server has answered, so the test waits for it.
        waitFor("the points popup", () -> ShadowDialog.getLatestDialog() instanceof IntegralDialog);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("+2", ((TextView) popup.findViewById(R.id.tv_hintpoint)).getText().toString());
        assertEquals("阅读资讯", ((TextView) popup.findViewById(R.id.tv_hinttext)).getText().toString());
    }

    @Test
    public void withoutTheStudyAppItsDownloadPageOpens() throws Exception {
        openPage();
        // The handler answers 200 and asks, in a dialog, before opening anything.
        assertEquals(200, new JSONObject(call("downloadStudyAppHandler", "{}")).getInt("state_code"));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button's action is posted, so the looper runs it before the started intent
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = nextStarted();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        // The download page opens in a browser through ACTION_VIEW.
        assertEquals("https://h5.xuexi.cn/page/download.html", next.getDataString());
    }

    @Test
    public void aShakeTellsThePageUntilItStopsListening() throws Exception {
        SensorManager sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager device = shadowOf(sensors);
        // An accelerometer is registered before the page opens, so the handler finds one to listen
        // to.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        device.addSensor(accelerometer);
        openPage();
        assertEquals(200, new JSONObject(call("openMotionShakeHandler", "{\"open\":1}")).getInt("state_code"));
        // A reading of 24 on x, with gravity on z, counts as a shake and is reported to the page
        // at once.
        device.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{24f, 0f, 9.8f}).build());
        assertEquals("motionShakeHandler", pageCalled().getString(0));
        assertEquals("yes", pageCalled().getString(1));
        assertEquals(200, new JSONObject(call("openMotionShakeHandler", "{\"open\":0}")).getInt("state_code"));
        // open 0 unregisters the app's listener, leaving the shadow with no listeners at all.
        assertTrue(device.getListeners().isEmpty());
    }

    @Test
    public void shareOpensTheBoardForThePagesLink() throws Exception {
        openPage();
        call("openShareHandler", "{\"title\":\"莲峰社区通知\",\"description\":\"停水通知\",\"url\":\"https://portal.example/app/notice/9\","
                + "\"cover\":\"" + server.baseUrl() + "files/splash.png\"}");
        waitFor("the share board", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(board.isShowing());
        // The board's content is a LinearLayout whose second child is the grid of share targets.
        GridView targets = (GridView) ((LinearLayout) board.getContentView()).getChildAt(1);
        // Position 5 is the copy-link target. It puts the page's url on the clipboard.
        targets.performItemClick(null, 5, 5);
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://portal.example/app/notice/9", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aLocationFixIsKeptAndReadBackByThePage() throws Exception {
        // The fine location permission lets enableLocationHandler start the location client.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        openPage();
        assertEquals(200, new JSONObject(call("enableLocationHandler", "{}")).getInt("state_code"));
        BDLocation fix = new BDLocation();
        fix.setLocType(BDLocation.TypeGpsLocation);
        fix.setLatitude(23.0268);
        fix.setLongitude(113.1282);
        fix.setAddrStr("广东省佛山市禅城区莲峰路");
        // Plays the device reporting a GPS fix with an address.
        LocationClient.report(fix);
        // getLocationHandler answers with the last fix the app kept, not by asking for a new one.
        JSONObject location = new JSONObject(call("getLocationHandler", "{}"));
        assertEquals("200", location.getString("state_code"));
        assertEquals(23.0268, location.getDouble("lat"), 1e-9);
        assertEquals("广东省佛山市禅城区莲峰路", location.getString("address"));
    }

    @Test
    public void withoutLocationPermissionNoFixIsAsked() throws Exception {
        openPage();
        // Without the permission, the handler answers 204 and asks for no fix.
        assertEquals(204, new JSONObject(call("enableLocationHandler", "{}")).getInt("state_code"));
    }
}
