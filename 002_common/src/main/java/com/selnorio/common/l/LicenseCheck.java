/*
 * Checks a product's license. It maps a product number to that product's key source, name and
 * license resource, reads the resource, and either throws AtLicenseException with a message for
 * the failure or returns a pp holding the license details. Names, property keys, resource paths
 * and messages are stored Base64-encoded and decoded by checkSecurity. The inner Verifier then
 * reads those decoded fields, so verify must only run after that decoding. A system property,
 * whose name is also encoded, set to true skips all checking.
 */
package com.selnorio.common.l;

import com.selnorio.common.SmartJPdf;
import com.selnorio.common.SmartJReport;
import com.selnorio.common.SmartJRtf;
import com.selnorio.common.SmartJSwing;
import com.selnorio.common.SmartJTiff;
import com.selnorio.common.XmlJGraph;
import com.selnorio.common.exception.AtLicenseException;
import com.selnorio.common.internal.Base64;
import com.selnorio.common.utils.AtDebug;

import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

class LicenseCheck
{
	/**
	 * Status codes returned by Verifier.verify and switched on in checkSecurity; any other value
	 * falls through to the default branch.
	 */
	private final int codeNoStream = 5;
	private final int codeInvalidKey = 6;
	private final int codeNoLicenseKey = 7;
	private final int codeExpired = 10;
	private final int codeCorrupted = 11;
	private final int codeValid = 12;

	private static final String LINE_BREAK = "\r\n";
	private static final String UNKNOWN = "Unknown";

	/**
	 * These stay encoded until checkSecurity decodes them in place. A second call on the same
	 * instance would feed already-decoded text back into Base64.decode, so each LicenseCheck
	 * serves one call.
	 */
	private String productNameKey = "cHJvZHVjdC5uYW1l";
	private String versionKey = "cHJvZHVjdC52ZXJzaW9u";
	private String expiryKey = "ZGF0ZS5leHBpcmVz";
	private String userNameKey = "dXNlci5uYW1l";
	private String userEmailKey = "dXNlci5lbWFpbA==";
	private String companyKey = "dXNlci5jb21wYW55";

	private String swingName = "U21hcnRKU3dpbmc=";
	private String pdfName = "U21hcnRKUGRm";
	private String rtfName = "U21hcnRKUnRm";
	private String graphName = "U21hcnRKR3JhcGg=";
	private String reportName = "U21hcnRKUmVwb3J0";
	private String tiffName = "U21hcnRKVGlmZg==";

	private String swingLicenseFile = "L3NtYXJ0anN3aW5nLmxpY2Vuc2U=";
	private String pdfLicenseFile = "L3NtYXJ0anBkZi5saWNlbnNl";
	private String rtfLicenseFile = "L3NtYXJ0anJ0Zi5saWNlbnNl";
	private String graphLicenseFile = "L3NtYXJ0amdyYXBoLmxpY2Vuc2U=";
	private String reportLicenseFile = "L3NtYXJ0anJlcG9ydC5saWNlbnNl";
	private String tiffLicenseFile = "L3NtYXJ0anRpZmYubGljZW5zZQ==";

	private String notExpiringMsg = "Tm90IGV4cGlyaW5n";
	private String notLicensedMsg = "Tm90IInaT6Xgx9TwVzISUHzbBFCwIPMskkYcV1TiTIA5dJRxRNLdCOzfMY0oAcWfbTV5fZyqU5p1ei5xH9PclgU6tdGxMiAmnSv=";
	private String expiredMsg = "TGljZW5zZSBleHBpcmVkLiAKUGxlYXNlIGNvbnRhY3QgQWN0aXZlVHJlZSwgSW5jLiAoaHR0cDovL3d3dy5hY3RpdmV0cmVlLmNvbSk=";
	private String corruptedMsg = "TGljZW5zZSBjb3JydXB0ZWQgb3IgaW52YWxpZCBsaWNlbnNlIGtleSB1c2VkLiAKUGxlYXNlIGNvbnRhY3QgQWN0aXZlVHJlZSwgSW5jLiAoaHR0cDovL3d3dy5hY3RpdmV0cmVlLmNvbSk=";
	private String invalidKeyMsg = "SW52YWxpZCBsaWNlbnNlIGtleSB1c2VkLiBQbGVhc2UgY29udGFjdCBBY3RpdmVUcmVlLCBJbmMuIChodHRwOi8vd3d3LmFjdGl2ZXRyZWUuY29tKQ==";
	private String keyNotFoundMsg = "TGljZW5zZSBrZXkgbm90IGZvdW5kLiBTZXQgeW91ciBsaWNlbnNlIGtleSBhbmQgdHJ5IGFnYWluLiAodmlzaXQ6IGh0dHA6Ly93d3cuYWN0aXZldHJlZS5jb20p";

	protected pp checkSecurity(int product) throws Throwable
	{
		byte[] bs = null;
		String disabledPropName = null;
		String disabledPropVal = null;

		// The property name is decoded at run time. A SecurityException or any other failure while
		// reading the property is logged and treated as unset.
		bs = Base64.decode("RElTQUJMRV9TTUFSVEpfTElDRU5TRV9DSEVDSw==".getBytes());
		disabledPropName = new String(bs);
		try
		{
			disabledPropVal = System.getProperty(disabledPropName);
		}
		catch(Throwable t)
		{
			AtDebug.debug(t);
		}

		// Only the text true, in any letter case, skips verification; the result then holds
		// UNKNOWN in every field.
		if((disabledPropVal != null) && (disabledPropVal.equalsIgnoreCase("true")))
		{
			pp p = new pp();
			p.product = UNKNOWN;
			p.version = UNKNOWN;
			p.licensedTo = UNKNOWN;
			p.email = UNKNOWN;
			p.company = UNKNOWN;
			p.expiredOn = UNKNOWN;
			return p;
		}

		String productName = null;
		String licenseKey = null;
		String licenseFile = null;

		swingName = new String(Base64.decode(swingName.getBytes()));
		pdfName = new String(Base64.decode(pdfName.getBytes()));
		rtfName = new String(Base64.decode(rtfName.getBytes()));
		graphName = new String(Base64.decode(graphName.getBytes()));
		reportName = new String(Base64.decode(reportName.getBytes()));
		tiffName = new String(Base64.decode(tiffName.getBytes()));

		productNameKey = new String(Base64.decode(productNameKey.getBytes()));
		versionKey = new String(Base64.decode(versionKey.getBytes()));
		expiryKey = new String(Base64.decode(expiryKey.getBytes()));
		userNameKey = new String(Base64.decode(userNameKey.getBytes()));
		userEmailKey = new String(Base64.decode(userEmailKey.getBytes()));
		companyKey = new String(Base64.decode(companyKey.getBytes()));

		swingLicenseFile = new String(Base64.decode(swingLicenseFile.getBytes()));
		pdfLicenseFile = new String(Base64.decode(pdfLicenseFile.getBytes()));
		rtfLicenseFile = new String(Base64.decode(rtfLicenseFile.getBytes()));
		graphLicenseFile = new String(Base64.decode(graphLicenseFile.getBytes()));
		reportLicenseFile = new String(Base64.decode(reportLicenseFile.getBytes()));
		tiffLicenseFile = new String(Base64.decode(tiffLicenseFile.getBytes()));

		notExpiringMsg = new String(Base64.decode(notExpiringMsg.getBytes()));
		notLicensedMsg = new String(Base64.decode(notLicensedMsg.getBytes()));
		expiredMsg = new String(Base64.decode(expiredMsg.getBytes()));
		corruptedMsg = new String(Base64.decode(corruptedMsg.getBytes()));
		invalidKeyMsg = new String(Base64.decode(invalidKeyMsg.getBytes()));
		keyNotFoundMsg = new String(Base64.decode(keyNotFoundMsg.getBytes()));

		// Products 1 to 6 each pick a key source, a name and a resource. Any other number leaves
		// all three null, and the null name then reaches getResourceAsStream, which throws
		// NullPointerException.
		switch(product)
		{
			case 1:
			{
				licenseKey = SmartJSwing.getLicenseKey();
				productName = swingName;
				licenseFile = swingLicenseFile;
				break;
			}//case 1
			case 2:
			{
				licenseKey = SmartJPdf.getLicenseKey();
				productName = pdfName;
				licenseFile = pdfLicenseFile;
				break;
			}//case 2
			case 3:
			{
				licenseKey = SmartJRtf.getLicenseKey();
				productName = rtfName;
				licenseFile = rtfLicenseFile;
				break;
			}//case 3
			case 4:
			{
				licenseKey = XmlJGraph.getLicenseKey();
				productName = graphName;
				licenseFile = graphLicenseFile;
				break;
			}//case 4
			case 5:
			{
				licenseKey = SmartJReport.getLicenseKey();
				productName = reportName;
				licenseFile = reportLicenseFile;
				break;
			}//case 5
			
			case 6:
            {
                licenseKey = SmartJTiff.getLicenseKey();
                productName = tiffName;
                licenseFile = tiffLicenseFile;
                break;
            }//case 6
		}//switch

		// Only these three messages get the product prefix; for a product named X, each begins
		// with "[X] ". The invalid-key and key-not-found messages stay bare.
		if(productName != null)
		{
			notLicensedMsg = "[" + productName + "] " + notLicensedMsg;
			expiredMsg = "[" + productName + "] " + expiredMsg;
			corruptedMsg = "[" + productName + "] " + corruptedMsg;
		}//if

		// The path is resolved relative to this class. A missing resource gives null, which verify
		// reports as codeNoStream.
		InputStream licenseFileStream = this.getClass().getResourceAsStream(licenseFile);
		Verifier v = new Verifier();
		// On success, verify also fills the Verifier's result, which is returned at the end.
		int code = v.verify(licenseFileStream, productName, licenseKey);
		switch(code)
		{
			case codeNoStream:
			{
				throw new AtLicenseException(notLicensedMsg);
			}//case codeNoStream
			case codeInvalidKey:
			{
				throw new AtLicenseException(invalidKeyMsg);
			}//case codeInvalidKey
			case codeNoLicenseKey:
			{
				throw new AtLicenseException(keyNotFoundMsg);
			}//case codeNoLicenseKey
			case codeExpired:
			{
				throw new AtLicenseException(expiredMsg);
			}//case codeExpired
			case codeCorrupted:
			{
				throw new AtLicenseException(corruptedMsg);
			}//case codeCorrupted
			case codeValid:
			{
				break;
			}//case codeValid
			// An unexpected code is only logged. v.result() is then still null, because verify
			// sets the result just before returning codeValid.
			default:
			{
				AtDebug.debug("default (no code)");
			}//default
		}//switch

		return v.result();
	}//checkSecurity

	/**
	 * An inner class, so it can use the decoded keys and messages and the status constants of its
	 * LicenseCheck.
	 */
	protected class Verifier
	{
		pp result;

		pp result()
		{
			return result;
		}//result

		/**
		 * Checks run in a fixed order: missing stream, then missing or empty key, expiry, product
		 * name and finally signature; the first failure decides the code. lp receives corruptedMsg
		 * after checkSecurity has already added the product prefix to it.
		 */
		private int verify(InputStream licenseFileStream, String aProductName, String keyId) throws Throwable
		{
			if(licenseFileStream == null)
			{
				return codeNoStream;
			}
			else if((keyId == null) || (keyId.equalsIgnoreCase("")))
			{
				return codeNoLicenseKey;
			}
			// Uses the CRLF line break; userData is what lp returns for this key id, and the
			// signature is compared against it.
			lp l = new lp(licenseFileStream, corruptedMsg, LINE_BREAK);
			String userData = l.getUserData(keyId);
			byte[] rawSig = l.getSignatureBytes();

			// stored signature bytes are shifted by 10 before Base64 decoding
			byte[] tempSig = new byte[rawSig.length];
			// Each byte is shifted back by 10, so a stored 75 ('K') becomes 65 ('A'), and the
			// result can then be read as Base64 text.
			for(int i=0;rawSig!=null && i<rawSig.length; i++)
			{
				tempSig[i] = (byte)(rawSig[i]-10);
			}
			tempSig = Base64.decode(new String(tempSig));

			String sig = new String(tempSig);
			String expiryDate = l.getValue(expiryKey);
			AtDebug.debug(expiryDate);
			// Any value other than the decoded not-expiring text is split at the first space, and
			// the part before it is read as month/day/year. The month is reduced by one because
			// Calendar months count from 0.
			if(!expiryDate.equals(notExpiringMsg))
			{
				StringTokenizer st = new StringTokenizer(expiryDate, " ");
				String dateToken = st.nextToken();
				st = new StringTokenizer(dateToken, "/");
				int month = Integer.parseInt(st.nextToken()) - 1;
				int day = Integer.parseInt(st.nextToken());
				int year = Integer.parseInt(st.nextToken());
				// Only year, month and day are replaced, so the expiry moment keeps the current
				// time of day; the license counts as expired once that moment is earlier than now.
				Calendar today = Calendar.getInstance();
				Date now = today.getTime();
				today.set(Calendar.YEAR, year);
				today.set(Calendar.MONTH, month);
				today.set(Calendar.DATE, day);
				if(today.getTime().before(now))
				{
					return codeExpired;
				}
			}

			// A product entry that differs from the expected decoded name is reported as
			// corrupted, not as an invalid key.
			String productToken = l.getValue(productNameKey);
			if(!productToken.equals(aProductName))
			{
				return codeCorrupted;
			}

			if(sig == null)
			{
				return codeCorrupted;
			}
			if(!matches(sig, userData))
			{
				return codeInvalidKey;
			}

			result = new pp();
			result.product = l.getValue(productNameKey);
			result.version = l.getValue(versionKey);
			result.licensedTo = l.getValue(userNameKey);
			result.email = l.getValue(userEmailKey);
			result.company = l.getValue(companyKey);
			result.expiredOn = l.getValue(expiryKey);

			return codeValid;
		}//verify

		/**
		 * Compares sig with userData character by character over the length of sig; the first
		 * mismatch returns false.
		 */
		protected boolean matches(String sig, String userData)
		{
			for(int i=0; sig!=null && i<sig.length();i++)
			{
				if(sig.charAt(i) != userData.charAt(i))
				{
					return false;
				}
			}
			return true;
		}//matches
	}//Verifier
}//class LicenseCheck
