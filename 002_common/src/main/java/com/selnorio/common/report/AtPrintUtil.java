package com.selnorio.common.report;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

/**
 * Graphics, metrics and zoomed fonts for measuring print output off screen.
 */
public class AtPrintUtil
{
	/**
	 * A graphics on a 1x1 image: drawing on it only measures.
	 */
	public static Graphics getDefaultGraphics()
	{
		return new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
	}

	/**
	 * A null font gives the metrics of the default graphics' font.
	 */
	public static FontMetrics getFontMetrics(Font font)
	{
		Graphics g = getDefaultGraphics();
		return (font == null) ? g.getFontMetrics() : g.getFontMetrics(font);
	}

	public static Font getFont(Font font, double zoom)
	{
		return font.deriveFont((float)(font.getSize2D() * zoom));
	}
}//class AtPrintUtil
