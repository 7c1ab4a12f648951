/*
 * Checks the SDK's share and friends calls. shareImage and shareUrl open DortaviaShareActivity,
 * which wraps a send intent in Android's chooser, and the chooser's result decides whether the
 * share listener hears success or failure. getFriends starts FriendsService, which the test runs
 * by hand and which answers from the Facebook account signed in through the bind screen. Both
 * listeners append one entry per callback to answers, which each test compares whole.
 */
package com.selbevel.bobosepictale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dortavia.android.sdk.R;
import com.dortavia.android.sdk.service.FriendsService;
import com.dortavia.android.sdk.task.DortaviaFriendsListener;
import com.dortavia.android.sdk.task.DortaviaShareListener;
import com.dortavia.android.sdk.task.DortaviaTask;
import com.dortavia.android.sdk.ui.DortaviaBindActivity;
import com.dortavia.android.sdk.ui.DortaviaShareActivity;
import com.facebook.login.LoginManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class ShareTest extends LocalServerTest {

    /**
     * JUnit makes a new instance for each test method, so each test starts with an empty list.
     */
    final List<String> answers = new ArrayList<>();

    final DortaviaShareListener shareListener = new DortaviaShareListener() {
        @Override
        public void onSuccesses() {
            answers.add("success");
        }

        @Override
        public void onFailed() {
            answers.add("failed");
        }
    };

    final DortaviaFriendsListener friendsListener = new DortaviaFriendsListener() {
        @Override
        public void onSuccesses(List<String> friends) {
            // The list's toString output is recorded, for example "[f1, f3]".
            answers.add(String.valueOf(friends));
        }

        @Override
        public void onFailed() {
            answers.add("failed");
        }
    };

    /** What the share screen hands to Android's share sheet. */
    static Intent sent(DortaviaShareActivity screen) {
        // peekNextStartedActivityForResult leaves the intent queued, so the test's later
        // getNextStartedActivity still finds the chooser to answer.
        Intent chooser = shadowOf(screen).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void shareImageOpensTheShareSheetAndReportsSuccess() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DortaviaTask.getInstance().shareImage(activity, "My score", "http://game/s", "/sdcard/shot.png", shareListener);
        DortaviaShareActivity screen = next(activity, DortaviaShareActivity.class);
        Intent send = sent(screen);
        // The text and the URL are joined with one space.
        assertEquals("My score http://game/s", send.getStringExtra(Intent.EXTRA_TEXT));
        // A plain file path becomes a file: Uri.
        assertEquals(Uri.parse("file:///sdcard/shot.png"), send.getParcelableExtra(Intent.EXTRA_STREAM));
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, null);
        waitFor(() -> answers.equals(List.of("success")));
    }

    @Test
    public void cancelledShareReportsFailure() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With null text only the URL is sent, with no "null" prefix.
        DortaviaTask.getInstance().shareUrl(activity, null, "http://game/s", shareListener);
        DortaviaShareActivity screen = next(activity, DortaviaShareActivity.class);
        assertEquals("http://game/s", sent(screen).getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        waitFor(() -> answers.equals(List.of("failed")));
    }

    void getFriends(Activity activity) {
        DortaviaTask.getInstance().getFriends(activity, friendsListener, "bobo");
        // Robolectric does not run started services itself, so the queued service intent is taken
        // and FriendsService is created and given one start command (flags 0, startId 1).
        Robolectric.buildService(FriendsService.class, shadowOf(app()).getNextStartedService()).create().startCommand(0, 1);
    }

    @Test
    public void friendsAreThoseOfTheFacebookAccountWhoPlayTheGame() throws Exception {
        DortaviaBindActivity bind = Robolectric.buildActivity(DortaviaBindActivity.class).setup().get();
        bind.findViewById(R.id.bind_facebook).performClick();
        // Only f1 and f3 list "bobo", the game name passed to getFriends, so [f1, f3] is expected
        // in their listed order.
        String friends = "[{\"id\":\"f1\",\"games\":[\"bobo\"]},{\"id\":\"f2\",\"games\":[\"chess\"]},{\"id\":\"f3\",\"games\":[\"chess\",\"bobo\"]}]";
        LoginTest.answer(bind, Activity.RESULT_OK, new Intent().putExtra("id", "fb1").putExtra("name", "Ann").putExtra("picture", "http://f/a.png").putExtra("friends", friends));
        // The bind screen must finish signing in before friends are asked for.
        waitFor(bind::isFinishing);
        getFriends(bind);
        waitFor(() -> answers.equals(List.of("[f1, f3]")));
    }

    @Test
    public void friendsFailWithoutFacebookSignIn() throws Exception {
        // Logging out first ensures that no Facebook sign-in is left over.
        LoginManager.getInstance().logOut();
        getFriends(Robolectric.buildActivity(Activity.class).setup().get());
        waitFor(() -> answers.equals(List.of("failed")));
    }
}
