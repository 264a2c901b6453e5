package com.selnorio.common;

/**
 * Entry point of one product of the library; only its licence key is part of this code.
 */
public class SmartJSwing
{
	/**
	 * Nothing in this code holds a key, so there is none and a present licence is refused.
	 */
	public static String getLicenseKey()
	{
		return null;
	}
}//class SmartJSwing
