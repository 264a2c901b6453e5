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

    private String query(String sql, String list, String value) throws MXException, RemoteException
    {
        Object v = MXServer.getMXServer().getDBManager().queryValue(sql, list.toUpperCase(), value);
        return v == null ? null : v.toString();
    }
}
