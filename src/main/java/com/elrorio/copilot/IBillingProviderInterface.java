package com.elrorio.copilot;

import android.content.Intent;

import java.util.List;

/**
 * What an app's billing provider does for the engine (Copilot.setBillingProvider).
 */
public interface IBillingProviderInterface
{
	void tearDown();
	boolean checkBillingSupported();
	/** Answers through IBillingClientInterface.processBillingFeatures. */
	void requestFeatureDetails(List<String> skuList);
	void requestPurchase(String productID);
	/**
	 * The result is expected back through IBillingClientInterface.restoreComplete.
	 */
	void requestRestorePurchases();
	void purchaseComplete(String orderID);
	/** The consumer that hears the provider's answers. */
	void registerConsumer(IBillingClientInterface consumer);
	boolean onActivityResult(int requestCode, int responseCode, Intent data);
}
