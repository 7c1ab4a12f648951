/*
 * Exercises the app under Robolectric and checks each behaviour through exact messages logged
 * under one tag per SDK: start-up wiring, lifecycle forwarding in the game activity, ad requests,
 * ad notifications and stat events.
 */
package com.selbevel.bobosepictale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dortavia.android.sdk.utils.MacUtils;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

public class AppTest extends LocalServerTest {

    /**
     * At application start, Twitter, Wizzo and BaiduStat are set up, with BaiduStat's account
     * being the device MAC plus the app key. Setting up the activity then makes a UnityPlayer the
     * content view's first child, sets the activity as UnityPlayer.currentActivity, and creates
     * the banner, video and interstitial managers.
     */
    @Test
    public void startSetsUpTheSdksAndShowsThePlayer() {
        assertTrue(app() instanceof MyApp);
        assertTrue(logged("Twitter", "initialize com.selbevel.bobosepictale"));
        assertTrue(logged("Wizzo", "setCampaign wizzo"));
        assertTrue(logged("BaiduStat", "setAppChannel wizzo true " + Conf.APPKEY));
        assertTrue(logged("BaiduStat", "setAccount " + MacUtils.getMacAddress(app()) + " " + Conf.APPKEY));

        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityPlayerActivity game = controller.get();
        View content = ((FrameLayout) game.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(content instanceof UnityPlayer);
        assertSame(game, UnityPlayer.currentActivity);
        assertTrue(logged("Adv", "AdvBannerManager 9"));
        assertTrue(logged("Adv", "AdvVideoManager 8"));
        assertTrue(logged("Adv", "AdvInterstitialManager 7"));
        assertTrue(logged("Wappier", "onResume"));

        // Cleared so the checks below see only messages logged from the pause onward.
        ShadowLog.clear();
        controller.pause();
        // An activity result with request code 5 and result 0 must reach the video and
        // interstitial managers.
        shadowOf(game).callOnActivityResult(5, 0, null);
        assertTrue(logged("UnityPlayer", "pause"));
        assertTrue(logged("BaiduStat", "onPause UnityPlayerActivity " + Conf.APPKEY));
        assertTrue(logged("Wappier", "onPause"));
        assertTrue(logged("Adv", "onResult AdvVideoManager 5 0"));
        assertTrue(logged("Adv", "onResult AdvInterstitialManager 5 0"));
        controller.resume();
        assertTrue(logged("UnityPlayer", "resume"));
        assertTrue(logged("BaiduStat", "onResume UnityPlayerActivity " + Conf.APPKEY));
    }

    /**
     * Codes 0, 2 and 1 ask for interstitial, video and banner ads. The banner appears as a
     * TextView reading Ad at the top of the player and is gone after 7 s.
     */
    @Test
    public void adsShowAndRewardTheGame() throws Exception {
        UnityPlayerActivity game = startGame();
        game.onWindowFocusChanged(false);
        game.onWindowFocusChanged(true);
        game.CallSDKAds(0);
        waitForUnity("ManagerAdmob.DoRewardInterstitial()");
        game.CallSDKAds(2);
        waitForUnity("ManagerAdmob.DoRewardVideo()");

        game.CallSDKAds(1);
        waitForUnity("ManagerAdmob.DoRewardBanner()");
        UnityPlayer player = (UnityPlayer) ((FrameLayout) game.findViewById(android.R.id.content)).getChildAt(0);
        TextView banner = (TextView) player.getChildAt(1);
        assertEquals("Ad", banner.getText().toString());
        assertEquals(Gravity.TOP, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        // Advances the main looper's clock by 7 s so the banner's delayed removal runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertNull(banner.getParent());
    }

    /**
     * "0_2" logs the advBannerView event, while "1_2" and "0" log none. The count proves there is
     * exactly one onEvent message in BaiduStat's log.
     */
    @Test
    public void adsNotifyReportsOnlyClicks() {
        UnityPlayerActivity game = startGame();
        game.AdsNotify("0_2");
        game.AdsNotify("1_2");
        game.AdsNotify("0");
        assertTrue(logged("BaiduStat", "onEvent advBannerView even " + Conf.APPKEY));
        assertEquals(1, ShadowLog.getLogsForTag("BaiduStat").stream().filter(item -> item.msg.startsWith("onEvent")).count());
    }

    /**
     * The four reward calls become BaiduStat events in category cat. Level and tool calls go to
     * Wappier's trackAction, and level_3 is checked not to reach BaiduStat.
     */
    @Test
    public void statCallsReachBaiduAndWappier() {
        UnityPlayerActivity game = startGame();
        game.CallSDKFreeCoin();
        game.CallSDKGiftPack();
        game.CallSDKVideoRevive();
        game.CallSDK3StarsDoubleCoins();
        game.CallSDKLevelCompleted("level_3");
        game.CallSDKToolsUse("hammer");
        // The event name is the assertion message, so a failure names the event that was missing.
        for (String event : new String[]{"FreeCoin", "GiftPack", "VideoRevive", "DoubleCoins"}) {
            assertTrue(event, logged("BaiduStat", "onEvent " + event + " cat " + Conf.APPKEY));
        }
        assertTrue(logged("Wappier", "trackAction level_3"));
        assertTrue(logged("Wappier", "trackAction hammer"));
        assertFalse(logged("BaiduStat", "onEvent level_3 cat " + Conf.APPKEY));
    }
}
