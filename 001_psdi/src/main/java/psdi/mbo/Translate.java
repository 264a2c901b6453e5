package psdi.mbo;

import java.rmi.RemoteException;

import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Translates between the internal values of a synonym domain and the values users see.
 */
public class Translate
{
    private static Translate translator = new Translate();

    public static Translate getTranslator()
    {
        return translator;
    }

    /** The default external value of the internal value. */
    public String toExternalDefaultValue(String list, String internal, MboRemote mbo) throws MXException, RemoteException
    {
        return query("select value from synonymdomain where domainid = ? and maxvalue = ? order by defaults desc", list, internal);
    }

    /** The internal value of the external value. */
    public String toInternalString(String list, String external) throws MXException, RemoteException
    {
        return query("select maxvalue from synonymdomain where domainid = ? and value = ?", list, external);
    }

    public String toInternalString(String list, String external, MboRemote mbo) throws MXException, RemoteException
    {
        return toInternalString(list, external);
    }

    /** The external values of the internal value, quoted and joined by commas for an in-list. */
    public String toExternalList(String list, String internal, MboRemote mbo) throws MXException, RemoteException
    {
        return toExternalList(list, new String[] { internal }, mbo);
    }

    public String toExternalList(String list, String[] internals, MboRemote mbo) throws MXException, RemoteException
    {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < internals.length; i++)
        {
            String values = query("select listagg('''' || value || '''', ',') within group (order by value) from synonymdomain where domainid = ? and maxvalue = ?", list, internals[i]);
            if (values != null && values.length() > 0)
                buf.append(buf.length() > 0 ? "," : "").append(values);
        }
        return buf.toString();
    }

    private String query(String sql, String list, String value) throws MXException, RemoteException
    {
        Object v = MXServer.getMXServer().getDBManager().queryValue(sql, list.toUpperCase(), value);
        return v == null ? null : v.toString();
    }
}
