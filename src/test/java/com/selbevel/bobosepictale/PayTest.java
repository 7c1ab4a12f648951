package com.selbevel.bobosepictale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.GooglePlayBilling;
import com.dortavia.android.sdk.api.DortaviaApi;
import com.dortavia.android.sdk.bean.PayError;
import com.dortavia.android.sdk.task.DortaviaPayListener;
import com.dortavia.android.sdk.task.DortaviaPayTask;
import com.dortavia.android.sdk.task.PayInfo;
import com.dortavia.android.sdk.ui.DortaviaPayActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PayTest extends LocalServerTest {

    /**
     * bindGooglePlay registers this product at 4990000 micros in USD, which the tracking log
     * reports as 4.99 USD.
     */
    static final String SKU = "com.monkeyisland.pack1";

    /** Google Play made paid by the test: it hands out a buy intent and may hold a purchase. */
    static class PaidBilling extends GooglePlayBilling {
        /**
         * This holds the developerPayload of the last buy request and stays null until
         * getBuyIntent runs; answerPurchase echoes it back in the purchase.
         */
        String payload;
        /**
         * This is purchase JSON that getPurchases reports as owned, or null for no held purchase.
         */
        String held;
        /**
         * These are the tokens passed to consumePurchase, in call order.
         */
        final List<String> consumed = new CopyOnWriteArrayList<>();

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            payload = developerPayload;
            Bundle answer = response(0);
            // The buy intent is a PendingIntent for an intent with the action "buy". The pay
            // screen sends it for a result, and answerPurchase waits for that.
            answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(app(), 0, new Intent("buy"), PendingIntent.FLAG_IMMUTABLE));
            return answer;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            if (held == null) return super.getPurchases(apiVersion, packageName, type, continuationToken);
            // The held purchase comes with a non-null signature, so it can pass verification.
            return owned(new ArrayList<>(List.of(held)), new ArrayList<>(List.of("signature")));
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            consumed.add(purchaseToken);
            // 0 is the OK response code, so every consume succeeds.
            return 0;
        }
    }

    /** Android, targeting 28, gives text toasts the view that DortaviaBaseActivity colours. */
    @Implements(Toast.class)
    public static class ToastWithView extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            Toast toast = ShadowToast.makeText(context, text, duration);
            TextView view = new TextView(context);
            // The id matches the message view of a platform text toast.
            view.setId(android.R.id.message);
            toast.setView(view);
            return toast;
        }
    }

    static void bindGooglePlay(GooglePlayBilling billing) {
        // These are the action and package that Google Play's billing service is bound with. A
        // bindService call with this intent then connects to billing's binder, which carries the
        // SKU.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "Billing"), billing.addProduct(SKU, 4990000, "USD"));
    }

    static String purchase(String payload) {
        // The payload is inserted as is, so it must contain no quote or backslash. The order id
        // GPA.1 and the token token-1 are fixed.
        return "{\"orderId\":\"GPA.1\",\"productId\":\"" + SKU + "\",\"purchaseToken\":\"token-1\",\"developerPayload\":\"" + payload + "\"}";
    }

    /** The game's recharge up to the pay screen, which the test then runs. */
    static DortaviaPayActivity recharge(String id) {
        UnityPlayerActivity game = startGame();
        game.CallSDKRecharge(id);
        return next(game, DortaviaPayActivity.class);
    }

    /** Answers Google Play's purchase screen with the purchase of the order it was given. */
    static void answerPurchase(DortaviaPayActivity pay, PaidBilling billing, String signature) throws Exception {
        // The pay screen starts the buy intent only after it has bound billing and placed the
        // order, so the test waits; reusing its request code makes onActivityResult accept the
        // answer.
        waitFor(() -> shadowOf(pay).getLastIntentSenderRequest() != null);
        // A null signature leaves the signature extra null.
        Intent result = new Intent().putExtra("INAPP_PURCHASE_DATA", purchase(billing.payload)).putExtra("INAPP_DATA_SIGNATURE", signature);
        shadowOf(pay).callOnActivityResult(shadowOf(pay).getLastIntentSenderRequest().requestCode, Activity.RESULT_OK, result);
    }

    @Test
    public void paidRechargeIsVerifiedConsumedAndReported() throws Exception {
        PaidBilling billing = new PaidBilling();
        bindGooglePlay(billing);
        DortaviaPayActivity pay = recharge("1001");
        answerPurchase(pay, billing, "signature");
        waitForUnity("Shop.BuyPackSuccess(1001)");
        // The payload is checked only by its leading "O".
        assertTrue(billing.payload.startsWith("O"));
        // The log reads price and currency, then order id, SKU, token and the type CURRENCY;
        // 4990000 micros gives 4.99.
        assertTrue(logged("Wappier", "trackPurchase 4.99 USD GPA.1 " + SKU + " token-1 CURRENCY"));
        // The purchase is consumed after it has been reported.
        waitFor(() -> billing.consumed.contains("token-1"));
    }

    @Test
    public void unsignedPurchaseIsRefusedWith1006AndConsumed() throws Exception {
        PaidBilling billing = new PaidBilling();
        bindGooglePlay(billing);
        DortaviaPayActivity pay = recharge("1001");
        // Without a signature the purchase is refused with 1006, yet it is still consumed.
        answerPurchase(pay, billing, null);
        waitFor(() -> billing.consumed.contains("token-1"));
        assertTrue(logged("ycplay", "google pay error1006"));
        assertFalse(logged("UnityPlayer", "UnitySendMessage Shop.BuyPackSuccess(1001)"));
    }

    @Test
    public void heldPurchaseIsVerifiedWithoutANewOrder() throws Exception {
        PaidBilling billing = new PaidBilling();
        // The order is placed at the server before the game starts, and its id becomes the held
        // purchase's payload.
        String orderId = new JSONObject(post(DortaviaApi.getOrder(), "{\"otherOrderId\":\"held-1\"}")).getJSONObject("data").getString("orderId");
        billing.held = purchase(orderId);
        bindGooglePlay(billing);
        recharge("1001");
        waitForUnity("Shop.BuyPackSuccess(1001)");
        // A null payload proves that getBuyIntent was never called, so the held purchase was
        // verified without a new buy.
        assertNull(billing.payload);
    }

    @Test
    public void unpaidRechargeFailsWith1004() throws Exception {
        bindGooglePlay(new GooglePlayBilling());
        DortaviaPayActivity pay = recharge("1001");
        waitFor(pay::isFinishing);
        waitFor(() -> "user not pay".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    @Config(shadows = ToastWithView.class)
    public void rechargeWithoutGooglePlayFailsWith1001() throws Exception {
        DortaviaPayActivity pay = recharge("1001");
        waitFor(pay::isFinishing);
        waitFor(() -> "google pay not install".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void unknownProductFailsAtOnceWith1003() {
        UnityPlayerActivity game = startGame();
        // No screen is started for this product, and the toast is already shown, with no wait.
        game.CallSDKRecharge("9999");
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals("数据不完全", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void repeatedOrderFailsWith1008AndCloseWith1007() throws Exception {
        // otherOrderId "repeat-1" is used here first, so the pay call below with the order id
        // "repeat-1" is refused with 1008.
        post(DortaviaApi.getOrder(), "{\"otherOrderId\":\"repeat-1\"}");
        bindGooglePlay(new GooglePlayBilling());
        Activity activity = startGame();
        List<Integer> codes = new ArrayList<>();
        DortaviaPayListener listener = new DortaviaPayListener() {
            @Override
            public void onSuccesses(PayInfo payInfo) {
            }

            @Override
            public void onFailed(PayError error) {
                codes.add(error.getCode());
            }
        };
        PayInfo payInfo = new PayInfo();
        payInfo.setMoney("4.99");
        payInfo.setProductName("pack");
        payInfo.setSKU(SKU);
        payInfo.setUserId("7");
        payInfo.setOrderId("repeat-1");
        DortaviaPayTask.pay(activity, payInfo, listener);
        next(activity, DortaviaPayActivity.class);
        waitFor(() -> codes.equals(List.of(1008)));

        // The same order again, this time closed with dortavia_close, adds 1007; codes keeps both,
        // in order.
        DortaviaPayTask.pay(activity, payInfo, listener);
        next(activity, DortaviaPayActivity.class).findViewById(com.dortavia.android.sdk.R.id.dortavia_close).performClick();
        waitFor(() -> codes.equals(List.of(1008, 1007)));
    }
}
