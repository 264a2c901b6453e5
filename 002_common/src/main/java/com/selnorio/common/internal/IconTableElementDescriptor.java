/*
 * Pairs an image element with a JTable and a zoom factor so that a table can be laid out on a page
 * like any other image element. Its size comes from the bounding box. newInstance makes a copy
 * that has its own bounding rectangle but keeps the same image, table and zoom.
 */
package com.selnorio.common.internal;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.Rectangle;

import javax.swing.JTable;
import javax.swing.text.AttributeSet;

/**
 * An IconTableElementDescriptor holds an icon and a table. It contains information regarding the position, size and border of the icon. It is a ElementDescriptor to be rendered to page.
 */
public class IconTableElementDescriptor extends IconElementDescriptor {
    private JTable table;
    private double zoom;

    /**
     * The value must be an Image or null, because the cast runs before the superclass constructor.
     * Any other type throws a ClassCastException.
     */
    public IconTableElementDescriptor(Object value, int elementType, Font font, FontMetrics fontMetrics, AttributeSet attrSet) {
        super((Image) value, elementType, font, fontMetrics, attrSet, true);
    }

    public ElementDescriptor newInstance() {
        ElementDescriptor ed = new IconTableElementDescriptor(value, elementType, font, fontMetrics, attrSet);
        ed.attrSet = attrSet;
        // bbox is cloned so that moving or resizing the copy leaves this element's rectangle
        // unchanged. The table and zoom set below are shared by reference, not copied.
        ed.bbox = (Rectangle) bbox.clone();
        ed.borderColor = borderColor;
        ed.elementType = elementType;
        ed.font = font;
        ed.fontMetrics = fontMetrics;
        ed.value = value;
        ed.isDrawCellBorder = isDrawCellBorder;
        ((IconTableElementDescriptor) ed).table = table;
        ((IconTableElementDescriptor) ed).zoom = zoom;
        
        return ed;
    }
    
    /**
     * Width and height are read from the bounding box, so they report whatever size was last set
     * on bbox, not the pixel size of the image.
     */
    public float getWidth() {
        return (float) bbox.width;
    }

    public float getHeight() {
        return (float) bbox.height;
    }

    public JTable getTable() {
        return table;
    }

    public void setTable(JTable table) {
        this.table = table;
    }

    public double getZoom() {
        return zoom;
    }

    public void setZoom(double zoom) {
        this.zoom = zoom;
    }
}
