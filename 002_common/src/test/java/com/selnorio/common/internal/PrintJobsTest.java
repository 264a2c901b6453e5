/*
 * Checks page layout and printing maths through their results. Lines of text are flowed into
 * fixed-height pages, and a large image is cut into numbered tiles with header and footer
 * callbacks. Table cells are measured and drawn, element descriptors are sized and copied, and
 * licence text is read for display. Expected sizes come from the same font metrics the code under
 * test uses, so the assertions hold for any installed font.
 */
package com.selnorio.common.internal;

import static org.junit.jupiter.api.Assertions.*;

import com.selnorio.common.report.AtPrintUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

class PrintJobsTest
{
	static final Font FONT = new Font("Serif", Font.PLAIN, 12);
	/**
	 * Metrics come from the print utility and not from a screen component, so the test measures
	 * text the same way the descriptors do.
	 */
	static final FontMetrics FM = AtPrintUtil.getFontMetrics(FONT);

	/**
	 * A new TYPE_INT_RGB image starts black, so it is filled white first; otherwise drawn black or
	 * red pixels could not be told apart from the background.
	 */
	static BufferedImage white(int w, int h)
	{
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, w, h);
		return img;
	}

	@Test
	void linesFlowIntoPages()
	{
		List<PageDescriptor> pages = new ArrayList<>();
		pages.add(new PageDescriptor(36, 36, 200));
		for (int i = 0; i < 30; i++) {
			LineDescriptor line = new LineDescriptor(36, 2, 1, 0);
			line.add(new StringElementDescriptor("Line " + i, 0, FONT, FM, null));
			// add returns false once the page has no room for the line; the line then starts a new
			// page through forceAdd.
			if (!pages.get(pages.size() - 1).add(line)) {
				pages.add(new PageDescriptor(36, 36, 200));
				assertTrue(pages.get(pages.size() - 1).forceAdd(line));
			}
		}
		assertEquals(3, pages.size());
		PageDescriptor first = pages.get(0);
		// Each line takes the font height plus 2. For a height of 15 this is 200 / 17 = 11 lines a
		// page, so 30 lines fill pages of 11, 11 and 8. Three pages come out only while this
		// quotient lies between 10 and 14.
		int perPage = 200 / (FM.getHeight() + 2);
		assertTrue(first.isPageFilled());
		assertEquals(perPage, first.getLineCount());
		assertEquals(30 - 2 * perPage, pages.get(2).getLineCount());
		// The image ends at the 36 top offset plus the height of every line on the page.
		assertEquals(36 + perPage * (FM.getHeight() + 2), first.getImageEnd());
		BufferedImage img = white(200, 260);
		Graphics g = img.getGraphics();
		g.setColor(Color.black);
		first.draw(g);
		// The first line's text must show just below the 36 top offset.
		assertTrue(hasColor(img, new Rectangle(36, 38, 60, FM.getHeight()), Color.black));
	}

	@Test
	void imageTilesIntoNumberedPagesWithHeaderAndFooter() throws Exception
	{
		Paper paper = new Paper();
		paper.setSize(700, 800);
		paper.setImageableArea(50, 50, 600, 700);
		PageFormat pf = new PageFormat();
		pf.setPaper(paper);
		BufferedImage img = new BufferedImage(1000, 1500, BufferedImage.TYPE_INT_RGB);
		Graphics ig = img.getGraphics();
		ig.setColor(Color.red);
		ig.fillRect(0, 0, 1000, 1500);
		final List<String> calls = new ArrayList<>();
		PageHeaderFooterListener listener = new PageHeaderFooterListener() {
			public void drawHeader(Graphics g, Rectangle r, int n, int total, int loc, PageFormat f, double zoom) {
				calls.add("H" + n + "@" + r.y + "/" + r.height);
			}
			public void drawFooter(Graphics g, Rectangle r, int n, int total, int loc, PageFormat f, double zoom) {
				calls.add("F" + n + "@" + r.y + "/" + r.height);
			}
			public void setPageHeaderAndFooter(PageHeaderFooterRenderer r) {
			}
		};
		// At zoom 1.0 the 1000 x 1500 image is cut into tiles no larger than the 600 x 700
		// imageable area. That gives columns of 600 and 400 and rows of 700, 700 and 100, which
		// makes 3 rows of 2 pages.
		Pageable book = new PrintMathProvider().createPagesFromImage(img, 1, 0, pf, listener, 1.0);
		assertEquals(6, book.getNumberOfPages());
		List<String> expected = new ArrayList<>();
		for (int i = 0; i < 6; i++) {
			BufferedImage page = white(700, 800);
			book.getPrintable(i).print(page.getGraphics(), book.getPageFormat(i), i);
			// Even pages hold the left column, so pages run row by row. The last row, pages 4 and
			// 5, is only 100 high.
			int w = (i % 2 == 0) ? 600 : 400, h = (i < 4) ? 700 : 100;
			assertEquals(Color.red.getRGB(), page.getRGB(50 + w - 1, 50 + h - 1));
			// The pixel at the tile's size from the imageable origin is the first one past the
			// tile. Together with the margin pixel it shows that nothing is drawn outside the
			// tile.
			assertEquals(Color.white.getRGB(), page.getRGB(50 + w, 50 + h));
			assertEquals(Color.white.getRGB(), page.getRGB(49, 49));
			// The header gets the top margin band, from 0 with height 50. The footer gets the band
			// below the imageable area, from 750 and 50 high, and both are called once per page in
			// page order.
			expected.add("H" + (i + 1) + "@0/50");
			expected.add("F" + (i + 1) + "@750/50");
		}
		assertEquals(expected, calls);
	}

	@Test
	void tablePrintOptionsAndCellMaths()
	{
		DefaultTableModel model = new DefaultTableModel(new Object[][] {{"a\nbb\nccc", "x"}}, new Object[] {"Name", "Qty"});
		TableInfoHolder holder = new TableInfoHolder(model, true, true, false, FONT, Color.yellow, Color.blue, false, false, true);
		JTable t = holder.getTable();
		PrintMathProvider pm = new PrintMathProvider();
		assertArrayEquals(new Color[] {Color.yellow, Color.blue}, pm.getCellBackgroundForeground(t, 0, 0, false));
		assertArrayEquals(new Color[] {TableInfoHolder.headerBgColor, Color.blue}, pm.getCellBackgroundForeground(t, 0, 0, true));
		assertNotNull(pm.getCellBorder(t, 0, 0, false));

		FontMetrics fm = t.getFontMetrics(t.getFont());
		// Three text lines plus padding: the padding argument of 2 adds 4 in all, as the
		// empty-cell case below shows.
		assertEquals(fm.getHeight() * 3 + 4, pm.getMaxCellHeightOfAMultilineCell(t, 0, 0, false, 2));
		// The widest line plus 6 for a padding argument of 3.
		assertEquals(fm.stringWidth("ccc") + 6, pm.getMaxCellWidthOfMultilineCell(t, 0, 0, false, 3));
		// Header and row widths are the bare text widths, with no padding.
		assertEquals(fm.stringWidth("Name"), pm.getMaxWidthOfMultilineHeaderCell(t, 0, fm));
		assertEquals(fm.stringWidth("ccc"), pm.getMaxWidthOfMultilineRowCell(t, 0, 0, fm));

		BufferedImage img = white(100, 60);
		pm.drawMultlineCellValue(img.getGraphics(), t, "a\nbb\nccc", 0, 0, false, new Rectangle(0, 0, 100, 60), 1.0, 2, 2);
		// The corner pixel shows that the whole rectangle is filled with the cell background
		// before the text is drawn.
		assertEquals(Color.yellow.getRGB(), img.getRGB(99, 59));
		assertTrue(hasColor(img, new Rectangle(0, 0, 100, 60), Color.blue));

		// The JTable constructor installs no renderers: a header has none, so defaults and no border.
		TableInfoHolder plain = new TableInfoHolder(new JTable(model), true, true, false, FONT, Color.yellow, Color.blue, false, false, true);
		assertArrayEquals(new Color[] {Color.white, Color.black}, pm.getCellBackgroundForeground(plain.getTable(), 0, 0, true));
		assertNull(pm.getCellBorder(plain.getTable(), 0, 0, true));

		// An empty cell is as high as its padding.
		model.setValueAt(null, 0, 1);
		assertEquals(4.0, pm.getMaxCellHeightOfAMultilineCell(t, 0, 1, false, 2));
	}

	@Test
	void elementDescriptorSizesAndCopies()
	{
		StringElementDescriptor s = new StringElementDescriptor("Hello", 0, FONT, FM, null);
		s.setY(40);
		StringElementDescriptor sc = (StringElementDescriptor) s.newInstance();
		sc.setY(80);
		sc.setValue("Hi");
		assertEquals(FM.stringWidth("Hello"), s.getWidth());
		assertEquals(FM.getHeight(), sc.getHeight());
		assertEquals(40, s.bbox.y);
		assertEquals("Hello", s.getValue());

		NewlineElementDescriptor n = new NewlineElementDescriptor("\n", 0, FONT, FM, null);
		assertEquals(1f, n.getWidth());
		assertEquals(FM.getHeight(), n.getHeight());

		PageBreakDescriptor b = new PageBreakDescriptor();
		b.setValue("ignored");
		ElementDescriptor bc = b.newInstance();
		assertNull(bc.getValue());
		assertEquals(0f, bc.getWidth() + bc.getHeight());
		// A copy of a page break keeps no value and no size, and gets its own box.
		assertNotSame(b.bbox, bc.bbox);

		StringTableElementDescriptor ts = new StringTableElementDescriptor("cell", 0, FONT, FM, null, 2);
		ts.bbox.setSize(70, 20);
		ts.setZoom(1.5);
		StringTableElementDescriptor tsc = (StringTableElementDescriptor) ts.newInstance();
		assertEquals(70f, tsc.getWidth());
		assertEquals(20f, tsc.getHeight());
		assertEquals(1.5, tsc.getZoom());
		assertEquals(2, tsc.getCellAlignment());

		IconTableElementDescriptor ic = new IconTableElementDescriptor(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), 0, FONT, FM, null);
		ic.bbox.setLocation(5, 5);
		// The icon's size comes from its 20 x 10 image. A copy shares the image but moves on its
		// own.
		IconTableElementDescriptor icc = (IconTableElementDescriptor) ic.newInstance();
		icc.setY(30);
		assertEquals(20f, icc.getWidth());
		assertEquals(10f, icc.getHeight());
		assertEquals(5, ic.bbox.y);
		assertSame(ic.getValue(), icc.getValue());
	}

	@Test
	void licenceInformationForDisplay()
	{
		Map info = new LicenseInfoProvider().getLicenseInformation("/about-info.txt");
		assertEquals(":2.1", info.get(LicenseInfoProvider.PRODUCT_VERSION));
		assertEquals(":Ann Example (ann@example.org)<br>Company name: Example Ltd<br>Date expires: 12/31/2030", info.get(LicenseInfoProvider.INFORMATION));

		Map missing = new LicenseInfoProvider().getLicenseInformation("/no-such-file.txt");
		assertEquals(":Unknown", missing.get(LicenseInfoProvider.PRODUCT_VERSION));
		assertEquals(":Unknown", missing.get(LicenseInfoProvider.INFORMATION));
	}

	static boolean hasColor(BufferedImage img, Rectangle r, Color c)
	{
		// The scan returns at the first matching pixel and is false for an empty rectangle.
		for (int x = r.x; x < r.x + r.width; x++)
			for (int y = r.y; y < r.y + r.height; y++)
				if (img.getRGB(x, y) == c.getRGB()) return true;
		return false;
	}
}
