package com.selnorio.common.l;

import com.selnorio.common.exception.AtLicenseException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * Reads a licence file: "key=value" lines separated by lineBreak, then the signature as the last
 * line, kept as its raw bytes. Bytes are read one char each. Anything it cannot read (a failing
 * stream, no data line, a data line without '=', no signature, a missing value) throws
 * AtLicenseException with errorMsg.
 */
class lp
{
	private String errorMsg;
	private String lineBreak;
	private String data;
	private byte[] signature;
	private Hashtable values = new Hashtable();

	lp(InputStream in, String errorMsg, String lineBreak) throws AtLicenseException
	{
		this.errorMsg = errorMsg;
		this.lineBreak = lineBreak;
		String text;
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			int c;
			while((c = in.read()) != -1)
			{
				out.write(c);
			}
			in.close();
			text = new String(out.toByteArray(), "ISO-8859-1");
		}
		catch(Exception e)
		{
			throw new AtLicenseException(errorMsg);
		}

		while(text.endsWith(lineBreak))
		{
			text = text.substring(0, text.length() - lineBreak.length());
		}
		int last = text.lastIndexOf(lineBreak);
		if(last <= 0)
		{
			throw new AtLicenseException(errorMsg);
		}
		data = text.substring(0, last);
		signature = new byte[text.length() - last - lineBreak.length()];
		for(int i=0; i<signature.length; i++)
		{
			signature[i] = (byte)text.charAt(last + lineBreak.length() + i);
		}

		int start = 0;
		while(start <= data.length())
		{
			int end = data.indexOf(lineBreak, start);
			if(end < 0) end = data.length();
			String line = data.substring(start, end);
			int eq = line.indexOf('=');
			if(eq <= 0)
			{
				throw new AtLicenseException(errorMsg);
			}
			values.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
			start = end + lineBreak.length();
		}
	}//constructor

	/**
	 * The signed text: the licence key, the line break, then the data lines as read.
	 */
	String getUserData(String key)
	{
		return key + lineBreak + data;
	}

	byte[] getSignatureBytes()
	{
		return signature;
	}

	String getValue(String key) throws AtLicenseException
	{
		String value = (String)values.get(key);
		if(value == null)
		{
			throw new AtLicenseException(errorMsg);
		}
		return value;
	}
}//class lp
