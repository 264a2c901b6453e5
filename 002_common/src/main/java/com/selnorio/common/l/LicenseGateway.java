/*
 * Runs each license check through a new LicenseEntry.
 */
package com.selnorio.common.l;

public class LicenseGateway
{
    public pp check(int product) throws Throwable
	{
        return new LicenseEntry().checkLicense(product);
    }
}
