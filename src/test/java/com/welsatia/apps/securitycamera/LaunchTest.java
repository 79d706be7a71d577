/*
 * Tests the launcher screen's permission gate. On a prepared device it forwards straight to
 * MainActivity and finishes. The main screen then has a camera and Start and preview-off labels.
 * When the first permission is denied, or the request comes back interrupted, the launcher shows
 * the permission alert. In those cases the only intent it starts is the permission request itself,
 * so the main screen never opens.
 */
package com.welsatia.apps.securitycamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherOpensMainScreenWithItsButtons() {
        TestHost.prepareDevice();
        PermissionsCheckActivity launcher = Robolectric.buildActivity(PermissionsCheckActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());

        // The forwarded intent is reused to launch the main screen, as the system would.
        MainActivity main = TestHost.launchMain(next).get();
        assertNotNull(main.securityView.camera);
        assertEquals(main.getString(R.string.main_button_start), main.startStopButton.getText().toString());
        assertEquals(main.getString(R.string.main_button_previewoff), main.screenSwitchButton.getText().toString());
    }

    @Test
    public void deniedPermissionShowsAlertAndNoMainScreen() {
        // Without prepareDevice, the launcher asks for permissions instead of forwarding.
        ActivityController<PermissionsCheckActivity> controller = Robolectric.buildActivity(PermissionsCheckActivity.class).setup();
        PermissionsCheckActivity launcher = controller.get();
        String[] asked = shadowOf(launcher).getLastRequestedPermission().requestedPermissions;
        // Only the first requested permission is denied and the rest are granted, so one denial is
        // enough to block the launch.
        int[] results = new int[asked.length];
        results[0] = PackageManager.PERMISSION_DENIED;
        for (int i = 1; i < results.length; i++) {
            results[i] = PackageManager.PERMISSION_GRANTED;
        }
        launcher.onRequestPermissionsResult(1, asked, results);

        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_permission_alert),
                shadowOf(alert).getMessage().toString());
        // The first started intent is the permission request itself; nothing follows it, so no
        // main screen is started.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(launcher).getNextStartedActivity().getAction());
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void interruptedPermissionRequestShowsAlertAndNoMainScreen() {
        PermissionsCheckActivity launcher = Robolectric.buildActivity(PermissionsCheckActivity.class).setup().get();
        // An interrupted request answers with empty arrays.
        launcher.onRequestPermissionsResult(1, new String[0], new int[0]);

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(launcher).getNextStartedActivity().getAction());
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }
}
