/*
 * Runs the SDK's sign-in flows under Robolectric against the local HTTP server that
 * LocalServerTest provides. It covers the game's CallSDKLogin and CallSDKLogout, the login and
 * bind screens, and DortaviaLoginTask's phone, guest and saved-user paths. Results are observed in
 * three ways: local broadcasts captured by listen, listener calls captured by recorder, and log
 * lines checked with logged or waitForUnity. Third-party sign-in screens never run; answer hands
 * their result straight back to the activity that started them. Results that arrive after the call
 * returns are awaited with waitFor rather than asserted at once.
 */
package com.selbevel.bobosepictale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.dortavia.android.sdk.R;
import com.dortavia.android.sdk.task.DortaviaLoginListener;
import com.dortavia.android.sdk.task.DortaviaLoginTask;
import com.dortavia.android.sdk.task.YCPlayLoginUtils;
import com.dortavia.android.sdk.task.YCUser;
import com.dortavia.android.sdk.ui.DortaviaBindActivity;
import com.dortavia.android.sdk.ui.DortaviaLoginActivity;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

public class LoginTest extends LocalServerTest {

    /**
     * A successful third-party account as answer returns it, with the extras id, name and picture;
     * its id "42" is what later appears as the user's sign.
     */
    static final Intent TWITTER_ACCOUNT = new Intent().putExtra("id", "42").putExtra("name", "Kim").putExtra("picture", "http://t/k.png");

    /** Broadcasts of the given actions, each as its action and its "user". */
    static List<Object[]> listen(String... actions) {
        List<Object[]> received = new ArrayList<>();
        IntentFilter filter = new IntentFilter();
        for (String action : actions) filter.addAction(action);
        // The receiver stays registered after the method returns. Each entry pairs the broadcast's
        // action with its "user" extra, which is null when the broadcast carries none.
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(new Object[]{intent.getAction(), intent.getSerializableExtra("user")});
            }
        }, filter);
        return received;
    }

    /** Answers the sign-in screen that the activity started last. */
    static void answer(Activity activity, int resultCode, Intent account) {
        // getNextStartedActivity takes the intent off the shadow's queue, and receiveResult
        // delivers resultCode and account to onActivityResult under the request code that intent
        // was started with.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), resultCode, account);
    }

    @Test
    public void callSdkLoginSignsInAsGuestOnceAndTellsUnity() throws Exception {
        UnityPlayerActivity game = startGame();
        game.CallSDKLogin();
        DortaviaLoginActivity login = next(game, DortaviaLoginActivity.class);
        // The bind_other button is the guest path, so no third-party screen is started and none
        // needs answering.
        login.findViewById(R.id.bind_other).performClick();
        waitFor(login::isFinishing);

        // The id is read back from the saved user because the server assigns it, so the test
        // cannot know it in advance.
        String userId = YCPlayLoginUtils.getUser(app()).getUserId();
        waitForUnity("LoginAbout.SDKCallbackLoginResult(" + userId + ")");
        // The same id is also handed to the statistics SDK together with the app key.
        assertTrue(logged("BaiduStat", "setAccount " + userId + " " + Conf.APPKEY));
        // A second call while signed in must start no screen; this is the "once" in the test's
        // name.
        game.CallSDKLogin();
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void loginScreenSignsTwitterAccountInAtTheServer() throws Exception {
        List<Object[]> received = listen(DortaviaLoginActivity.LOGIN_ACTION_SUCCESS);
        // The screen is built directly rather than through the game, so only its broadcast reports
        // the outcome.
        DortaviaLoginActivity login = Robolectric.buildActivity(DortaviaLoginActivity.class).setup().get();
        login.findViewById(R.id.bind_twitter).performClick();
        // The dortavia_success view is already visible after the click, before the account is
        // answered.
        assertEquals(View.VISIBLE, login.findViewById(R.id.dortavia_success).getVisibility());
        answer(login, Activity.RESULT_OK, TWITTER_ACCOUNT);
        waitFor(() -> received.size() == 1);

        YCUser user = (YCUser) received.get(0)[1];
        assertEquals("42", user.getSign());
        // The broadcast user and the saved user are compared by their toString output.
        assertEquals(user.toString(), YCPlayLoginUtils.getUser(app()).toString());
        assertTrue(YCPlayLoginUtils.isLogin(app()));
        assertTrue(login.isFinishing());
    }

    @Test
    public void cancelledSignInKeepsTheScreenAndBackReportsAnError() throws Exception {
        List<Object[]> received = listen(DortaviaLoginActivity.LOGIN_ACTION_SUCCESS, DortaviaLoginActivity.LOGIN_ACTION_ERROR);
        DortaviaLoginActivity login = Robolectric.buildActivity(DortaviaLoginActivity.class).setup().get();
        login.findViewById(R.id.bind_facebook).performClick();
        // A cancelled answer carries no data (null intent).
        answer(login, Activity.RESULT_CANCELED, null);
        // The screen hides dortavia_success again, then stays open and broadcasts nothing.
        waitFor(() -> login.findViewById(R.id.dortavia_success).getVisibility() == View.GONE);
        assertFalse(login.isFinishing());
        assertTrue(received.isEmpty());

        // Only leaving the screen with back reports the error, and no user is saved.
        login.onBackPressed();
        waitFor(() -> received.size() == 1);
        assertEquals(DortaviaLoginActivity.LOGIN_ACTION_ERROR, received.get(0)[0]);
        assertFalse(YCPlayLoginUtils.isLogin(app()));
    }

    @Test
    public void bindScreenReturnsTheAccountWithoutTheServer() throws Exception {
        List<Object[]> received = listen(DortaviaBindActivity.BIND_ACTION_SUCCESS);
        DortaviaBindActivity bind = Robolectric.buildActivity(DortaviaBindActivity.class).setup().get();
        bind.findViewById(R.id.bind_twitter).performClick();
        answer(bind, Activity.RESULT_OK, TWITTER_ACCOUNT);
        waitFor(() -> received.size() == 1);
        YCUser user = (YCUser) received.get(0)[1];
        assertEquals("42", user.getSign());
        // The sign is filled in, but no user id is set, which shows that the server was not asked
        // for one.
        assertNull(user.getUserId());
    }

    @Test
    public void phoneLoginChecksThePassword() throws Exception {
        List<String> answers = new ArrayList<>();
        DortaviaLoginTask task = new DortaviaLoginTask(app());
        // The first call uses "secret". The second call, for the same phone with another password,
        // must fail, so each wait keeps the two requests in order.
        task.loginByPhone("5550100", "secret", recorder(answers));
        waitFor(() -> answers.size() == 1);
        task.loginByPhone("5550100", "wrong", recorder(answers));
        waitFor(() -> answers.size() == 2);
        // A success is recorded as "user " followed by a numeric id.
        assertTrue(answers.get(0).matches("user \\d+"));
        assertEquals("failed", answers.get(1));
    }

    @Test
    public void answersWithoutDataFail() throws Exception {
        // Port 0 picks a free port. This server answers every path with 200 and the body "{}", so
        // the status means success but there is no data object.
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        other.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes());
            exchange.close();
        });
        other.start();
        // The SDK's base address comes from the dortavia.api property. The finally block points it
        // back at the shared server so that later tests reach it again.
        System.setProperty("dortavia.api", "http://127.0.0.1:" + other.getAddress().getPort() + "/");
        try {
            List<String> answers = new ArrayList<>();
            DortaviaLoginTask task = new DortaviaLoginTask(app());
            task.loginByGuest(app(), recorder(answers));
            task.loginByPhone("5550100", "secret", recorder(answers));
            waitFor(() -> answers.size() == 2);
            // Guest and phone login must both turn a success status with no data into onFailed.
            assertEquals(List.of("failed", "failed"), answers);
        } finally {
            System.setProperty("dortavia.api", "http://127.0.0.1:" + server.getPort() + "/");
            other.stop(0);
        }
    }

    /**
     * Each callback appends one string, "user <id>" or "failed", so tests compare outcomes in
     * arrival order.
     */
    static DortaviaLoginListener recorder(List<String> answers) {
        return new DortaviaLoginListener() {
            @Override
            public void onSuccesses(YCUser user) {
                answers.add("user " + user.getUserId());
            }

            @Override
            public void onFailed() {
                answers.add("failed");
            }
        };
    }

    @Test
    public void signWithUiAnswersAtOnceWhenASavedUserExists() {
        YCUser saved = new YCUser();
        saved.setUserId("7");
        // A saved user with id "7" counts as signed in.
        YCPlayLoginUtils.saveUser(app(), saved);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<YCUser> users = new ArrayList<>();
        DortaviaLoginTask.signWithUI(activity, new DortaviaLoginListener() {
            @Override
            public void onSuccesses(YCUser user) {
                users.add(user);
            }

            @Override
            public void onFailed() {
            }
        });
        // There is no waitFor here, so signWithUI must call onSuccesses before it returns, and it
        // must start no screen.
        assertEquals("7", users.get(0).getUserId());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void callSdkLogoutClearsTheUserAndTellsUnity() {
        YCUser saved = new YCUser();
        saved.setUserId("7");
        YCPlayLoginUtils.saveUser(app(), saved);
        startGame().CallSDKLogout();
        assertFalse(YCPlayLoginUtils.isLogin(app()));
        // The logout message goes to LoginAbout.SDKCallbackLogoutResult with an empty argument.
        assertTrue(logged("UnityPlayer", "UnitySendMessage LoginAbout.SDKCallbackLogoutResult()"));
    }
}
