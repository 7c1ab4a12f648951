/*
 * Buys and consumes one-time Google Play products. startSetup binds the billing service, and
 * queryInventoryAsync, launchPurchaseFlow and consumeAsync then call the bound mService.
 * flagStartAsync and flagEndAsync mark the one operation in flight, so a second call throws
 * IabAsyncInProgressException until the first ends. Query and consume run on fresh threads. A
 * purchase starts Play's screen and ends only when the host activity passes its result to
 * handleActivityResult. dispose unbinds once nothing is marked.
 */
package com.dortavia.android.sdk.google;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Google Play in-app billing, version 3, over the IInAppBillingService that Google Play binds.
 * One asynchronous call runs at a time; listeners are called on the main thread.
 */
public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    private static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    private static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    /**
     * Codes made by this helper are negative, distinct from the Play codes 0, 1 and 3 above.
     * IabResult counts every code except 0 as failure.
     */
    private static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    private static final int IABHELPER_BAD_RESPONSE = -1002;
    private static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private IInAppBillingService mService;
    private ServiceConnection mServiceConn;
    /**
     * The name of the operation in progress, or null when idle; every read and write holds the
     * instance lock.
     */
    private String mAsyncOperation;
    /**
     * Kept between launchPurchaseFlow and handleActivityResult, which are separate calls with the
     * activity's result arriving in between.
     */
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public IabHelper(Context context) {
        mContext = context;
    }

    /**
     * Binds Google Play's billing service; fails when none binds or it does not sell in-app
     * products.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // asInterface turns the binder into the billing interface. If that yields null,
                // response keeps BILLING_UNAVAILABLE and setup reports failure.
                mService = IInAppBillingService.Stub.asInterface(service);
                int response = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
                try {
                    if (mService != null) {
                        // Setup succeeds only when Play answers 0 for version 3 in-app items of
                        // this package.
                        response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
                    }
                } catch (RemoteException e) {
                    response = IABHELPER_REMOTE_EXCEPTION;
                }
                listener.onIabSetupFinished(new IabResult(response));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // mService stays null until the system reconnects the bound service and
                // onServiceConnected runs again, which also calls the setup listener again.
                mService = null;
            }
        };
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // setPackage limits the bind to the Play Store package, so only its billing service
        // answers this action.
        serviceIntent.setPackage("com.android.vending");
        // When bindService returns false, no connection callback follows. The listener therefore
        // gets BILLING_UNAVAILABLE at once, and the connection is dropped so dispose does not
        // unbind it.
        if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            mServiceConn = null;
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE));
        }
    }

    /**
     * Reads the owned purchases and the SKU's details off the main thread.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener, final String sku)
            throws IabAsyncInProgressException {
        // Marked on the calling thread before the worker starts, so a second call throws at once
        // instead of overlapping.
        flagStartAsync("refresh inventory");
        new Thread(() -> {
            Inventory inventory = new Inventory();
            int response;
            try {
                String packageName = mContext.getPackageName();
                Bundle owned = mService.getPurchases(API_VERSION, packageName, ITEM_TYPE_INAPP, null);
                response = owned.getInt("RESPONSE_CODE");
                if (response == BILLING_RESPONSE_RESULT_OK) {
                    ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                    ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                    // The two lists are parallel, with index i pairing a purchase with its
                    // signature. Inventory keys by SKU, so a later purchase of the same SKU
                    // replaces an earlier one.
                    for (int i = 0; i < data.size(); i++) {
                        inventory.addPurchase(new Purchase(data.get(i), signatures.get(i)));
                    }
                    Bundle query = new Bundle();
                    // Details are asked for only the one SKU passed in.
                    query.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(Collections.singletonList(sku)));
                    Bundle details = mService.getSkuDetails(API_VERSION, packageName, ITEM_TYPE_INAPP, query);
                    // This second code becomes the result. If details fail, the result is a
                    // failure even though the inventory already holds the purchases.
                    response = details.getInt("RESPONSE_CODE");
                    if (response == BILLING_RESPONSE_RESULT_OK) {
                        for (String json : details.getStringArrayList("DETAILS_LIST")) {
                            inventory.addSkuDetails(new SkuDetails(json));
                        }
                    }
                }
            } catch (RemoteException e) {
                response = IABHELPER_REMOTE_EXCEPTION;
            } catch (JSONException e) {
                response = IABHELPER_BAD_RESPONSE;
            }
            // Cleared before the listener is posted, so the listener may start the next operation
            // from its callback.
            flagEndAsync();
            IabResult result = new IabResult(response);
            mMainHandler.post(() -> listener.onQueryInventoryFinished(result, inventory));
        }).start();
    }

    /**
     * Asks Google Play for a buy intent carrying the payload and starts it for a result, which
     * handleActivityResult then reads.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        flagStartAsync("launchPurchaseFlow");
        try {
            // extraData goes to Play as the developer payload, which comes back in the purchase
            // JSON that Purchase.getDeveloperPayload reads.
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            int response = buyIntentBundle.getInt("RESPONSE_CODE");
            // On a refusal the mark is cleared, and the listener is called directly on the
            // caller's thread with a null purchase.
            if (response != BILLING_RESPONSE_RESULT_OK) {
                flagEndAsync();
                listener.onIabPurchaseFinished(new IabResult(response), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // Stored before the screen starts, so handleActivityResult can match the coming result
            // to this flow.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            // The operation stays marked after this returns, and only handleActivityResult or a
            // failure below clears it. The host activity must therefore forward its
            // onActivityResult here before any other billing call can start.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            flagEndAsync();
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED), null);
        } catch (RemoteException e) {
            flagEndAsync();
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION), null);
        }
    }

    /**
     * Turns the purchase screen's result into a Purchase or a failure; false when the result is
     * not the purchase flow's.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A foreign or unexpected result returns false and leaves the mark and state untouched, so
        // the caller handles it itself.
        if (requestCode != mRequestCode || mPurchaseListener == null) return false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared before the callback, so a second result with the same request code returns
        // false.
        mPurchaseListener = null;
        flagEndAsync();
        // The default for anything but RESULT_OK with data: a user who backs out gives code 1 and
        // a null purchase. A missing RESPONSE_CODE extra below counts as success.
        int response = BILLING_RESPONSE_RESULT_USER_CANCELED;
        Purchase purchase = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            response = data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            try {
                if (response == BILLING_RESPONSE_RESULT_OK && purchaseData != null) {
                    purchase = new Purchase(purchaseData, data.getStringExtra("INAPP_DATA_SIGNATURE"));
                } else if (response == BILLING_RESPONSE_RESULT_OK) {
                    response = IABHELPER_BAD_RESPONSE;
                }
            } catch (JSONException e) {
                response = IABHELPER_BAD_RESPONSE;
            }
        }
        listener.onIabPurchaseFinished(new IabResult(response), purchase);
        return true;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
            throws IabAsyncInProgressException {
        flagStartAsync("consume");
        new Thread(() -> {
            int response;
            try {
                // The purchase's token identifies what to consume; the same Purchase is handed
                // back to the listener with the result.
                response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
            } catch (RemoteException e) {
                response = IABHELPER_REMOTE_EXCEPTION;
            }
            flagEndAsync();
            IabResult result = new IabResult(response);
            mMainHandler.post(() -> listener.onConsumeFinished(purchase, result));
        }).start();
    }

    /**
     * Unbinds the billing service; throws while an asynchronous call runs.
     */
    public void dispose() throws IabAsyncInProgressException {
        // Only the busy check holds the lock; unbinding happens outside it.
        synchronized (this) {
            if (mAsyncOperation != null) {
                throw new IabAsyncInProgressException("can't dispose during " + mAsyncOperation);
            }
        }
        // mServiceConn is null when setup never ran or its bind failed, so there is nothing to
        // unbind.
        if (mServiceConn != null) {
            mContext.unbindService(mServiceConn);
        }
        mServiceConn = null;
        mService = null;
    }

    private synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (mAsyncOperation != null) {
            throw new IabAsyncInProgressException("can't start " + operation + " during " + mAsyncOperation);
        }
        mAsyncOperation = operation;
    }

    private synchronized void flagEndAsync() {
        mAsyncOperation = null;
    }
}
