/*
 * Wraps one MXSession, which the constructor takes from MxSdkSessionProvider and every instance
 * method shares. Connect puts the user, password and host on that session before connecting, and
 * the other helpers use the same session to fetch Mbo sets, read and write attribute values,
 * translate message keys and turn value data into string grids. Most helpers catch failures, print
 * them to standard error, and return an error message, null or a partly filled result instead of
 * throwing. getConfigProperty, useQbe and the date-pattern helpers let exceptions propagate,
 * CVJDate rethrows as IllegalArgumentException, and getCraftSkillsForWOs rethrows as
 * RuntimeException.
 */
package psdi.util;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import psdi.app.pm.PMRemote;
import psdi.mbo.MaxMessage;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueData;
import psdi.mbo.MboValueInfoStatic;

public class MxSdk {

	/**
	 * The one session behind every session-based call on this instance, set once at construction.
	 */
	MXSession s;

	public MxSdk() {
		super();
		s = MxSdkSessionProvider.getNewMXSdkSession();
	}

	public MXSession getSession() {
		return s;
	}

	/**
	 * Returns an empty string on success, otherwise the exception's message, which may itself be
	 * null.
	 */
	public String Connect(String host, String user, String password) {
		String retVal = "";

		s.setUserName(user);
		s.setPassword(password);
		s.setHost(host);

		try {
			s.connect();
		}

		catch (MXAccessException ma) { // connection exception occurred
			ma.getErrorGroup();
			ma.getErrorKey();
			retVal = ma.getMessage();
		}

		catch (Exception e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
			retVal = e.getMessage();
		}
		return retVal;
	}

	/**
	 * Returns "SUCCESS!" unless a step fails, in which case the message of the last failing step
	 * is returned.
	 */
	public String testBed() {
		String retVal = "";
		MboSetRemote WOSet = null;
		MboSetInfo WOInfo = null;

		retVal = "SUCCESS!";
		try {
			WOSet = s.getMboSet("workorder");
		} catch (Exception e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
			retVal = e.getMessage();
		}
		try {
			WOInfo = WOSet.getMboSetInfo();
		} catch (Exception e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
			retVal = e.getMessage();
		}
		return retVal;

	}

	public String getConfigProperty(String propName)
			throws MXException, RemoteException {
		// The property is read from the server's configuration, fetched with this session's user
		// info.
		return s.getMXServerRemote().getConfig(s.getUserInfo())
				.getProperty(propName);
	}

	/**
	 * Returns null when the fetch fails, after printing the error.
	 */
	public MboSetRemote getMboSet(String mboSet) {
		String retVal = "";
		MboSetRemote WOSet = null;

		try {
			WOSet = s.getMboSet(mboSet);
		} catch (Exception e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
			retVal = e.getMessage();
		}
		return WOSet;
	}

	/**
	 * myObj must be an MboSetRemote; a failed cast or fetch yields null. Rows start at firstRow,
	 * up to rowCount of them, with columns in fieldList order.
	 */
	public String[][] getValueDataAsString(Object myObj,
			int firstRow,
			int rowCount,
			String[] fieldList) {
		MboValueData[][] valueList = null;
		String[][] myStringArray = null;

		try {
			MboSetRemote myMboSet = (MboSetRemote) myObj;
			valueList = myMboSet.getMboValueData(firstRow, rowCount, fieldList);
			myStringArray = valueDataToString(valueList, fieldList);
		} catch (Exception e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
		}
		return myStringArray;
	}

	// Formats each value according to its type code; null values become "#NULL#".
	private String[][] valueDataToString(MboValueData[][] valueList,
			String[] fieldList) {
		// The "#" pattern prints whole numbers with no grouping separators, so 12345 gives
		// "12345".
		NumberFormat intFormat = NumberFormat.getInstance();
		NumberFormat floatFormat = NumberFormat.getInstance();
		// Fields are month, day, two-digit year, hour on the 1 to 24 clock (kk), minutes and
		// seconds, joined by commas, so midnight shows as hour 24.
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM,dd,yy,kk,mm,ss");
		int type = 0;

		String[][] myStringArray = null;

		((DecimalFormat) intFormat).applyPattern("#");
		((DecimalFormat) floatFormat).applyPattern("#.#");
		// With "#.#" and no cap on fraction digits, every significant fraction digit is kept and
		// trailing zeros are dropped, so 2.0 gives "2" and 2.25 gives "2.25".
		floatFormat.setMaximumFractionDigits(Integer.MAX_VALUE);

		try {
			// Column count comes from fieldList, so each row of valueList needs at least that many
			// entries.
			myStringArray = new String[valueList.length][fieldList.length];
			for (int i = 0; i < valueList.length; i++) {
				for (int j = 0; j < fieldList.length; j++) {
					// Nulls are checked first so the typed getters below are never called on a
					// null value.
					if (valueList[i][j].isNull()) {
						myStringArray[i][j] = "#NULL#";
					} else {
						type = valueList[i][j].getTypeAsInt();
						// Codes without a case fall to default and leave their cell null.
						switch (type) {
						case 0:
						case 1:
						case 2:
						case 13:
						case 14:
							myStringArray[i][j] = valueList[i][j].getData();
							break;
						case 3:
						case 4:
						case 5:
							myStringArray[i][j] = dateFormat
									.format(valueList[i][j].getDataAsDate());
							break;
						case 6:
						case 7:
							myStringArray[i][j] = intFormat
									.format(valueList[i][j].getDataAsInt());
							break;
						case 8:
						case 9:
						case 11:
							// Going through String.valueOf keeps the short decimal text, so 0.1
							// prints as "0.1" and not as the long binary expansion that new
							// BigDecimal(0.1) would carry.
							myStringArray[i][j] = floatFormat
									.format(new BigDecimal(String.valueOf(valueList[i][j].getDataAsFloat())));
							break;
						case 10:
							myStringArray[i][j] = valueList[i][j].getData();
							break;
						case 12:
							myStringArray[i][j] = intFormat
									.format(valueList[i][j].getDataAsInt());
							break;
						default:
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
		}

		return myStringArray;
	}

	/**
	 * Prints its arguments to standard output, then returns the rows, or null if the fetch fails.
	 */
	public MboValueData[][] getMboValueData(MboSetRemote mySet, int firstRow,
			int rowCount, String[] fieldList) {
		String retVal = "";
		MboValueData[][] valueList = null;

		try {
			System.out.println(mySet);
			System.out.println(firstRow);
			System.out.println(rowCount);
			System.out.println(fieldList);
			valueList = mySet.getMboValueData(firstRow, rowCount, fieldList);

		} catch (Exception e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
			retVal = e.getMessage();
		}
		return valueList;
	}

	/**
	 * An empty string gives the current time; other text goes through the legacy Date(String)
	 * parser. Parse failures, and the NullPointerException from a null argument, are rethrown as
	 * IllegalArgumentException.
	 */
	public Date CVJDate(String myDate) {
		Date newDate = null;

		try {
			if (myDate.equals("")) {
				newDate = new Date();
			} else {
				newDate = new Date(myDate);
			}
		} catch (Exception e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
			throw new IllegalArgumentException(e.getMessage(), e);
		}
		return newDate;
	}

	/**
	 * Returns an empty string on success, otherwise the exception's message.
	 */
	public String MboSetsetValue(String value, String attribute,
			MboSetRemote mboSet) {
		String retVal = "";

		try {
			mboSet.setValue(attribute, value);
		}

		catch (Exception e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
			retVal = e.getMessage();
		}
		return retVal;
	}

	public String MbosetValue(String value, String attribute, MboRemote mbo) {
		String retVal = "";

		try {
			mbo.setValue(attribute, value);
		}

		catch (Exception e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
			retVal = e.getMessage();
		}
		return retVal;
	}

	/**
	 * Anything that is not an MboSetRemote is cast to MboRemote; a failing cast is caught and its
	 * message returned like any other error.
	 */
	public String setValue(Object myObj, String attribute, String value) {
		String retVal = "";

		try {
			if (myObj instanceof MboSetRemote) {
				MboSetRemote myMboSet = (MboSetRemote) myObj;

				myMboSet.setValue(attribute, value);
			} else {
				MboRemote myMbo = (MboRemote) myObj;
				myMbo.setValue(attribute, value);
			}
		}

		catch (Exception e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
			retVal = e.getMessage();
		}
		return retVal;
	}

	/**
	 * Builds one instance, which obtains a session, then sleeps in 10-second steps forever so the
	 * process stays alive.
	 */
	public static void main(String[] args) throws Exception {
		new MxSdk();
		while (true)
			Thread.sleep(10000);
	}

	/**
	 * Returns the set produced by calcWork, or null if it fails.
	 */
	public MboSetRemote getPMCalculateWork(PMRemote mboPM, boolean useFreqCrit,
			int leadTime) {
		String retVal = "";
		MboSetRemote WOSet = null;
		try {
			WOSet = mboPM.calcWork(useFreqCrit, leadTime);

		} catch (Exception e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
			retVal = e.getMessage();
		}
		return WOSet;
	}

	public void useQbe(Object myMbo, String attribute, String value)
			throws MXException, RemoteException {
		((MboSetRemote) myMbo).setQbe(attribute, value);
	}

	/**
	 * The format argument is a SimpleDateFormat pattern, e.g. "yyyy-MM-dd".
	 */
	public String getDateForFormat(Object myMbo, String columnName,
			String format)
			throws MXException, RemoteException {
		Date date = ((MboRemote) myMbo).getDate(columnName);
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		return dateFormat.format(date);
	}

	public void setDateForFormat(Object myMbo, String columnName, String format,
			String dateVal)
			throws Exception {
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		// A ParseException from text that does not match the pattern propagates to the caller.
		Date date = dateFormat.parse(dateVal);
		((MboRemote) myMbo).setValue(columnName, date);
	}

	public String getValueDateForFormat(Object myMboValueData, String format)
			throws MXException, RemoteException {
		Date date = ((MboValueData) myMboValueData).getDataAsDate();
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		return dateFormat.format(date);
	}

	/**
	 * Walks three levels for each work order matching the where clause: its ancestor rows, their
	 * planned labor rows that have a craft, then the CRAFTSKILL rows for each labor row. Every
	 * CRAFTSKILL row is formatted by valueDataToString and appended. Returns null when nothing
	 * matches; any failure is rethrown as RuntimeException.
	 */
	public String[][] getCraftSkillsForWOs(String woWhereClause,
			String[] fieldList) {
		String[][] csArray = null;
		try {
			MboSetRemote woSet = s.getMboSet("WORKORDER");
			woSet.setWhere(woWhereClause);
			// Reset makes the new where clause take effect before the set is counted.
			woSet.reset();
			for (int i = 0; i < woSet.count(); i++) {
				MboRemote wo = woSet.getMbo(i);
				// The :name placeholders take their values from the Mbo that the related set is
				// fetched from.
				MboSetRemote woAnSet = wo.getMboSet("$WOANS",
						"WOANCESTOR",
						"ancestor = :wonum and siteid = :siteid and orgid = :orgid");
				for (int j = 0; j < woAnSet.count(); j++) {
					MboRemote woan = woAnSet.getMbo(j);
					MboSetRemote woWPLaborSet = woan
							.getMboSet("$WPLABS",
									"WPLABOR",
									"wonum = :wonum and siteid = :siteid and orgid = :orgid and craft is not null");
					for (int k = 0; k < woWPLaborSet.count(); k++) {
						MboRemote wplab = woWPLaborSet.getMbo(k);
						String csWhere = "craft = :craft and orgid = :orgid and skilllevel = :skilllevel";
						// In SQL, "skilllevel = null" matches no row, so a null skill level needs
						// the "is null" form instead.
						if (wplab.isNull("skilllevel")) {
							csWhere = "craft = :craft and orgid = :orgid and skilllevel is null";
						}
						MboSetRemote woCraftSkillSet = wplab.getMboSet("$WOCRASK", "CRAFTSKILL",
								csWhere);
						MboValueData[][] valueList = woCraftSkillSet
								.getMboValueData(0,
										woCraftSkillSet.count(),
										fieldList);
						// Each call builds a new array, so the grid grows by one copy per labor
						// row.
						csArray = appendToTwoDimArray(csArray, valueDataToString(valueList,
								fieldList));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		return csArray;
	}

	/**
	 * Row arrays are shared and not copied. With two base rows and three new rows, the result has
	 * five rows: base rows at 0 to 1 and new rows at 2 to 4.
	 */
	private String[][] appendToTwoDimArray(String[][] base, String[][] toAdd) {
		String[][] combo = null;
		int i = 0;
		if (base == null && toAdd == null) {
			return combo;
		} else if (base == null) {
			combo = new String[toAdd.length][];
		} else {
			combo = new String[base.length + toAdd.length][];
			for (; i < base.length; i++) {
				combo[i] = base[i];
			}
		}
		for (int j = 0; j < toAdd.length; j++) {
			combo[i++] = toAdd[j];
		}
		return combo;
	}

	public String[] bulkTranslate(String[] keyList) {
		String[] myStringArray = null;

		// Looks up each key in the "maxproj" message group.
		try {
			// The result matches keyList in length. A failed lookup leaves that entry and all
			// later ones null, and a null keyList returns null.
			myStringArray = new String[keyList.length];
			for (int i = 0; i < keyList.length; i++) {
				myStringArray[i] = s.getMessage("maxproj", keyList[i]);
			}
		} catch (Exception e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
		}
		return myStringArray;
	}

	/**
	 * Uses the value list for fieldName taken from the table's first Mbo. Each result row holds
	 * the key and the description, in that order. Returns null when the table or the list is
	 * empty, or on error.
	 */
	public String[][] getListAsString(String tableName, String fieldName,
			String keyField, String descField) {
		String[][] returnString = null;
		MboSetRemote myParentMbo = null;
		MboSetRemote mySet = null;

		try {

			myParentMbo = s.getMboSet(tableName);
			if (myParentMbo != null && !myParentMbo.isEmpty()) {
				MboRemote myMbo = myParentMbo.moveFirst();
				mySet = myMbo.getList(fieldName);
				if (mySet != null && !mySet.isEmpty()) {
					returnString = new String[mySet.count()][2];
					for (int i = 0; i < mySet.count(); i++) {
						returnString[i][0] = mySet.getMbo(i).getString(keyField);
						returnString[i][1] = mySet.getMbo(i).getString(descField);
					}
				}
			}

		} catch (Exception e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
		}

		return returnString;
	}

	/**
	 * Returns attributeName when the set is empty, and an empty string if an exception occurs
	 * before a title is read.
	 */
	public String getAttributeTitle(String objectName, String attributeName) {
		String returnString = "";
		MboSetRemote mySet = null;
		MboRemote myMbo = null;
		MboValueInfoStatic myInfo = null;
		try {

			mySet = s.getMboSet(objectName);
			mySet.reset();
			if (mySet != null && !mySet.isEmpty()) {

				myMbo = mySet.moveFirst();
				myInfo = myMbo.getMboValueInfoStatic(attributeName);
				returnString = myInfo.getTitle();
			}

			else {
				returnString = attributeName;
			}

		} catch (Exception e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
		}

		return returnString;
	}

	public String translate(String group, String key, String language,
			String displayMethod, int options) {
		// Built locally from the given language without using the session. Its value is set to
		// "group/key", so group "g" and key "k" give "g/k".
		MaxMessage ret = new MaxMessage(language);

		ret.setGroup(group);
		ret.setKey(key);
		ret.setDisplayMethod(displayMethod);
		ret.setValue(group + "/" + key);
		ret.setOptions(options);

		return ret.getMessage();
	}
}
