/*
 * Holds the settings used to lay out a Swing table: the JTable itself, flags for borders, header
 * repetition and a bold header, the fit-to-page-width options, and an optional cell font and
 * colours. Built from a JTable, it keeps the table exactly as given. Built from a TableModel, it
 * wraps the model in a new JTable and puts renderers on every column. Those renderers read the
 * font and colours from this holder each time a cell is painted, so later setter calls change how
 * that table draws.
 */
package com.selnorio.common.internal;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.SystemColor;
import java.io.Serializable;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class TableInfoHolder implements Serializable
{
    /**
     * Static, public and mutable, so a change here alters the header background of every header
     * renderer installed by initProperties, starting with their next paint.
     */
    public static Color headerBgColor = new Color(204, 204, 204);

    protected JTable table;
    protected boolean drawCellBorder = true;
    protected boolean repeatHeader = true;
    protected boolean headerBold = false;
    protected boolean isFitToPageWidth = false;
    protected boolean isFitSmallerTableToPageWidth = false;
    protected boolean isUseCellRenderer = false;
    protected Font cellFont;
    protected Color cellBackground;
    protected Color cellForeground;

    /**
     * Keeps the given table without installing renderers, so whatever renderers it already has
     * stay in use.
     */
    public TableInfoHolder(JTable table
                          ,boolean drawCellBorder
                          ,boolean repeatHeader
                          ,boolean headerBold
                          ,Font cellFont
                          ,Color cellBackground
                          ,Color cellForeground
    					  ,boolean isFitToPageWidth
    					  ,boolean isFitSmallerTableToPageWidth
                          ,boolean isUseCellRenderer)
    {
        this.table = table;
        this.drawCellBorder = drawCellBorder;
        this.repeatHeader = repeatHeader;
        this.headerBold = headerBold;
        this.cellFont = cellFont;
        this.cellBackground = cellBackground;
        this.cellForeground = cellForeground;
        this.isFitToPageWidth = isFitToPageWidth;
        this.isFitSmallerTableToPageWidth = isFitSmallerTableToPageWidth;
        this.isUseCellRenderer = isUseCellRenderer;
    }

    public TableInfoHolder(TableModel model
            ,boolean drawCellBorder
            ,boolean repeatHeader
            ,boolean headerBold
            ,Font cellFont
            ,Color cellBackground
            ,Color cellForeground
            ,boolean isFitToPageWidth
            ,boolean isFitSmallerTableToPageWidth
            ,boolean isUseCellRenderer)
    {
    	// JTable builds its columns from the model here, and initProperties depends on those
    	// columns already existing.
    	table = new JTable(model);
    	
        this.drawCellBorder = drawCellBorder;
        this.repeatHeader = repeatHeader;
        this.headerBold = headerBold;
        this.cellFont = cellFont;
        this.cellBackground = cellBackground;
        this.cellForeground = cellForeground;
        this.isFitToPageWidth = isFitToPageWidth;
        this.isFitSmallerTableToPageWidth = isFitSmallerTableToPageWidth;
        this.isUseCellRenderer = isUseCellRenderer;
        
        // Must run after the fields are set and the table exists, because it walks the table's
        // column model.
        initProperties();
    }
    
    /**
     * Package-private. Calling it again puts fresh renderers on each current column, replacing the
     * earlier ones.
     */
    void initProperties()
    {
    	// A local class, so it reads the holder's current fields at paint time. A null font falls
    	// back to the table's font, a null background to white and a null foreground to black.
    	class BodyRenderer extends DefaultTableCellRenderer
    	{
			public Component getTableCellRendererComponent(JTable aTable, Object value, boolean isSelected, boolean hasFocus, int row, int column)
			{
				this.setFont(cellFont == null? aTable.getFont() : cellFont);
				this.setBackground(getCellBackground() == null? SystemColor.white : getCellBackground());
				this.setForeground(getCellForeground() == null? SystemColor.black : getCellForeground());
                // The same font and colours are also pushed onto the JTable itself on each render,
                // so the table's own properties follow what its cells use.
                aTable.setFont(cellFont == null? aTable.getFont() : cellFont);
                aTable.setBackground(getCellBackground() == null? SystemColor.white : getCellBackground());
                aTable.setForeground(getCellForeground() == null? SystemColor.black : getCellForeground());
				// DefaultTableCellRenderer then sets the value text and may swap in selection
				// colours for a selected cell.
				return super.getTableCellRendererComponent(aTable, value, isSelected, hasFocus, row, column);
			}//getTableCellRendererComponent
    	}//BodyRenderer
    	BodyRenderer bodyRenderer = new BodyRenderer();

    	// Header cells use the shared headerBgColor instead of the holder's cell background; font
    	// and foreground fall back the same way as in body cells.
    	class HeaderRenderer extends DefaultTableCellRenderer
    	{
			public Component getTableCellRendererComponent(JTable aTable, Object value, boolean isSelected, boolean hasFocus, int row, int column)
			{
				this.setFont(cellFont == null? aTable.getFont() : cellFont);
				this.setBackground(headerBgColor);
				this.setForeground(getCellForeground() == null? SystemColor.black : getCellForeground());
				aTable.setFont(cellFont == null? aTable.getFont() : cellFont);
                aTable.setBackground(headerBgColor);
                aTable.setForeground(getCellForeground() == null? SystemColor.black : getCellForeground());
				return super.getTableCellRendererComponent(aTable, value, isSelected, hasFocus, row, column);
			}//getTableCellRendererComponent
    	}//HeaderRenderer
    	// One renderer of each kind serves all columns, because each call configures the renderer
    	// again before it is used.
    	HeaderRenderer headerRenderer = new HeaderRenderer();
    	
    	TableColumnModel columnModel = table.getColumnModel();
    	// Only columns present at this point get these renderers; columns the JTable rebuilds
    	// later, for example after a model structure change, do not.
    	for(int i=0; i<columnModel.getColumnCount(); i++)
    	{
    		TableColumn column = columnModel.getColumn(i);
    		column.setCellRenderer(bodyRenderer);
    		column.setHeaderRenderer(headerRenderer);
    	}//for i
    }//initProperties
    
    public boolean isUseCellRenderer()
    {
        return isUseCellRenderer;
    }

    public void setUseCellRenderer(boolean isUseCellRenderer)
    {
        this.isUseCellRenderer = isUseCellRenderer;
    }

    public JTable getTable()
    {
        return table;
    }

    /**
     * Replacing the table installs no renderers on the new one.
     */
    public void setTable(JTable table)
    {
        this.table = table;
    }

    public boolean isDrawCellBorder()
    {
        return drawCellBorder;
    }

    public void setDrawCellBorder(boolean drawCellBorder)
    {
        this.drawCellBorder = drawCellBorder;
    }

    public boolean isRepeatHeader()
    {
        return repeatHeader;
    }

    public void setRepeatHeader(boolean repeatHeader)
    {
        this.repeatHeader = repeatHeader;
    }

    public boolean isHeaderBold()
    {
        return headerBold;
    }

    public void setHeaderBold(boolean headerBold)
    {
        this.headerBold = headerBold;
    }

	public boolean isFitToPageWidth()
    {
        return isFitToPageWidth;
    }

    public void setFitToPageWidth(boolean isFitToPageWidth)
    {
        this.isFitToPageWidth = isFitToPageWidth;
    }
    

    /**
     * @return Returns the isFitSmallerTableToPageWidth.
     */
    public boolean isFitSmallerTableToPageWidth()
    {
        return isFitSmallerTableToPageWidth;
    }
    /**
     * @param isFitSmallerTableToPageWidth The isFitSmallerTableToPageWidth to set.
     */
    public void setFitSmallerTableToPageWidth(boolean isFitSmallerTableToPageWidth)
    {
        this.isFitSmallerTableToPageWidth = isFitSmallerTableToPageWidth;
    }
    public Font getCellFont()
    {
        return cellFont;
    }
    public void setCellFont(Font cellFont)
    {
        this.cellFont = cellFont;
    }
    /**
     * Both renderers read this at paint time, so on a table built from a TableModel a new value
     * shows at the next repaint.
     */
    public Color getCellBackground()
    {
        return cellBackground;
    }
    public void setCellBackground(Color cellBackground)
    {
        this.cellBackground = cellBackground;
    }
    public Color getCellForeground()
    {
        return cellForeground;
    }
    public void setCellForeground(Color cellForeground)
    {
        this.cellForeground = cellForeground;
    }

}//class TableInfoHolder
