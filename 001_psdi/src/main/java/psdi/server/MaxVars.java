/*
 * Reads maxvartype into a map from upper-cased variable name to scope type, and maxvars into a map
 * from "NAME/SCOPE" to value, then swaps both maps in at the end of reload(). Lookups, put and
 * remove all go through scopeKey(), which picks the scope part from the variable's type. A SYSTEM
 * or unknown variable, or a null orgSite, uses the empty scope. put and remove change only the
 * cached map, and the next reload() replaces it from the tables.
 */
package psdi.server;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;

import psdi.security.ConnectionKey;
import psdi.util.MXException;

/**
 * Cache of the system variables (MAXVARS) with their scope from MAXVARTYPE: a SYSTEM variable has
 * one value, an ORG one a value per organization, a SITE one a value per site.
 */
public class MaxVars implements MaximoCache
{
    /**
     * Upper-cased variable name to upper-cased type; scopeKey() treats SYSTEM and unknown names as
     * unscoped, and the three-argument getter checks for SITE.
     */
    private HashMap<String, String> types = new HashMap<String, String>();
    /** Values by "VARNAME/ORGID-or-SITEID", "VARNAME/" for system scope. */
    private HashMap<String, Object> values = new HashMap<String, Object>();

    public String getName()
    {
        return "MAXVARS";
    }

    public void init() throws Exception
    {
        reload();
    }

    public void reload() throws Exception
    {
        HashMap<String, String> t = new HashMap<String, String>();
        HashMap<String, Object> v = new HashMap<String, Object>();
        DBManager dbm = MXServer.getMXServer().getDBManager();
        ConnectionKey key = dbm.getSystemConnectionKey();
        Connection con = dbm.getConnection(key);
        try
        {
            Statement st = con.createStatement();
            try
            {
                ResultSet rs = st.executeQuery("select varname, vartype from maxvartype");
                while (rs.next())
                    t.put(rs.getString(1).toUpperCase(), rs.getString(2).toUpperCase());
                rs = st.executeQuery("select varname, varvalue, orgid, siteid from maxvars");
                while (rs.next())
                {
                    // Site wins over organization: a row with both is stored under its SITEID, and
                    // a row with neither gets the key "NAME/", the system slot. A null value is
                    // stored as "".
                    String scope = rs.getString(4) != null ? rs.getString(4) : rs.getString(3) != null ? rs.getString(3) : "";
                    v.put(rs.getString(1).toUpperCase() + "/" + scope.toUpperCase(), rs.getString(2) == null ? "" : rs.getString(2));
                }
            }
            finally
            {
                st.close();
            }
        }
        finally
        {
            dbm.freeConnection(key);
        }
        types = t;
        values = v;
    }

    private String scopeKey(String key, String orgSite)
    {
        String type = types.get(key.toUpperCase());
        // Example: type ORG with orgSite "eagle" gives "MAXVAR/EAGLE", while type SYSTEM with any
        // orgSite gives "MAXVAR/".
        String scope = (type == null || type.equals("SYSTEM") || orgSite == null) ? "" : orgSite;
        return key.toUpperCase() + "/" + scope.toUpperCase();
    }

    /**
     * The value for the organization or site where the variable has that scope; "" when none.
     */
    public synchronized String getValueForMaxVarName(String key, String orgSite) throws MXException
    {
        Object value = values.get(scopeKey(key, orgSite));
        return value == null ? "" : value.toString();
    }

    public String getValueForMaxVarName(String key, String org, String site) throws MXException
    {
        // Passes the site only when the type is SITE; ORG, SYSTEM and unknown variables get the
        // organization, which scopeKey() then drops for the unscoped types.
        return getValueForMaxVarName(key, "SITE".equals(types.get(key.toUpperCase())) ? site : org);
    }

    public synchronized Object put(String key, String orgSite, Object value)
    {
        return values.put(scopeKey(key, orgSite), value);
    }

    public synchronized Object remove(String key, String orgSite)
    {
        return values.remove(scopeKey(key, orgSite));
    }

    public String getMaxVarType(String key)
    {
        return types.get(key.toUpperCase());
    }
}
