/*
 * Checks that licence handling refuses rather than passes when data is missing or unreadable. No
 * product number from 1 to 6 passes the check without a licence. The key-value reader rejects
 * broken, empty, one-line and malformed input, and a missing key throws with the message given to
 * the reader.
 */
package com.selnorio.common.l;

import static org.junit.jupiter.api.Assertions.*;

import com.selnorio.common.exception.AtLicenseException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.jupiter.api.Test;

class LicenseCheckTest
{
	@Test
	void checkRefusesEveryProductWithoutALicence()
	{
		for (int product = 1; product <= 6; product++) {
			final int p = product;
			assertThrows(AtLicenseException.class, () -> new LicenseGateway().check(p));
		}
	}

	@Test
	void licenceReaderFailsClosedOnWhatItCannotRead() throws Exception
	{
		// A stream that fails on its first read, to show that an I/O error becomes a licence
		// exception.
		InputStream broken = new InputStream() {
			public int read() throws IOException {
				throw new IOException("broken");
			}
		};
		assertThrows(AtLicenseException.class, () -> new lp(broken, "bad", "\r\n"));
		assertThrows(AtLicenseException.class, () -> new lp(stream(""), "bad", "\r\n"));
		assertThrows(AtLicenseException.class, () -> new lp(stream("only one line"), "bad", "\r\n"));
		assertThrows(AtLicenseException.class, () -> new lp(stream("no equals sign\r\nxyz"), "bad", "\r\n"));
		lp l = new lp(stream("a=1\r\nxyz\r\n"), "bad", "\r\n");
		assertEquals("1", l.getValue("a"));
		// A key that is absent throws and does not return null, with the message given to the
		// constructor.
		assertEquals("bad", assertThrows(AtLicenseException.class, () -> l.getValue("b")).getMessage());
	}

	static InputStream stream(String s)
	{
		return new ByteArrayInputStream(s.getBytes());
	}
}
