/* Stand-in for Google Play Billing (a billing service, not rebuilt; answers unpaid): see README "Stand-ins". */
package com.android.billingclient.api;


public interface BillingClientStateListener {
  void onBillingSetupFinished(BillingResult result);

  void onBillingServiceDisconnected();
}
