/* Stand-in for Google Play Billing (a billing service, not rebuilt; answers unpaid): see README "Stand-ins". */
package com.android.billingclient.api;


public interface AcknowledgePurchaseResponseListener {
  void onAcknowledgePurchaseResponse(BillingResult result);
}
