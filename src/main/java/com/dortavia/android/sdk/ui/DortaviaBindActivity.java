/*
 * Shows a bottom-anchored sheet with three account buttons and links an account through a
 * DortaviaLoginTask created on first use. A click shows the dortavia_success view and starts a
 * Facebook bind, a Twitter bind or a guest login, each with a fresh LoginListener. Success hides
 * the view, saves the user through YCPlayLoginUtils, broadcasts BIND_ACTION_SUCCESS locally with
 * the user under "user" and closes the screen. Failure only hides the view, so the user can try
 * again. Pressing back closes the screen and broadcasts BIND_ACTION_ERROR.
 */
package com.dortavia.android.sdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.dortavia.android.sdk.R;
import com.dortavia.android.sdk.task.YCPlayLoginUtils;
import com.dortavia.android.sdk.task.YCUser;
import com.dortavia.android.sdk.task.DortaviaLoginListener;
import com.dortavia.android.sdk.task.DortaviaLoginTask;

public class DortaviaBindActivity extends DortaviaBaseActivity implements View.OnClickListener {

    public static String BIND_ACTION_SUCCESS = "BIND_ACTION_SUCCESS";
    public static String BIND_ACTION_ERROR = "BIND_ACTION_ERROR";
    private DortaviaLoginTask dortaviaLoginTask;
    private View view;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.yd_activity_bind);
        initWindow();

        // initUI assigns contentLayout, which the base outside-touch check needs.
        initUI();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The bind and login calls are started with this activity, so any results they start
        // arrive here and must be forwarded to the task.
        getDortaviaLoginTask().onActivityResult(requestCode, resultCode, data);
    }

    private void initUI() {
        view = findViewById(R.id.dortavia_success);
        contentLayout = findViewById(R.id.yd_login_layout);
        findViewById(R.id.bind_facebook).setOnClickListener(this);
        findViewById(R.id.bind_twitter).setOnClickListener(this);
        findViewById(R.id.bind_other).setOnClickListener(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        super.finish();
    }

    private DortaviaLoginTask getDortaviaLoginTask() {
        if (dortaviaLoginTask == null) {
            // Created on first use, from a click or an activity result, and then reused for the
            // life of this activity.
            dortaviaLoginTask = new DortaviaLoginTask(getApplicationContext());
        }
        return dortaviaLoginTask;
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();

        // The parameter shadows the field, so this.view is the dortavia_success view, not the
        // clicked button.
        this.view.setVisibility(View.VISIBLE);
        if (id == R.id.bind_facebook) {
            getDortaviaLoginTask().bindFacebook(this, new LoginListener());

        } else if (id == R.id.bind_twitter) {

            getDortaviaLoginTask().bindTwitter(this, new LoginListener());

        } else if (id == R.id.bind_other) {
            // The third button starts a guest login rather than a bind.
            getDortaviaLoginTask().loginByGuest(this, new LoginListener());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // super.onBackPressed has already finished the screen; listeners learn of the cancel only
        // through this broadcast.
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent(BIND_ACTION_ERROR));

    }

    private class LoginListener implements DortaviaLoginListener {
        @Override
        public void onSuccesses(YCUser user) {
            view.setVisibility(View.GONE);
            YCPlayLoginUtils.saveUser(getApplicationContext(), user);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent(BIND_ACTION_SUCCESS).putExtra("user",user));
            finish();
        }

        @Override
        public void onFailed() {

            view.setVisibility(View.GONE);
        }
    }
}
