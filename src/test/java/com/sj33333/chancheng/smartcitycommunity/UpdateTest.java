/*
 * Covers the app update (offer, download, permission to install unknown apps, signature check,
 * install handoff), the main screen's download of a village's splash video, and the points popups.
 * publish adds a 2.0 release to the server state, and the @After method removes that same object
 * after each test. The dialog and popup helpers poll the dialogs Robolectric has shown and match
 * them by their text. packageManagerReads gives the shadow package manager the signer read from
 * the apk, so the install path can compare signatures.
 */
package com.sj33333.chancheng.smartcitycommunity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sj33333.chancheng.smartcitycommunity.activity.About2Activity;
import com.sj33333.chancheng.smartcitycommunity.activity.MainActivity21;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.integration.IntegralDialog;
import com.sj33333.chancheng.smartcitycommunity.models.PostData;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app update (J8), the splash-video prefetch (J9) and the points (J10). */
public class UpdateTest extends AppTest {

    private static final String TOKEN = "token-8f3a2c";
    /**
     * The same name is used for the file the server serves and for the copy under the app's
     * files/yimentong folder.
     */
    private static final String APK = "smartcity-2.0.apk";

    /**
     * The exact object added is kept so unpublish can remove that entry from the releases array.
     */
    private JsonObject release;

    /** The operator publishes release 2.0 with its apk. */
    private void publish() {
        release = new JsonObject();
        // The offer dialog's title is built from version_name, giving "发现新版本(Version 2.0)".
        release.addProperty("version_code", 2);
        release.addProperty("version_name", "2.0");
        release.addProperty("apk", APK);
        release.addProperty("info", "修复已知问题");
        server.state.getAsJsonArray("releases").add(release);
    }

    @After
    public void unpublish() {
        server.state.getAsJsonArray("releases").remove(release);
    }

    /** The dialog with the title or message, once the app shows it. */
    private static AlertDialog dialog(String text) throws Exception {
        final AlertDialog[] found = new AlertDialog[1];
        // Each poll scans every shown dialog, so if several match, the last one found wins;
        // String.valueOf turns a missing title or message into "null", so nothing throws.
        waitFor("the dialog " + text, () -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof AlertDialog && dialog.isShowing() && (text.equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))
                        || text.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage())))) {
                    found[0] = (AlertDialog) dialog;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static void accept(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs what the button click posted before the caller looks for what follows.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent started(String action) throws Exception {
        final Intent[] next = new Intent[1];
        // Intents with another action are taken from the queue and dropped until one with the
        // wanted action is found.
        waitFor("an intent " + action, () -> (next[0] = nextStarted()) != null && action.equals(next[0].getAction()));
        return next[0];
    }

    private static void assertInstalls(Intent install, File apk) {
        // The install must go through the app's FileProvider under files/yimentong, with the apk
        // MIME type, a read grant and a file as long as the served apk.
        assertEquals("content://com.sj33333.chancheng.smartcitycommunity.fileProvider/files/yimentong/" + APK, install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals(served(APK).length, apk.length());
    }

    /** The copy of the apk as an earlier download left it. */
    private static File downloadedBefore() throws Exception {
        File apk = new File(app().getFilesDir(), "yimentong/" + APK);
        // The copy is written where the app saves its download, with the served bytes, so the app
        // sees an earlier download of the right size.
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), served(APK));
        return apk;
    }

    /**
     * The system's part: the package manager reads the apk's package and signer, and the installed
     * app is signed with the given key (null: the same as the apk's, as a release update is).
     */
    private static void packageManagerReads(File apk, Signature installed) throws Exception {
        PackageManager pm = app().getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), 0);
        // JarFile reports a signer for an entry only after that entry's stream has been read to
        // the end, so the manifest is read fully before getCodeSigners is called.
        try (JarFile jar = new JarFile(apk)) {
            JarEntry manifest = jar.getJarEntry("AndroidManifest.xml");
            jar.getInputStream(manifest).readAllBytes();
            // The first certificate of the first signer becomes the archive's only signature.
            archive.signatures = new Signature[]{new Signature(manifest.getCodeSigners()[0].getSignerCertPath().getCertificates().get(0).getEncoded())};
        }
        shadowOf(pm).setPackageArchiveInfo(apk.getPath(), archive);
        // With null, the installed app gets the apk's own signature, as a genuine update has; any
        // other value makes the two differ.
        shadowOf(pm).getInternalMutablePackageInfo(app().getPackageName()).signatures = new Signature[]{installed == null ? archive.signatures[0] : installed};
        // Install permission is granted up front, so these tests skip the settings step.
        shadowOf(pm).setCanRequestPackageInstalls(true);
    }

    private static About2Activity checkFromAbout() {
        About2Activity about = launch(About2Activity.class, new Intent());
        about.findViewById(R.id.ll_about_update).performClick();
        return about;
    }

    // ----------------------------------------- J8 ---------------------------------------------

    @Test
    public void theMainScreenOffersTheNewerVersionDownloadsItAndAsksToInstallIt() throws Exception {
        publish();
        MainActivity21 main = mainScreen("202");
        // No install permission is granted in this test, so after the offer the app asks the user
        // to allow unknown sources.
        accept(dialog("发现新版本(Version 2.0)"));
        accept(dialog("安装更新应用需要打开未知来源权限，请去设置中开启权限"));
        ShadowActivity.IntentForResult ask;
        // Other activities started for a result are passed over until the one with request code
        // 8406 is found.
        do {
            ask = shadowOf(main).getNextStartedActivityForResult();
        } while (ask.requestCode != 8406);
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, ask.intent.getAction());
        assertEquals("package:" + app().getPackageName(), ask.intent.getDataString());
        // Permission is granted before the result comes back, as if the user had allowed it in
        // settings.
        shadowOf(app().getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(main).receiveResult(ask.intent, Activity.RESULT_OK, null);
        assertInstalls(started(Intent.ACTION_VIEW), new File(app().getFilesDir(), "yimentong/" + APK));
        // A device's settings screen answers RESULT_CANCELED even once the user has allowed it.
        shadowOf(main).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        assertInstalls(started(Intent.ACTION_VIEW), new File(app().getFilesDir(), "yimentong/" + APK));
    }

    @Test
    public void aboutsCheckInstallsACopyOfTheRightSizeWithoutDownloadingItAgain() throws Exception {
        publish();
        // A copy of the right size is already there, so no download and no loading dialog should
        // happen before the install.
        File apk = downloadedBefore();
        packageManagerReads(apk, null);
        About2Activity about = checkFromAbout();
        accept(dialog("发现新版本(Version 2.0)"));
        assertInstalls(started(Intent.ACTION_VIEW), apk);
        assertFalse(ShadowDialog.getShownDialogs().contains(about.loadingDialog));
    }

    @Test
    public void anApkSignedWithAnotherKeyIsDeletedNotInstalled() throws Exception {
        publish();
        File apk = downloadedBefore();
        // The installed app's signature differs from the apk's, so the check fails, the copy is
        // deleted and nothing is started.
        packageManagerReads(apk, new Signature(new byte[]{1, 2, 3}));
        checkFromAbout();
        accept(dialog("发现新版本(Version 2.0)"));
        assertEquals("安装包校验失败，请稍后重试。", ShadowToast.getTextOfLatestToast());
        assertFalse(apk.exists());
        assertEquals(null, nextStarted());
    }

    @Test
    public void withNoNewerVersionAboutsCheckSaysSo() throws Exception {
        // No release is published, so the check ends with the up-to-date toast.
        checkFromAbout();
        waitFor("the answer", () -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    // ----------------------------------------- J9 ---------------------------------------------

    @Test
    public void theMainScreenStoresTheVillagesSplashVideoAndTheNextStartPlaysIt() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's network is 2G (EDGE): a mobile network of no known generation is not
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UNKNOWN, true, NetworkInfo.State.CONNECTED));
        // Village 301's splash is a video; the main screen stores its path under "301_3", and the
        // stored file must be the same length as the served one.
        mainScreen("301");
        waitFor("the stored video", () -> !SJExApi.getPref(app(), "301_3").isEmpty());
        File video = new File(SJExApi.getPref(app(), "301_3"));
        assertEquals(served("splash-301.mp4").length, video.length());
        // A fresh splash must then play the stored file from its path.
        SplashActivity splash = launch(SplashActivity.class, new Intent());
        final VideoView view = splash.findViewById(R.id.video_splash);
        waitFor("the splash video", () -> view.getVisibility() == View.VISIBLE);
        assertEquals(video.getPath(), shadowOf(view).getVideoPath());
    }

    // ----------------------------------------- J10 --------------------------------------------

    /** A stored login; the operator clears the user's grants, so that the day starts afresh. */
    private static void loggedIn() {
        // Session.setLoaded(false) resets the session's loaded flag before the main screen starts.
        SJExApi.putPrefString(app(), "curToken", TOKEN);
        Session.setLoaded(false);
        JsonArray log = server.state.getAsJsonObject("points").getAsJsonArray("records");
        // Records of member "1001" are removed from the end backwards, so removing one never
        // shifts an index that is still to be visited.
        for (int i = log.size() - 1; i >= 0; i--) {
            if (log.get(i).getAsJsonObject().get("member_id").getAsString().equals("1001")) {
                log.remove(i);
            }
        }
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static List<Dialog> popups(String title) {
        // Only IntegralDialogs whose tv_hinttext equals the title count, so popups of other kinds
        // are ignored.
        return ShadowDialog.getShownDialogs().stream()
                .filter(dialog -> dialog instanceof IntegralDialog && title.equals(text(dialog, R.id.tv_hinttext)))
                .collect(Collectors.toList());
    }

    /** The "+points" of the popup with the title, once it shows. */
    private static String popup(String title) throws Exception {
        waitFor("the points popup " + title, () -> !popups(title).isEmpty());
        // The first matching popup is used for the points text.
        return text(popups(title).get(0), R.id.tv_hintpoint);
    }

    @Test
    public void loginDayPointsShowOnceADay() throws Exception {
        loggedIn();
        mainScreen("202");
        // The first login of the day shows "+2".
        assertEquals("+2", popup("每日登录"));
        final String[] again = new String[1];
        // Asking for the login points a second time must get status 0 from the server and must not
        // add a second popup.
        SJExApi.fetchPoints(app(), "login", new MainActivity21.CallBack() {
            @Override
            public void onSuccess(String json) {
                again[0] = json;
            }

            @Override
            public void onFailure() {
                // A failure stores an empty string, so the wait still ends and the status check
                // below fails instead of timing out.
                again[0] = "";
            }
        }, "0");
        waitFor("the answer to the second ask", () -> again[0] != null);
        assertTrue(again[0].contains("\"status\":0"));
        assertEquals(1, popups("每日登录").size());
    }

    @Test
    public void certificationBringsTheRegisterPoints() throws Exception {
        loggedIn();
        mainScreen("202");
        // Posting showIntegralHint = "yes" on the default EventBus makes the app show the
        // certification popup, "+20".
        EventBus.getDefault().post(new PostData().put("showIntegralHint", "yes"));
        assertEquals("+20", popup("实名认证"));
    }
}
