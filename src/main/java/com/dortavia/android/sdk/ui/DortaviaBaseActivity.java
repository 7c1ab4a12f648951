/*
 * Provides the shared shell for the SDK's dialog-like screens: a titleless window with enter and
 * exit animations, an HttpClient created in onCreate and cancelled in onDestroy, and closing the
 * screen on a down-touch outside contentLayout. Subclasses call setContentView, then initWindow to
 * size and anchor the window. They must also assign contentLayout, since onTouchEvent reads it.
 * initWindow runs again on each configuration change the activity handles itself, so a subclass
 * override is reapplied too.
 */
package com.dortavia.android.sdk.ui;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dortavia.android.sdk.R;
import com.dortavia.android.sdk.api.HttpClient;
import com.dortavia.android.sdk.utils.DpUtils;

public class DortaviaBaseActivity extends AppCompatActivity {
    protected FrameLayout contentLayout;
    protected HttpClient httpClient;

    /**
     * Requests the no-title feature first, because window features must be set before any content
     * view and subclasses set theirs only after this returns. It then plays the enter animation,
     * whose exit pair is in finish, and creates the HttpClient.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // 隐藏标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.dortavia_bottom_in, 0);

        initHttpClient();
    }

    private void initHttpClient() {
        httpClient = new HttpClient();

    }

    protected void initWindow() {
        DisplayMetrics display = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(display);
        int height, width;
        // Both orientations give the same result: the full display width and the height from
        // DpUtils.dip2px(190). The window is anchored to the bottom with the background dimmed by
        // half.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            height = DpUtils.dip2px(190);
            width = display.widthPixels;// 屏幕的宽度

        } else {
            height = DpUtils.dip2px(190);
            width = display.widthPixels;// 屏幕的宽度
        }

        WindowManager.LayoutParams params = this.getWindow().getAttributes();

        params.height = height;
        params.width = width;
        params.alpha = 1f;
        params.dimAmount = 0.5f;// 黑暗度
        params.gravity = Gravity.BOTTOM;
        this.getWindow().setAttributes(params);
    }

    // 监听配置变化
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        initWindow();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes this activity to the client's cancel; the pay screen tags its requests with this
        // same object.
        httpClient.cancel(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Example: with a 300 x 200 px contentLayout, a touch at (305, 215) keeps the screen open
        // and one at (305, 221) closes it. Every touch is consumed by returning true.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A down touch outside contentLayout closes the screen, allowing 10 px of slack left,
            // top and right and 20 px below. Subclasses must assign contentLayout before touches
            // arrive.
            if (!(event.getX() >= -10
                    && event.getY() >= -10
                    && event.getX() < (contentLayout.getWidth() + 10)
                    && event.getY() < (contentLayout.getHeight() + 20))) {
                finish();
            }
        }
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.dortavia_bottom_out);


    }

    protected void toast(String message) {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        TextView tv = toast.getView().findViewById(android.R.id.message);
        tv.setTextColor(Color.parseColor("#333333"));
        toast.setGravity(Gravity.BOTTOM, 0, 0);
        toast.show();

    }
}
