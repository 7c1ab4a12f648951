/*
 * Does its work on the IntentService worker thread. getFriends starts the service with the game
 * id. onHandleIntent then makes a blocking Graph friends request with the current Facebook token
 * and sends the outcome as a local broadcast, which only receivers in this app's process hear.
 */
package com.dortavia.android.sdk.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Asks the Facebook Graph for the signed-in account's friends and broadcasts the ids of those who
 * play the game as "friends", or the ERROR action when the Graph answers an error.
 */
public class FriendsService extends IntentService {

    public FriendsService() {
        super("FriendsService");
    }

    public static void getFriends(Context context, String game) {
        context.startService(new Intent(context, FriendsService.class).putExtra("game", game));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String game = intent.getStringExtra("game");
        // executeAndWait blocks until the callback has run, so the broadcast goes out before
        // onHandleIntent returns and the service can stop.
        GraphRequest.newMyFriendsRequest(AccessToken.getCurrentAccessToken(), (objects, response) -> {
            // Starts as the error intent and is replaced only when the response has no error.
            Intent result = new Intent("com.dortavia.android.sdk.service.action.ERROR");
            if (response.getError() == null) {
                ArrayList<String> friends = new ArrayList<>();
                for (int i = 0; i < objects.length(); i++) {
                    JSONObject friend = objects.optJSONObject(i);
                    JSONArray games = friend.optJSONArray("games");
                    // Friends without a games array are skipped. A friend who lists the game twice
                    // is added twice.
                    for (int j = 0; games != null && j < games.length(); j++) {
                        if (games.optString(j).equals(game)) friends.add(friend.optString("id"));
                    }
                }
                result = new Intent("com.dortavia.android.sdk.service.action.SUCCESS").putExtra("friends", friends);
            }
            LocalBroadcastManager.getInstance(this).sendBroadcast(result);
        }).executeAndWait();
    }
}
