package com.elrorio.copilot;

/**
 * A product's details as the billing provider reports them to the engine.
 */
public class BillingFeature
{
	public final String productId;
	public final String title;
	public final String description;
	/**
	 * Kept as the text the provider gives; nothing here parses it as a number.
	 */
	public final String price;

	public BillingFeature(String productId, String title, String description, String price)
	{
		this.productId = productId;
		this.title = title;
		this.description = description;
		this.price = price;
	}
}
