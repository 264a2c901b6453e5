package com.selnorio.common.utils;

/**
 * Debug output to System.err, written only when the system property
 * com.selnorio.common.debug is "true".
 */
public class AtDebug
{
	public static void debug(String message)
	{
		if(Boolean.getBoolean("com.selnorio.common.debug"))
		{
			System.err.println(message);
		}
	}

	/**
	 * Only the class name is written: a message may carry text its caller keeps hidden.
	 */
	public static void debug(Throwable t)
	{
		debug(t.getClass().getName());
	}
}//class AtDebug
