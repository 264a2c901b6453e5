package com.selnorio.common.l;

/**
 * The details of a valid licence.
 */
public class pp
{
	public String product;
	public String version;
	public String licensedTo;
	public String email;
	public String company;
	public String expiredOn;
}//class pp
