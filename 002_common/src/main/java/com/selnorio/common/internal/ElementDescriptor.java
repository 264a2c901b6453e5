package com.selnorio.common.internal;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.text.AttributeSet;

/**
 * An ElementDescriptor is one piece of a line (text, icon, break) to be rendered to a page.
 * Its box holds the position and, for table elements, the size.
 */
public abstract class ElementDescriptor implements Serializable
{
	protected AttributeSet attrSet;
	protected Rectangle bbox = new Rectangle();
	protected Color borderColor;
	protected int elementType;
	protected Font font;
	protected FontMetrics fontMetrics;
	protected Object value;
	protected boolean isDrawCellBorder = false;
	protected Map styles = new Hashtable();

	public ElementDescriptor()
	{
	}

	/**
	 * The font is also kept as the "Font" style, which the string elements measure with.
	 */
	public ElementDescriptor(int elementType, Object value, Font font, FontMetrics fontMetrics, AttributeSet attrSet)
	{
		this.elementType = elementType;
		this.value = value;
		this.font = font;
		this.fontMetrics = fontMetrics;
		this.attrSet = attrSet;
		if(font != null)
		{
			styles.put("Font", font);
		}
	}//constructor

	public abstract ElementDescriptor newInstance();

	public abstract float getWidth();

	public abstract float getHeight();

	public void setValue(Object value)
	{
		this.value = value;
	}

	public Object getValue()
	{
		return value;
	}

	public Font getFont()
	{
		return font;
	}

	public FontMetrics getFontMetrics()
	{
		return fontMetrics;
	}

	public Object getStyle(String name)
	{
		return styles.get(name);
	}

	public void setY(float y)
	{
		bbox.y = (int)y;
	}

	public double getZoom()
	{
		return 1;
	}
}//class ElementDescriptor
