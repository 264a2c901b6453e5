/*
 * Base state of a numbered report page: its number, its number-location value, the header and
 * footer listener and the zoom, all set at construction. The two setters let a page be renumbered
 * after it is made.
 */
package com.selnorio.common.page;

import com.selnorio.common.internal.PageHeaderFooterListener;

import java.awt.print.PageFormat;

/**
 * A numbered page whose header and footer are drawn by a PageHeaderFooterListener.
 */
public abstract class AbstractReportPage extends AbstractPage
{
	protected int pageNumber;
	protected int pageNumberLocation;
	protected PageHeaderFooterListener listener;
	protected double zoom;

	public AbstractReportPage(PageFormat pageFormat, int pageNumber, int pageNumberLocation, PageHeaderFooterListener listener, double zoom)
	{
		super(pageFormat);
		this.pageNumber = pageNumber;
		this.pageNumberLocation = pageNumberLocation;
		this.listener = listener;
		this.zoom = zoom;
	}//constructor

	public void setPageNumber(int pageNumber)
	{
		this.pageNumber = pageNumber;
	}

	public void setPageNumbeLocation(int pageNumberLocation)
	{
		this.pageNumberLocation = pageNumberLocation;
	}
}//class AbstractReportPage
