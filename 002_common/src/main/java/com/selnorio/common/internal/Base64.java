/*
 * A codec over java.util.Base64. The static decoders return the decoded bytes. The stream methods
 * encode or decode a slice of an array, write the result to the stream and return how many bytes
 * they wrote.
 */
package com.selnorio.common.internal;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * The standard padded Base64 codec, handed on to java.util.Base64. Input that is not Base64
 * throws IllegalArgumentException.
 */
public class Base64 implements Codec
{
	public static byte[] decode(byte[] input)
	{
		return java.util.Base64.getDecoder().decode(input);
	}

	public static byte[] decode(String input)
	{
		return java.util.Base64.getDecoder().decode(input);
	}

	public int encode(byte[] input, int inOffset, int inLen, OutputStream out) throws IOException
	{
		// Three input bytes give four written bytes, which is the count returned.
		return write(java.util.Base64.getEncoder().encode(Arrays.copyOfRange(input, inOffset, inOffset + inLen)), out);
	}

	public int decode(byte[] input, int inOffset, int inLen, OutputStream out) throws IOException
	{
		return write(decode(Arrays.copyOfRange(input, inOffset, inOffset + inLen)), out);
	}

	public int decode(String input, OutputStream out) throws IOException
	{
		return write(decode(input), out);
	}

	private int write(byte[] bytes, OutputStream out) throws IOException
	{
		out.write(bytes);
		return bytes.length;
	}
}//class Base64
