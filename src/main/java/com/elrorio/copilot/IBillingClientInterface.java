package com.elrorio.copilot;

import java.util.ArrayList;

/**
 * What a billing provider calls back.
 */
public interface IBillingClientInterface
{
	void processBillingFeatures(ArrayList<BillingFeature> skuDetailList);
	void notifyPurchaseSuccess(String productId, String orderId);
	/**
	 * Product ids the provider reports after requestRestorePurchases.
	 */
	void restoreComplete(String[] productIds);
}
