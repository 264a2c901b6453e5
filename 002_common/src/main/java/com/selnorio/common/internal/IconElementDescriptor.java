package com.selnorio.common.internal;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;

import javax.swing.text.AttributeSet;

/**
 * An IconElementDescriptor holds an image to be rendered to a page.
 */
public abstract class IconElementDescriptor extends ElementDescriptor
{
	/**
	 * With sizeFromImage the box takes the image's own width and height.
	 */
	public IconElementDescriptor(Image img, int elementType, Font font, FontMetrics fontMetrics, AttributeSet attrSet, boolean sizeFromImage)
	{
		super(elementType, img, font, fontMetrics, attrSet);
		if(sizeFromImage && img != null)
		{
			bbox.setSize(img.getWidth(null), img.getHeight(null));
		}
	}//constructor
}//class IconElementDescriptor
