package com.selnorio.common.internal;

import java.awt.Rectangle;

/**
 * A PageBreakDescriptor is used by the renderer to force the current page to finish and the next data be rendered in a new page.
 */
public class PageBreakDescriptor extends ElementDescriptor {

    /**
     * value is assigned directly, bypassing the setValue override below.
     */
    public ElementDescriptor newInstance() {
        ElementDescriptor ed = new PageBreakDescriptor();
        ed.attrSet = attrSet;
        ed.bbox = (Rectangle) bbox.clone();
        ed.borderColor = borderColor;
        ed.elementType = elementType;
        ed.font = font;
        ed.fontMetrics = fontMetrics;
        ed.value = value;
        ed.isDrawCellBorder = isDrawCellBorder;
        return ed;
    } 
    
	/**
	 * Ignored so a break never carries content.
	 */
	public void setValue(Object value) {	
		// Do nothing
	}

    /**
     * Zero size: the break uses no page room and only signals the renderer.
     */
    public float getWidth() {
        return 0.0f;
    }

    public float getHeight() {
        return 0.0f;
    }
}
