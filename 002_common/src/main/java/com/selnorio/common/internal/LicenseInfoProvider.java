/*
 * Reads a classpath resource, splits it into lines and collects chosen key=value entries into two
 * display strings: a product version and an HTML-formatted licensee description. The two strings
 * are returned in a map under the two public key constants. Keys are found by substring match, so
 * one line can feed more than one field. Any failure while reading replaces both strings with a
 * localized unknown text.
 */
package com.selnorio.common.internal;

import com.selnorio.common.resource.AtCommonResource;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * An LicenseInfoProvider reads license information from a resource file.
 */
public class LicenseInfoProvider {

    public static final String PRODUCT_VERSION = "product_version";
    public static final String INFORMATION = "information";

    /**
     * Resolved once per instance and used only by the failure path of getLicenseInformation.
     */
    String unknown = AtCommonResource.MESSAGE_RESOURCE.getText("UNKNOWN");
    
    public Map getLicenseInformation(String filename) {
        String productVersion = "";
        String information = "";
        try { 
            // A relative filename resolves against this class's package. A missing resource gives
            // null, so the first read throws and the catch below sets both values to unknown.
            InputStream is = getClass().getResourceAsStream(filename);
            int c;
            StringBuffer sb = new StringBuffer();
            // Each byte becomes one char, so a character encoded in more than one byte arrives as
            // several separate chars.
            while ((c = is.read()) != -1) {
                sb.append((char) c);
            }
            // Splitting on both CR and LF drops empty lines, so CRLF and LF files give the same
            // tokens.
            StringTokenizer st = new StringTokenizer(sb.toString(), "\r\n"); 
            while (st.hasMoreTokens()) {
                String item = st.nextToken();
                // The value is everything after the first '=' on the line. Each match adds a
                // leading colon, so product.version=abc gives ":abc", and a second matching line
                // would make it ":abc:def".
                if (item.indexOf("product.version") >= 0) {
                    int ind = item.indexOf('=');
                    if (ind >= 0) {
                        String tmp = productVersion + ":" + item.substring(ind + 1);
                        productVersion = tmp;
                    }
                }
                if (item.indexOf("user.name") >= 0) {
                    int ind = item.indexOf('=');
                    if (ind >= 0) {
                        String tmp = information + ":" + item.substring(ind + 1);
                        information = tmp;
                    }
                }
                // The email is wrapped in parentheses after whatever is already collected, so the
                // line order matters: a name line then an email line gives ":name (mail)".
                if (item.indexOf("user.email") >= 0) {
                    int ind = item.indexOf('=');
                    if (ind >= 0) {
                        String tmp = information + " (" + item.substring(ind + 1);
                        information = tmp + ")";
                    }
                }
                // Company and expiry lines are joined with <br>, so the INFORMATION value is HTML
                // markup rather than plain text.
                if (item.indexOf("user.company") >= 0) {
                    int ind = item.indexOf('=');
                    if (ind >= 0) { 
                        String tmp = information + "<br>" + "Company name: ";
                        information = tmp + item.substring(ind + 1);
                    }
                }
                if (item.indexOf("date.expires") >= 0) {
                    int ind = item.indexOf('=');
                    if (ind >= 0) {
                        String tmp = information + "<br>" + "Date expires: ";
                        information = tmp + item.substring(ind + 1);
                    }
                }
            } 
        } 
        catch (Throwable t) {
            // If there is any problem getting the information just return unknown
            information = ":" + unknown;
            // The unknown text gets the same leading colon that parsed values carry, so both
            // outcomes have one shape.
            productVersion = ":" + unknown;
        }

        // Hashtable rejects null keys and values. Both strings are non-null here, and each stays
        // empty when its keys never appear.
        Hashtable table = new Hashtable();
        table.put(PRODUCT_VERSION, productVersion);
        table.put(INFORMATION, information);
        return table;
    }
}
