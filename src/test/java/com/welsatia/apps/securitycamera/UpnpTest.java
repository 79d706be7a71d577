/*
 * Checks the settings screen's UPnP port-mapping actions against a RouterStandIn on loopback,
 * whose SSDP port reaches the app through the upnp.ssdp.port system property. Each test first
 * calls openSettings. It prepares the device, starts the router and writes the server port,
 * external port and enable flag into the default preferences. Only then does it build
 * SettingActivity. runCheck presses the check preference and the dialog's OK, waits out the
 * progress dialog and returns the final dialog's message. The @After method clears the property
 * and stops the router even when a test fails.
 */
package com.welsatia.apps.securitycamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceManager;

import com.welsatia.apps.securitycamera.httpd.HttpService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import upnp.igd.RouterStandIn;

@RunWith(RobolectricTestRunner.class)
public class UpnpTest {
    RouterStandIn router;
    SettingActivity settings;

    /** A router on loopback with the given WAN address; server port 18080, external port 28080. */
    void openSettings(String wanAddress) throws Exception {
        openSettings(new RouterStandIn(wanAddress, 0));
    }

    void openSettings(RouterStandIn router) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestHost.prepareDevice();
        this.router = router;
        router.start();
        // The router's SSDP port is taken after start() and published before SettingActivity is
        // built; stopRouter clears it again.
        System.setProperty("upnp.ssdp.port", String.valueOf(router.getSsdpPort()));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("httpd_port", "18080")
                .putString("httpd_upnp_external_port", "28080").putBoolean("httpd_upnp_enable", true).commit();
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @After
    public void stopRouter() {
        System.clearProperty("upnp.ssdp.port");
        if (router != null) {
            router.stop();
        }
    }

    void click(String key) {
        Preference preference = settings.findPreference(key);
        // Calls the preference's click listener directly rather than through the preference
        // screen; a key without a listener throws here.
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
    }

    /** Presses OK in the check dialog and waits for the message that ends the chain. */
    String runCheck() throws Exception {
        click("httpd_upnp_check");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.idle();
        // Waits up to 100 passes of 100 ms, about ten seconds, while the progress dialog shows or
        // is still the latest dialog, that is, until a later dialog replaces it. On timeout the
        // message comes from whatever dialog is latest.
        for (int i = 0; i < 100 && (settings.progressDialog.isShowing()
                || ShadowAlertDialog.getLatestAlertDialog() == settings.progressDialog); i++) {
            Thread.sleep(100);
            TestHost.idle();
        }
        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(result).getMessage().toString();
    }

    @Test
    public void checkMapsTheExternalPortToThisDevice() throws Exception {
        openSettings("203.0.113.7");
        assertEquals("SUCCESS", runCheck());
        // The mapping must point at this device's address and server port 18080, in the form
        // address:port.
        assertEquals(settings.getLocalIpAddress() + ":18080", router.getMapping(28080));
    }

    /** The router takes the mapping but then has no entry for it: the check ends in failure. */
    @Test
    public void mappingTheRouterDoesNotHoldEndsInFailed() throws Exception {
        openSettings(new RouterStandIn("203.0.113.7", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                // String.valueOf turns a missing header into "null" instead of throwing, so only
                // requests naming this action get the empty 500 answer and all others reach the
                // normal router.
                if (String.valueOf(session.getHeaders().get("soapaction")).contains("GetSpecificPortMappingEntry")) {
                    return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/xml", "");
                }
                return super.serve(session);
            }
        });
        assertEquals("FAILED", runCheck());
    }

    @Test
    public void privateWanAddressEndsInNotGlobalIp() throws Exception {
        openSettings("192.168.1.20");
        assertEquals("Not Global IP", runCheck());
        assertNull(router.getMapping(28080));
    }

    @Test
    public void shareSendsTheExternalUrl() throws Exception {
        openSettings("203.0.113.7");
        click("httpd_url_share");
        Intent sent = null;
        // The share intent may come after background work, so it is polled for up to ten seconds;
        // if it never comes, sent stays null and the next line throws.
        for (int i = 0; i < 100 && sent == null; i++) {
            Thread.sleep(100);
            TestHost.idle();
            sent = shadowOf(settings).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The URL is built from the router's WAN address and the external port 28080, not the
        // local 18080.
        assertEquals("http://203.0.113.7:28080/", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void stoppingTheServerRemovesTheMapping() throws Exception {
        openSettings("203.0.113.7");
        runCheck();
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("httpd_enable", true).commit();
        // Started and bound by the test as the system would be, so MainActivity's bindService
        // reaches this instance.
        ServiceController<HttpService> service = Robolectric.buildService(HttpService.class).create().startCommand(0, 1);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, HttpService.class),
                service.get().onBind(new Intent(app, HttpService.class)));
        ActivityController<MainActivity> main = TestHost.launchMain(null);
        assertEquals(settings.getLocalIpAddress() + ":18080", router.getMapping(28080));

        main.pause().stop().destroy();
        // Removal may finish after destroy() returns, so the mapping is polled for up to about
        // five seconds.
        for (int i = 0; i < 50 && router.getMapping(28080) != null; i++) {
            Thread.sleep(100);
        }
        assertNull(router.getMapping(28080));
        service.destroy();
    }
}
