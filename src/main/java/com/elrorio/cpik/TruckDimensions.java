/*
 * A mutable record of a truck's length, width and height in inches, its weight in pounds and its
 * axle count, kept in public fields.
 */
package com.elrorio.cpik;

public class TruckDimensions 
{
	/**
	 * Leaves every field at zero.
	 */
	public TruckDimensions()
	{
		
	}
	public TruckDimensions(int lengthInches, int widthInches, int heightInches, int weightPounds, int nAxles)
	{
		lengthInInches = lengthInches; 
		widthInInches = widthInches; 
		heightInInches = heightInches; 
		weightInPounds = weightPounds; 
		numAxles= nAxles;
	}
	public int lengthInInches = 0; 
	public int widthInInches = 0; 
	public int heightInInches = 0; 
	public int weightInPounds = 0; 
	public int numAxles = 0;
}
