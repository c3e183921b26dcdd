/*
 * Stand-in for the app store's in-app billing service, which does not exist on this host. It
 * knows no prices and completes no purchase: every purchase request is answered unpaid
 * (RESULT_BILLING_UNAVAILABLE, with no purchase data and no signature).
 */
package com.android.vending.billing;

import android.app.Activity;

public class InAppBillingService {

    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_BILLING_UNAVAILABLE = 3;

    /** Receives the store's answer: the response code, the signed purchase data and its signature. */
    public interface PurchaseListener {
        void onPurchaseFinished(int responseCode, String purchaseData, String dataSignature);
    }

    static InAppBillingService instance = new InAppBillingService();

    public static InAppBillingService getInstance() {
        return instance;
    }

    /** The store's price text for the SKU; null when the store cannot be reached. */
    public String getPrice(String sku) {
        return null;
    }

    public void purchase(Activity activity, String sku, PurchaseListener listener) {
        listener.onPurchaseFinished(RESULT_BILLING_UNAVAILABLE, null, null);
    }
}
