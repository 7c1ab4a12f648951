/*
 * The base for the app's Robolectric tests. One server runs per test class, started before its
 * tests and stopped after them, with dortavia.api pointed at it so DortaviaApi builds URLs for it.
 * Helpers start the game, follow started activities, poll for asynchronous results and match
 * logged messages.
 */
package com.selbevel.bobosepictale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dortavia.android.sdk.api.DortaviaApi;
import com.dortavia.server.DortaviaServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Runs the app under Robolectric against the Dortavia server replacement on a free local port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LocalServerTest {

    static DortaviaServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new DortaviaServer(0);
        // Set after the server has its port and before any test runs; DortaviaApi reads it on
        // every call.
        System.setProperty("dortavia.api", "http://127.0.0.1:" + server.getPort() + "/");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    static UnityPlayerActivity startGame() {
        return Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    /** Sets up the activity that {@code from} started last, which must be of that class. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the next intent the shadow recorded and builds the activity from that intent, so
        // its extras arrive.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main thread's tasks until done holds, for at most 10 s. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 1000 rounds of idle plus a 10 ms sleep bound the wait at about 10 s. The sleep gives
        // OkHttp's threads time to work, and idle runs what they post to the main looper.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    static boolean logged(String tag, String message) {
        // Matches the message text exactly under that tag.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals(message));
    }

    static void waitForUnity(String message) throws InterruptedException {
        waitFor(() -> logged("UnityPlayer", "UnitySendMessage " + message));
    }

    /** Calls the server directly, as another client would. */
    static String post(String url, String json) throws Exception {
        // A bare OkHttp client, so no game header is sent and the answer comes back synchronously.
        // A RequestBody with a null media type sends no content type.
        return new OkHttpClient().newCall(new Request.Builder().url(url)
                .post(RequestBody.create(null, json)).build()).execute().body().string();
    }

    static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
