/*
 * Collects per-table maps from old to new ID out of table and id elements, whose names are matched
 * without regard to case. After parsing, the table names come back in first-seen order, and the
 * maps are keyed by the upper-cased table name.
 */
package psdi.xlate;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads TDTUpgrade.xml, the database IDs an upgrade has changed, per table:
 * <pre>
 * &lt;tdtupgrade&gt;
 *   &lt;table name='ITEM'&gt;
 *     &lt;id old='OLDKEY' new='NEWKEY'/&gt;
 *   &lt;/table&gt;
 * &lt;/tdtupgrade&gt;
 * </pre>
 */
public class TDTUpgradeXMLParserHandler extends DefaultHandler
{
	private ArrayList<String> tableList = new ArrayList<String>();
	private HashMap<String, HashMap<String, String>> lookupList = new HashMap<String, HashMap<String, String>>();
	private HashMap<String, String> currentTable = null;

	public TDTUpgradeXMLParserHandler()
	{
	}

	public void startElement(String uri, String localName, String qName, Attributes attributes)
	{
		if (qName.equalsIgnoreCase("table"))
		{
			String table = attributes.getValue("name").toUpperCase();
			// A table named twice, in any case, reuses its map, so its ids merge and the list
			// holds the name once.
			currentTable = lookupList.get(table);
			if (currentTable == null)
			{
				currentTable = new HashMap<String, String>();
				lookupList.put(table, currentTable);
				tableList.add(table);
			}
		}
		else if (qName.equalsIgnoreCase("id") && currentTable != null)
		{
			// An id outside any table is skipped, and a repeated old value keeps the last new
			// value.
			currentTable.put(attributes.getValue("old"), attributes.getValue("new"));
		}
	}

	public void endElement(String uri, String localName, String qName)
	{
		if (qName.equalsIgnoreCase("table"))
			currentTable = null;
	}

	public ArrayList<String> getTableList()
	{
		return tableList;
	}

	public HashMap<String, HashMap<String, String>> getLookupList()
	{
		return lookupList;
	}
}
