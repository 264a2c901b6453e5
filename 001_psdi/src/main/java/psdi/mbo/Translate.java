package psdi.mbo;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import psdi.security.ConnectionKey;
import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;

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
        DBManager dbm = MXServer.getMXServer().getDBManager();
        ConnectionKey key = dbm.getSystemConnectionKey();
        Connection con = dbm.getConnection(key);
        try
        {
            PreparedStatement ps = con.prepareStatement(sql);
            ps.setString(1, list.toUpperCase());
            ps.setString(2, value);
            ResultSet rs = ps.executeQuery();
            String result = rs.next() ? rs.getString(1) : null;
            ps.close();
            return result;
        }
        catch (SQLException e)
        {
            throw new MXSystemException("system", "sql", new Object[] { e.getMessage() }, e);
        }
        finally
        {
            dbm.freeConnection(key);
        }
    }
}
