/*
 * Describes a text element whose value must be a String. It can copy itself and measure its width,
 * its height and the width of single characters, using the font held in its "Font" style. Width
 * falls back to the element's own font when that style is unset, but height and character width
 * have no fallback.
 */
package com.selnorio.common.internal;

import com.selnorio.common.report.AtPrintUtil;
import com.selnorio.common.utils.AtCommonUtil;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;

import javax.swing.text.AttributeSet;

public class StringElementDescriptor extends ElementDescriptor
{
	public StringElementDescriptor(String value, int elementType, Font font, FontMetrics fontMetrics, AttributeSet attrSet)
	{
		super(elementType, value, font, fontMetrics, attrSet);
	}

	/**
	 * Font, metrics and attribute set are shared with the copy, but the bounding box is cloned, so
	 * moving the copy leaves the original in place; bbox must be set first. Styles are added to
	 * the clone's map with putAll, while the table subclass shares its map instead.
	 */
	public ElementDescriptor newInstance()
	{
		String valueClone = (String)value;
		StringElementDescriptor clone = new StringElementDescriptor(valueClone, elementType, font, fontMetrics, attrSet);
		clone.attrSet = attrSet;
		clone.bbox = (Rectangle)bbox.clone();
		clone.borderColor = borderColor;
		clone.elementType = elementType;
		clone.font = font;						
		clone.fontMetrics = fontMetrics;
		clone.value = valueClone;
		clone.isDrawCellBorder = isDrawCellBorder;
		clone.styles.putAll(styles);
		return clone;
	}//newInstance

	/**
	 * Any non-String value, null included, throws RuntimeException, since the measuring methods
	 * cast the value to String.
	 */
	public void setValue(Object value)
	{
		if(value instanceof String){
			this.value = value;
		}else{
			throw new RuntimeException(getClass().getName() + ": value is not String.");
		}
	}
	
	public float getWidth()
	{
		String string = (String)getValue();
		Font font = (Font)getStyle("Font");
		if(font == null)
		{
			font = getFont();
		}//if
		
		return AtCommonUtil.stringWidth(font, string);
	}

	public float getHeight()
	{
		// There is no fallback to getFont here: an unset "Font" style passes null to
		// getFontMetrics, and what happens then depends on AtPrintUtil.
		FontMetrics fontMetrics = AtPrintUtil.getFontMetrics((Font)getStyle("Font"));
		return fontMetrics.getHeight();
	}

	public char[] getCharElements()
	{
		return ((String)getValue()).toCharArray();
	}

	public float getCharWidth(char c)
	{
		FontMetrics fontMetrics = AtPrintUtil.getFontMetrics((Font)getStyle("Font"));
		return fontMetrics.charWidth(c);
	}
}//class StringElementDescriptor
