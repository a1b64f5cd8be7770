/*
 * Starts the app's splash screen from a cold start and checks where it leads, depending on
 * preferences set before launch: the stored area, a stored splash-video path, the consent flag,
 * the token and the cached user. With an area stored the splash shows the server's picture or
 * stored video and then opens the main screen. Without an area it opens the area picker. On first
 * run the consent dialog and then the power notice come before any routing. The user comes from
 * the server when online and from the cached JSON when offline.
 */
package com.sj33333.chancheng.smartcitycommunity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.sj33333.chancheng.smartcitycommunity.activity.MainActivity21;
import com.sj33333.chancheng.smartcitycommunity.activity.SwitchArea2Activity;
import com.sj33333.chancheng.smartcitycommunity.activity.WebActivity;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.views.AgreementDialog;
import com.sj33333.chancheng.smartcitycommunity.views.PowerAgreementDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1 splash and routing, J2 first-run consent, J3 restoring the user, from the launcher. */
public class SplashTest extends AppTest {

    /**
     * Stored as curToken; the online test checks that the user JSON saved from the server contains
     * it.
     */
    private static final String TOKEN = "token-8f3a2c";

    private static Intent awaitStarted() throws Exception {
        // A one-slot array carries the polled intent out of the lambda; the first started activity
        // found ends the wait.
        final Intent[] next = new Intent[1];
        waitFor("a screen to start", () -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    /** The phone and location permissions the splash asks for when no area is stored, granted. */
    private static void permissionsGranted() {
        // Granted before launch so the no-area path can go ahead without waiting on a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private static void agreed(String area) {
        // "xieyi" = "ok" marks consent as given, so the consent dialog is skipped; the no-area
        // test passes an empty id.
        SJExApi.putPrefString(app(), "xieyi", "ok");
        SJExApi.putPrefString(app(), "current_id", area);
    }

    // ----------------------------------------- J1 ---------------------------------------------

    @Test
    public void withAreaShowsServerSplashThenOpensMain() throws Exception {
        // Village 202's splash is a picture, and the splash waits until it is shown before opening
        // the main screen.
        agreed("202");
        final SplashActivity splash = launch(SplashActivity.class, new Intent());
        final ImageView photo = splash.findViewById(R.id.photo_splash);
        waitFor("the server's splash picture", () -> photo.getDrawable() != null);
        assertEquals(MainActivity21.class.getName(), awaitStarted().getComponent().getClassName());
    }

    @Test
    public void withoutAreaAsksForOneAndOpensTheAreaPicker() throws Exception {
        agreed("");
        permissionsGranted();
        launch(SplashActivity.class, new Intent());
        Intent next = awaitStarted();
        assertEquals(SwitchArea2Activity.class.getName(), next.getComponent().getClassName());
        // The picker is told it comes from the splash through the "isFromSplash" extra, and a
        // toast asks the user to choose.
        assertEquals("1", next.getStringExtra("isFromSplash"));
        assertEquals("请选择地区", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVideoSplashPlaysTheCopyTheBackgroundJobStored() throws Exception {
        agreed("203");
        // The preference "203_2" holds the path of a video copy stored earlier, and the splash
        // must play that exact path.
        SJExApi.putPrefString(app(), "203_2", "/data/videos/splash-203.mp4");
        final SplashActivity splash = launch(SplashActivity.class, new Intent());
        final VideoView video = splash.findViewById(R.id.video_splash);
        waitFor("the splash video", () -> video.getVisibility() == View.VISIBLE);
        assertEquals("/data/videos/splash-203.mp4", shadowOf(video).getVideoPath());
        assertTrue(video.isPlaying());
    }

    @Test
    public void aVideoSplashNotYetStoredIsSkipped() throws Exception {
        // Village 203 again, but with no stored path the video view stays INVISIBLE and routing
        // goes straight to the main screen.
        agreed("203");
        final SplashActivity splash = launch(SplashActivity.class, new Intent());
        assertEquals(MainActivity21.class.getName(), awaitStarted().getComponent().getClassName());
        assertEquals(View.INVISIBLE, splash.findViewById(R.id.video_splash).getVisibility());
    }

    // ----------------------------------------- J2 ---------------------------------------------

    private static Dialog consentShown() {
        // Only the latest dialog is checked, so another dialog shown after the consent dialog
        // would fail this check.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AgreementDialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void agreeThenTap(int powerButton) throws Exception {
        // No area is stored, so after both dialogs routing ends at the area picker.
        permissionsGranted();
        launch(SplashActivity.class, new Intent());
        // Tapping tv_start stores consent and, as the assertion below shows, sets
        // Session.wxApiUnchecked.
        consentShown().findViewById(R.id.tv_start).performClick();
        assertEquals("ok", SJExApi.getPrefString(app(), "xieyi"));
        assertNotNull("initSdks registers WeChat", Session.wxApiUnchecked);
        Dialog power = ShadowDialog.getLatestDialog();
        assertTrue(power instanceof PowerAgreementDialog);
        // Either button of the power notice closes it and lets routing go on; the two tests below
        // differ only in which button they press.
        power.findViewById(powerButton).performClick();
        assertFalse(power.isShowing());
        assertEquals(SwitchArea2Activity.class.getName(), awaitStarted().getComponent().getClassName());
    }

    @Test
    public void agreeingStoresConsentAndTheNoticeContinues() throws Exception {
        agreeThenTap(R.id.tv_power_agree);
    }

    @Test
    public void theNoticesOtherButtonContinuesToo() throws Exception {
        agreeThenTap(R.id.tv_power_refuse);
    }

    @Test
    public void refusingAsksToQuitAndQuittingFinishes() throws Exception {
        // The quit question is answered with its negative button, which finishes the splash.
        SplashActivity splash = launch(SplashActivity.class, new Intent());
        consentShown().findViewById(R.id.tv_refuse).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否退出程序？", shadowOf(ask).getTitle().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        // Refusing leaves the consent flag unset, so the next start shows the consent dialog
        // again.
        assertNull(SJExApi.getPrefString(app(), "xieyi", null));
    }

    @Test
    public void theAgreementLinksOpenTheAgreementPages() {
        launch(SplashActivity.class, new Intent());
        TextView text = consentShown().findViewById(R.id.dialog_tv1);
        Spanned spanned = (Spanned) text.getText();
        // The spans are taken in text order; the first must open the privacy page and the second
        // the user agreement, each in WebActivity through the "url" extra.
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        String[] urls = {"https://portal.example/app/agreement/privacy", "https://portal.example/app/agreement/user"};
        for (int i = 0; i < links.length; i++) {
            links[i].onClick(text);
            Intent web = nextStarted();
            assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(urls[i], web.getStringExtra("url"));
        }
    }

    // ----------------------------------------- J3 ---------------------------------------------

    @Test
    public void onlineTheUserComesFromTheServerAndIsStored() throws Exception {
        agreed("202");
        SJExApi.putPrefString(app(), "curToken", TOKEN);
        launch(SplashActivity.class, new Intent());
        // With a stored token the splash asks the server for the user, and the saved JSON is
        // checked for the token.
        waitFor("the user info", () -> !SJExApi.getPrefString(app(), "userInfoJson", "").isEmpty());
        assertEquals("陈小明", Session.getUserInfo().data.get(0).name);
        assertTrue(SJExApi.getPrefString(app(), "userInfoJson").contains(TOKEN));
    }

    @Test
    public void offlineTheCachedUserIsRestoredAndRoutingGoesOn() throws Exception {
        agreed("202");
        SJExApi.putPrefString(app(), "curToken", TOKEN);
        SJExApi.putPrefString(app(), "userInfoJson", "{\"status\":1,\"data\":[{\"name\":\"离线用户\",\"token\":\"" + TOKEN + "\"}]}");
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(app().CONNECTIVITY_SERVICE);
        // A null active network makes the device appear offline, so the cached JSON stands in for
        // the server's answer.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        launch(SplashActivity.class, new Intent());
        assertEquals(MainActivity21.class.getName(), awaitStarted().getComponent().getClassName());
        assertEquals("离线用户", Session.getUserInfo().data.get(0).name);
    }
}
