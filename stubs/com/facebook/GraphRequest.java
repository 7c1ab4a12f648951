// Stand-in for Facebook's Graph API (not Facebook's SDK), with no network: "me" and "me/friends"
// answer the signed-in account's fields and friends; with nobody signed in they answer an error.
package com.facebook;

import android.os.Bundle;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }

    private final AccessToken token;
    private final GraphJSONObjectCallback meCallback;
    private final GraphJSONArrayCallback friendsCallback;

    private GraphRequest(AccessToken token, GraphJSONObjectCallback meCallback, GraphJSONArrayCallback friendsCallback) {
        this.token = token;
        this.meCallback = meCallback;
        this.friendsCallback = friendsCallback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback, null);
    }

    public static GraphRequest newMyFriendsRequest(AccessToken token, GraphJSONArrayCallback callback) {
        return new GraphRequest(token, null, callback);
    }

    /**
     * The parameters are only logged, so a fields list changes nothing here, unlike Facebook's
     * SDK, where they shape what the request asks for.
     */
    public void setParameters(Bundle parameters) {
        Log.i("Facebook", "graph parameters " + parameters);
    }

    /**
     * This runs the request on the calling thread and calls back before returning, unlike
     * Facebook's SDK, which runs it in the background.
     */
    public void executeAsync() {
        executeAndWait();
    }

    public GraphResponse executeAndWait() {
        JSONObject me = null;
        JSONArray friends = null;
        FacebookException error = null;
        try {
            if (token == null || token != AccessToken.getCurrentAccessToken()) {
                throw new FacebookException("nobody is signed in");
            }
            me = new JSONObject().put("id", token.account.getStringExtra("id"))
                    .put("name", token.account.getStringExtra("name"))
                    .put("picture", new JSONObject().put("data", new JSONObject().put("url", token.account.getStringExtra("picture"))));
            String list = token.account.getStringExtra("friends");
            friends = new JSONArray(list == null ? "[]" : list);
        } catch (FacebookException e) {
            error = e;
        } catch (JSONException e) {
            error = new FacebookException(e.toString());
        }
        GraphResponse response = new GraphResponse(error);
        if (meCallback != null) {
            meCallback.onCompleted(me, response);
        } else {
            friendsCallback.onCompleted(friends, response);
        }
        return response;
    }
}
