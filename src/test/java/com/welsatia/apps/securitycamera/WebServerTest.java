/*
 * Drives the app's embedded HTTP server over real loopback connections and checks what it does to
 * the main screen and to the files it serves. startServer plays the system's part. It picks a free
 * port and writes it and the credentials into the default preferences. It then creates and starts
 * HttpService and registers that service's binder, so a later bindService from the app reaches the
 * same instance. It must run before the request helpers are used. request stores the last status
 * in the shared field code, so a test reads code right after the call it checks.
 */
package com.welsatia.apps.securitycamera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.welsatia.apps.securitycamera.httpd.HttpService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class WebServerTest {
    int port;
    ServiceController<HttpService> service;
    int code;

    /** The system's part: it creates the service the app starts and hands its binder to bindService. */
    void startServer(boolean auth) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Binding port 0 and closing the socket yields a port that was free a moment ago; another
        // process could still take it before the server does.
        ServerSocket free = new ServerSocket(0);
        port = free.getLocalPort();
        free.close();
        // commit() writes synchronously, so HttpService sees these values when it is created just
        // below; the user id and password are what basicAuthentication sends.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("httpd_enable", true)
                .putString("httpd_port", String.valueOf(port)).putBoolean("httpd_auth", auth)
                .putString("httpd_userid", "owner").putString("httpd_passwd", "s3cret").putBoolean("focus", false).commit();
        service = Robolectric.buildService(HttpService.class).create().startCommand(0, 1);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, HttpService.class),
                service.get().onBind(new Intent(app, HttpService.class)));
    }

    @After
    public void stopServer() {
        if (service != null) {
            service.destroy();
        }
    }

    byte[] request(String method, String path, String auth) throws Exception {
        return request(method, path, auth, null);
    }

    byte[] request(String method, String path, String auth, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
        connection.setRequestMethod(method);
        if (auth != null) {
            // Basic credentials are user:password in Base64; NO_WRAP keeps a line break out of the
            // header value.
            connection.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(auth.getBytes("UTF-8"), Base64.NO_WRAP));
        }
        if (json != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            connection.getOutputStream().write(json.getBytes("UTF-8"));
        }
        code = connection.getResponseCode();
        // HttpURLConnection throws from getInputStream for 4xx and 5xx, so the error stream is
        // read instead; it can be null when there is no body, which the loop checks.
        InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; in != null && (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        return body.toByteArray();
    }

    String text(String method, String path) throws Exception {
        return new String(request(method, path, null), "UTF-8");
    }

    @Test
    public void remoteStartShutterAndRecentImage() throws Exception {
        TestHost.prepareDevice();
        startServer(false);
        MainActivity main = TestHost.launchMain(null).get();

        // The response is ignored; the effect is checked on the main screen's state and on the
        // home page.
        text("POST", "/start");
        assertTrue(main.securityView.isProcRunning());
        assertTrue(text("GET", "/home").contains("Status:DETECTING"));

        assertEquals("success", text("GET", "/api/shutter"));
        byte[] frame = new byte[main.securityView.buffer.length];
        // Polls up to 40 times 250 ms, about ten seconds, while recentImageDate.json still holds
        // the quoted string null, feeding a fresh frame and running the main looper on each pass.
        for (int i = 0; i < 40 && text("GET", "/api/recentImageDate.json").contains("\"null\""); i++) {
            TestHost.feedFrame(main, frame);
            Thread.sleep(250);
            TestHost.idle();
        }
        // The newest entry of privateFiles is taken as the saved picture, and /recent.jpeg must
        // match it byte for byte.
        File saved = main.privateFiles.get(main.privateFiles.size() - 1);
        byte[] jpeg = request("GET", "/recent.jpeg", null);
        assertEquals(200, code);
        // A JPEG starts with FF D8; & 0xff reads the signed bytes as 255 and 216.
        assertEquals(0xff, jpeg[0] & 0xff);
        assertEquals(0xd8, jpeg[1] & 0xff);
        assertArrayEquals(Files.readAllBytes(saved.toPath()), jpeg);

        text("POST", "/stop");
        assertFalse(main.securityView.isProcRunning());
        assertTrue(text("GET", "/home").contains("Status:STOPPED"));
    }

    @Test
    public void serverFollowsTheSettingOnReturnFromTheSettingsScreen() throws Exception {
        TestHost.prepareDevice();
        ActivityController<MainActivity> controller = TestHost.launchMain(null);
        MainActivity main = controller.get();
        // Pressing settings and then pause and stop acts out leaving for the settings screen. The
        // server is started while the activity is away. Restart and resume act out coming back,
        // after which /start must reach the activity.
        main.findViewById(R.id.settingButton).performClick();
        controller.pause().stop();
        startServer(false);
        controller.restart().resume();
        TestHost.idle();
        Application app = RuntimeEnvironment.getApplication();
        text("POST", "/start");
        assertTrue(main.securityView.isProcRunning());

        main.findViewById(R.id.settingButton).performClick();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("httpd_enable", false).commit();
        // Coming back with httpd_enable off must stop HttpService, which Robolectric records on
        // the application, and leave main.httpServer null.
        controller.pause().stop().restart().resume();
        assertEquals(HttpService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull(main.httpServer);
    }

    /** The server runs without the main screen (as after a sticky restart); app_start opens it. */
    @Test
    public void appStartOpensTheMainScreenWhichTakesOverTheServer() throws Exception {
        TestHost.prepareDevice();
        startServer(false);
        // No MainActivity exists yet; app_start leads to a startActivity that Robolectric records
        // on the application.
        assertEquals("success", text("GET", "/api/app_start"));
        TestHost.idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // The system delivers the app's startService before its binding connects.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).create();
        // startId 2 follows the 1 used in startServer, as a second start of the same running
        // service.
        service.startCommand(0, 2);
        controller.start().resume();
        TestHost.idle();
        MainActivity main = controller.get();
        assertTrue(main.securityView.isProcRunning());
        assertTrue(text("GET", "/home").contains("Status:DETECTING"));
        text("POST", "/stop");
        assertFalse(main.securityView.isProcRunning());
    }

    /** A client posts the JSON as the body; the page sends it as the query's name. */
    @Test
    public void talkMessageIsSpoken() throws Exception {
        TestHost.prepareDevice();
        startServer(false);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("talk", true).commit();
        MainActivity main = TestHost.launchMain(null).get();
        ShadowTextToSpeech tts = shadowOf(main.textToSpeech);

        // Up to 40 waits of 50 ms, two seconds in all, for the spoken text to appear in the
        // shadow.
        assertEquals("success", new String(request("POST", "/api/talkMessage", null, "{\"talkMessage\":\"Hello\"}"), "UTF-8"));
        for (int i = 0; i < 40 && tts.getLastSpokenText() == null; i++) {
            Thread.sleep(50);
        }
        assertEquals("Hello", tts.getLastSpokenText());
        // The encoded JSON is the whole query, so {"talkMessage":"Bye"} goes out as
        // %7B%22talkMessage%22%3A%22Bye%22%7D with no name=value pair.
        assertEquals("success", text("GET", "/api/talkMessage?" + URLEncoder.encode("{\"talkMessage\":\"Bye\"}", "UTF-8")));
        // Waits for the text to change, since it still reads Hello from the first request.
        for (int i = 0; i < 40 && !"Bye".equals(tts.getLastSpokenText()); i++) {
            Thread.sleep(50);
        }
        assertEquals("Bye", tts.getLastSpokenText());
    }

    @Test
    public void basicAuthentication() throws Exception {
        // Only the server runs here: no device setup and no main screen.
        startServer(true);
        request("GET", "/", null);
        assertEquals(401, code);
        assertTrue(new String(request("GET", "/", "owner:wrong"), "UTF-8").contains("Authentication error"));
        String page = new String(request("GET", "/", "owner:s3cret"), "UTF-8");
        assertEquals(200, code);
        // With the right credentials the index page is served, and it references the recent image
        // date endpoint.
        assertTrue(page.contains("./api/recentImageDate.json"));
    }

    @Test
    public void pathOutsideTheRootIsNotFound() throws Exception {
        startServer(false);
        // The file is written into SecurityCamera on external storage. The request then climbs out
        // of the served root with .. and must get 404, while /version.txt inside the root still
        // gets 200.
        File outside = new File(Environment.getExternalStorageDirectory().getCanonicalPath() + "/SecurityCamera/private.txt");
        FileOutputStream out = new FileOutputStream(outside);
        out.write("private".getBytes("UTF-8"));
        out.close();
        text("GET", "/../private.txt");
        assertEquals(404, code);
        text("GET", "/version.txt");
        assertEquals(200, code);
    }
}
