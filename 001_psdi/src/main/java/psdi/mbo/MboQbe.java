/*
 * Turns query-by-example values typed for attributes into one SQL where clause. setQbe builds an
 * AttributeExpressions for each attribute. That object reads the attribute's data dictionary
 * entry, splits the typed text into parallel operator and value arrays, and converts each value to
 * a typed object. getWhere then asks each expression for its snippet and joins the snippets with
 * "and". Each snippet applies the default operator, wildcards, date ranges, case folding and
 * full-text CONTAINS syntax for the database platform. Exact-match mode, held on the outer object,
 * changes how values are split and which operator is used when none is typed.
 */
package psdi.mbo;

import java.rmi.RemoteException;
import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXFormat;
import psdi.util.MXSystemException;
import psdi.util.logging.FixedLoggers;

/**
 * Query by example of a set: one AttributeExpressions a queried attribute, whose where snippets
 * joined by "and" restrict the set.
 */
public class MboQbe
{
	/**
	 * Set metadata that every expression uses to look up attribute info, entity names, view status
	 * and multi-language tables.
	 */
	private MboSetInfo mboValueInfo;

	/**
	 * The user's locale and time zone, taken once in the constructor and used to parse numbers,
	 * dates, times, durations and booleans, and to break full-text words.
	 */
	private Locale locale;

	private TimeZone timeZone;

	private UserInfo userInfo;

	/** The operators a query value may start with, longest first. */
	private String[] m_arrOperators = { "!=", ">=", "<=", "=", ">", "<" };

	/**
	 * While false, getWhereSnippet and getFullTextWhereSnippet skip the multi-language branch,
	 * which compares against the language table column.
	 */
	private boolean m_bSearchML = false;

	/**
	 * Turned on together with exactMatch; the exact-match checks in getFormattedEvaluator only
	 * take effect while both are true.
	 */
	private boolean m_bQbePreferenceEnabled = false;

	/**
	 * Cache for checkTurkish: -1 means the language list has not been read yet, 0 means the
	 * checked code is absent or the lookup failed, and 1 means it was found.
	 */
	private int istk = -1;

	private boolean exactMatch = false;

	/**
	 * Expressions keyed by getQbeKey. Insertion order sets the order of the "and" terms in
	 * getWhere, and putting an existing key again keeps that key's original position.
	 */
	private LinkedHashMap<String, AttributeExpressions> expressions = new LinkedHashMap<String, AttributeExpressions>();

	/**
	 * Needs a non-null userInfo, because the locale and time zone are read from it right away.
	 */
	public MboQbe(MboSetInfo info, UserInfo userInfo)
	{
		this.mboValueInfo = info;
		this.userInfo = userInfo;
		this.locale = userInfo.getLocale();
		this.timeZone = userInfo.getTimeZone();
	}

	/** Sets the query value of the attribute; an empty value drops it. */
	public void setQbe(String attribute, String value) throws MXException
	{
		// A null or blank value removes the entry stored under the upper-cased attribute text, and
		// no expression is built.
		if (value == null || value.trim().length() == 0) {
			expressions.remove(attribute.toUpperCase());
			return;
		}
		// The constructor checks that the attribute exists, and setValue parses and validates the
		// text, so a bad value throws before the map changes and any earlier entry stays in place.
		AttributeExpressions ae = new AttributeExpressions(attribute);
		ae.setValue(value);
		expressions.put(ae.getQbeKey(), ae);
	}

	/** The where clause of all query values, joined by "and"; "" when none. */
	public String getWhere() throws MXException
	{
		// With no expressions the buffer stays empty, so the result is "".
		StringBuffer buf = new StringBuffer();
		for (AttributeExpressions ae : expressions.values()) {
			if (buf.length() > 0)
				buf.append(" and ");
			// A null alias leaves the column names unqualified.
			buf.append(ae.getWhereSnippet(null));
		}
		return buf.toString();
	}

	/**
	 * Query values match whole values, without wildcards added: the exact-match preference the
	 * operators follow is on while it is set.
	 */
	public void setQbeExactMatch(boolean exactMatch)
	{
		this.exactMatch = exactMatch;
		m_bQbePreferenceEnabled = exactMatch;
	}

	public boolean isExactMatch()
	{
		return exactMatch;
	}

	/**
	 * Returns a constant false, so each exact-match test that requires this to be false depends
	 * only on the two exact-match flags.
	 */
	public boolean isIgnoreQbeExactMatchSet()
	{
		return false;
	}

	/**
	 * Returns a constant false, so string comparisons take the upper-case path in getWhereSnippet
	 * and getFormattedValue.
	 */
	public boolean isCaseSensitive()
	{
		return false;
	}

	/**
	 * One attribute's query, holding its metadata, its parsed operators and values, and the flags
	 * from the typed text. setValue must run before getWhereSnippet, because the snippet reads the
	 * values and operators arrays.
	 */
	class AttributeExpressions {
		/**
		 * Map key: the GUI field prefix (with its slash) followed by the attribute, both
		 * upper-cased.
		 */
		private String key = null;

		private String guiFieldName = "";

		/**
		 * Operator given in the attribute string, such as ">=" in "F/>=/COST". It is used only
		 * when the value itself carries no operator.
		 */
		private String prepend = null;

		private String attribute = null;

		/**
		 * Data dictionary type code. The switches in getOperations and getFormattedValue choose
		 * parsing and SQL formatting by this code.
		 */
		private int datatype;

		/**
		 * Declared column length. getFormattedEvaluator does not add surrounding % to a like value
		 * whose length equals it.
		 */
		private int colLength;

		/**
		 * Parallel arrays: operators[i] applies to values[i]. Both are rebuilt by each parse.
		 */
		private String[] operators = null;

		private Object[] values = null;

		/**
		 * Per-value flags filled by the array form of setValue. getWhereSnippet copies them back
		 * into the single-value flags when multiValQbe is set.
		 */
		private boolean[] nullArray = null;

		private boolean[] notnullArray = null;

		private boolean[] wildFirstArray = null;

		private boolean[] wildLastArray = null;

		private boolean[] wildUsedArray = null;

		private String[] wildCharArray = null;

		private boolean[] timeArray = null;

		/**
		 * Set by "~NULL~" or "!=~NULL~". getFormattedEvaluator then returns "is null" or "is not
		 * null" and ignores the value.
		 */
		private boolean doIsNull = false;

		private boolean doIsNotNull = false;

		private boolean multiValQbe = false;

		/**
		 * Search type from the data dictionary. 0 and 1 pick like or = as the default operator, 2
		 * selects full-text CONTAINS, and 3 is rejected by setValue.
		 */
		private int searchTypeAsInt = 0;

		/**
		 * Database platform code, 999 until the constructor reads it. Platforms 1, 2 and 3 choose
		 * different full-text syntax, and 2 and 3 change some escaping and validation.
		 */
		private int dbNameAsInt = 999;

		private String entityColumnName = null;

		private Entity entity = null;

		private boolean isView = false;

		/**
		 * Starts from whether the attribute is persistent. For type 14 it is replaced by
		 * long-description searchability, and setValue refuses to parse when it is false.
		 */
		private boolean isValidQbeAttribute = true;

		private boolean wildCardUsedAtFirst = false;

		private boolean wildCardUsedAtLast = false;

		private boolean wildCardUsed = false;

		/**
		 * The wildcard character that isWildCardPresent found last. Number parsing strips it, and
		 * like values get it back.
		 */
		private String wildCard = null;

		/**
		 * True when a date-time value was typed with a time part. Midnight values without one are
		 * widened to the whole day for "=" and "<=".
		 */
		private boolean timeEnteredForDateTime = false;

		private String unparsedValue = null;

		/**
		 * When set, the typed text is kept raw and placed after the column name unchanged.
		 */
		private boolean whereQbe = false;

		/**
		 * Tokens that getValueWithStemOperator treats as operators or literals on platform 1. On
		 * platform 3 the previous token is also checked against it to decide whether to insert " &
		 * ".
		 */
		private String oracleOpAndLiteralList[] = { "and", "&", "or", "|", "not", "~", "equiv", "=", "accum", ",", "minus", "-", "near", ";", "!", "?",
				"%", "(", ")", "{", "}", "[", "]", ">", "NT", "BT", "BTG", "BTP", "BTI", "fuzzy", "HASPATH", "INPATH", "MDATA", "NT", "NTG", "NTP",
				"NTI", "PT", "RT", "SQE", "SYN", "TR", "TT", "WITHIN" };

		/**
		 * On platform 1, tokens in this list are wrapped in braces instead of getting the $ stem
		 * prefix.
		 */
		private String oracleOpLiteralList[] = { "and", "or", "not", "equiv", "accum", "minus", "near", "NT", "BT", "BTG", "BTP", "BTI", "fuzzy",
				"HASPATH", "INPATH", "MDATA", "NT", "NTG", "NTP", "NTI", "PT", "RT", "SQE", "SYN", "TR", "TT", "WITHIN" };

		/**
		 * Tokens that count as operators on platform 2. A word next to one of them gets no " & "
		 * inserted.
		 */
		private String ssOperatorList[] = { "&", "|", "and", "or", "not", "and not", ",", ";", "-", "~", "%", "!", "(", ")", "[", "]" };

		/**
		 * Brackets and colons that platform 2 drops from the full-text expression. On platform 1 a
		 * token here that is also an operator becomes empty.
		 */
		private String ignoreList[] = { "(", ")", "{", "}", "[", "]", ":" };

		/**
		 * Tokens that count as operators on platform 3. They are mapped to & NOT, |, and & instead
		 * of being quoted as words.
		 */
		private String DB2OperatorList[] = { "and", "or", "not", "& not", ",", ";", "-", "~", "%" };

		/**
		 * Throws when the attribute has no dictionary entry or when the server's data dictionary
		 * cannot be reached. No value is parsed here.
		 */
		public AttributeExpressions(String attrStrg) throws MXException {
			parseAttributeString(attrStrg);
			// Dictionary lookups use the lower-cased name, while the stored attribute stays upper
			// case.
			MboValueInfo mvi = mboValueInfo.getMboValueInfo(getAttribute().toLowerCase());
			if (mvi == null) {
				Object params[] = { getAttribute() };
				throw new MXSystemException("system", "noattribute", params);
			}
			datatype = mvi.getTypeAsInt();
			// A big integer (the data dictionary's type 18) is queried as an integer.
			if (datatype == 18)
				datatype = 6;
			colLength = mvi.getLength();
			searchTypeAsInt = mvi.getSearchTypeAsInt();
			entity = mboValueInfo.getEntity();
			isView = mboValueInfo.isView();
			entityColumnName = mvi.getEntityColumnName();
			isValidQbeAttribute = mvi.isPersistent();
			// Type 14 is queryable only when long descriptions are searchable and the base
			// attribute is persistent, whatever the persistent flag said.
			if (datatype == 14) {
				if (!isLongDescriptionSearchable())
					isValidQbeAttribute = false;
				else
					isValidQbeAttribute = true;
			}
			// The platform is read once per expression and steers every later formatting choice.
			try {
				dbNameAsInt = MXServer.getMXServer().getMaximoDD().getDBPlatform();
			} catch (RemoteException re) {
				throw new MXSystemException("system", "major", re);
			}
			// guiFieldName is "" when there was no slash, so the key is then just the attribute.
			key = guiFieldName + attribute;
		}

		/**
		 * Upper-cases the whole string and splits on up to two slashes. For example, "f1/>=/cost"
		 * gives guiFieldName "F1/", prepend ">=" and attribute "COST". "f1/cost" gives "F1/" and
		 * "COST", and no slash leaves the attribute as given.
		 */
		private void parseAttributeString(String attrStrg) {
			attrStrg = attrStrg.toUpperCase();
			int slashIndex = attrStrg.indexOf('/');
			if (slashIndex != -1) {
				guiFieldName = attrStrg.substring(0, slashIndex) + '/';
				attrStrg = attrStrg.substring(slashIndex + 1);
				slashIndex = attrStrg.indexOf('/');
				if (slashIndex >= 0) {
					prepend = attrStrg.substring(0, slashIndex);
					// Text that does not start with a known operator becomes "", which
					// getFormattedEvaluator treats the same as no operator.
					prepend = getOperator(prepend);
					attrStrg = attrStrg.substring(slashIndex + 1);
				}
			}
			attribute = attrStrg;
		}

		/**
		 * Records the raw text first, so getValue returns it even when a check below throws.
		 */
		public void setValue(String val) throws MXException {
			unparsedValue = val;
			if (!isValidQbeAttribute) {
				Object params[] = { attribute };
				throw new MXSystemException("system", "noquery", params);
			}
			if (searchTypeAsInt == 3) {
				Object params[] = { attribute };
				throw new MXSystemException("system", "nonesearchtype", params);
			}
			// Full-text search rejects a value that is only a single operator character.
			if (searchTypeAsInt == 2
					&& (val.equals("~") || val.equals(";") || val.equals("&") || val.equals("|") || val.equals("-") || val.equals(",")
							|| val.equals("!") || val.equals("=") || val.equals("[") || val.equals("]")))
				throw new MXSystemException("system", "invalidtextstr");
			// The null markers match without regard to case and must be the whole value. "~null~"
			// gives "=" with marker "~NULL~", and the snippet becomes "is null".
			doIsNull = val.equalsIgnoreCase("~NULL~");
			doIsNotNull = val.equalsIgnoreCase("!=~NULL~");
			if (doIsNull || doIsNotNull) {
				values = new Object[1];
				values[0] = "~NULL~";
				operators = new String[1];
				if (doIsNull)
					operators[0] = "=";
				else
					operators[0] = "!=";
			} else if (whereQbe) {
				// The where-qbe text is stored as the single value with no operator.
				// getWhereSnippet appends it raw.
				values = new Object[1];
				values[0] = val;
			} else {
				// The wildcard flags are taken from the whole typed string before splitting.
				// getOperations uses them for every value it extracts.
				wildCardUsedAtFirst = isWildCardPresentAtFirst(val);
				wildCardUsedAtLast = isWildCardPresentAtLast(val);
				wildCardUsed = isWildCardPresent(val);
				getOperations(val);
			}
		}

		/**
		 * Parses each element on its own and keeps only the first operator and value from each.
		 * Afterwards operators and values have one entry per element. Full-text attributes are
		 * refused for this form.
		 */
		public void setValue(String val[]) throws MXException {
			String op = null;
			if (!isValidQbeAttribute) {
				Object params[] = { attribute };
				throw new MXSystemException("system", "noquery", params);
			}
			if (searchTypeAsInt == 3) {
				Object params[] = { attribute };
				throw new MXSystemException("system", "nonesearchtype", params);
			}
			if (searchTypeAsInt == 2) {
				Object params[] = { attribute };
				throw new MXSystemException("system", "noquery", params);
			}
			int numValues = val.length;
			Object valArray[] = new Object[numValues];
			String opArray[] = new String[numValues];
			nullArray = new boolean[numValues];
			notnullArray = new boolean[numValues];
			wildFirstArray = new boolean[numValues];
			wildLastArray = new boolean[numValues];
			wildUsedArray = new boolean[numValues];
			wildCharArray = new String[numValues];
			timeArray = new boolean[numValues];
			// Null-marker elements skip parsing, so their wildcard and time flags stay false.
			for (int i = 0; i < val.length; i++) {
				nullArray[i] = val[i].equalsIgnoreCase("~NULL~");
				notnullArray[i] = val[i].equalsIgnoreCase("!=~NULL~");
				if (nullArray[i] || notnullArray[i]) {
					valArray[i] = "~NULL~";
					if (nullArray[i])
						opArray[i] = "=";
					else
						opArray[i] = "!=";
					continue;
				}
				wildFirstArray[i] = isWildCardPresentAtFirst(val[i]);
				wildLastArray[i] = isWildCardPresentAtLast(val[i]);
				wildUsedArray[i] = isWildCardPresent(val[i]);
				wildCharArray[i] = wildCard;
				// An element containing a comma (char code 44) is put in double quotes after its
				// operator so that it is not split. For example, "=a,b" becomes "=\"a,b\"", and
				// parsing yields operator "=" with value "a,b".
				if (val[i].indexOf(44) > -1) {
					op = getOperator(val[i]);
					String restVal = val[i].substring(op.length()).trim();
					StringBuffer sb = new StringBuffer();
					if (op.trim().length() > 0)
						sb.append(op);
					sb.append("\"");
					sb.append(restVal);
					sb.append("\"");
					getOperations(sb.toString());
				} else {
					getOperations(val[i]);
				}
				// getOperations overwrote values and operators for this element, so index 0 is its
				// parsed result.
				if (values != null)
					valArray[i] = values[0];
				if (operators != null)
					opArray[i] = operators[0];
				timeArray[i] = timeEnteredForDateTime;
			}

			// Replaces the arrays from the last element's parse with the collected ones, one slot
			// per element.
			operators = new String[numValues];
			values = new Object[numValues];
			for (int x = 0; x < numValues; x++) {
				values[x] = valArray[x];
				operators[x] = opArray[x];
			}

		}

		/**
		 * First splits at commas that start a new "=" term (see separateValues). Then each piece
		 * may be split further into single values by extractQbeValuesSub.
		 */
		private Vector extractQbeValues(String valueString) {

			Vector qbeValues = new Vector();
			ArrayList values = separateValues(valueString);
			Object[] objs = values.toArray();
			for (int i = 0; i < objs.length; i++) {
				qbeValues.addAll(extractQbeValuesSub((String) objs[i]));
			}
			return qbeValues;
		}

		/**
		 * Returns operator-prefixed value strings. Only string types 0, 1, 2 and 13 and integer
		 * type 6, outside full-text search, are split on commas. Every other case returns the
		 * input as its single element.
		 */
		private Vector<String> extractQbeValuesSub(String valueString) {

			Vector<String> qbeValues = new Vector<String>();
		
			if (searchTypeAsInt == 2 || datatype != 0 && datatype != 1 && datatype != 2 && datatype != 13 && datatype != 6) {
				qbeValues.addElement(valueString);
			} else {
			
				boolean operatorSpecified = false;
				boolean extractMultipleValues = false;
				boolean valueEnclosedInDoubleQuotes = false;
				String qbeValueString = valueString;
	
				// The operator is "" when none is typed, so prefixing it later leaves plain values
				// unchanged.
				String operator = getOperator(valueString);
				if (null != operator && operator.length() > 0)
					operatorSpecified = true;
	
				if (operatorSpecified) { // text after the operator
					qbeValueString = valueString.substring(operator.length());
				}
	
				// strip the double quotes enclosing the value
				if (qbeValueString.startsWith("\"") && qbeValueString.endsWith("\"") && !qbeValueString.equalsIgnoreCase("\"")) {
					qbeValueString = qbeValueString.substring(1, qbeValueString.length() - 1);
					valueEnclosedInDoubleQuotes = true;
				}
	
				// Since isIgnoreQbeExactMatchSet returns false, this reduces to not being in
				// exact-match mode.
				boolean notExactMatch = false;
				notExactMatch = !isExactMatch() || (m_bQbePreferenceEnabled && isExactMatch() && isIgnoreQbeExactMatchSet());
	
				// Splitting happens only for a bare value: not in exact-match mode, not in double
				// quotes, and with no leading operator. For example, "=a,b" and "\"a,b\"" each
				// stay one value.
				if (notExactMatch && !valueEnclosedInDoubleQuotes && !operatorSpecified) {
					extractMultipleValues = true;
				}
	
				if (extractMultipleValues) {
					// For example, "pump, 'valve'" yields "pump" and "valve" after trimming and
					// removing the single quotes. Empty pieces between adjacent commas are skipped
					// by the tokenizer.
					StringTokenizer st = new StringTokenizer(qbeValueString, ",");
					if (st.hasMoreTokens()) {
						while (st.hasMoreTokens()) {
							String qbeVal = st.nextToken();
							qbeVal = qbeVal.trim();
							// A lone "'" is kept, because the length check requires both an
							// opening and a closing quote.
							if (qbeVal.startsWith("'") && qbeVal.endsWith("'") && qbeVal.length() > 1) {
								qbeVal = qbeVal.substring(1, qbeVal.length() - 1).trim();
							}
							qbeValues.addElement(operator + qbeVal);
						}
					} else {
						qbeValues.addElement(operator + qbeValueString);
					}
				} else { // as it is
					qbeValues.addElement(operator + qbeValueString);
				}
			}
			return qbeValues;
		}

	   /**
	    * Splits at a comma only when the next non-whitespace character is "=" and no paired
	    * character is open. The "=" stays with the following piece. For example, "=1,=2" gives
	    * ["=1", "=2"], while "a,b" stays whole. If a parenthesis or quote is left unclosed, the
	    * original untrimmed value is returned as one element.
	    */
	   private ArrayList<String> separateValues(String value) {

	      ArrayList<String> retValues = new ArrayList<String>();

	      // if there is no comma in the qbe value, return the value as it is.
	      if (value.indexOf(',') == -1) {
	         retValues.add(value);
	         return retValues;
	      }

	      // paired chars in qbe value
	      String leftChars = "(\"\'";
	      String rightChars = ")\"\'";

	      // Only the first opening character is pushed. While it is open, other openers are
	      // ignored and only its matching closer is looked for, so the stack holds at most one
	      // index.
	      char charAtTop = 0;
	      char matchingChar = 0;
	      Stack<Integer> indexStack = new Stack<Integer>();
	      int previousPos = 0;

	      char[] valueArray = value.trim().toCharArray();

	      for (int i = 0; i < valueArray.length; i++) {
	         if (valueArray[i] == ',') {
	            // A comma at the very end, or one directly after the previous split point, does
	            // not split.
	            if (i != valueArray.length - 1 && indexStack.isEmpty() && previousPos < i) {
	               int j = 0;
	               String spaceChars = " \t\n\r";
	               while (spaceChars.indexOf(valueArray[i + j + 1]) != -1) {
	                  j++;
	               }
	               if (valueArray[i + j + 1] == '=') {
	                  retValues.add(new String(valueArray, previousPos, i - previousPos).trim());
	                  // The next piece starts at the "=" itself, so its operator survives for
	                  // extractQbeValuesSub.
	                  previousPos = i + j + 1;
	               }

	            }
	         } else {
	            // Inside an open pair, characters other than the expected closer are ignored,
	            // including commas.
	            if (!indexStack.isEmpty()) {
	               // if an end char after a start char, pop it.
	               if (matchingChar == valueArray[i]) {
	                  indexStack.pop();
	                  if (indexStack.isEmpty()) {
	                     matchingChar = 0;
	                     charAtTop = 0;
	                  }
	                  else {
	                     // Restores the pair state from the remaining opener if the stack is still
	                     // not empty after the pop.
	                     charAtTop = valueArray[indexStack.firstElement()];
	                     matchingChar = rightChars.charAt(leftChars.indexOf(charAtTop));
	                  }
	               }
	            }
	            else {
	               if (leftChars.indexOf(valueArray[i]) != -1) {

	                  // special process for single quote
	                  if (valueArray[i] == '\'') {

	                     // is the left operand
	                     int k = i;
	                     String spaceChars = " \t\n\r";
	                     while (k - 1 > previousPos && k > 0 && spaceChars.indexOf(valueArray[k - 1]) != -1) {
	                        k = k - 1;
	                     }
	                     // A single quote opens a pair only at the start or after "=", "(" or ",",
	                     // ignoring whitespace. Elsewhere, for example in "o'brien", it is treated
	                     // as an apostrophe.
	                     if (i != 0 && valueArray[k - 1] != '=' && valueArray[k - 1] != '(' && valueArray[k - 1] != ',') {
	                        continue;
	                     }
	                  }
	                  // not in single quote, push into stack.
	                  // push the first start char.
	                  indexStack.push(i);
	                  charAtTop = valueArray[i];
	                  matchingChar = rightChars.charAt(leftChars.indexOf(charAtTop));
	               }
	            }
	         }
	      }
	      // if all start char pushed matched by an end char previously, then
	      // just return it.
	      if (indexStack.isEmpty()) {
	         if (previousPos < valueArray.length) {
	            retValues.add(new String(valueArray, previousPos, valueArray.length - previousPos).trim());
	         }
	      } else { // otherwise return the whole value as a single element
	         // An unclosed opener means the commas cannot be placed safely, so any splits made so
	         // far are dropped.
	         retValues.clear();
	         retValues.add(value);
	      }

	      return retValues;
	   }


		/**
		 * Fills operators and values with one entry per extracted string. Each value is converted
		 * to the object that getFormattedValue expects for the data type. Unparseable input throws
		 * from the format helpers, and any type not listed is rejected as not queryable.
		 */
		private void getOperations(String valueString) throws MXException {
			Vector qbeValues = extractQbeValues(valueString);
			int numValues = qbeValues.size();
			operators = new String[numValues];
			values = new Object[numValues];
			for (int x = 0; x < numValues; x++) {
				String operString = (String) qbeValues.elementAt(x);
				// The operator list puts two-character operators first, so ">=5" yields ">=" and
				// not ">", leaving "5".
				operators[x] = getOperator(operString);
				String rest = operString.substring(operators[x].length()).trim();
				switch (datatype) {
				case 0:
				case 1:
				case 2:
				case 13:
				case 17:
					values[x] = rest;
					break;

				// A value containing YTD stays a String and is turned into a year-to-date range in
				// getFormattedEvaluator. A value containing TODAY is first rewritten as a date
				// string and then parsed.
				case 3:
					if (rest.indexOf("YTD") <= -1 && rest.indexOf("ytd") <= -1)
						if (rest.indexOf("TODAY") > -1 || rest.indexOf("today") > -1) {
							// Type 3 resolves TODAY in the JVM default time zone, not the user's.
							rest = getDateString(3, rest, locale, TimeZone.getDefault());
							Date date = MXFormat.stringToDate(rest, locale);
							values[x] = date;
						} else {
							Date date = MXFormat.stringToDate(rest, locale);
							values[x] = date;
						}
					else
						values[x] = rest;
					break;

				// Date-time values are parsed in the user's time zone. The time-entered flag is
				// set only for values typed without TODAY.
				case 4:
					if (rest.indexOf("YTD") <= -1 && rest.indexOf("ytd") <= -1)
						if (rest.indexOf("TODAY") > -1 || rest.indexOf("today") > -1) {
							rest = getDateString(4, rest, locale, timeZone);
							Date dateTime = MXFormat.stringToDateTime(rest, locale, timeZone);
							values[x] = dateTime;
						} else {
							Date dateTime = MXFormat.stringToDateTime(rest, locale, timeZone);
							// The flag is not reset for TODAY values or other types, so it can
							// keep its value from an earlier parse.
							timeEnteredForDateTime = MXFormat.isTimePartEntered(rest, locale);
							values[x] = dateTime;
						}
					else
						values[x] = rest;
					break;

				case 5:
					Date time = MXFormat.stringToTime(rest, locale);
					values[x] = time;
					break;

				// Platform 3 refuses wildcards in integers. Elsewhere a leading or trailing
				// wildcard is cut off before parsing, for example "10%" gives 10, and
				// getFormattedEvaluator adds it back for like.
				case 6:
				case 7:
					if (dbNameAsInt == 3 && wildCardUsed)
						throw new MXApplicationException("system", "invalidnumberint", new String[] { rest });
					// Cutting the leading wildcard can leave nothing, for example "%" alone, which
					// is reported as an invalid number.
					if (wildCardUsedAtFirst)
						rest = rest.substring(wildCard.length()).trim();
					if (rest == null || rest.trim().length() == 0) {
						throw new MXApplicationException("system", "invalidnumber");
					}
					if (wildCardUsedAtLast)
						rest = rest.substring(0, rest.length() - wildCard.length()).trim();
					long intNumber = MXFormat.stringToLong(rest, locale);
					values[x] = intNumber;
					break;

				// Same wildcard handling as for integers, but the value is parsed as a double.
				case 8:
				case 9:
				case 11:
					if (dbNameAsInt == 3 && wildCardUsed) {
						throw new MXApplicationException("system", "invalidnumberintdec");
					}
					if (wildCardUsedAtFirst)
						rest = rest.substring(wildCard.length()).trim();
					if (rest == null || rest.trim().length() == 0) {
						throw new MXApplicationException("system", "invalidnumber");
					}
					if (wildCardUsedAtLast)
						rest = rest.substring(0, rest.length() - wildCard.length()).trim();
					double number = MXFormat.stringToDouble(rest, locale);
					values[x] = new Double(number);
					break;

				// Durations are parsed with the user's locale into a Double.
				case 10:
					double duration = MXFormat.durationToDouble(rest, locale);
					values[x] = new Double(duration);
					break;

				// The result of getBooleanString is parsed as an Integer, so it must be a numeric
				// string.
				case 12:
					values[x] = new Integer(getBooleanString(rest, locale));
					break;

				// Type 14 values stay strings, and only when long descriptions are searchable.
				case 14:
					if (isLongDescriptionSearchable())
						values[x] = rest;
					else {
						Object params[] = { attribute };
						throw new MXSystemException("system", "noquery", params);
					}
					break;

				default:
					Object params[] = { attribute };
					throw new MXSystemException("system", "noquery", params);
				}
			}

		}

		/**
		 * Converts a boolean qbe value to its stored YN value.
		 */
		private String getBooleanString(String qbeValue, Locale locale) throws MXException {

			if (qbeValue.equalsIgnoreCase("true") || qbeValue.equalsIgnoreCase("yes"))
				return "1";

			if (qbeValue.equalsIgnoreCase("false") || qbeValue.equalsIgnoreCase("no"))
				return "0";

			// Other words go to the format helper, which converts them to the stored value for the
			// locale. The caller parses the result as an Integer.
			return MXFormat.convertToStoreYNValue(qbeValue, locale);
		}

		/**
		 * Resolves TODAY, TODAY+N or TODAY-N to a formatted date string, using the server's
		 * current date. For example, "today-3" upper-cases to "TODAY-3", three days are
		 * subtracted, and the date is formatted back for the caller to parse again.
		 */
		private String getDateString(int type, String value, Locale l, TimeZone tz) throws MXException {
			String dateStr = null;
			Date d = null;
			// The calendar uses the given zone and locale, so the day boundary follows that zone.
			Calendar c = Calendar.getInstance(tz, l);
			value = value.toUpperCase();
			try {
				d = MXServer.getMXServer().getDate();
				c.setTime(d);
				// Date-times are moved to midnight, so TODAY means the start of the day.
				if (type == 4) {
					c.set(Calendar.HOUR_OF_DAY, 0);
					c.set(Calendar.MINUTE, 0);
					c.set(Calendar.SECOND, 0);
				}
			} catch (RemoteException e) {
				if (type == 3)
					throw new MXApplicationException("system", "invaliddate");
				if (type == 4)
					throw new MXApplicationException("system", "invaliddatetime");
			}
			//If just TODAY
			if (value.equalsIgnoreCase("TODAY")) {
				d = c.getTime();
			} else if (value.indexOf("TODAY") > -1 && value.indexOf("+") > -1) {
				// Everything after the first "+" must be an integer. For example, "TODAY+x" throws
				// a NumberFormatException here.
				int ind = value.indexOf("+");
				String valStr = value.substring(ind + 1);
				if (valStr == null || valStr.trim().length() == 0) {
					if (type == 3)
						throw new MXApplicationException("system", "invaliddate");
					if (type == 4)
						throw new MXApplicationException("system", "invaliddatetime");
				}
				// The trimmed text must parse as an int, or NumberFormatException propagates.
				int numValue = (new Integer(valStr.trim())).intValue();
				c.add(Calendar.DAY_OF_MONTH, numValue);
				d = c.getTime();
			} else if (value.indexOf("TODAY") > -1 && value.indexOf("-") > -1) {
				int ind = value.indexOf("-");
				String valStr = value.substring(ind + 1);
				if (valStr == null || valStr.trim().length() == 0) {
					if (type == 3)
						throw new MXApplicationException("system", "invaliddate");
					if (type == 4)
						throw new MXApplicationException("system", "invaliddatetime");
				}
				int numValue = (new Integer(valStr.trim())).intValue();
				c.add(Calendar.DAY_OF_MONTH, -1 * numValue);
				d = c.getTime();
			}
			// A type other than 3 or 4 returns null.
			if (type == 3)
				dateStr = MXFormat.dateToString(d, l);
			else if (type == 4)
				dateStr = MXFormat.dateTimeToString(d, l, tz);
			return dateStr;
		}

		/**
		 * Any exception during the lookup is swallowed, and the value reached so far is returned.
		 * The result is false if the failure came before the searchable flag was read.
		 */
		private boolean isLongDescriptionSearchable() {
			boolean searchable = false;
			try {
				searchable = MXServer.getMXServer().getMaximoDD().isLongDescriptionSearchable();
				String descAttributeName = null;
				// The base attribute is the part before "_LONGDESCRIPTION". It decides
				// searchability together with the global setting.
				int index = getAttribute().indexOf("_LONGDESCRIPTION");
				if (index >= 0) {
					descAttributeName = getAttribute().substring(0, index);
				}
				MboValueInfo attributeInfo = mboValueInfo.getMboValueInfo(descAttributeName);
				if (!attributeInfo.isPersistent()) {
					searchable = false;
				}
			} catch (Exception ex) {
			}
			return searchable;
		}

		/**
		 * Matches only at the start of the text, with two-character operators tried first. It
		 * returns "" when nothing matches, never null.
		 */
		private String getOperator(String expr) {
			for (int i = 0; i < m_arrOperators.length; i++)
				if (expr.startsWith(m_arrOperators[i]))
					return m_arrOperators[i];

			return "";
		}

		/**
		 * Only the first and last characters are checked, against %, *, ? and _.
		 */
		public boolean isWildCardPresentAtFirst(String expr) {
			if (!expr.startsWith("%") && !expr.startsWith("*") && !expr.startsWith("?") && !expr.startsWith("_")) {
				return false;
			} else {
				return true;
			}
		}

		public boolean isWildCardPresentAtLast(String expr) {
			if (!expr.endsWith("%") && !expr.endsWith("*") && !expr.endsWith("?") && !expr.endsWith("_")) {
				return false;
			} else {
				return true;
			}
		}

		/**
		 * Records the first wildcard found in the priority order %, *, ?, _, not in text order.
		 * For example, "a_b%" sets "%".
		 */
		public boolean isWildCardPresent(String expr) {
			if (expr.indexOf("%") >= 0) {
				wildCard = "%";
				return true;
			}
			if (expr.indexOf("*") >= 0) {
				wildCard = "*";
				return true;
			}
			if (expr.indexOf("?") >= 0) {
				wildCard = "?";
				return true;
			}
			if (expr.indexOf("_") >= 0) {
				wildCard = "_";
				return true;
			} else {
				return false;
			}
		}

		public String getGuiFieldName() {
			return guiFieldName;
		}

		public String getMboName() {
			return "";
		}

		public String getAttribute() {
			return attribute;
		}

		public String getPrepend() {
			return prepend;
		}

		/**
		 * Used as the map key in setQbe.
		 */
		public String getQbeKey() {
			return key;
		}

		public String getValue() {
			return unparsedValue;
		}

		/**
		 * Has no effect unless where-qbe mode is on.
		 */
		public void setUnparsedValue(String val) {
			if (whereQbe)
				unparsedValue = val;
		}

		public void setWhereQbe(boolean isWhereQbe) {
			whereQbe = isWhereQbe;
		}

		/**
		 * Type 14 counts as a string only while long descriptions are searchable, which drives
		 * upper-casing and the long-description path.
		 */
		private boolean isStringDataType() {
			boolean stringDataType = false;
			stringDataType = datatype == 0 || datatype == 1 || datatype == 2 || datatype == 13;
			if (datatype == 14 && isLongDescriptionSearchable())
				stringDataType = true;
			return stringDataType;
		}

		private boolean isNumberDataType() {
			boolean numberDataType = false;
			numberDataType = datatype == 6 || datatype == 9 || datatype == 8 || datatype == 7 || datatype == 11;
			return numberDataType;
		}

		/**
		 * Builds this attribute's condition. It handles the raw where-qbe text, long descriptions,
		 * case folding and multi-language columns. Several values are joined with "or" in
		 * parentheses, and a second formatted form adds one more "or" comparison.
		 */
		public String getWhereSnippet(String alias) throws MXException {
			StringBuffer retStr = new StringBuffer("");
			try {
				String aliasPrefix = "";
				if (alias != null && alias.length() > 0)
					aliasPrefix = alias + ".";
				// Uses the entity column name when there is one, and otherwise the attribute name
				// for a valid attribute.
				String fullAttrName = entityColumnName;
				if ((fullAttrName == null || fullAttrName.trim().length() == 0) && isValidQbeAttribute) {
					fullAttrName = attribute;
				}
				if (whereQbe) {
					retStr.append(aliasPrefix);
					retStr.append(fullAttrName);
					retStr.append(" ");
					retStr.append(values[0]);
					retStr.append(" ");
					return retStr.toString();
				}
				boolean handleML = false;
				String columnName = null;
				String langTableName = null;
				//If search only across ml columns admin setting and it is a ml column
				if (m_bSearchML && mboValueInfo.getAttribute(fullAttrName).isMLInUse() && searchTypeAsInt != 2) {
					// Looks up the language table for the column's table and compares against its
					// column. The base column stays the fallback through the null-value function.
					try {
						langTableName = (String) mboValueInfo.getLangTableNames().get(entity.getTableName(fullAttrName));
					} catch (RemoteException e) {
						throw new MXApplicationException("system", "remoteexception");
					}
					columnName = langTableName + "." + (mboValueInfo.getTableAndColumn(fullAttrName))[1];
					fullAttrName = mboValueInfo.getEntityName() + "." + fullAttrName;
					handleML = true;
				}
				//long descriptions
				if (fullAttrName.toUpperCase().endsWith("_LONGDESCRIPTION") && isStringDataType())
					return getLongDescriptionWhereSnippet(aliasPrefix, fullAttrName);
				// Wraps the column in the upper function for case-insensitive string comparisons.
				// Types 1 and 2 are left alone because getFormattedValue already folds their
				// values to upper or lower case.
				if (searchTypeAsInt != 2 && isStringDataType() && !isCaseSensitive() && !doIsNull && !doIsNotNull && datatype != 1 && datatype != 2
						&& (dbNameAsInt != 3 || datatype != 17)) {
					fullAttrName = SqlFormat.getUpperFunction(fullAttrName);
					if (handleML)
						columnName = SqlFormat.getUpperFunction(columnName);
				}
				// Several values come from comma splitting or the array form of setValue. Each
				// value becomes its own comparison.
				if (values.length > 1) {
					StringBuffer buf = new StringBuffer("");
					int numValues = values.length;
					for (int x = 0; x < numValues; x++) {
						if (x > 0)
							buf.append(" or ");

						if (searchTypeAsInt != 2) {
							// Restores this value's null and wildcard flags, so
							// getFormattedEvaluator treats it as it was parsed.
							if (multiValQbe) {
								doIsNull = nullArray[x];
								doIsNotNull = notnullArray[x];
								wildCardUsedAtFirst = wildFirstArray[x];
								wildCardUsedAtLast = wildLastArray[x];
								wildCardUsed = wildUsedArray[x];
								wildCard = wildCharArray[x];
								timeEnteredForDateTime = timeArray[x];
							}
							if (handleML) {
								// Compares against the language column value, or the base column
								// when that is null.
								String nvlfunc = SqlFormat.getNullValueFunction(aliasPrefix + columnName, aliasPrefix + fullAttrName);
								buf.append(nvlfunc);
								String formattedEvaluator[] = getFormattedEvaluator(aliasPrefix, nvlfunc, operators[x], values[x]);
								buf.append(formattedEvaluator[0]);
								// A second form comes from checkTurkish and compares the same
								// column against the other case mapping of the value.
								if (formattedEvaluator.length == 2) {
									buf.append(" or ");
									buf.append(nvlfunc);
									buf.append(formattedEvaluator[1]);
								}
							} else {
								buf.append(aliasPrefix);
								buf.append(fullAttrName);
								String formattedEvaluator[] = getFormattedEvaluator(aliasPrefix, fullAttrName, operators[x], values[x]);
								buf.append(formattedEvaluator[0]);
								if (formattedEvaluator.length == 2) {
									buf.append(" or ");
									buf.append(aliasPrefix);
									buf.append(fullAttrName);
									buf.append(formattedEvaluator[1]);
								}
							}
						} else {
							buf.append(getFormattedEvaluator(aliasPrefix, fullAttrName, operators[x], values[x])[0]);
						}
					}

					if (buf.length() > 0) {
						retStr.append("(");
						retStr.append(buf);
						retStr.append(")");
					}
				} else if (searchTypeAsInt != 2) {
					// A single value, not full-text: the column, then the operator and formatted
					// value.
					if (handleML) {
						String nvlfunc = SqlFormat.getNullValueFunction(aliasPrefix + columnName, aliasPrefix + fullAttrName);
						retStr.append(nvlfunc);
						String formattedEvaluator[] = getFormattedEvaluator(aliasPrefix, nvlfunc, operators[0], values[0]);
						retStr.append(formattedEvaluator[0]);
						if (formattedEvaluator.length == 2) {
							retStr.append(" or ");
							retStr.append(nvlfunc);
							retStr.append(formattedEvaluator[1]);
						}
					} else {
						retStr.append(aliasPrefix);
						retStr.append(fullAttrName);
						String formattedEvaluator[] = getFormattedEvaluator(aliasPrefix, fullAttrName, operators[0], values[0]);
						retStr.append(formattedEvaluator[0]);
						if (formattedEvaluator.length == 2) {
							retStr.append(" or ");
							retStr.append(aliasPrefix);
							retStr.append(fullAttrName);
							retStr.append(formattedEvaluator[1]);
						}
					}
				} else {
					// Full-text with a null marker still needs the column before "is null".
					// Otherwise the full-text evaluator already contains the whole CONTAINS
					// expression.
					if (doIsNull || doIsNotNull) {
						retStr.append(aliasPrefix);
						retStr.append(fullAttrName);
						retStr.append(getFormattedEvaluator(aliasPrefix, fullAttrName, operators[0], values[0])[0]);
					} else {
						retStr.append(getFormattedEvaluator(aliasPrefix, fullAttrName, operators[0], values[0])[0]);
					}
				}
			} catch (MXException e) {
				throw e;
			}
			return retStr.toString();
		}

		/**
		 * Builds a CONTAINS condition for the platform. It first turns the typed value into the
		 * full-text search string: quoted text is kept, "=" values are escaped, and wildcard or
		 * plain text goes through getValueWithStemOperator. The result is wrapped as "> 0" on
		 * platform 1, "= 1" on platform 3, and a bare CONTAINS on platform 2, with an exists
		 * subquery for views.
		 */
		private String getFullTextWhereSnippet(String aliasPrefix, String fullAttrName, String oper, String value) throws MXException {
			StringBuffer retStr = new StringBuffer();
			boolean handleML = false;
			String langTableName = null;
			String columnName = null;
			//If search only across ml columns admin setting and it is a ml column
			if (m_bSearchML && mboValueInfo.getAttribute(attribute).isMLInUse()) {
				try {
					langTableName = (String) mboValueInfo.getLangTableNames().get(entity.getTableName(fullAttrName));
				} catch (RemoteException e) {
					throw new MXApplicationException("system", "remoteexception");
				}
				columnName = langTableName.toLowerCase() + "." + (mboValueInfo.getTableAndColumn(fullAttrName))[1].toLowerCase();
				fullAttrName = mboValueInfo.getEntityName().toLowerCase() + "." + fullAttrName;
				handleML = true;
			}
			//check for special words and characters
			String newValue = "";
			// A fully double-quoted value is only escaped, so the phrase is searched as typed.
			if (value.startsWith("\"") && value.endsWith("\"")) //if double quotes
			{
				newValue = SqlFormat.getSQLString(value);
			} else {
				// User wildcards * and ? are mapped to SQL-style % and _ before the cases below.
				if (value.indexOf("*") >= 0)
					value = value.replace('*', '%');
				if (value.indexOf("?") >= 0)
					value = value.replace('?', '_');
				// An explicit "=" searches the escaped text as is. Platform 2 also puts it in
				// double quotes.
				if (oper != null && oper.equalsIgnoreCase("=")) {
					value = SqlFormat.getSQLString(value);
					if (dbNameAsInt != 2)
					{
						newValue = value;
					} else if (dbNameAsInt == 2) {
						newValue = "\"" + value + "\"";
					}
				}
				else if (value.indexOf('%') > -1) {
					// Each whitespace token containing % is put in double quotes. Platform 2 also
					// turns % into *, for example pum% becomes "pum*".
					StringBuffer wildBuff = new StringBuffer();
					StringTokenizer st = new StringTokenizer(value);
					while (st.hasMoreTokens()) {
						String str = st.nextToken();
						if (str.indexOf('%') > -1) {
							if (dbNameAsInt != 2) {
								str = "\"" + str + "\"";
							} else {
								str = "\"" + str.replace('%', '*') + "\"";
							}
						}
						wildBuff.append(str + " ");
					}

					// getValueWithStemOperator strips these quotes again on platforms other than
					// 2, because the token contains a wildcard.
					newValue = getValueWithStemOperator(wildBuff.toString());
				}
				else if (value.indexOf('_') > -1) {
					StringBuffer wildBuff = new StringBuffer();
					StringTokenizer st = new StringTokenizer(value);
					while (st.hasMoreTokens()) {
						String str = st.nextToken();
						if (str.indexOf('_') > -1) {
							if (dbNameAsInt != 2) {
								str = "\"" + str + "\"";
							} else {
								str = "\"" + str.replace('_', '*') + "\"";
							}
						}
						wildBuff.append(str + " ");
					}
					newValue = getValueWithStemOperator(wildBuff.toString());
				} else if (value.indexOf(';') > -1) {
					// On platform 2 a ";" is escaped and turned into "~". Other platforms pass it
					// on as an operator token.
					if (dbNameAsInt == 2) {
						newValue = SqlFormat.getSQLString(value).replace(';', '~');
					}
					else {
						newValue = getValueWithStemOperator(value);
					}
				}
				else {
					newValue = getValueWithStemOperator(value);
				}
			}
			//create where clause now
			if (dbNameAsInt == 1) {
				// With a language table, the language column is used when it is not null and the
				// base column otherwise.
				if (handleML) {
					retStr.append("((");
					retStr.append(columnName + " is null and ");
					retStr.append(" CONTAINS(" + aliasPrefix + fullAttrName + ",'" + newValue + "') > 0 ");
					retStr.append(") or (");
					retStr.append(columnName + " is not null and ");
					retStr.append(" CONTAINS(" + aliasPrefix + columnName + ",'" + newValue + "') > 0 ");
					retStr.append("))");
				} else
					retStr.append(" CONTAINS(" + aliasPrefix + fullAttrName + ",'" + newValue + "') > 0 ");
			}
			if (dbNameAsInt == 2) {
				// Tables are searched directly. Views search the base table through an exists
				// subquery joined on its key columns.
				if (!isView) {
					if (fullAttrName.toUpperCase().endsWith("_LONGDESCRIPTION") && isStringDataType()) {
						retStr.append(" CONTAINS(ldtext , '" + newValue + "') ");
					} // long descriptions
					else if (handleML) {
						retStr.append("((");
						retStr.append(columnName + " is null and ");
						retStr.append(" CONTAINS(" + aliasPrefix + fullAttrName + " , '" + newValue + "')");
						retStr.append(") or (");
						retStr.append(columnName + " is not null and ");
						retStr.append(" CONTAINS(" + aliasPrefix + columnName + " , '" + newValue + "')");
						retStr.append("))");
					} else {
						retStr.append(" CONTAINS(" + aliasPrefix + fullAttrName + " , '" + newValue + "') ");
					}
				} else {
					if (attribute.toUpperCase().endsWith("_LONGDESCRIPTION") && isStringDataType()) {
						retStr.append(" CONTAINS(ldtext , '" + newValue + "') ");
					} else {
						// The cast assumes that the entity of a view is a ViewInfo.
						ViewInfo viewInfo = (ViewInfo) entity;
						String tableName = entity.getTableName(entityColumnName);
						columnName = entity.getColumnName(entityColumnName);
						Iterator itTableKeys = entity.getKeyColumns(tableName);
						retStr.append(" exists (select 1 from ");
						if (handleML) {
							retStr.append("{oj ");
							retStr.append(langTableName.toLowerCase());
							retStr.append(" right outer join ");
							retStr.append(tableName.toLowerCase());
							retStr.append(" on ");
							retStr.append(langTableName.toLowerCase());
							retStr.append(".ownerid=");
							retStr.append(tableName.toLowerCase());
							retStr.append(".");

							try {
								retStr.append(MXServer.getMXServer().getMaximoDD().getUniqueIdColumn(tableName).toLowerCase());
							} catch (RemoteException e) {
								throw new MXApplicationException("system", "remoteexception");
							}
							retStr.append(" and ");
							retStr.append(langTableName);
							retStr.append(".");
							try {
								retStr.append(MXServer.getMXServer().getMaximoDD().getLangCodeColumn(langTableName).toLowerCase());
							} catch (RemoteException e) {
								throw new MXApplicationException("system", "remoteexception");
							}
							retStr.append("='" + userInfo.getLangCode() + "'}");
						} else
							retStr.append(tableName);
						if (handleML) {
							retStr.append(" where ");
							retStr.append("((");
							retStr.append(langTableName.toLowerCase() + "." + columnName.toLowerCase() + " is null and ");
							retStr.append(" CONTAINS(" + aliasPrefix + tableName.toLowerCase() + "." + columnName.toLowerCase() + " , '" + newValue
									+ "')");
							retStr.append(") or (");
							retStr.append(langTableName.toLowerCase() + "." + columnName + " is not null and ");
							retStr.append(" CONTAINS(" + aliasPrefix + langTableName.toLowerCase() + "." + columnName.toLowerCase() + " , '" + newValue
									+ "')");
							retStr.append("))");
						} else
							retStr.append(" where CONTAINS(" + aliasPrefix + columnName.toLowerCase() + " , '" + newValue + "')");
						// Each key column of the base table is matched to the view's column for
						// that key, linking the subquery row to the outer row.
						while (itTableKeys.hasNext()) {
							String key = (String) itTableKeys.next();
							String entityKey = viewInfo.getEntityColumnName(key, tableName);
							retStr.append(" AND " + tableName + "." + key + " = " + mboValueInfo.getEntityName().toLowerCase() + "." + entityKey);
						}

						retStr.append(" ) ");
					}
				}
			} else if (dbNameAsInt == 3) {
				// Platform 3 CONTAINS returns 1 for a match, hence the "= 1" comparison.
				if (handleML) {
					retStr.append("((");
					retStr.append(columnName + " is null and ");
					retStr.append(" CONTAINS(" + aliasPrefix + fullAttrName + ",'" + newValue + "') =1 ");
					retStr.append(") or (");
					retStr.append(columnName + " is not null and ");
					retStr.append(" CONTAINS(" + aliasPrefix + columnName + ",'" + newValue + "') =1 ");
					retStr.append("))");
				} else
					retStr.append(" CONTAINS(" + aliasPrefix + fullAttrName + ", '" + newValue + "') = 1");
			}
			return retStr.toString();
		}

		/**
		 * Splits the text into words with the locale's word breaker and groups double-quoted
		 * phrases. It then builds the platform's full-text expression, putting " & " between
		 * adjacent plain words and mapping operator tokens. For example, "pump motor" becomes
		 * $pump & $motor on platform 1 and FORMSOF(INFLECTIONAL,"pump") &
		 * FORMSOF(INFLECTIONAL,"motor") on platform 2, with extra spaces. A blank input returns
		 * "".
		 */
		private String getValueWithStemOperator(String value) {
			if (value == null || value.trim().length() == 0)
				return "";

			StringBuffer strBuff = new StringBuffer();
			boolean firstQuote = false;
			boolean lastQuote = false;
			Vector<String> v = new Vector<String>();
			try {
				// Word boundaries depend on the locale, so punctuation such as "," or ";" arrives
				// as separate tokens.
				BreakIterator boundary = BreakIterator.getWordInstance(locale);
				boundary.setText(value);
				int start = boundary.first();
				int end;
				String token = null;
				StringBuffer quoteBuff = new StringBuffer();
				for (end = boundary.next(); end != BreakIterator.DONE; start = end, end = boundary.next()) {
					// Whitespace-only tokens are skipped after escaping.
					token = SqlFormat.getSQLString(value.substring(start, end));
					if (token == null || token.trim().length() == 0)
						continue;
					// The first token containing a quote opens a phrase and the next one closes
					// it. Tokens between them collect in quoteBuff. For example, "pump motor" in
					// quotes builds one token with its quotes and spaces.
					if (token.indexOf("\"") > -1) {
						if (firstQuote)
							lastQuote = true;
						firstQuote = true;
					}
					if (!firstQuote && !lastQuote) {
						v.add(token);
					} else if (firstQuote && !lastQuote) {
						// A wildcard token inside a phrase is joined to the preceding word without
						// a space.
						if (token.equalsIgnoreCase("%") || token.equalsIgnoreCase("*") || token.equalsIgnoreCase("_")) {
							quoteBuff = new StringBuffer(quoteBuff.toString().trim());
							quoteBuff.append(token);
						} else {
							quoteBuff.append(token + " ");
						}
					} else if (firstQuote && lastQuote) {
						// The closing quote completes the phrase, which is added as one token, and
						// the phrase state is reset.
						quoteBuff.append(token);
						v.add(quoteBuff.toString());
						firstQuote = false;
						lastQuote = false;
						quoteBuff.delete(0, quoteBuff.length());
					}
				}
				// A phrase that is never closed is left out of the token list.
				String str = null;
				for (int k = 0; k < v.size(); k++) {
					str = v.elementAt(k);
					boolean isOpAndLiteral = false;
					boolean isOpLiteral = false;
					// On platform 1, " & " is added only when neither this token nor the previous
					// one is an operator or literal.
					if (dbNameAsInt == 1) {
						isOpAndLiteral = isStrOracleOpAndLiteral(str);
						isOpLiteral = isStrOracleOpLiteral(str);
						if (k > 0 && !isOpAndLiteral && !isStrOracleOpAndLiteral(v.elementAt(k - 1)))
							strBuff.append(" & ");
					} else if (dbNameAsInt == 2) {
						//avoid any brackets
						if (isStrIgnoreChar(str))
							continue;
						// Platform 2 drops brackets entirely. It adds " & " only after a previous
						// token that is a word or a dropped bracket, and never after a comma.
						isOpAndLiteral = isStrSSOperator(str);
						if (k > 0 && !isOpAndLiteral && !v.elementAt(k - 1).equals(",")
								&& (!isStrSSOperator(v.elementAt(k - 1)) || isStrIgnoreChar(v.elementAt(k - 1))))
							strBuff.append(" & ");
					} else if (dbNameAsInt == 3) {
						isOpAndLiteral = isStrDB2Operator(str);
						if (k > 0 && !isOpAndLiteral && !isStrOracleOpAndLiteral(v.elementAt(k - 1)))
							strBuff.append(" & ");
					}
					// Tokens without quotes are rewritten: plain words get the platform's stem or
					// quote form, and operator tokens get the platform's operator syntax.
					if (str.indexOf("\"") < 0) {
						if (dbNameAsInt == 1) {
							if (!isOpAndLiteral) {
								str = " $" + str + " ";
							} else if (isStrIgnoreChar(str)) {
								str = "";
							} else if (isOpLiteral) {
								str = " {" + str + "} ";
							} else if (str.equals(",")) {
								// A trailing comma produces nothing, so the expression does not
								// end in OR.
								str = k + 1 != v.size() ? " OR " : "";
							}
						} else if (dbNameAsInt == 2) {
							if (!isOpAndLiteral) {
								str = " FORMSOF(INFLECTIONAL,\"" + str + "\"" + ") ";
							} else if (isStrIgnoreChar(str)) {
								str = "";
							} else if (str.equalsIgnoreCase("NOT") || str.equalsIgnoreCase("-") || str.equalsIgnoreCase("~")) {
								str = " AND NOT ";
							} else if (str.equalsIgnoreCase(",")) {
								if (k + 1 != v.size()) {
									str = " | ";
								} else {
									str = "";
								}
							} else if (str.equalsIgnoreCase(";")) {
								str = " ~ ";
							} else if (str.equalsIgnoreCase("!")) {
								str = " ";
							}
						} else if (dbNameAsInt == 3) {
							if (!isOpAndLiteral) {
								str = "\"" + str + "\"";
							} else if (str.equalsIgnoreCase("NOT") || str.equalsIgnoreCase("-") || str.equalsIgnoreCase("~")) {
								str = " & NOT ";
							} else if (str.equalsIgnoreCase(",")) {
								str = " | ";
							} else if (str.equalsIgnoreCase(";")) {
								str = " & ";
							}
						}
					} else if ((dbNameAsInt != 2) && (str.indexOf("%") > -1 || str.indexOf("_") > -1 || str.indexOf("*") > -1)) {
						// Quoted phrases with wildcards lose their outer quotes on platforms other
						// than 2, so the wildcard acts as a pattern.
						int firstQuoteIndex = str.indexOf("\"");
						int lastQuoteIndex = 0;
						if (firstQuoteIndex > -1) {
							lastQuoteIndex = str.lastIndexOf("\"");
						}
						str = str.substring(firstQuoteIndex + 1, lastQuoteIndex);
					}
					strBuff.append(" " + str + " ");
				}
			} catch (Exception ex) {
				// A failure is only printed. The text built so far is returned.
				ex.printStackTrace();
			}
			return strBuff.toString();
		}

		/**
		 * Case-insensitive membership test over its list. The four methods below work the same way
		 * on their own lists.
		 */
		private boolean isStrOracleOpAndLiteral(String str) {
			for (int i = 0; i < oracleOpAndLiteralList.length; i++) {
				if (str.equalsIgnoreCase(oracleOpAndLiteralList[i]))
					return true;
			}
			return false;
		}

		private boolean isStrOracleOpLiteral(String str) {
			for (int i = 0; i < oracleOpLiteralList.length; i++) {
				if (str.equalsIgnoreCase(oracleOpLiteralList[i]))
					return true;
			}
			return false;
		}

		private boolean isStrSSOperator(String str) {
			for (int i = 0; i < ssOperatorList.length; i++) {
				if (str.equalsIgnoreCase(ssOperatorList[i]))
					return true;
			}
			return false;
		}

		private boolean isStrIgnoreChar(String str) {
			for (int i = 0; i < ignoreList.length; i++) {
				if (str.equalsIgnoreCase(ignoreList[i]))
					return true;
			}
			return false;
		}

		private boolean isStrDB2Operator(String str) {
			for (int i = 0; i < DB2OperatorList.length; i++) {
				if (str.equalsIgnoreCase(DB2OperatorList[i]))
					return true;
			}
			return false;
		}

		/**
		 * Builds an exists subquery on the long description table. It matches the owner table, the
		 * owner row's unique id, the base attribute as owner column, and ldtext against the value
		 * or values. Returns "" when the base attribute has no long description.
		 */
		private String getLongDescriptionWhereSnippet(String aliasPrefix, String fullAttrName) throws MXException {
			StringBuffer ldQuery = new StringBuffer();
			StringBuffer retStr = new StringBuffer();
			try {
				// fullAttrName must end in "_LONGDESCRIPTION". Removing that suffix gives the
				// owning attribute.
				String attribName = fullAttrName.substring(0, fullAttrName.length() - "_LONGDESCRIPTION".length());
				MboValueInfo mvi = mboValueInfo.getMboValueInfo(attribName.toLowerCase());
				// With no long description there is no condition to add. getWhereSnippet returns
				// the "" as this attribute's snippet.
				if (!mvi.hasLongDescription())
					return "";
				ldQuery.append("select ldkey from longdescription where ldownertable = '");

				if (isView) {
					String entityColumnName = mvi.getEntityColumnName();
					ldQuery.append(entity.getTableName(entityColumnName));
				} else {
					ldQuery.append(mboValueInfo.getName());
				}
				ldQuery.append("' and longdescription.ldkey = ");
				// Without an alias, the owner's unique id is qualified by the table name. With
				// one, the alias prefixes the unique id column from the data dictionary.
				if (aliasPrefix == null || aliasPrefix.trim().length() == 0) {
					ldQuery.append(mboValueInfo.getName() + "." + mboValueInfo.getUniqueIDName());
				} else {
					String uniqueColumn = null;
					try {
						uniqueColumn = MXServer.getMXServer().getMaximoDD().getUniqueIdColumn(mboValueInfo.getName()).toLowerCase();
					} catch (RemoteException e) {
						throw new MXApplicationException("system", "remoteexception");
					}
					ldQuery.append(aliasPrefix + uniqueColumn);
				}
				ldQuery.append(" and ldownercol = '");
				ldQuery.append(attribName);
				ldQuery.append("' and ");
				// ldtext is upper-cased only on platforms other than 2 and 3. There the values are
				// folded in getFormattedValue, and type 14 values are upper-cased.
				if (searchTypeAsInt != 2) {
					if (isStringDataType() && !isCaseSensitive() && !doIsNull && !doIsNotNull) {
						if (dbNameAsInt != 2 && dbNameAsInt != 3)
							ldQuery.append(SqlFormat.getUpperFunction("ldtext"));
						else
							ldQuery.append(" ldtext ");
					} else
						ldQuery.append(" ldtext ");
					retStr.append(" exists (");
					retStr.append(ldQuery);
					// Several values become an IN list, so only equality is expressed and their
					// operators are not used.
					if (values.length > 1) {
						retStr.append(" in (");
						retStr.append(createInClause());
						retStr.append(")");
					} else {
						retStr.append(getFormattedEvaluator(aliasPrefix, "ldtext", operators[0], values[0])[0]);
					}
				} else {
					retStr.append(" exists (");
					retStr.append(ldQuery);
					retStr.append(getFormattedEvaluator(aliasPrefix, "ldtext", operators[0], values[0])[0]);
				}
				retStr.append(")");
			} catch (MXException e) {
				throw e;
			}
			return retStr.toString();
		}

		/**
		 * Joins the first formatted form of each value with ", ". Any Turkish alternate form is
		 * not included.
		 */
		private String createInClause() {
			StringBuffer retStr = new StringBuffer("");
			int numValues = values.length;
			for (int x = 0; x < numValues; x++) {
				if (x > 0)
					retStr.append(", ");
				retStr.append(getFormattedValue(values[x])[0]);
			}

			return retStr.toString();
		}

		//Special case for Turkish
		//If Turkish and if the value has i char then it has to be handled
		private String checkTurkish(String s, String first, boolean upper) {
			//look up the installed languages only once
			if (istk == -1) {
				// The language list is read only on the first call. istk is set to 0 first, so a
				// failed lookup is not tried again.
				try {
					istk = 0;
					String langs[][] = MXServer.getMXServer().getLanguageList();
					for (int i = 0; i < langs.length; i++) {

						if (langs[i][0].equals("TK")) {
							istk = 1;
							break;
						}
					}
				}

				catch (Throwable e) {
					// Returning null here means no alternate form, so the query falls back to the
					// default case mapping.
					if (FixedLoggers.MAXIMOLOGGER.isWarnEnabled())
						FixedLoggers.MAXIMOLOGGER.warn(e);

					return null;
				}

			}

			if (istk != 1)
				return null;

			//do only for turkish

			String ret = SqlFormat.getSQLString(upper ? s.toUpperCase(new Locale("tr")) : s.toLowerCase(new Locale("tr")));

			if (ret.equals(first))
				return null;
			else
				ret = "'" + ret + "'"; //make quote or nothing is returned on query
			return ret;
		}

		/**
		 * @param value
		 * @return String array of getFormattedValue
		 */
		private String[] getFormattedValue(Object value) {
			// Turns a parsed value into its SQL literal. Strings are escaped, quoted and
			// case-folded by type, dates and times use SQL functions, and numbers use toString. A
			// second element is added only when checkTurkish returns an alternate. Unlisted types
			// give a single null.
			String str = null;
			String str2 = null;
			switch (datatype) {
			case 0:
			case 13:
			case 14:
				String strValue = (String) value;

				if (isCaseSensitive()) {
					str = "'" + SqlFormat.getSQLString(strValue) + "'";
				}

				else {
					// A sharp s is upper-cased one character at a time. String.toUpperCase would
					// turn it into "SS", while Character.toUpperCase keeps it as one character.
					boolean szettExist = false;

					//does Szett exist
					char[] c = strValue.toCharArray();
					for (int i = 0; i < c.length; i++) {
						char ch = c[i];
						if (ch == '\u00df') {
							szettExist = true;
							break;
						}
					}

					// If the per-character result is blank, str stays null.
					if (szettExist) {
						String szettStr = sZettUpperCase(strValue);
						if (szettStr != null && szettStr.trim().length() > 0)
							str = "'" + SqlFormat.getSQLString(szettStr) + "'";
					} //szettExist
					else // sharp s does not exist
					{
						// Case-insensitive types 0, 13 and 14 compare upper-case values against
						// the upper-cased column from getWhereSnippet.
						str = SqlFormat.getSQLString(strValue.toUpperCase());

						str2 = checkTurkish(strValue, str, true);

						str = "'" + str + "'";
					}
				}

				break;

			case 1:
				strValue = (String) value;

				// Type 1 values are upper-cased and type 2 values lower-cased, with no matching
				// function on the column.
				str = SqlFormat.getSQLString(strValue.toUpperCase());
				str2 = checkTurkish(strValue, str, true);

				str = "'" + str + "'";
				break;

			case 2:
				strValue = (String) value;
				str = SqlFormat.getSQLString(strValue.toLowerCase());
				str2 = checkTurkish(strValue, str, false);
				str = "'" + str + "'";
				break;

			case 3:
				// Dates, date-times and times must already be Date objects here, as produced by
				// getOperations or built for a range.
				str = SqlFormat.getDateFunction((Date) value);
				break;

			case 4:
				str = SqlFormat.getTimestampFunction((Date) value);
				break;

			case 5:
				str = SqlFormat.getTimeFunction((Date) value);
				break;

			case 6:
			case 7:
			case 8:
			case 9:
			case 11:
			case 12:
				str = value.toString();
				break;

			case 10:
				str = value.toString();
				break;

			case 17:
				strValue = (String) value;
				str = SqlFormat.getSQLString(strValue);
				str2 = checkTurkish(strValue, str, true);
				str = "'" + str + "'";
				break;

			default:
				// Any other type leaves str null.
				break;
			}

			// The length of the returned array tells callers whether to add the second "or"
			// comparison.
			if (str2 == null)
				return new String[] { str };
			else
				return new String[] { str, str2 };
		}

		/**
		 * Maps each char with Character.toUpperCase, so the result keeps the input's length.
		 */
		public String sZettUpperCase(String str) {
			char[] result = new char[str.length()];
			char[] c1 = str.toCharArray();
			for (int j = 0; j < c1.length; j++) {
				char ch = c1[j];
				char upperChar = Character.toUpperCase(ch);
				result[j] = upperChar;
			}
			return new String(result);

		}

		/**
		 * Returns " operator literal" text to follow the column, or a full CONTAINS expression for
		 * full-text search. It picks the default operator, turns like values into patterns, widens
		 * date-time values to ranges, and formats the literal. Two elements mean there is a
		 * Turkish alternate literal.
		 */
		private String[] getFormattedEvaluator(String aliasPrefix, String attrName, String oper, Object value) throws MXException {
			if (doIsNull)
				return new String[] { " is null" };
			if (doIsNotNull)
				return new String[] { " is not null" };
			// The operator from the attribute string is used only when the value has none.
			if (prepend != null && (oper == null || oper.equals("")))
				oper = prepend;
			if (oper == null || oper.equals("")) {
				// Search type 0 defaults to like unless exact-match mode is on.
				if (searchTypeAsInt == 0) {
					if (m_bQbePreferenceEnabled && isExactMatch() && !isIgnoreQbeExactMatchSet())
						oper = "=";
					else
						oper = "like";
				} else // Default text search
				if (searchTypeAsInt == 1) {
					// Search type 1 uses like only when the typed text had a wildcard, and =
					// otherwise. The else-if below applies only to types that are neither strings
					// nor numbers, which fall through to =.
					if (isStringDataType() || isNumberDataType()) {

						if (wildCardUsed) {
							oper = "like";
						} else {
							oper = "=";
						}
					} else if ((isStringDataType() || isNumberDataType()) && m_bQbePreferenceEnabled && !isExactMatch()
							&& !isIgnoreQbeExactMatchSet())
						oper = "like";
					else
						oper = "=";
				} else if (searchTypeAsInt == 2) // full text search
				{
					// Full-text search uses CONTAINS for string types. Exact-match mode makes it a
					// plain =, and other types are rejected.
					if (m_bQbePreferenceEnabled && isExactMatch() && !isIgnoreQbeExactMatchSet())
						oper = "=";
					else if (isStringDataType())
						oper = "CONTAINS";
					else // not text
					{
						Object params[] = { attribute };
						throw new MXSystemException("system", "nontextsearch", params);
					}
				} else {
					Object params[] = { attribute };
					throw new MXSystemException("system", "nonesearchtype", params);
				}
			}
			// Like values get SQL wildcards. Numbers get back the wildcards stripped during
			// parsing and are quoted. * becomes % and ? becomes _.
			if (oper.equals("like")) {
				String strValue = value.toString();
				// Integer types hold a Long, which is rendered without grouping or decimals.
				if (isNumberDataType()) {
					if (datatype == 6 || datatype == 7) {
						strValue = Long.toString(((Long) value).longValue());
					}
					if (wildCardUsedAtFirst)
						strValue = wildCard + strValue;
					if (wildCardUsedAtLast)
						strValue = strValue + wildCard;
					strValue = "'" + SqlFormat.getSQLString(strValue.toUpperCase()) + "'";
				}

				// Replacing the characters in the string also converts the user's wildcards in
				// string values to SQL wildcards.
				if (strValue.indexOf("*") >= 0)
					strValue = strValue.replace('*', '%');
				boolean singleWildCard = false;
				if (wildCardUsed)
					if (wildCard != null && (wildCard.equalsIgnoreCase("_") || wildCard.equalsIgnoreCase("?")))
						singleWildCard = true;
				if (strValue.indexOf("?") >= 0)
					strValue = strValue.replace('?', '_');

				// A value with no % gets %...% on both sides unless its length equals the column
				// length or a single-character wildcard was used. For example, "PUMP" in a
				// 12-character column becomes "%PUMP%".
				if (strValue.indexOf("%") == -1 && searchTypeAsInt != 2)
					if (strValue.length() != colLength && !singleWildCard) {
						strValue = "%" + strValue + "%";
						value = strValue;
					}
				// If no % is present after that, which happens when the length matched the column,
				// the comparison falls back to =.
				if (searchTypeAsInt != 2 && strValue.indexOf("%") == -1 && !singleWildCard)
					oper = "=";
				// On platform 2 each "[" in a like pattern is written as "[[]" so it is matched
				// literally.
				if (oper.equalsIgnoreCase("like") && dbNameAsInt == 2 && searchTypeAsInt != 2 && strValue.indexOf("%") > -1
						&& strValue.indexOf("[") > -1) {
					StringBuffer newBuf = new StringBuffer();
					StringBuffer buf = new StringBuffer();
					buf.append(strValue);
					int bufLength = buf.length();
					for (int i = 0; i < bufLength; i++)
						if (buf.charAt(i) == '[')
							newBuf.append("[[]");
						else
							newBuf.append(buf.charAt(i));

					strValue = newBuf.toString();
				}
				value = strValue;
			}

			// A YTD date becomes a between range from January 1 of the server's current year to
			// today.
			if (datatype == 3 && (value instanceof String)) {
				String ytdStr = value.toString();
				Date d = null;
				if (ytdStr.equalsIgnoreCase("YTD")) {
					try {
						d = MXServer.getMXServer().getDate();
					} catch (RemoteException e) {
						throw new MXApplicationException("system", "invaliddate");
					}
					Calendar toCal = Calendar.getInstance(locale);
					toCal.setTime(d);

					int year = toCal.get(Calendar.YEAR);
					Calendar fromCal = Calendar.getInstance(locale);
					fromCal.set(year, Calendar.JANUARY, 1);
					String fromStr = getFormattedValue(fromCal.getTime())[0];
					String toStr = getFormattedValue(toCal.getTime())[0];
					return new String[] { "  between  " + fromStr + " and " + toStr };
				}
			}

			// Date-times: YTD becomes a range from January 1 at midnight to today at midnight in
			// the user's time zone. Any other date-time value is adjusted below.
			if (datatype == 4) {
				if (value instanceof String) {

					String ytdStr = value.toString();
					Date d = null;

					if (ytdStr.equalsIgnoreCase("YTD")) {

						try {

							d = MXServer.getMXServer().getDate();

						} catch (RemoteException e) {

							throw new MXApplicationException("system", "invaliddatetime");

						}
						Calendar toCal = Calendar.getInstance(timeZone, locale);
						toCal.setTime(d);
						toCal.set(Calendar.HOUR_OF_DAY, 0);
						toCal.set(Calendar.MINUTE, 0);
						toCal.set(Calendar.SECOND, 0);

						int year = toCal.get(Calendar.YEAR);

						Calendar fromCal = Calendar.getInstance(timeZone, locale);
						fromCal.set(year, 0, 1, 0, 0, 0);
						String fromStr = getFormattedValue(fromCal.getTime())[0];
						String toStr = getFormattedValue(toCal.getTime())[0];

						return new String[] { "  between  " + fromStr + " and " + toStr };
					}
				}
				// From here on the value must be a Date, because a String other than YTD would
				// fail the cast.
				Calendar cal = Calendar.getInstance(timeZone, locale);
				cal.setTime((Date) value);
				// A date-time typed without a time, such as "<= some day", is moved to 23:59:59 so
				// that the whole day is included.
				if (oper.equals("<=")) {
					if (value instanceof java.util.Date) {
						if (cal.get(Calendar.HOUR_OF_DAY) == 0 && cal.get(Calendar.MINUTE) == 0 && cal.get(Calendar.SECOND) == 0
								&& timeEnteredForDateTime == false) {
							cal.set(Calendar.HOUR_OF_DAY, 23);
							cal.set(Calendar.MINUTE, 59);
							cal.set(Calendar.SECOND, 59);
							value = cal.getTime();
						}
					}
				} else if (oper.equals("=") && (value instanceof java.util.Date) && cal.get(Calendar.HOUR_OF_DAY) == 0 && cal.get(Calendar.MINUTE) == 0
						&& cal.get(Calendar.SECOND) == 0 && timeEnteredForDateTime == false) {
					// "=" on a date entered without a time becomes a between range from 00:00:00
					// to 23:59:59 of that day.
					String fromStr = getFormattedValue(value)[0];
					cal.set(Calendar.HOUR_OF_DAY, 23);
					cal.set(Calendar.MINUTE, 59);
					cal.set(Calendar.SECOND, 59);
					value = cal.getTime();
					String toStr = getFormattedValue(value)[0];
					return new String[] { "  between  " + fromStr + " and " + toStr };
				}
			}
			// Outside full-text search, the operator is followed by the literal. With two
			// formatted forms, the second evaluator element repeats the operator with the
			// alternate literal.
			if (searchTypeAsInt != 2) {
				// Platform 3 compares ldtext with the escaped value as is, without the case
				// folding in getFormattedValue.
				if (dbNameAsInt == 3 && attrName.equalsIgnoreCase("ldtext")) {
					String strVal = null;
					strVal = "'" + SqlFormat.getSQLString((String) value) + "'";
					return new String[] { " " + oper + " " + strVal };
				}
				String formatedValue[] = getFormattedValue(value);
				if (formatedValue.length == 1)
					return new String[] { " " + oper + " " + formatedValue[0] };
				else
					return new String[] { " " + oper + " " + formatedValue[0], " " + oper + " " + formatedValue[1] };
			} else {
				// Full-text search returns the whole CONTAINS expression, which already names the
				// column, and the value must be a String.
				return new String[] { getFullTextWhereSnippet(aliasPrefix, attrName, oper, (String) value) };
			}
		}

		/**
		 * Shows the key, prepend and attribute, but not the parsed values.
		 */
		@Override
		public String toString() {
			return "key: " + key + ", prepend: " + prepend + ", attribute: " + attribute;
		}

	}
}
