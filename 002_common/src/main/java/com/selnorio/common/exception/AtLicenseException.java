package com.selnorio.common.exception;

/**
 * Thrown when a product's licence is missing, expired, corrupted or does not match its key.
 */
public class AtLicenseException extends Exception
{
	public AtLicenseException(String message)
	{
		super(message);
	}
}//class AtLicenseException
