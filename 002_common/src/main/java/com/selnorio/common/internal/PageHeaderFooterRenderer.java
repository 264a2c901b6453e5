package com.selnorio.common.internal;

import com.selnorio.common.report.AtHeaderFooterElement;

import java.awt.print.PageFormat;
import java.io.Serializable;

/**
 * Implementors of this interface provide page headers, footers, page number, page numbers location, page format, total page count etc
 * to the client classes that render headers/footers and therefore need to know
 * page details such as size, number and other information about the page.
 */
public interface PageHeaderFooterRenderer extends Serializable {

    /**
     * Assigns the header
     *
     * @param header the header to use
     */
    public void setHeader(AtHeaderFooterElement header);

    /**
     * Assigns the footer
     *
     * @param footer the footer to use
     */
    public void setFooter(AtHeaderFooterElement footer);

    /**
     * Gets the header
     *
     * @return the header
     */
    public AtHeaderFooterElement getHeader();

    /**
     * Gets the footer
     *
     * @return the footer
     */
    public AtHeaderFooterElement getFooter();

    /**
     * Gets the page number
     *
     * @return the page number
     */
    public int getPageNumber();

    /**
     * Gets the total number of pages
     *
     * @return the total number of pages
     */
    public int getTotalPageCount();

    /**
     * Gets the output page format
     *
     * @return the output page format
     */
    public PageFormat getPageFormat();

    /**
     * Gets the page number location
     *
     * @return the location
     */
    public int getPageNumberLocation();
}
