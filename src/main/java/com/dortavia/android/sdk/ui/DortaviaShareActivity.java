/*
 * Opens the system chooser for a send intent on creation. When the chooser returns, it broadcasts
 * locally and finishes, so the activity lives for one share only.
 */
package com.dortavia.android.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;

/**
 * Hands "content", "url" and "imagePath" to Android's share sheet and broadcasts its result:
 * RESULT_OK sends the share SUCCESS action, anything else ERROR.
 */
public class DortaviaShareActivity extends Activity {

    static final int RC_SHARE = 10002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A re-created activity already has its chooser under way, so it must not start another.
        if (savedInstanceState != null) return;
        Intent intent = getIntent();
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        String content = intent.getStringExtra("content");
        String url = intent.getStringExtra("url");
        // When both extras are set, the text joins them with a space, e.g. content "Hi" and url
        // "U" give "Hi U". With only one set, the text is that one alone.
        send.putExtra(Intent.EXTRA_TEXT, content == null ? url : url == null ? content : content + " " + url);
        String imagePath = intent.getStringExtra("imagePath");
        if (imagePath != null) {
            send.setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        }
        startActivityForResult(Intent.createChooser(send, null), RC_SHARE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so every result the activity receives is reported.
        String action = resultCode == RESULT_OK ? "SUCCESS" : "ERROR";
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.dortavia.android.sdk.share.action." + action));
        finish();
    }
}
