/*
 * Covers the start sequence. The splash screen loads an interstitial ad and after a delay opens
 * the permission activity, which opens the player once storage access is held. The denial test
 * takes one activity instance through repeated onRequestPermissionsResult calls and pause/resume
 * cycles. It reads back deniedCount, alertDialog and waitingForSettings, and each step depends on
 * the state left by the one before, so their order matters.
 */
package com.pelnotra.mp3player.audioplayer.activities_music;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.ui.dialogs.InterstitialAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The splash screen and the storage permission gate. */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {
    static final String W = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;

    @Test
    public void splashShowsGradientLoadsAdThenOpensPermissionGate() throws Exception {
        SplashAcity_music splash = Robolectric.buildActivity(SplashAcity_music.class).setup().get();
        assertTrue(splash.rootLayout.getBackground() instanceof GradientDrawable);
        assertNotNull(InterstitialAds.interstitialAd);
        // Right after setup the ad object exists but is not loaded, and no next activity has been
        // started yet.
        assertFalse(InterstitialAds.interstitialAd.isLoaded());
        assertNull(shadowOf(splash).peekNextStartedActivity());

        // Polls up to 40 times at 100 ms, about four seconds of real time, instead of idling the
        // looper. If nothing starts, next stays null and the assertion below throws.
        Intent next = null;
        for (int i = 0; i < 40 && next == null; i++) {
            Thread.sleep(100);
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(PermissionActivity_music.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void grantedOpensPlayerOnce() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(W, READ);
        // With both permissions already granted, setup alone starts the player and finishes the
        // gate.
        PermissionActivity_music gate = Robolectric.buildActivity(PermissionActivity_music.class).setup().get();
        assertEquals(Mp3PlayerActivity.class.getName(),
                shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
        assertTrue(gate.isFinishing());

        // A request for both answered with two grants opens one main screen, not two.
        gate = Robolectric.buildActivity(PermissionActivity_music.class).get();
        gate.onRequestPermissionsResult(1, new String[]{W, READ},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(Mp3PlayerActivity.class.getName(),
                shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(gate).getNextStartedActivity());
    }

    @Test
    public void deniedFollowsDeniedCountThenSettings() {
        ActivityController<PermissionActivity_music> c = Robolectric.buildActivity(PermissionActivity_music.class).setup();
        PermissionActivity_music gate = c.get();
        // Only the first requested permission, WRITE at index 0, is checked.
        assertEquals(W, shadowOf(gate).getLastRequestedPermission().requestedPermissions[0]);
        String[] perms = {W};
        int[] denied = {PackageManager.PERMISSION_DENIED};
        // Rationale true marks a denial that is not permanent, so the gate stays on its ask-again
        // path rather than the Settings path.
        shadowOf(gate.getPackageManager()).setShouldShowRequestPermissionRationale(W, true);

        // 1st denial, of both at once: counted once, asks again at once, no dialog
        shadowOf(gate.getPackageManager()).setShouldShowRequestPermissionRationale(READ, true);
        gate.onRequestPermissionsResult(1, new String[]{W, READ}, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(1, gate.deniedCount);
        assertNull(ShadowDialog.getLatestDialog());
        // 2nd: "Please allow permission" Yes/No; Yes asks again and resets the count to 1
        gate.onRequestPermissionsResult(1, perms, denied);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please allow permission", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // Idling runs the work the Yes button posts, after which deniedCount reads 1.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, gate.deniedCount);
        gate.onRequestPermissionsResult(1, perms, denied);
        // Two more denials take the count from 1 to 2 to 3.
        gate.onRequestPermissionsResult(1, perms, denied);
        assertEquals(3, gate.deniedCount); // 3rd: nothing new
        // a wrong request code or an empty result is ignored
        gate.onRequestPermissionsResult(2, perms, denied);
        gate.onRequestPermissionsResult(1, perms, new int[0]);
        assertEquals(3, gate.deniedCount);

        // "never ask again": the go-to-Settings dialog opens the app's details page
        shadowOf(gate.getPackageManager()).setShouldShowRequestPermissionRationale(W, false);
        gate.onRequestPermissionsResult(1, perms, denied);
        assertTrue(gate.alertDialog.isShowing());
        gate.alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(gate).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // waitingForSettings stays true until a resume finds the permission granted.
        assertTrue(gate.waitingForSettings);

        // back from Settings without it: asked once; a denial there is not asked again on each resume
        shadowOf(gate.getPackageManager()).setShouldShowRequestPermissionRationale(READ, false);
        // The first resume after Settings asks for both permissions again in one request.
        c.pause().resume();
        Object asked = shadowOf(gate).getLastRequestedPermission();
        assertEquals(2, shadowOf(gate).getLastRequestedPermission().requestedPermissions.length);
        gate.onRequestPermissionsResult(1, new String[]{W, READ}, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        c.pause().resume();
        // assertSame on the request record shows the later resume made no new request after that
        // denial; the Settings dialog still opens the details page.
        assertSame(asked, shadowOf(gate).getLastRequestedPermission());
        gate.alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(gate).getNextStartedActivity().getAction());

        // back from Settings with the permission: the player opens
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(W, READ);
        // With both permissions granted, the next resume starts the player and clears
        // waitingForSettings.
        c.pause().resume();
        assertEquals(Mp3PlayerActivity.class.getName(),
                shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
        assertFalse(gate.waitingForSettings);
    }
}
