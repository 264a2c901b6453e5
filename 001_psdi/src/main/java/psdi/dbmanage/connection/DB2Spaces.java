/*
 * Caches, for each tablespace name, whether syscat.tablespaces lists it and whether its
 * tbspacetype is "S", so the connection's space checks do not requery. A null value marks a space
 * the catalog does not list. No entries are stored while the connection is unruly, and clear
 * discards them all.
 */
package psdi.dbmanage.connection;

import java.util.HashMap;

import psdi.dbmanage.UpperCaseString;
import psdi.util.MXException;

public class DB2Spaces {

	private static final String TABLESPACEMANAGEDQUERY = "select tbspacetype from syscat.tablespaces"
			+ " where tbspace = '<tableSpace>' ";
	private DB2DatabaseConnection dc;
	private HashMap<UpperCaseString, Boolean> spaceInfo;

	public DB2Spaces(DB2DatabaseConnection dc) {
		this.dc = dc;
		this.spaceInfo = new HashMap<UpperCaseString, Boolean>();
	}
	
	public boolean isSystemManaged(UpperCaseString space) throws MXException {
		Boolean managed = getSpace(space);
		return Boolean.TRUE.equals(managed); 
	}
	
	public boolean isSpace(UpperCaseString space) throws MXException {
		return getSpace(space) != null;
	}
	
	private Boolean getSpace(UpperCaseString space) throws MXException {
		Boolean managed = null;
		// containsKey is used rather than a null check, so a cached "not found" (null) is also
		// served without a new query.
		if (spaceInfo.containsKey(space)) {
			managed = spaceInfo.get(space);
		} else {
			String query = TABLESPACEMANAGEDQUERY.replaceAll("<tableSpace>", space.toString());
			String managedText = dc.getFrameworkData().selectFirstString(query);
			managed = managedText == null ? null : Boolean.valueOf(managedText.equals("S"));
			if (!dc.unruly.isUnruly()) {
				spaceInfo.put(space, managed);
			}
		}
		return managed;
	}

	public void clear() {
		spaceInfo = new HashMap<UpperCaseString, Boolean>();
	}
}
