package com.selnorio.common.page;

import com.selnorio.common.internal.PageHeaderFooterListener;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;

/**
 * A page showing one image tile at (imageX, imageY), with the listener's header in the margin
 * above the imageable area and its footer in the margin below.
 */
public class ImagePage extends AbstractReportPage
{
	private BufferedImage image;
	private int imageX;
	private int imageY;

	/**
	 * The last argument is not used by this page; its only caller passes false.
	 */
	public ImagePage(BufferedImage image, int imageX, int imageY, PageFormat pageFormat, int pageNumber, int pageNumberLocation, PageHeaderFooterListener listener, double zoom, boolean unused)
	{
		super(pageFormat, pageNumber, pageNumberLocation, listener, zoom);
		this.image = image;
		this.imageX = imageX;
		this.imageY = imageY;
	}//constructor

	/**
	 * The page is not told the total page count, so the listener gets 0 for it.
	 */
	public int print(Graphics g, PageFormat pf, int pageIndex)
	{
		g.drawImage(image, imageX, imageY, null);
		if(listener != null)
		{
			int width = (int)pf.getImageableWidth();
			int bottom = (int)(pf.getImageableY() + pf.getImageableHeight());
			Rectangle headerRect = new Rectangle((int)pf.getImageableX(), 0, width, (int)pf.getImageableY());
			Rectangle footerRect = new Rectangle((int)pf.getImageableX(), bottom, width, (int)pf.getHeight() - bottom);
			listener.drawHeader(g, headerRect, pageNumber, 0, pageNumberLocation, pf, zoom);
			listener.drawFooter(g, footerRect, pageNumber, 0, pageNumberLocation, pf, zoom);
		}
		return PAGE_EXISTS;
	}//print
}//class ImagePage
