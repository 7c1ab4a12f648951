/*
 * Hosts the Unity player view and bridges the game's script side to the native SDKs. Lifecycle,
 * focus, configuration and input events are forwarded to the UnityPlayer. The public AdsNotify and
 * Call* methods start login, payment, ads and analytics work. Results go back to Unity through
 * UnitySendMessage, using fixed object and method names such as "Shop", "LoginAbout" and
 * "ManagerAdmob". The three ad managers are created in onCreate and shown on the UI thread. The
 * video and interstitial managers also receive activity results until onDestroy clears them.
 */
package com.selbevel.bobosepictale;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.baidu.mtjstatsdk.StatSDKService;
import com.baidu.mtjstatsdk.game.BDGameSDK;
import com.unity3d.player.UnityPlayer;
import com.dortavia.adv.ShowCallback;
import com.dortavia.adv.data.AdvBean;
import com.dortavia.adv.impl.AdvBannerManager;
import com.dortavia.adv.impl.AdvBaseManager;
import com.dortavia.adv.impl.AdvInterstitialManager;
import com.dortavia.adv.impl.AdvVideoManager;
import com.dortavia.android.sdk.bean.PayError;
import com.dortavia.android.sdk.task.PayInfo;
import com.dortavia.android.sdk.task.YCPlayEventTask;
import com.dortavia.android.sdk.task.YCPlayLoginUtils;
import com.dortavia.android.sdk.task.YCUser;
import com.dortavia.android.sdk.task.DortaviaLoginListener;
import com.dortavia.android.sdk.task.DortaviaLoginTask;
import com.dortavia.android.sdk.task.DortaviaPayListener;
import com.dortavia.android.sdk.task.DortaviaPayTask;

import java.util.UUID;

public class UnityPlayerActivity extends Activity {
    public static final String TAG = "UnityPlayerActivity";


    private AdvBaseManager bannerManager;
    private AdvBaseManager interstitialManager;
    /**
     * Root content view; banners are added to it as children, and it also schedules the delayed
     * banner removal.
     */
    protected UnityPlayer mUnityPlayer;
    private AdvBaseManager videoManager;
    /**
     * Pending task that detaches the current banner, kept so a later banner show can cancel the
     * older removal before scheduling its own.
     */
    private Runnable removeBanner;

    // Setup activity layout
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        getWindow().setFormat(PixelFormat.RGBX_8888);

        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();

        // The ad managers must exist before any ad call, because initCallAdv uses them without
        // null checks.
        initAdv();


    }

    // Quit Unity
    @Override
    protected void onDestroy() {
        log("onDestroy");
        // Unity is shut down before the activity's own teardown runs.
        mUnityPlayer.quit();
        super.onDestroy();
        // The interstitial and video managers are torn down here; clearing their fields is why
        // onActivityResult checks for null.
        interstitialManager.onDestroy();
        videoManager.onDestroy();
        interstitialManager = null;
        videoManager = null;
    }

    // Pause Unity
    @Override
    protected void onPause() {
        super.onPause();
        mUnityPlayer.pause();


        // Baidu page statistics are paused here and resumed in onResume, so each resume pairs with
        // a pause.
        StatSDKService.onPause(this, Conf.APPKEY);


    }

    // Resume Unity
    @Override
    protected void onResume() {
        super.onResume();
        mUnityPlayer.resume();
        StatSDKService.onResume(this, Conf.APPKEY);

    }

    // Notify Unity of configuration changes.
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    // Notify Unity of the focus change.
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    // Force event injection of the multiple keyevent type by overriding dispatchKeyEvent().
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // ACTION_MULTIPLE events do not reach onKeyDown or onKeyUp, so they are injected directly
        // here.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    // Pass any events not handled by (unfocused) views straight to UnityPlayer
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Key presses go to Unity the same way as releases, so the player sees both halves of each
        // key.
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    // Message format "<type>_<ad>"; only type "0" is reported.
    public void AdsNotify(String str) {
        // For example, "0_3" splits into ["0","3"] and reports event "advVideoView"; "1_3" and "0"
        // alone report nothing.
        log("AdsNotify" + str);
        String[] itemArr = str.split("_");
        if (itemArr.length == 2) {
            if (itemArr[0].equals("0")) {
                // Stays empty for ad codes other than 1 to 3, and is then reported as it stands.
                String clickStr = "";
                switch (itemArr[1]) {
                    case "1":
                        clickStr = "advPlaqueView";
                        break;
                    case "2":
                        clickStr = "advBannerView";
                        break;
                    case "3":
                        clickStr = "advVideoView";
                        break;
                    default:
                        break;
                }
                StatSDKService.onEvent(getApplicationContext(), clickStr, "even", Conf.APPKEY);
            }
        }
    }

    public void CallSDKRecharge(String id) {
        log("CallSDKRecharge" + id);
        PayInfo payInfo = new PayInfo();
        // The id string is parsed twice, once for the price and once for the SKU; a non-numeric id
        // throws NumberFormatException before any payment starts. For example, "1001" gives price
        // "4.99" and SKU pack1.
        payInfo.setMoney(getMoney(Integer.valueOf(id)));
        payInfo.setProductName("测试商品");
        payInfo.setSKU(getSku(Integer.valueOf(id)));
        YCUser user = YCPlayLoginUtils.getUser(getApplicationContext());
        // Falls back to user id "0" when no user is logged in.
        payInfo.setUserId(user != null ? user.getUserId() : "0");
        // Order id is the first 7 characters of a random UUID followed by the current millisecond
        // clock value, e.g. "3f2a9c1" plus a 13-digit number.
        payInfo.setOrderId(UUID.randomUUID().toString().substring(0, 7).replace("-", "") + System.currentTimeMillis());
        DortaviaPayTask.pay(UnityPlayerActivity.this, payInfo, new DortaviaPayListener() {
            @Override
            public void onSuccesses(PayInfo payInfo) {
                // Unity receives the original id string; on failure only a toast is shown and
                // Unity is sent nothing.
                UnityPlayer.UnitySendMessage("Shop", "BuyPackSuccess", id);
            }

            @Override
            public void onFailed(PayError payError) {
                Toast.makeText(UnityPlayerActivity.this, payError.getMassage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Maps a product id to its price string; the same ids appear in getSku and must stay in step
     * with it. Any other id yields "".
     */
    private String getMoney(int id) {
        switch (id) {
            case 1001:
                return "4.99";
            case 1002:
                return "19.99";
            case 1003:
                return "49.99";
            case 1004:
                return "4.99";
            case 1005:
                return "9.99";
            case 2001:
                return "0.99";
            case 2002:
                return "4.99";
            case 2003:
                return "9.99";
            case 2004:
                return "19.99";
            case 2005:
                return "49.99";
            case 2006:
                return "99.99";
            default:
                return "";
        }
    }

    /**
     * Does nothing if a user is already logged in, so Unity gets no login callback in that case.
     */
    public void CallSDKLogin() {
        log("CallSDKLogin");
        if (!YCPlayLoginUtils.isLogin(this)) {
            DortaviaLoginTask.signWithUI(this, new DortaviaLoginListener() {
                @Override
                public void onSuccesses(YCUser ycUser) {
                    //登陆成功
                    Toast.makeText(getApplicationContext(), "成功", Toast.LENGTH_LONG).show();
                    // Replaces the MAC-based Baidu account set in MyApp with the logged-in user
                    // id.
                    BDGameSDK.setAccount(getBaseContext(), ycUser.getUserId(), Conf.APPKEY);
                    UnityPlayer.UnitySendMessage("LoginAbout", "SDKCallbackLoginResult", ycUser.getUserId());
                }

                @Override
                public void onFailed() {
                    //登陆失败

                }
            });
        }
    }

    /**
     * Unity is notified with an empty string after the local login state is cleared, whatever that
     * state was.
     */
    public void CallSDKLogout() {//彻底注销账号
        log("CallSDKLogout");
        YCPlayLoginUtils.loginOut(getApplicationContext());
        UnityPlayer.UnitySendMessage("LoginAbout", "SDKCallbackLogoutResult", "");
    }


    public void CallSDKAds(int type) {

        // Ad work touches views, so it is posted to the UI thread whatever thread calls this.
        this.runOnUiThread(() -> {
            initCallAdv(type);
        });
    }

    /**
     * Type 0 shows an interstitial, 1 a banner and 2 a video; other values are ignored. Rewards
     * for interstitial and video are sent only on show success, and errors are only logged.
     */
    private void initCallAdv(int type) {
        switch (type) {
            case 0:
                log("DoRewardInterstitial");
                interstitialManager.showAdv(new ShowCallback() {

                    @Override
                    public void onShowSuccess(AdvBean advBean) {
                        log("DoRewardInterstitial"+" onShowSuccess");
                        UnityPlayer.UnitySendMessage("ManagerAdmob", "DoRewardInterstitial", "");
                    }

                    @Override
                    public void onError(int errorCode) {
                        log("DoRewardInterstitial"+" onError");
                    }

                    @Override
                    public void onClick() {

                    }
                });
                break;
            case 1:
                log("DoRewardBanner");
                // The banner reward is sent only when the manager has a banner view to show.
                View bannerView = ((AdvBannerManager) bannerManager).getView();
                if (bannerView != null) {
                    UnityPlayer.UnitySendMessage("ManagerAdmob", "DoRewardBanner", "");
                }
                // Called even when bannerView is null; initBannerView then does nothing.
                initBannerView(bannerView);
                break;
            case 2:
                log("DoRewardVideo");
                videoManager.showAdv(new ShowCallback() {
                    @Override
                    public void onShowSuccess(AdvBean advBean) {
                        log("DoRewardVideo"+" onShowSuccess");
                        UnityPlayer.UnitySendMessage("ManagerAdmob", "DoRewardVideo", "");
                    }

                    @Override
                    public void onError(int errorCode) {
                        log("DoRewardVideo"+" onError");
                    }

                    @Override
                    public void onClick() {}
                });
                break;
            default:break;
        }

    }

    private void initBannerView(View bannerView) {
        if (bannerView != null) {
            // The view is detached before being added again, because ViewGroup.addView rejects a
            // child that already has a parent.
            if(bannerView.getParent() != null) {
                mUnityPlayer.removeView(bannerView);
            }

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.TOP;
            bannerView.setLayoutParams(layoutParams);
            mUnityPlayer.addView(bannerView);

            // Banner is removed again 7 seconds after it was last shown
            mUnityPlayer.removeCallbacks(removeBanner);
            removeBanner = () -> mUnityPlayer.removeView(bannerView);
            mUnityPlayer.postDelayed(removeBanner,7 * 1000);

        }
    }

    /**
     * Creates the three managers once per activity instance; onDestroy later tears down and clears
     * only the video and interstitial ones.
     */
    private void initAdv() {
        bannerManager = new AdvBannerManager(this, 9);
        videoManager = new AdvVideoManager(this, 8);
        interstitialManager = new AdvInterstitialManager(this, 7);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Managers cleared in onDestroy are skipped; the banner manager is never given results.
        if (videoManager != null) {
            videoManager.onResult(requestCode, resultCode, data);
        }
        if (interstitialManager != null) {
            interstitialManager.onResult(requestCode, resultCode, data);
        }
    }

    private void log(String str) {
        Log.i(TAG, "log: " + str);
    }

    public void CallSDKLevelCompleted(String str) {
        // Level completion and tool use both go to the same tracking call with the raw string, so
        // the string alone tells them apart.
        YCPlayEventTask.trackAction(str);
    }

    public void CallSDKToolsUse(String str) {
        YCPlayEventTask.trackAction(str);
    }

    public void CallSDKFreeCoin() {
        // These four Baidu events share the label "cat"; note the event id "DoubleCoins" differs
        // from the method name.
        StatSDKService.onEvent(this, "FreeCoin", "cat", Conf.APPKEY);
    }

    public void CallSDKGiftPack() {
        StatSDKService.onEvent(this, "GiftPack", "cat", Conf.APPKEY);
    }

    public void CallSDKVideoRevive() {
        StatSDKService.onEvent(this, "VideoRevive", "cat", Conf.APPKEY);
    }

    public void CallSDK3StarsDoubleCoins() {
        StatSDKService.onEvent(this, "DoubleCoins", "cat", Conf.APPKEY);
    }

    /**
     * Pairs with getMoney by id; for example, 2001 maps to coin1 here and to "0.99" there. Unknown
     * ids give "", which is passed to the payment as is.
     */
    private String getSku(int id) {
        switch (id) {
            case 1001:
                return "com.monkeyisland.pack1";
            case 1002:
                return "com.monkeyisland.pack2";
            case 1003:
                return "com.monkeyisland.pack3";
            case 1004:
                return "com.monkeyisland.pack4";
            case 1005:
                return "com.monkeyisland.pack5";
            case 2001:
                return "com.monkeyisland.coin1";
            case 2002:
                return "com.monkeyisland.coin2";
            case 2003:
                return "com.monkeyisland.coin3";
            case 2004:
                return "com.monkeyisland.coin4";
            case 2005:
                return "com.monkeyisland.coin5";
            case 2006:
                return "com.monkeyisland.coin6";
            default:
                return "";
        }
    }

}
