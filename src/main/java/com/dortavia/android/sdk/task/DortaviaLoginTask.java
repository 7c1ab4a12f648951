/*
 * Signs users in by phone, Twitter, Facebook or as a guest, and binds Twitter or Facebook
 * accounts, reporting each result path through one DortaviaLoginListener call. Phone login sends
 * the credentials straight to the login endpoint. The social and guest flows first build a YCUser
 * with a platform code, then success either returns it directly (bind) or registers it with the
 * sign endpoint to get a userId (login). The social flows finish only if the host activity
 * forwards onActivityResult here, and the SDK clients are kept in fields so that forwarding
 * reaches the flow started last. signWithUI instead opens the login screen and waits for its
 * broadcast.
 */
package com.dortavia.android.sdk.task;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.JsonObject;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;
import com.twitter.sdk.android.core.models.User;
import com.dortavia.android.sdk.api.HttpClient;
import com.dortavia.android.sdk.api.RawResponseHandler;
import com.dortavia.android.sdk.api.DortaviaApi;
import com.dortavia.android.sdk.ui.DortaviaLoginActivity;
import com.dortavia.android.sdk.utils.MacUtils;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class DortaviaLoginTask {

    /**
     * Sign-in kinds sent as signWith to the sign endpoint; Twitter, Facebook and guest each pass
     * their own value.
     */
    private static final int SIGN_WITH_GOOGLE   = 1;
    private static final int SIGN_WITH_TWITTER  = 2;
    private static final int SIGN_WITH_FACEBOOK = 3;
    private static final int SIGN_WITH_GUEST    = 4;

    /**
     * Passed to addGameChannel and used as the request tag in success.
     */
    private Context context;
    private HttpClient        httpClient;
    /**
     * Kept so that onActivityResult can hand the Twitter result back to the client that started
     * authorization.
     */
    private TwitterAuthClient authClient;
    /**
     * Replaced on every Facebook start, so forwarded results reach only the latest Facebook flow.
     */
    private CallbackManager   callbackManager;

    /**
     * Each task object owns its own HttpClient, created here before any request can run.
     */
    public DortaviaLoginTask(Context context) {
        this.context = context;
        initHttpClient();
    }

    private void initHttpClient() {
        httpClient = new HttpClient();
    }

    /**
     * 手机号登录
     *
     * @param phone       手机号
     * @param password    密码
     * @param loginListener login结果监听
     */
    public void loginByPhone(String phone, String password, DortaviaLoginListener loginListener) {
        JSONObject reqJson = new JSONObject();
        try {
            reqJson.put("phone", phone);
            reqJson.put("password", password);
        } catch (JSONException e) {
            loginListener.onFailed();
        }
        // Sends a PUT with a JSON body; only a 200 response holding a data object counts as
        // success, and its userId is the only field set on the returned user.
        httpClient.put()
                .jsonParams(reqJson.toString())
                .addGameChannel(null, context)
                .tag(this)
                .url(DortaviaApi.getLogin())
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        if (statusCode == 200) {
                            try {
                                JSONObject dataJson = new JSONObject(content).getJSONObject("data");
                                YCUser user = new YCUser();
                                // optString gives an empty string when userId is absent, so a
                                // success can carry a user with an empty id.
                                user.setUserId(dataJson.optString("userId"));
                                loginListener.onSuccesses(user);
                            } catch (JSONException e) {
                                loginListener.onFailed();
                            }
                        } else {
                            loginListener.onFailed();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String content) {
                        loginListener.onFailed();
                    }
                });
    }

    public void loginByTwitter(Activity activity, DortaviaLoginListener loginListener) {
        activeTwitter(activity, loginListener, true);
    }

    public void bindTwitter(Activity activity, DortaviaLoginListener loginListener) {
        activeTwitter(activity, loginListener, false);
    }

    /**
     * Login and bind share this flow and differ only in createUser, which decides whether success
     * calls the sign endpoint.
     */
    private void activeTwitter(Activity activity, final DortaviaLoginListener loginListener, final boolean createUser) {
        authClient = getTwitterAuthClient();
        authClient.authorize(activity, new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                // After authorization, fetches the signed-in account's profile through an API
                // client built from the new session, to get its numeric id, name and avatar URL.
                TwitterCore.getInstance().getApiClient(result.data)
                        .getAccountService()
                        .verifyCredentials(false, false, true)
                        .enqueue(new Callback<User>() {
                            @Override
                            public void success(Result<User> result) {
                                YCUser ycUser = new YCUser();
                                // The numeric account id becomes the sign, and platform "2" marks
                                // Twitter.
                                ycUser.setSign(String.valueOf(result.data.getId()));
                                ycUser.setUserName(result.data.name);
                                ycUser.setAvatar(result.data.profileImageUrl);
                                ycUser.setPlatform("2");

                                //断开facebook链接
                                LoginManager.getInstance().logOut();
                                // Qualified with the outer class because this anonymous Callback
                                // has its own success method, which would otherwise shadow the
                                // outer one.
                                DortaviaLoginTask.this.success(SIGN_WITH_TWITTER, ycUser, loginListener, createUser);
                            }

                            @Override
                            public void failure(TwitterException e) {
                                loginListener.onFailed();
                            }
                        });
            }

            @Override
            public void failure(TwitterException exception) {
                loginListener.onFailed();
            }
        });
    }

    public void loginByFacebook(Activity activity, DortaviaLoginListener loginListener) {
        activeFaceBook(activity, loginListener, true);
    }

    private void activeFaceBook(Activity activity, final DortaviaLoginListener loginListener, final boolean createUser) {
        // A fresh CallbackManager per call replaces any earlier one; it fires only when the host
        // forwards onActivityResult.
        callbackManager = CallbackManager.Factory.create();
        // Clears any current Facebook token so that the permissions request below starts a new
        // login.
        LoginManager.getInstance().logOut();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Bundle params = new Bundle();
                        // Limits the /me Graph response to id, name and picture, the fields read
                        // below.
                        params.putString("fields", "id,name,picture");

                        GraphRequest request = GraphRequest.newMeRequest(
                                AccessToken.getCurrentAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(JSONObject object, GraphResponse response) {
                                        // A null response, or one carrying an error, ends in
                                        // failure; otherwise the returned object is read directly.
                                        if (response == null || response.getError() != null) {
                                            loginListener.onFailed();
                                        } else {
                                            //API响应成功
                                            YCUser user = new YCUser();
                                            user.setSign(object.optString("id"));
                                            user.setUserName(object.optString("name"));
                                            user.setPlatform("1");
                                            // The avatar URL sits under picture.data.url in the
                                            // Graph response; platform "1" above marks Facebook.
                                            user.setAvatar(object.optJSONObject("picture").optJSONObject("data").optString("url"));
                                            success(SIGN_WITH_FACEBOOK, user, loginListener, createUser);
                                        }
                                    }
                                });
                        request.setParameters(params);
                        request.executeAsync();
                    }

                    @Override
                    public void onCancel() {
                        loginListener.onFailed();
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        loginListener.onFailed();
                    }
                });
        // Opens the login UI asking for public_profile and email; the outcome reaches the callback
        // registered above through onActivityResult.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList(
                "public_profile", "email"));
    }

    public void bindFacebook(Activity activity, DortaviaLoginListener loginListener) {
        activeFaceBook(activity, loginListener, false);
    }

    /**
     * A guest needs no external auth: it has a fixed name, an empty avatar and platform "0", and
     * always goes through the sign endpoint.
     */
    public void loginByGuest(Context context, DortaviaLoginListener loginListener) {
        YCUser ycUser = new YCUser();
        // The device MAC address from MacUtils is the guest's sign.
        ycUser.setSign(MacUtils.getMacAddress(context));
        ycUser.setUserName("visitor");
        ycUser.setAvatar("");
        ycUser.setPlatform("0");

        //断开facebook链接
        LoginManager.getInstance().logOut();
        success(SIGN_WITH_GUEST, ycUser, loginListener, true);
    }


    /**
     * With createUser false (bind), the caller's user is returned unchanged and has no userId.
     * Otherwise signWith and sign are sent by PUT to the sign endpoint, and data.userId from a 200
     * response is written into the same user object. Example: a guest login sends
     * {"signWith":4,"sign":<the MAC>}.
     */
    private void success(int signWith, final YCUser user, final DortaviaLoginListener loginListener, boolean createUser) {
        if (!createUser) {
            loginListener.onSuccesses(user);
            return;
        }
        JsonObject postParams = new JsonObject();
        postParams.addProperty("signWith", signWith);
        postParams.addProperty("sign", user.getSign());
        httpClient.put()
                .url(DortaviaApi.getSign())
                .jsonParams(postParams.toString())
                .addGameChannel(null, context)
                .tag(context)
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        if (statusCode == 200) {
                            try {
                                JSONObject responseJson = new JSONObject(content);
                                JSONObject dataJson = responseJson.getJSONObject("data");
                                user.setUserId(dataJson.optString("userId"));
                                loginListener.onSuccesses(user);
                            } catch (JSONException e) {
                                loginListener.onFailed();
                            }
                        } else {
                            loginListener.onFailed();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String content) {
                        loginListener.onFailed();
                    }
                });
    }

    /**
     * Returns the existing client or creates one, so authorize and onActivityResult use the same
     * instance.
     */
    private TwitterAuthClient getTwitterAuthClient() {
        if (authClient == null) {
            synchronized (TwitterLoginButton.class) {
                if (authClient == null) {
                    authClient = new TwitterAuthClient();
                }
            }
        }
        return authClient;
    }

    /**
     * The host activity must call this from its own onActivityResult. Facebook results go to the
     * current CallbackManager.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        // Twitter results are passed on only when the request code matches the Twitter client's.
        if (authClient != null && authClient.getRequestCode() == requestCode) {
            getTwitterAuthClient().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * If a user with a userId is already stored, it is returned at once and no UI opens. Otherwise
     * a receiver is registered for the login screen's success or error broadcast before that
     * screen is started.
     */
    public static void signWithUI(@NonNull Activity activity, @NonNull final DortaviaLoginListener listener) {
        if (YCPlayLoginUtils.isLogin(activity)){
            listener.onSuccesses(YCPlayLoginUtils.getUser(activity));
            return;
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DortaviaLoginActivity.LOGIN_ACTION_SUCCESS);
        intentFilter.addAction(DortaviaLoginActivity.LOGIN_ACTION_ERROR);
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (DortaviaLoginActivity.LOGIN_ACTION_SUCCESS.equals(intent.getAction())) {
                    // The user comes back as a Serializable extra named "user".
                    listener.onSuccesses((YCUser) intent.getSerializableExtra("user"));
                } else {
                    listener.onFailed();
                }
                // Unregisters after the first result, so a later broadcast cannot reach this
                // listener again.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            }
        }, intentFilter);
        activity.startActivity(new Intent(activity, DortaviaLoginActivity.class));
    }
}
