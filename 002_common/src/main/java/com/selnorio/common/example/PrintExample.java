/*
 * Drives the page classes end to end and writes each result as a PNG: text lines split across
 * fixed-height pages, a large image tiled onto numbered pages, and a table whose multi-line cells
 * are measured and then drawn. blank() gives each target a white image and write() saves it to the
 * folder from the first argument, or 'pages' if none is given. Last, it prints the licence
 * information for a missing resource and the outcome of a licence check.
 */
package com.selnorio.common.example;

import com.selnorio.common.exception.AtLicenseException;
import com.selnorio.common.internal.LicenseInfoProvider;
import com.selnorio.common.internal.LineDescriptor;
import com.selnorio.common.internal.PageDescriptor;
import com.selnorio.common.internal.PageHeaderFooterListener;
import com.selnorio.common.internal.PageHeaderFooterRenderer;
import com.selnorio.common.internal.PrintMathProvider;
import com.selnorio.common.internal.StringElementDescriptor;
import com.selnorio.common.internal.TableInfoHolder;
import com.selnorio.common.l.LicenseGateway;
import com.selnorio.common.report.AtPrintUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.io.File;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Writes pages of text lines, an image tiled into numbered pages and a small table as PNG files
 * into the folder given, then shows the licence information and the licence check.
 */
public class PrintExample
{
	public static void main(String[] args) throws Throwable
	{
		File dir = new File(args.length > 0 ? args[0] : "pages");
		dir.mkdirs();
		Font font = new Font("Serif", Font.PLAIN, 12);

		// 30 lines of text on pages 200 pt high
		Vector pages = new Vector();
		PageDescriptor page = new PageDescriptor(36, 36, 200);
		pages.add(page);
		for(int i=0; i<30; i++)
		{
			// Each line starts at x 36, with 2 above, line spacing 1 and nothing below.
			LineDescriptor line = new LineDescriptor(36, 2, 1, 0);
			line.add(new StringElementDescriptor("Line " + (i + 1) + " of the report", 0, font, AtPrintUtil.getFontMetrics(font), null));
			// A line that does not fit is refused, so a new page is started and the line goes onto
			// it through forceAdd.
			if(!page.add(line))
			{
				page = new PageDescriptor(36, 36, 200);
				pages.add(page);
				page.forceAdd(line);
			}
		}
		for(int i=0; i<pages.size(); i++)
		{
			BufferedImage img = blank(300, 272);
			Graphics g = img.getGraphics();
			g.setColor(Color.black);
			((PageDescriptor)pages.get(i)).draw(g);
			write(img, new File(dir, "lines-" + (i + 1) + ".png"));
		}

		// a 1000 x 1500 image tiled into pages with a 600 x 700 imageable area
		BufferedImage picture = blank(1000, 1500);
		Graphics pg = picture.getGraphics();
		for(int x=0; x<1000; x+=100)
		{
			for(int y=0; y<1500; y+=100)
			{
				// The colours stay within 0 to 255: the last tile, at x 900 and y 1400, gives red
				// 225 and green 233.
				pg.setColor(new Color(x / 4, y / 6, 160));
				pg.fillRect(x, y, 100, 100);
				pg.setColor(Color.white);
				pg.drawString(x + "," + y, x + 10, y + 50);
			}
		}
		Paper paper = new Paper();
		paper.setSize(700, 800);
		// This leaves a 50-point margin on each side, so ImagePage draws the header in the 600 x
		// 50 band above y 50 and the footer in the band from 750 to 800.
		paper.setImageableArea(50, 50, 600, 700);
		PageFormat pf = new PageFormat();
		pf.setPaper(paper);
		Pageable book = new PrintMathProvider().createPagesFromImage(picture, 1, 0, pf, new PageNumbers(), 1.0);
		for(int i=0; i<book.getNumberOfPages(); i++)
		{
			// Each page is drawn onto an image as large as the paper.
			BufferedImage img = blank(700, 800);
			book.getPrintable(i).print(img.getGraphics(), book.getPageFormat(i), i);
			write(img, new File(dir, "tiles-" + (i + 1) + ".png"));
		}

		// a small table with multi-line cells
		DefaultTableModel model = new DefaultTableModel(new Object[][] {{"Bolts\nM8 x 40", "120"}, {"Nuts", "300"}, {"Washers\nsteel\n8 mm", "250"}}, new Object[] {"Item", "Qty"});
		JTable table = new TableInfoHolder(model, true, true, true, font, new Color(255, 250, 220), Color.darkGray, false, false, true).getTable();
		PrintMathProvider math = new PrintMathProvider();
		BufferedImage img = blank(300, 200);
		Graphics g = img.getGraphics();
		int y = 20;
		// Row -1 is the header row: Math.max keeps the row index valid, while row < 0 is passed
		// along to mark the header.
		for(int row=-1; row<model.getRowCount(); row++)
		{
			int x = 20;
			// The row height is that of the tallest cell over all columns, so every cell in the
			// row shares it.
			int height = (int)math.getMaxCellHeightOfAMultilineCell(table, Math.max(row, 0), 0, row < 0, 3);
			for(int col=0; col<model.getColumnCount(); col++)
			{
				height = Math.max(height, (int)math.getMaxCellHeightOfAMultilineCell(table, Math.max(row, 0), col, row < 0, 3));
			}
			for(int col=0; col<model.getColumnCount(); col++)
			{
				int width = 0;
				// The column width is that of the widest cell over the header and every row, so
				// the columns line up from row to row.
				for(int r=-1; r<model.getRowCount(); r++)
				{
					width = Math.max(width, (int)math.getMaxCellWidthOfMultilineCell(table, Math.max(r, 0), col, r < 0, 4));
				}
				Object value = (row < 0) ? model.getColumnName(col) : model.getValueAt(row, col);
				Rectangle cell = new Rectangle(x, y, width, height);
				math.drawMultlineCellValue(g, table, value, Math.max(row, 0), col, row < 0, cell, 1.0, 4, 3);
				g.setColor(Color.gray);
				g.drawRect(cell.x, cell.y, cell.width, cell.height);
				// Cells are laid left to right from x 20, and rows go down from y 20.
				x += width;
			}
			y += height;
		}
		write(img, new File(dir, "table.png"));

		System.out.println("licence information of a missing resource: " + new LicenseInfoProvider().getLicenseInformation("/no-such-licence-info.txt"));
		// Only AtLicenseException is caught; anything else leaves main, which throws Throwable.
		try
		{
			new LicenseGateway().check(1);
			System.out.println("licence check: passed");
		}
		catch(AtLicenseException e)
		{
			System.out.println("licence check: refused (" + e.getClass().getSimpleName() + ")");
		}
	}//main

	static BufferedImage blank(int width, int height)
	{
		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, width, height);
		return img;
	}

	static void write(BufferedImage img, File file) throws Exception
	{
		ImageIO.write(img, "png", file);
		System.out.println("wrote " + file);
	}

	/**
	 * Draws "Page n" centred in the header and in the footer of each page.
	 */
	static class PageNumbers implements PageHeaderFooterListener
	{
		/**
		 * Both the header and the footer show the page number; the total page count passed in is
		 * not used.
		 */
		public void drawHeader(Graphics g, Rectangle headerRect, int pageNumber, int totalPages, int location, PageFormat pf, double zoomLevel)
		{
			drawCentred(g, headerRect, "Page " + pageNumber);
		}

		public void drawFooter(Graphics g, Rectangle footerRect, int pageNumber, int totalPages, int location, PageFormat pf, double zoomLevel)
		{
			drawCentred(g, footerRect, "Page " + pageNumber);
		}

		/**
		 * The renderer is ignored: this listener keeps no header or footer of its own.
		 */
		public void setPageHeaderAndFooter(PageHeaderFooterRenderer renderer)
		{
		}

		void drawCentred(Graphics g, Rectangle r, String text)
		{
			g.setColor(Color.black);
			// The text is centred on both axes. In the 600 x 50 header at (50, 0), a text 40 wide
			// starts at x 330, with its baseline at y 25 plus half the ascent.
			g.drawString(text, r.x + (r.width - g.getFontMetrics().stringWidth(text)) / 2, r.y + r.height / 2 + g.getFontMetrics().getAscent() / 2);
		}
	}//class PageNumbers
}//class PrintExample
