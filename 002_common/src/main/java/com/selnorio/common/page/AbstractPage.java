package com.selnorio.common.page;

import java.awt.print.PageFormat;
import java.awt.print.Printable;

/**
 * A page that can be printed in the page format it was made for.
 */
public abstract class AbstractPage implements Printable
{
	protected PageFormat pageFormat;

	public AbstractPage(PageFormat pageFormat)
	{
		this.pageFormat = pageFormat;
	}

	public PageFormat getPageFormat()
	{
		return pageFormat;
	}
}//class AbstractPage
