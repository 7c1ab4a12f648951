/*
 * Launches the share screen and fetches friends. Each does so by registering a one-shot local
 * broadcast receiver that maps a success or error action to the caller's listener and then
 * unregisters itself. Sharing packs the text, URL and image path into the intent, and a Bitmap is
 * first written to a PNG file so only its path travels. Callers reach these methods through a
 * lazily created process-wide instance.
 */
package com.dortavia.android.sdk.task;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.dortavia.android.sdk.service.FriendsService;
import com.dortavia.android.sdk.ui.DortaviaShareActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class DortaviaTask {


    private static DortaviaTask ourInstance;

    private DortaviaPayListener payListener;

    /**
     * Creates the instance on first use and checks again inside the class lock, so two racing
     * threads do not both construct it.
     */
    public static DortaviaTask getInstance() {
        if (ourInstance == null) {
            synchronized (DortaviaTask.class) {
                if (ourInstance == null) {
                    ourInstance = new DortaviaTask();
                }
            }
        }
        return ourInstance;
    }


    private DortaviaTask() {

    }

    /**
     * 分享图片
     *
     * @param activity  活动窗口 分享结果回调用到
     * @param content   分享的文字
     * @param url       分享的URL
     * @param imagePath 分享的图片路径
     * @param listener  结果回调
     */
    public void shareImage(Activity activity, String content, String url, String imagePath, DortaviaShareListener listener) {
        share(activity, content, url, imagePath, null, listener);
    }

    public void shareImage(Activity activity, String content, String url, Bitmap bitmap, DortaviaShareListener listener) {
        share(activity, content, url, null, bitmap, listener);
    }

    public void shareUrl(Activity activity, String content, String url, DortaviaShareListener listener) {
        share(activity, content, url, null, null, listener);
    }

    /**
     * Null or empty strings are left out of the intent, so the share screen sees the key as absent
     * rather than blank.
     */
    private void share(Context context, String content, String url, String image, Bitmap iconBitmap, final DortaviaShareListener listener) {
        Intent shareIntent = new Intent(context, DortaviaShareActivity.class);
        if (!TextUtils.isEmpty(content)) {
            shareIntent.putExtra("content", content);
        }
        if (!TextUtils.isEmpty(url)) {
            shareIntent.putExtra("url", url);
        }
        if (!TextUtils.isEmpty(image)) {
            shareIntent.putExtra("imagePath", image);
        }
        // A Bitmap takes the same imagePath extra and so would override a path; the public
        // overloads never pass both.
        if (iconBitmap != null) {
            shareIntent.putExtra("imagePath", saveBitmap(context.getExternalFilesDir("share").getAbsolutePath(), iconBitmap).getAbsolutePath());
        }

        //注册接收结果广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dortavia.android.sdk.share.action.SUCCESS");
        intentFilter.addAction("com.dortavia.android.sdk.share.action.ERROR");
        // Registered before startActivity so the result broadcast is caught; these action strings
        // must match the ones the share screen sends.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("com.dortavia.android.sdk.share.action.SUCCESS".equals(intent.getAction())) {
                    listener.onSuccesses();
                } else {
                    listener.onFailed();
                }
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            }
        }, intentFilter);
        context.startActivity(shareIntent);
    }

    private File saveBitmap(String path, Bitmap bitmap) {
        // Always uses the same file name in the share folder, so each Bitmap share replaces the
        // previous image.
        File saveFile = new File(path, "1.png");
        if (saveFile.exists()) {
            saveFile.delete();
        }
        FileOutputStream out;
        try {
            out = new FileOutputStream(saveFile);
            // For PNG the quality value is ignored, since the format is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 70, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return saveFile;
    }

    /**
     * Registers the receiver first, then asks FriendsService to load friends for the given game;
     * the list arrives as an ArrayList in the "friends" extra.
     */
    public void getFriends(Context context, final DortaviaFriendsListener listener, String game) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dortavia.android.sdk.service.action.SUCCESS");
        intentFilter.addAction("com.dortavia.android.sdk.service.action.ERROR");
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("com.dortavia.android.sdk.service.action.SUCCESS".equals(intent.getAction())) {
                    listener.onSuccesses((ArrayList<String>) intent.getSerializableExtra("friends"));
                } else {
                    listener.onFailed();
                }
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            }
        }, intentFilter);
        FriendsService.getFriends(context, game);
    }
}
