/*
 * Supplies the page and cell arithmetic used for printing. It cuts a large image into a grid of
 * page-sized ImagePage tiles held in a Book, and it measures and paints table cells whose text
 * contains newlines. createPagesFromImage steps down the image one imageable height at a time and
 * calls createPageRow for each strip, which steps across it one imageable width at a time. All
 * pages are then renumbered in Book order. The cell helpers take fonts from the table or its
 * header, and colors, borders or components from the matching cell or header renderer.
 */
package com.selnorio.common.internal;

import com.selnorio.common.page.AbstractPage;
import com.selnorio.common.page.AbstractReportPage;
import com.selnorio.common.page.ImagePage;
import com.selnorio.common.report.AtPrintUtil;
import com.selnorio.common.utils.AtCommonUtil;
import com.selnorio.common.utils.AtDebug;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.image.BufferedImage;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.io.Serializable;
import java.util.StringTokenizer;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class PrintMathProvider implements Serializable {
    
    /**
     * Tiles run row by row, left to right within a row. An image twice the imageable width and 1.5
     * times its height gives four pages: two full tiles, then two half-height tiles.
     */
    public Pageable createPagesFromImage(BufferedImage bufImg, int pageNumber, int pageNumLocation, PageFormat pageFormat, PageHeaderFooterListener pageStats, double zoomLevel) {
        Book book = new Book();

        // A null image yields an empty Book with zero pages.
        if (bufImg == null) {
            return book;
        }

        int y = 0;
        int max = bufImg.getHeight(null);
        AtDebug.debug("doing horizontalBreak()");
        // The do-while builds the strip at y=0 before testing, so one row is always attempted.
        do {
            Pageable pageable = createPageRow(bufImg, pageFormat, y, (int)pageFormat.getImageableWidth(), (int)pageFormat.getImageableHeight(), (int)pageFormat.getImageableX(), (int)pageFormat.getImageableY(), pageNumber, pageNumLocation, pageStats, zoomLevel);
            for (int i = 0; pageable != null && i < pageable.getNumberOfPages(); i++) {
                AbstractPage abstractPage = (AbstractPage) pageable.getPrintable(i);
                book.append(abstractPage, abstractPage.getPageFormat());
            }

            // The compound assignment truncates back to int, which matches the truncated height
            // passed to createPageRow. With an imageable height of 648.5, strips start at 0, 648
            // and 1296.
            y += pageFormat.getImageableHeight();
        } while (y < max);

        // Each row numbers its own tiles starting from the same pageNumber, so rows would repeat
        // numbers. This loop renumbers every page consecutively from pageNumber. Each page must be
        // an AbstractReportPage for the cast to succeed.
        for (int i = 0; book != null && i < book.getNumberOfPages(); i++) {
            AbstractReportPage page = (AbstractReportPage)book.getPrintable(i);
            page.setPageNumber(pageNumber++);
            page.setPageNumbeLocation(pageNumLocation);
        }

        AtDebug.debug("done horizontalBreak()");

        return book;
    }

    private Pageable createPageRow(BufferedImage bufImg, PageFormat pageFormat, int y, int imageableWidth, int imageableHeight, int imageX, int imageY, int pageNumber, int pageNumLocation, PageHeaderFooterListener pageStats, double zoomLevel) {
        Book book = new Book();

        int x = 0;
        int max = bufImg.getWidth(null);
        int maxy = bufImg.getHeight(null);

        do {
            int x1 = x + imageableWidth;
            int y1 = y + imageableHeight;

            // Tiles are clipped at the right and bottom edges. For an image 1000 wide and an
            // imageable width of 600, the tiles span 0–600 and 600–1000, the second only 400 wide.
            if (x1 > max) x1 = max;
            if (y1 > maxy) y1 = maxy;

            // getSubimage shares pixel data with bufImg instead of copying it.
            BufferedImage bufImg2 = bufImg.getSubimage(x, y, x1 - x, y1 - y);
            AbstractPage abstractReportPage = new ImagePage(bufImg2, imageX, imageY, pageFormat, pageNumber++, pageNumLocation, pageStats, zoomLevel, false);
            book.append(abstractReportPage, abstractReportPage.getPageFormat());

            x += imageableWidth;
        } while (x < max);

        return book;
    }


    public void drawMultlineCellValue(Graphics g, JTable table, Object value, int row, int column, boolean isHeader, Rectangle cellRect, double zoom, int leftPadding, int topPadding) {
        Graphics2D g2 = (Graphics2D) g;
        // The caller's color and font are saved here and restored at the end, so painting a cell
        // leaves the Graphics state unchanged.
        Color savePaint = g2.getColor();
        Font saveFont = g2.getFont();

        Font f = table.getFont();
        //Get the table header font
        if (isHeader) {
            f = table.getTableHeader().getFont();
        }

        //Get the header or cell background color
        Color cellBkColor = null;
        Color cellFgColor = null;
        Color bkFgColor[] = getCellBackgroundForeground(table, row, column, isHeader);
        cellBkColor = bkFgColor[0];
        cellFgColor = bkFgColor[1];

        //Paint the background if its a header cell
        if (isHeader) {
            // The header is filled, then given a two-pixel bevel: a darker outer rectangle and a
            // brighter inner one. The widths are reduced because draw covers width+1 pixels.
            g2.setColor(cellBkColor);
            g2.fill(cellRect);
            //Draw a border
            g2.setColor(cellBkColor.darker());
            g2.draw(new Rectangle(cellRect.x, cellRect.y, cellRect.width - 1, cellRect.height - 1));
            g2.setColor(cellBkColor.brighter());
            g2.draw(new Rectangle(cellRect.x + 1, cellRect.y + 1, cellRect.width - 2, cellRect.height - 2));
        }

        //Paint the background of the cell if its not white
        if (!isHeader && !(cellBkColor.equals(SystemColor.white))) {
            g2.setColor(cellBkColor);
            g2.fill(cellRect);
        }

        //Set the font
        Font fXform = AtPrintUtil.getFont(f, zoom);
        // The font is scaled by the zoom, and its metrics drive line placement. The height
        // measurement method uses the unscaled font instead.
        FontMetrics fMetXform = table.getFontMetrics(fXform);
        g2.setFont(fXform);
        g2.setColor(cellFgColor);

        // value must be a String or null. Any other type fails the cast.
        String str = value == null ? "" : (String) value;
        float x = cellRect.x + leftPadding;
        float y = cellRect.y +  topPadding;

        // StringTokenizer skips empty tokens, so "a\n\nb" draws two lines with no blank line
        // between them. The measuring methods count lines the same way.
        StringTokenizer st = new StringTokenizer(str, "\n");
        while (st.hasMoreTokens()) {
            str = st.nextToken();
            // The baseline sits three quarters of the font height below y, using integer division.
            // For a height of 14: 14/4 is 3, so the baseline is 9 down and the next line starts 3
            // + leading further on. Each line advances 12 plus leading.
            float yy = y + fMetXform.getHeight() / 4 * 3;
            g2.drawString(str, x, yy);
            y =  yy  + fMetXform.getHeight() / 4 + fMetXform.getLeading();
        }

        g2.setColor(savePaint);
        g2.setFont(saveFont);
    }

    /**
     * Height is the unscaled font height times the number of non-empty lines, plus padding on top
     * and bottom. Two lines at height 15 with padding 2 give 34.
     */
    public double getMaxCellHeightOfAMultilineCell(JTable table, int row, int column, boolean isHeader, int topPadding) {
        TableModel _tableModel = table.getModel();

        Object value = null;
        if (isHeader) {
            value = table.getTableHeader().getColumnModel().getColumn(column).getHeaderValue();
        } else {
            value = _tableModel.getValueAt(row, column);
        }

        Font f = table.getFont();
        //Get the table header font
        if (isHeader) {
            f = table.getTableHeader().getFont();
        }

        FontMetrics fontMetrics = table.getFontMetrics(f);

        // A non-String value is measured through toString. A null value measures as zero lines,
        // leaving only the padding.
        String str = "";
        if (value instanceof String) 
            str = (String) value;
        else if (value != null)
            str = value.toString();

        StringTokenizer st = new StringTokenizer(str, "\n");

        return (float) (fontMetrics.getHeight() * st.countTokens()) + 2 * topPadding;
    }

    /**
     * Width is the widest single line plus padding on both sides. The font is chosen the same way
     * as in the height method.
     */
    public double getMaxCellWidthOfMultilineCell(JTable table, int row, int column, boolean isHeader, int leftPadding) {
        Font f = table.getFont();
        //Get the table header font
        if (isHeader) {
            f = table.getTableHeader().getFont();
        }
        
        FontMetrics fontMetrics = table.getFontMetrics(f);

        double maxWidth = 0;
        if (isHeader) {
            maxWidth = getMaxWidthOfMultilineHeaderCell(table, column, fontMetrics);
        }
        else {
            maxWidth = getMaxWidthOfMultilineRowCell(table, row, column, fontMetrics);
        }

        return maxWidth + 2 * leftPadding;
    }

    public double getMaxWidthOfMultilineHeaderCell(JTable table, int column, FontMetrics fontMetrics) {
        Object value = table.getColumnModel().getColumn(column).getHeaderValue();

        String str = null;
        if (value != null && value instanceof String)
            str = (String) value;
        else if (value != null)
            str = value.toString();

        double maxWidth = 0;
        if (str != null) {
            // Each line is measured with AtCommonUtil.stringWidth on the metrics' font, and the
            // maximum is kept. A null header value gives 0.
            StringTokenizer st = new StringTokenizer(str, "\n");
            while (st.hasMoreTokens()) {
                str = st.nextToken();
                float width = AtCommonUtil.stringWidth(fontMetrics.getFont(), str);
                if (maxWidth < width) {
                    maxWidth = width;
                }
            }
        }

        return maxWidth;
    }

    public double getMaxWidthOfMultilineRowCell(JTable table, int row, int column, FontMetrics fontMetrics) {
        TableModel _tableModel = table.getModel();
        double maxWidth = 0;
        // The model value must be a String or null. Null is measured as empty and gives 0.
        String str = (String) _tableModel.getValueAt(row, column);
        StringTokenizer st = new StringTokenizer(str == null ? "" : str, "\n");
        while (st.hasMoreTokens()) {
            str = st.nextToken();
            float width = AtCommonUtil.stringWidth(fontMetrics.getFont(), str);
            if (maxWidth < width) {
                maxWidth = width;
            }
        }
        
        return maxWidth;
    }
    
    /**
     * Returns a two-element array with the background at index 0 and the foreground at index 1.
     * The renderer component is configured as unselected and unfocused, with row -1 for headers.
     */
    public Color[] getCellBackgroundForeground(JTable table, int row, int column, boolean isHeader) {
        Color cellBkColor = null;
        Color cellFgColor = null;

        Object value = null;
        if (isHeader)
            value = table.getColumnModel().getColumn(column).getHeaderValue();
        else
            value = table.getValueAt(row, column);

        TableCellRenderer tcRenderer = null;
        // TableColumn.getHeaderRenderer returns null unless a renderer was set on that column. In
        // that case the defaults below apply.
        if (isHeader)
            tcRenderer = table.getColumnModel().getColumn(column).getHeaderRenderer();
        else
            tcRenderer = table.getCellRenderer(row, column);

        Component renderer = null;
        if (tcRenderer != null) {
            if (isHeader) {
                renderer = tcRenderer.getTableCellRendererComponent(table, value, false, false, -1, column);
            }
            else {
                renderer = tcRenderer.getTableCellRendererComponent(table, value, false, false, row, column);
            }
        }

        // White on black is used when there is no renderer component to read colors from.
        cellBkColor = SystemColor.white;
        cellFgColor = SystemColor.black;
        if (renderer != null) {
            cellBkColor =  renderer.getBackground();
            cellFgColor = renderer.getForeground();
        }
        
        return new Color[]{cellBkColor, cellFgColor};
    }

    /**
     * The renderer is configured the same way as for colors. Only a JComponent renderer can supply
     * a border, and null is returned otherwise.
     */
    public Border getCellBorder(JTable table, int row, int column, boolean isHeader) {
        Object value = null;
        if (isHeader)
            value = table.getColumnModel().getColumn(column).getHeaderValue();
        else
            value = table.getValueAt(row, column);

        TableCellRenderer tcRenderer = null;
        if (isHeader)
            tcRenderer = table.getColumnModel().getColumn(column).getHeaderRenderer();
        else
            tcRenderer = table.getCellRenderer(row, column);

        Component renderer = null;
        if (tcRenderer != null) {
            if (isHeader)
                renderer = tcRenderer.getTableCellRendererComponent(table, value, false, false, -1, column);
            else
                renderer = tcRenderer.getTableCellRendererComponent(table, value, false, false, row, column);
        }

        if (renderer != null && renderer instanceof JComponent) {
            return ((JComponent) renderer).getBorder();
        }

        return null;
    }

    public Component getCellComponent(JTable table, int row, int column, boolean isHeader) {
        Object value = null;
        if (isHeader)
            value = table.getColumnModel().getColumn(column).getHeaderValue();
        else
            value = table.getValueAt(row, column);
        TableCellRenderer tcRenderer = null;
        if (isHeader)
            tcRenderer = table.getColumnModel().getColumn(column).getHeaderRenderer();
        else
            tcRenderer = table.getCellRenderer(row, column);        Component c = null;
        // Returns the renderer component prepared for this value and cell, or null when there is
        // no renderer. Headers use row -1.
        if (tcRenderer != null) {
            if (isHeader) {
                c = tcRenderer.getTableCellRendererComponent(table, value, false, false, -1, column);
            }
                    else {
                c = tcRenderer.getTableCellRendererComponent(table, value, false, false, row, column);
            }
        }

        return c;
    }
}
