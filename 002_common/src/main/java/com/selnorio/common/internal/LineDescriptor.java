package com.selnorio.common.internal;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.io.Serializable;
import java.util.Vector;

/**
 * A LineDescriptor holds the elements of one line, laid left to right from x. The page sets
 * previousLineY, the top of the line, before drawing it.
 */
public class LineDescriptor implements Serializable
{
	public float previousLineY = 0;

	protected float x = 0;
	protected float spaceAbove = 0;
	protected float lineSpacing = 0;
	protected float spaceBelow = 0;
	protected Vector elements = new Vector();

	public LineDescriptor(float x, float spaceAbove, float lineSpacing, float spaceBelow)
	{
		this.x = x;
		this.spaceAbove = spaceAbove;
		this.lineSpacing = lineSpacing;
		this.spaceBelow = spaceBelow;
	}//constructor

	public void add(ElementDescriptor element)
	{
		elements.add(element);
	}

	/**
	 * The height of the tallest element; 0 for an empty line.
	 */
	public float getMaxHeight()
	{
		float max = 0;
		for(int i=0; i<elements.size(); i++)
		{
			float h = getElement(i).getHeight();
			if(h > max) max = h;
		}
		return max;
	}//getMaxHeight

	public float getSpaceAbove()
	{
		return spaceAbove;
	}

	public float getLineSpacing()
	{
		return lineSpacing;
	}

	/**
	 * The gap drawn above the line is its line spacing, so drawing agrees with the page's measure.
	 */
	public float getLineGap()
	{
		return lineSpacing;
	}

	public float getSpaceBelow()
	{
		return spaceBelow;
	}

	public ElementDescriptor[] getElements()
	{
		return (ElementDescriptor[])elements.toArray(new ElementDescriptor[0]);
	}

	public int getElementCount()
	{
		return elements.size();
	}

	public ElementDescriptor getElement(int index)
	{
		return (ElementDescriptor)elements.elementAt(index);
	}

	/**
	 * Strings are drawn on the baseline of their font below previousLineY, images scaled to their
	 * box; other values (breaks) only take their width.
	 */
	public void draw(Graphics g)
	{
		float ex = x;
		for(int i=0; i<elements.size(); i++)
		{
			ElementDescriptor element = getElement(i);
			Object value = element.getValue();
			if(value instanceof String)
			{
				Font font = element.getFont();
				if(font != null) g.setFont(font);
				g.drawString((String)value, (int)ex, (int)previousLineY + g.getFontMetrics().getAscent());
			}
			else if(value instanceof Image)
			{
				g.drawImage((Image)value, (int)ex, (int)previousLineY, (int)element.getWidth(), (int)element.getHeight(), null);
			}
			ex += element.getWidth();
		}//for i
	}//draw
}//class LineDescriptor
