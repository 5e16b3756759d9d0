/*
 * Tests the start, exit and privacy screens under Robolectric by building fresh activities and
 * inspecting what they start, request, show and finish. The start-screen tests check the
 * permission and overlay requests it makes for different granted states, where its button, link
 * and back key lead, and that it closes on an "ACTION_CLOSE" broadcast. The exit tests cover back,
 * No and Yes, catching the exit call with a temporary SecurityManager. The privacy test drives the
 * WebViewClient by hand to check the progress and error dialogs.
 */
package com.lanvafen.lovelockscreen;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.security.Permission;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {
    /**
     * Robolectric's application, used to send broadcasts, grant permissions and read activities
     * started outside an activity.
     */
    Application app = RuntimeEnvironment.getApplication();

    /**
     * A requestPermissions call is recorded as an activity started for result; its intent lists
     * the requested names under this extra. For any other intent, `getStringArrayExtra` returns
     * null.
     */
    static String[] permissionsOf(ShadowActivity.IntentForResult request) {
        return request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
    }

    @Test
    public void launcherFromManifestShowsTapToStart() throws Exception {
        Activity activity = StartApp.launch();
        assertTrue(activity instanceof TapToStartActivity);
        Button start = activity.findViewById(R.id.btntaptostart);
        assertTrue(start.isShown());
        assertEquals("Tap to start", start.getText().toString());
    }

    @Test
    public void startScreenAsksForStorageAndOverlay() {
        TapToStartActivity start = Robolectric.buildActivity(TapToStartActivity.class).setup().get();
        // Each call removes one recorded request. Here the first is the overlay settings screen
        // and the second is the read-storage request.
        ShadowActivity.IntentForResult overlay = shadowOf(start).getNextStartedActivityForResult();
        // Fully qualified because plain `Settings` in this package means the app's own activity.
        assertEquals(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.intent.getAction());
        ShadowActivity.IntentForResult read = shadowOf(start).getNextStartedActivityForResult();
        assertArrayEquals(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, permissionsOf(read));
        // Returns a grant for the read request shaped like the system's reply; the screen then
        // asks for write storage.
        shadowOf(start).receiveResult(read.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissionsOf(read))
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {PackageManager.PERMISSION_GRANTED}));
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                permissionsOf(shadowOf(start).getNextStartedActivityForResult()));
        // Granting only WRITE is enough for a new start screen to skip both storage requests and
        // ask only for overlay.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowActivity withStorage = shadowOf(Robolectric.buildActivity(TapToStartActivity.class).setup().get());
        assertEquals(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, withStorage.getNextStartedActivityForResult().intent.getAction());
        assertNull(withStorage.getNextStartedActivityForResult());
        // With overlay allowed as well, a new start screen makes no requests.
        ShadowSettings.setCanDrawOverlays(true);
        assertNull(shadowOf(Robolectric.buildActivity(TapToStartActivity.class).setup().get()).getNextStartedActivityForResult());
    }

    @Test
    public void startScreenNavigatesAndClosesOnActionClose() {
        TapToStartActivity start = Robolectric.buildActivity(TapToStartActivity.class).setup().get();
        start.findViewById(R.id.btntaptostart).performClick();
        assertEquals(Settings.class.getName(), SettingsPagesTest.nextStarted());
        start.findViewById(R.id.txt_privacyPolicy).performClick();
        assertEquals(Privacy_Policy_activity.class.getName(), SettingsPagesTest.nextStarted());
        app.sendBroadcast(new Intent("ACTION_CLOSE"));
        // Broadcast delivery is queued on the main looper, so the looper must run before
        // `isFinishing` can be true.
        shadowOf(getMainLooper()).idle();
        assertTrue(start.isFinishing());
    }

    @Test
    public void backOnStartScreenOpensExit() {
        TapToStartActivity start = Robolectric.buildActivity(TapToStartActivity.class).setup().get();
        // Back opens the exit screen and also finishes the start screen.
        start.onBackPressed();
        assertEquals(ExitActivity.class.getName(), SettingsPagesTest.nextStarted());
        assertTrue(start.isFinishing());
    }

    @Test
    public void exitScreenNoReturnsAndBackIsSwallowed() {
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        exit.onBackPressed();
        // Back on the exit screen is ignored rather than finishing it.
        assertFalse(exit.isFinishing());
        exit.findViewById(R.id.btnno).performClick();
        assertEquals(TapToStartActivity.class.getName(), SettingsPagesTest.nextStarted());
    }

    @Test
    public void exitScreenYesClosesStartScreenAndGoesHome() {
        TapToStartActivity start = Robolectric.buildActivity(TapToStartActivity.class).setup().get();
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        System.setSecurityManager(new SecurityManager() {
            // The empty override allows every other check, including the
            // `setSecurityManager(null)` reset below.
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                // Turns the exit call behind Yes into an exception so the test JVM keeps running.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // Passes only if the click reaches an exit call; the work done before that call stays
            // in effect.
            assertThrows(SecurityException.class, () -> exit.findViewById(R.id.btnyes).performClick());
        } finally {
            // In `finally`, so a failed assertion does not leave exits blocked for later tests.
            System.setSecurityManager(null);
        }
        // Lets work posted by the Yes click run before the start screen is checked.
        shadowOf(getMainLooper()).idle();
        assertTrue(start.isFinishing());
        assertTrue(exit.isFinishing());
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void privacyScreenLoadsPolicyWithProgressAndErrorDialogs() {
        Privacy_Policy_activity privacy = Robolectric.buildActivity(Privacy_Policy_activity.class).setup().get();
        WebView webView = privacy.findViewById(R.id.webview);
        assertEquals("https://policy-host.example/privacy_policy.html", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Returning true means the WebViewClient handled the link, and it loads the link in the
        // same WebView.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://policy-host.example/more.html"));
        assertEquals("https://policy-host.example/more.html", shadowOf(webView).getLastLoadedUrl());
        // Finishing the page dismisses the progress dialog shown on create.
        client.onPageFinished(webView, "https://policy-host.example/privacy_policy.html");
        assertFalse(progress.isShowing());
        // A load error opens an alert whose message is the error description.
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", "https://policy-host.example/");
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(error.isShowing());
        assertEquals("Error", shadowOf(error).getTitle().toString());
        assertEquals("net::ERR_NAME_NOT_RESOLVED", shadowOf(error).getMessage().toString());
        privacy.onBackPressed();
        assertTrue(privacy.isFinishing());
        // A second instance checks that backing out before the page finishes, then tearing the
        // activity down, leaves its loading dialog closed.
        ActivityController<Privacy_Policy_activity> early = Robolectric.buildActivity(Privacy_Policy_activity.class).setup();
        Dialog loading = ShadowDialog.getLatestDialog();
        early.get().onBackPressed(); // before the page has finished
        early.pause().stop().destroy();
        assertFalse(loading.isShowing());
    }
}
