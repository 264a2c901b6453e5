/*
 * Table-cell variant of the string descriptor that also carries the source JTable, a zoom factor,
 * an sx/sy pair and a cell alignment code. Its width and height come from its bounding box, not
 * from measuring the text, so callers must set bbox before asking for either.
 */
package com.selnorio.common.internal;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;

import javax.swing.JTable;
import javax.swing.text.AttributeSet;

public class StringTableElementDescriptor extends StringElementDescriptor
{
	private JTable table;
	private double zoom;
	private int sx;
	private int sy;
    
    /**
     * The constructor always overwrites this initial 10 with the value it is passed.
     */
    private int cellAlignment = 10;

	public StringTableElementDescriptor(Object value, int elementType, Font font, FontMetrics fontMetrics, AttributeSet attrSet, int cellAlignment)
	{
		// A non-null value that is not a String fails here with ClassCastException, before
		// setValue's check can apply.
		super((String)value, elementType, font, fontMetrics, attrSet);
        this.cellAlignment = cellAlignment;
	}//constructor
    /**
     * @return Returns the cellAlignment.
     */
    public int getCellAlignment()
    {
        return cellAlignment;
    }
    /**
     * @param cellAlignment The cellAlignment to set.
     */
    public void setCellAlignment(int cellAlignment)
    {
        this.cellAlignment = cellAlignment;
    }

	/**
	 * Unlike the parent's copy, this clone shares the styles map, so a style change on either
	 * object shows on both. Table, zoom, sx and sy are carried over as they are, and the bounding
	 * box is cloned.
	 */
	public ElementDescriptor newInstance()
	{
		Object valueClone = value;
		StringTableElementDescriptor clone = new StringTableElementDescriptor(valueClone, elementType, font, fontMetrics, attrSet, cellAlignment);
		clone.attrSet = attrSet;
		clone.bbox = (Rectangle)bbox.clone();
		clone.borderColor = borderColor;
		clone.elementType = elementType;
		clone.font = font;						
		clone.fontMetrics = fontMetrics;
		clone.value = valueClone;
		clone.isDrawCellBorder = isDrawCellBorder;
		clone.table = table;
		clone.zoom = zoom;
		clone.sx = sx;
		clone.sy = sy;	
		clone.styles = styles;
		return clone;
	}//newInstance
		
	/**
	 * Returns only the bounding box size, so a bbox 120 wide gives 120.0 whatever the text or font
	 * is.
	 */
	public float getWidth()
	{
		return (float)bbox.width;
	}

	public float getHeight()
	{
		return (float)bbox.height;
	}
	
	public JTable getTable()
	{
		return table;
	}//getTable

	public void setTable(JTable table)
	{
		this.table = table;
	}
	
	public double getZoom()
	{
		return zoom;
	}//getZoom

	public void setZoom(double zoom)
	{
		this.zoom = zoom;
	}//setZoom
	
	public int getSx()
	{
		return sx;
	}//getSx

	public void setSx(int sx)
	{
		this.sx = sx;
	}//setSx

	public int getSy()
	{
		return sy;
	}//getSy

	public void setSy(int sy)
	{
		this.sy = sy;
	}//setSy
}//class StringTableElementDescriptor
