/*
 * Runs one Google Play purchase for the PayInfo passed under the "payInfo" extra and reports the
 * outcome by local broadcast. IabHelper setup leads to an inventory query for the SKU. A purchase
 * the inventory still holds is verified with the server directly; otherwise initOrder creates a
 * server order, toGooglePay launches the purchase flow with that order id as payload, and
 * initCheckOrder then verifies it. A 200 from verification consumes the purchase and broadcasts
 * PAY_ACTION_SUCCESS with the updated PayInfo. Failures go through error, which broadcasts
 * PAY_ACTION_ERROR with a PayError and finishes. Back presses and touches are ignored, so the
 * close button is the only user cancel.
 */
package com.dortavia.android.sdk.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.wappier.sdk.agent.WappierCoreSDK;
import com.dortavia.android.sdk.R;
import com.dortavia.android.sdk.api.RawResponseHandler;
import com.dortavia.android.sdk.api.DortaviaApi;
import com.dortavia.android.sdk.bean.Order;
import com.dortavia.android.sdk.bean.PayError;
import com.dortavia.android.sdk.google.IabHelper;
import com.dortavia.android.sdk.google.IabResult;
import com.dortavia.android.sdk.google.Inventory;
import com.dortavia.android.sdk.google.Purchase;
import com.dortavia.android.sdk.google.SkuDetails;
import com.dortavia.android.sdk.task.PayInfo;
import com.dortavia.android.sdk.utils.DpUtils;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class DortaviaPayActivity extends DortaviaBaseActivity {

    public static String PAY_ACTION_SUCCESS = "PAY_ACTION_SUCCESS";
    public static String PAY_ACTION_ERROR = "PAY_ACTION_ERROR";
    public final static String TAG = "ycplay";
    // request code for the purchase flow
    static final int RC_REQUEST = 10001;
    IabHelper mHelper;
    /**
     * Filled by the inventory query and read by toSuccess for the price and currency.
     */
    SkuDetails skuDetails;
    private Order order;
    private PayInfo payInfo;
    /**
     * Set either from the inventory or from a finished purchase flow; verification and consumption
     * both read it.
     */
    private Purchase payPurchase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yd_activity_pay);
        // Outside touches must not close the window; the close button is the user's way out.
        setFinishOnTouchOutside(false);
        payInfo = (PayInfo) getIntent().getSerializableExtra("payInfo");
        // Without complete payment data nothing is set up: error broadcasts code 1003 and finishes
        // before the window is sized.
        if (payInfo == null || payInfo.isEmpty()) {
            log("data not complete");
            error(new PayError(1003, "data not complete"));
            return;
        }
        log(payInfo.getProductName() + payInfo.getSKU() + payInfo.getOrderId());
        initWindow();
        initGoogle();


    }

    private void initGoogle() {
        mHelper = new IabHelper(this);

        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    log("please install Google Play");


                    // Clearing the helper makes onActivityResult return early and onDestroy skip
                    // dispose.
                    mHelper = null;
                    toast("please install Google Play");

                    error(new PayError(1001, "google pay not install"));
                    return;
                }

                try {
                    toQueryProduct();
                } catch (IabHelper.IabAsyncInProgressException e) {
                    error(new PayError(1002, "sku not goods"));
                }

            }
        });
    }

    private void toQueryProduct() throws IabHelper.IabAsyncInProgressException {
        // Only this SKU is passed to the query; both its details and any held purchase come from
        // the returned inventory.
        mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

                if (result.isFailure()) {
                    error(new PayError(1004, "google pay error"));
                    return;
                }

                if(null == payInfo || payInfo.isEmpty()){
                    error(new PayError(1003, "data not complete"));
                    return;
                }

                Purchase ownedPurchase = inventory.getPurchase(payInfo.getSKU());
                skuDetails = inventory.getSkuDetails(payInfo.getSKU());
                if (skuDetails == null) {
                    log("skuDetails == null");
                    error(new PayError(1004, "google pay error"));
                    return;
                }
                // An owned purchase for the SKU goes straight to server verification; without one,
                // a new server order is created first.
                if (ownedPurchase != null) {
                    log("ownedPurchase != null");
                    payPurchase = ownedPurchase;

                    initCheckOrder();
                } else {
                    log("ownedPurchase == null");
                    initOrder();
                }
            }
        }, payInfo.getSKU());
    }

    private void toConsumeAsync() {

        try {
            // The consume result is not examined; success is reported by toSuccess regardless.
            mHelper.consumeAsync(payPurchase, new IabHelper.OnConsumeFinishedListener() {
                @Override
                public void onConsumeFinished(Purchase purchase, IabResult result) {


                }
            });
        } catch (IabHelper.IabAsyncInProgressException e) {
            error(new PayError(1004, "google pay error"));

        }

    }

    private void toSuccess() {

        // Price in micro-units (parts per million)
        BigDecimal bd = new BigDecimal(skuDetails.getPriceAmountMicros());
        // Example: 990000 micros / 1000000 = 0.99. Dividing by a power of ten always terminates,
        // so divide without a rounding mode cannot throw here.
        double amount = bd.divide(new BigDecimal(1000000)).doubleValue();
        WappierCoreSDK.getInstance().trackPurchase(amount, skuDetails.getPriceCurrencyCode(),
                payPurchase.getOrderId(),
                payPurchase.getSku(), payPurchase.getToken(), "CURRENCY");

        // Revenue and currency are written into the PayInfo that is broadcast under "info".
        payInfo.setRevenue(amount);
        payInfo.setPriceCurrencyCode(skuDetails.getPriceCurrencyCode());
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(PAY_ACTION_SUCCESS).putExtra("info", payInfo));
        finish();


    }

    private void initCheckOrder() {
        // The close button is disabled while the verification request is in flight and re-enabled
        // in onFailure or by initWindow.
        initNotFinish();
        if (payPurchase!=null) {
            JsonObject obj = new JsonObject();
            obj.addProperty("signature", payPurchase.getSignature());
            obj.addProperty("signedData", payPurchase.getOriginalJson());
            // The URL is built from the developer payload, which toGooglePay sets to the server
            // order id for purchases started here. The body carries the Play signature and signed
            // JSON.
            httpClient.put().url(DortaviaApi.getOrderGooglePay(payPurchase.getDeveloperPayload())).addGameChannel(payInfo.getUserId(), this).tag(this).jsonParams(obj.toString()).enqueue(new RawResponseHandler() {
                @Override
                public void onSuccess(int code, String response) {
                    // Only 200 counts as verified; any other success code reports 1004.
                    if (code == 200) {
                        toConsumeAsync();
                        toSuccess();
                    } else {
                        error(new PayError(1004, "google pay error"));
                    }
                }

                @Override
                public void onFailure(int code, String response) {

                    initCanFinish();
                    // A 401 reports 1006 and then consumes the purchase anyway. Every other
                    // failure repeats the same request, which disables the close button again.
                    if (code == 401) {
                        error(new PayError(1006, "google pay error"));
                        toConsumeAsync();
                    } else {
                        //失败了 重新请求
                        initCheckOrder();
                    }


                }
            });
        }
    }

    private void toGooglePay() {
        // An order without an id, or a helper lost during setup, ends with code 1004 before any
        // purchase flow starts.
        if (order == null || TextUtils.isEmpty(order.getOrderId()) || mHelper==null) {
            error(new PayError(1004, "google pay error"));
            return;
        }
        String payload = order.getOrderId();
        IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

                if (result.isFailure()) {
                    // Any failed result reports 1004 with the message user not pay.
                    error(new PayError(1004, "user not pay"));

                    return;
                }


                DortaviaPayActivity.this.payPurchase = purchase;
                initCheckOrder();

            }
        };

        try {
            // RC_REQUEST identifies the flow's result, which onActivityResult passes to mHelper.
            // If another async operation is running, the exception is only printed and the screen
            // stays open.
            mHelper.launchPurchaseFlow(this, payInfo.getSKU(), RC_REQUEST, purchaseFinishedListener, payload);
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();

        }
    }

    private void error(PayError e) {
        log(e.getMassage()+e.getCode());

        // Every error path ends here: the PayError goes out under "error" and the screen closes.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(PAY_ACTION_ERROR).putExtra("error", e));
        finish();
    }

    private void initOrder() {
        JsonObject obj = new JsonObject();
        // The request body maps the game's amount, product name and its own order id to the
        // server's fields.
        obj.addProperty("orderTotalAmount", payInfo.getMoney());
        obj.addProperty("orderSubject", payInfo.getProductName());
        obj.addProperty("otherOrderId", payInfo.getOrderId());
        log(obj.toString());

        httpClient.post().url(DortaviaApi.getOrder()).addGameChannel(payInfo.getUserId(), this).tag(this).jsonParams(obj.toString()).enqueue(new RawResponseHandler() {
            @Override
            public void onSuccess(int code, String response) {

                log(code + response);

                // 201 means the order was created; its data field is parsed into an Order before
                // the purchase flow starts. 416 reports 1008 and any other code 1005.
                if (code == 201) {
                    try {
                        JSONObject object = new JSONObject(response);
                        order = new Gson().fromJson(object.optString("data"), Order.class);
                        toGooglePay();
                    } catch (JSONException e) {
                        //转 json 失败
                        error(new PayError(1005, "google pay error"));
                    }

                } else if (code == 416) {
                    //重复下单
                    error(new PayError(1008, "order repeat"));
                } else {
                    error(new PayError(1005, "google pay error"));

                }

            }

            @Override
            public void onFailure(int code, String response) {

                log(code + response);


                // Both branches report 1006 whatever the failure code.
                if (code == 401) {
                    error(new PayError(1006, "google pay error"));
                } else {
                    error(new PayError(1006, "google pay error"));

                }
            }
        });
    }


    @Override
    protected void initWindow() {
        DisplayMetrics display = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(display);
        int height, width;
        // Portrait uses 80% of the display width and landscape 60%: a 1080 px wide display gives
        // 864 px, a 1920 px one 1152 px. The window is centred, not bottom-anchored as in the
        // base.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            height = DpUtils.dip2px(190);
            width = (int) (display.widthPixels *0.8);

        } else {
            height = DpUtils.dip2px(190);
            width = (int) (display.widthPixels * 0.6);
        }

        WindowManager.LayoutParams params = this.getWindow().getAttributes();

        params.height = height;
        params.width = width;
        params.alpha = 1f;
        params.dimAmount = 0.5f;// 黑暗度
        params.gravity = Gravity.CENTER;
        getWindow().setBackgroundDrawableResource(R.drawable.yd_login_bg);
        this.getWindow().setAttributes(params);
        // The base onConfigurationChanged calls this override, so a handled configuration change
        // also re-enables the close button.
        initCanFinish();
    }


    /**
     * Arms the close button to end the payment with code 1007 through error.
     */
    void initCanFinish() {
       findViewById(R.id.dortavia_close).setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // closing counts as a user cancel
               error(new PayError(1007, "user cancel"));
           }
       });
    }
    void initNotFinish() {
        // A null listener leaves the close button with no action.
        findViewById(R.id.dortavia_close).setOnClickListener(null);
    }


    @Override
    public void finish() {
        super.finish();

    }

    /**
     * Consumes all touches, replacing the base outside-touch check; contentLayout is never set in
     * this class.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * Back is swallowed entirely: no finish and no broadcast.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // mHelper is null when setup failed; if dispose throws because an operation is running,
        // the reference is only dropped.
        if (mHelper != null) {
            try {
                mHelper.dispose();
            } catch (IabHelper.IabAsyncInProgressException e) {
                mHelper = null;
            }

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Without a helper there is nothing to forward the result to.
        if (mHelper == null) return;

        // Pass on the activity result to the helper for handling
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled by the helper
            super.onActivityResult(requestCode, resultCode, data);
        }

    }


    private void log(String s) {
        // All messages go to the "ycplay" tag at info level.
        Log.i(TAG, s);
    }
}
