/*
 * Shows a bottom-anchored sign-in sheet and logs the user in through a DortaviaLoginTask created
 * on first use. The layout reuses the bind_* button ids, which here start a Facebook login, a
 * Twitter login or a guest login. Each reports to a fresh LoginListener while the dortavia_success
 * view is shown. Success hides that view, saves the user through YCPlayLoginUtils, broadcasts
 * LOGIN_ACTION_SUCCESS locally with the user under "user" and closes the screen; failure only
 * hides the view. Back closes the screen and broadcasts LOGIN_ACTION_ERROR.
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

public class DortaviaLoginActivity extends DortaviaBaseActivity implements View.OnClickListener {

    public static String LOGIN_ACTION_SUCCESS = "LOGIN_ACTION_SUCCESS";
    public static String LOGIN_ACTION_ERROR = "LOGIN_ACTION_ERROR";
    private DortaviaLoginTask dortaviaLoginTask;
    private View view;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.yd_activity_login);
        initWindow();

        // initUI assigns contentLayout, which the base outside-touch check reads.
        initUI();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The login calls receive this activity, so any result they start comes back here and is
        // handed on to the task.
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
            // Built once and kept, so the instance that started a login also receives its
            // onActivityResult.
            dortaviaLoginTask = new DortaviaLoginTask(getApplicationContext());
        }
        return dortaviaLoginTask;
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();

        // this.view is the dortavia_success field; the parameter of the same name is the clicked
        // button.
        this.view.setVisibility(View.VISIBLE);
        if (id == R.id.bind_facebook) {
            getDortaviaLoginTask().loginByFacebook(this, new LoginListener());

        } else if (id == R.id.bind_twitter) {

            getDortaviaLoginTask().loginByTwitter(this, new LoginListener());

        } else if (id == R.id.bind_other) {
            getDortaviaLoginTask().loginByGuest(this, new LoginListener());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent(LOGIN_ACTION_ERROR));

    }

    private class LoginListener implements DortaviaLoginListener {
        @Override
        public void onSuccesses(YCUser user) {
            view.setVisibility(View.GONE);
            // The result is both stored and broadcast; finish then plays the base exit animation.
            YCPlayLoginUtils.saveUser(getApplicationContext(), user);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent(LOGIN_ACTION_SUCCESS).putExtra("user",user));
            finish();
        }

        @Override
        public void onFailed() {

            view.setVisibility(View.GONE);
        }
    }
}
