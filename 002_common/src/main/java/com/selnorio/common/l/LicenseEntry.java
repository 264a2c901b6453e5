/*
 * Entry point for a license check: checkLicense passes the product number through three nested
 * stages, each creating the next, down to a new LicenseCheck, whose result or exception comes back
 * unchanged.
 */
package com.selnorio.common.l;

public class LicenseEntry
{
	private Stage1 stage1;

	public LicenseEntry()
	{
		stage1 = new Stage1();
	}

	public pp checkLicense(int product) throws Throwable
	{
		return stage1.resolve(product);
	}

	protected class Stage1
	{
		protected pp resolve(int product) throws Throwable
		{
			return new Stage2().resolve(product);
		}

		protected class Stage2
		{
			protected pp resolve(int product) throws Throwable
			{
				return new Stage3().resolve(product);
			}

			protected class Stage3
			{
				protected pp resolve(int product) throws Throwable
				{
					return (new LicenseCheck()).checkSecurity(product);
				}
			}
		}//class Stage2
	}//class Stage1
}//class LicenseEntry
