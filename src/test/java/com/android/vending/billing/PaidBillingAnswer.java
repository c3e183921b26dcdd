package com.android.vending.billing;

import android.app.Activity;

/**
 * Test-only: makes the billing stand-in answer a purchase as paid, with the purchase data and
 * signature the test gives. Lies among the tests alone; the app never sets it.
 */
public final class PaidBillingAnswer {

    private PaidBillingAnswer() {
    }

    public static void install(final String purchaseData, final String signature) {
        InAppBillingService.instance = new InAppBillingService() {
            @Override
            public void purchase(Activity activity, String sku, PurchaseListener listener) {
                listener.onPurchaseFinished(RESULT_OK, purchaseData, signature);
            }
        };
    }

    public static void uninstall() {
        InAppBillingService.instance = new InAppBillingService();
    }
}
