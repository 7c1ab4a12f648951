/*
 * Runs once when the process starts, before any activity, to set up the third-party SDKs the game
 * uses. It initialises the TwitterUtils helper and the Wappier core SDK. It then registers a
 * lifecycle callback that forwards each activity's resume and pause to the Wappier instance.
 * Finally it configures Baidu statistics with the shared key from Conf: account setup, channel,
 * debug logging, version name, and an initial account id.
 */
package com.selbevel.bobosepictale;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.baidu.mtjstatsdk.StatSDKService;
import com.baidu.mtjstatsdk.game.BDGameSDK;
import com.wappier.sdk.agent.WappierCoreSDK;
import com.wappier.sdk.log.LogLevel;
import com.wappier.wizzosdk.Wizzo;
import com.dortavia.android.sdk.task.TwitterUtils;
import com.dortavia.android.sdk.utils.MacUtils;

public class MyApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        TwitterUtils.twitterInit(this);
        //wap定义
        WappierCoreSDK.init(this, LogLevel.INFO);
        Wizzo.getInstance().setCampaign("wizzo");

        // The callback applies to every activity in the app, not only the Unity one, so Wappier
        // hears about each activity's resume and pause.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                WappierCoreSDK.getInstance().onResume();
            }

            @Override
            public void onActivityPaused(Activity activity) {
                WappierCoreSDK.getInstance().onPause();
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
        //百度SDK
        BDGameSDK.setOn(this, 1, Conf.APPKEY);
        BDGameSDK.initGame(this, Conf.APPKEY);
        StatSDKService.setAppChannel(this, "wizzo", true, Conf.APPKEY);
        StatSDKService.setDebugOn(true, Conf.APPKEY);
        StatSDKService.setAppVersionName("1.0.6", Conf.APPKEY);

        // The device MAC address serves as the first Baidu account id; a successful login in
        // UnityPlayerActivity calls setAccount again with the user id.
        BDGameSDK.setAccount(this, MacUtils.getMacAddress(getApplicationContext()), Conf.APPKEY);
    }
}
