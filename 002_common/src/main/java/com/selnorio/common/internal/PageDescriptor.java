package com.selnorio.common.internal;

import com.selnorio.common.report.AtPrintUtil;

import java.awt.Graphics;
import java.io.Serializable;
import java.util.Vector;

/**
 * A PageDescriptor is used by the renderer to add a LineDescriptor to the current page.
 */
public class PageDescriptor implements Serializable {

    protected float imageX = 0;
    protected float imageY = 0;
    public float imageableHeight = 0;

    public boolean pageFilled = false;
    public float usedImageHeight = 0;

    Vector lines = new Vector();
    float pageY = 0;


    private PageDescriptor() {
    }
 
    public PageDescriptor(float imageX, float imageY, float imageableHeight) {  
        this.imageX = imageX;
        this.imageY = imageY;
        this.imageableHeight = imageableHeight;
    }

    /**
     * Vector.clone is shallow, so the copy gets its own list but shares the LineDescriptor
     * objects.
     */
    public PageDescriptor newInstance() {
        PageDescriptor pd = new PageDescriptor();
        pd.imageX = imageX;
        pd.imageY = imageY;
        pd.imageableHeight = imageableHeight;
        pd.pageFilled = pageFilled;
        pd.usedImageHeight = usedImageHeight;
        if (null != pd.lines) {
            pd.lines = (Vector) lines.clone();
        }
        pd.pageY = pageY;
        
        return pd;
    }

 
    public Vector getLines() {
        return lines;
    }

    public int getLineCount() {
        if (lines == null) return 0;
        return lines.size();
    }

    public void setPageFilled(boolean pageFilled) {
        this.pageFilled = pageFilled;
    }

    public boolean isPageFilled() {
        return pageFilled;
    }

    /**
     * Only add the element regardless of the elments on page, use up the whole page height and return true
     */
    public boolean addOnlyElement(LineDescriptor descriptor) {
        lines.add(descriptor);
        usedImageHeight = imageableHeight;
        return true;
    }

    /**
     * Add the line if there is enough space to hold it, otherwise return false and mark the page filled
     */
    public boolean add(LineDescriptor descriptor) {
        // A line costs its max height plus the larger of its space above and its line spacing. For
        // example, height 12, space above 4 and spacing 2 cost 16; with 20 available the line fits
        // and usedImageHeight grows by 16.
        float start = imageY + usedImageHeight;
        float avail = imageableHeight - usedImageHeight;
        float h = descriptor.getMaxHeight();
        float top = descriptor.getSpaceAbove();
        float topgap = descriptor.getLineSpacing();
        h += (top > topgap) ? top : topgap;

        // On rejection nothing is added and usedImageHeight is unchanged.
        if (h > avail) {
            pageFilled = true;
            return false;
        }

        lines.add(descriptor);
        // Elements get the y of the slot's top, before the gap above is counted.
        positionElements(descriptor, start);
        usedImageHeight += h;

        return true;
    }

    /**
     * Add the line even if there is not enough space to hold it. In that case the page
     * is marked filled and false is returned.
     */
    public boolean forceAdd(LineDescriptor descriptor) {
        // Same cost as add(), but the line is always kept. usedImageHeight may then pass
        // imageableHeight, making later available space negative.
        float start = imageY + usedImageHeight;
        float avail = imageableHeight - usedImageHeight;
        float h = descriptor.getMaxHeight();
        float top = descriptor.getSpaceAbove();
        float topgap = descriptor.getLineSpacing();
        h += (top > topgap) ? top : topgap;

        boolean added = true;
        if (h > avail) {
            pageFilled = true;
            added = false;
        }

        lines.add(descriptor);
        positionElements(descriptor, start);
        usedImageHeight += h;

        return added;
    }

    /**
     * Go through all the elements in the line and set their y values
     */
    private void positionElements(LineDescriptor descriptor, float start) {
        if (descriptor == null) return;

        ElementDescriptor[] elements = descriptor.getElements();
        for (int j = 0; elements != null && j < elements.length; j++) {
            ElementDescriptor elm = elements[j];
            if (elm != null) elm.setY(start);
        }
    }


    /**
     * Tells whether the max height of the line is bigger than the height still
     * available on the page.
     */
    public boolean isBiggerThanAvailableHeight(LineDescriptor descriptor) {
        // Only the bare max height is compared, while add() also counts the gap above. A line that
        // passes here can still be rejected by add().
        float avail = imageableHeight - usedImageHeight;
        if (descriptor.getMaxHeight() > avail) return true;
        return false;
    }

    public float getImageableHeight() {
        return imageableHeight;
    }

    public int getImageEnd() {
        // Drawing to a default graphics is how pageY gets computed. It also resets previousLineY
        // on every line.
        draw(AtPrintUtil.getDefaultGraphics());
        return (int) pageY;
    }

    /**
     * Taken from the first element of the first non-empty line; 1 when there is none.
     */
    public double getZoom() {
        if (lines != null) {
            int count = lines.size();
            for (int i = 0; i < count; i++) {
                LineDescriptor line = (LineDescriptor) lines.elementAt(i);
                if (line != null && line.getElementCount() > 0) {
                    ElementDescriptor element = line.getElement(0);
                    if (element != null) {
                        return element.getZoom();
                    }
                }
            }

            return 1;
        }

        return 1;
    }


    /**
     * Draw all the lines to the graphics context.
     */
    public void draw(Graphics g) {
        LineDescriptor line = null;
        // pageY restarts at imageY on every call. With no lines it stays there.
        pageY = imageY;
        for (int j = 0; j < lines.size(); j++) {
            line = (LineDescriptor) lines.elementAt(j);
            float above = line.getSpaceAbove();
            float top = line.getLineGap();
            above = (above > top) ? above : top;
            pageY += above;
            // Set before line.draw(g) so the line sees the y computed for it.
            line.previousLineY = pageY;
            line.draw(g);
            pageY += line.getMaxHeight();
        }

        // Adjust bottom spacing.
        if (line != null) {
            pageY += line.getSpaceBelow();
        }
    }

}
