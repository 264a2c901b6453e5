package com.selnorio.common.internal;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.io.Serializable;

/**
 * The PageHeaderFooterListener interface is the interface for any client classes that need to be notified when a page is rendered.
 * The client classes implementing this interface should be able to render header and/or footer for the page.
 */
public interface PageHeaderFooterListener extends Serializable {

	/**
	 * Renders the header
	 *
	 * @param g           the graphics context
	 * @param headerRect  the bounds of the header
	 * @param pageNumber  the page number
     * @param totalPages  the total number of pages the document
     * @param location    one of the PageHeaderFooterRenderer loctaion constants
     * @param pf          the output page format
     * @param zoomLevel   the zoom level
	 */
	public void drawHeader(Graphics g, Rectangle headerRect, int pageNumber, int totalPages, int location, PageFormat pf, double zoomLevel);

	/**
	 * Renders the footer
	 *
	 * @param g           the graphics context
	 * @param footerRect  the bounds of the footer
	 * @param pageNumber  the page number
     * @param totalPages  the total number of pages the document
     * @param location    one of the PageHeaderFooterRenderer loctaion constants
     * @param pf          the output page format
     * @param zoomLevel   the zoom level
	 */
	public void drawFooter(Graphics g, Rectangle footerRect, int pageNumber, int totalPages, int location, PageFormat pf, double zoomLevel);

    /**
     * Sets the page header and footer rendering engine which contains information about the header, footer, page number, total pages etc.
     * The client classes implementing this interface should store this reference
     *
     * @param pageheaderfooterRenderer  the renderering engine that contains information and user requested header/footer objects
     */
    public void setPageHeaderAndFooter(PageHeaderFooterRenderer pageheaderfooterRenderer); 

	
}
