/*
 * Contract for converters that read a byte range or a string, write the converted bytes to a
 * stream and return an int.
 */
package com.selnorio.common.internal;

import java.io.IOException;
import java.io.OutputStream;

public interface Codec
{
	public int encode(byte[] input, int inOffset, int inLen, OutputStream out) throws IOException;
	public int decode(byte[] input, int inOffset, int inLen, OutputStream out) throws IOException;
	public int decode(String input, OutputStream out) throws IOException;
}
