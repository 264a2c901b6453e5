/*
 * Static string helpers that join an iterable's items with ", " and test for null or blank text.
 */
package psdi.util;

import java.util.Iterator;

public class StringUtility {
    public static String createCommaString(Iterable<String> items) {
        Iterator<String> i = items.iterator();
        if (!i.hasNext()) {
            return "";
        }

        StringBuffer ret = new StringBuffer();
        // Appending the first item alone puts the separator only between items, so a, b, c gives
        // "a, b, c".
        ret.append(i.next());

        while (i.hasNext()) {
            ret.append(", ").append(i.next());
        }
        return ret.toString();
    }

    public static boolean isEmpty(String str) {
        // Whitespace-only text counts as empty, so "  " returns true.
        return str == null || str.trim().equals("");
    }
}
