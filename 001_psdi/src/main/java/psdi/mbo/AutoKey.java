/*
 * Takes the next key for an attribute from its AUTOKEY row: it reads the prefix and seed under a
 * row lock, raises the seed by one and commits on the caller's connection.
 */
package psdi.mbo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import psdi.security.UserInfo;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * The next value of an attribute's autokey: the AUTOKEY row's prefix and seed, taken on the
 * given connection; the seed goes up by one.
 */
public class AutoKey
{
    private Connection con;
    private MboValueInfo mvi;

    public AutoKey(Connection con, MboValueInfo mvi, UserInfo userInfo, MboRemote mbo, MboSetInfo info)
    {
        this.con = con;
        this.mvi = mvi;
    }

    public String nextValue() throws MXException
    {
        PreparedStatement ps = null;
        try
        {
            // For update locks the row until the commit below, so callers taking the same autokey
            // wait for each other and get different seeds.
            ps = con.prepareStatement("select prefix, seed from autokey where autokeyname = ? for update");
            ps.setString(1, mvi.autoKeyName);
            ResultSet rs = ps.executeQuery();
            if (!rs.next())
                throw new MXSystemException("system", "noautokey", new Object[] { mvi.autoKeyName });
            // The seed before the increment is returned: prefix WO and seed 1001 give WO1001 and
            // leave 1002 in the row; a null prefix gives just 1001.
            String value = (rs.getString(1) == null ? "" : rs.getString(1)) + rs.getLong(2);
            ps.close();
            ps = con.prepareStatement("update autokey set seed = seed + 1 where autokeyname = ?");
            ps.setString(1, mvi.autoKeyName);
            ps.executeUpdate();
            ps.close();
            // Commits everything pending on the connection, not only the increment, and releases
            // the row lock.
            con.commit();
            return value;
        }
        catch (SQLException e)
        {
            throw new MXSystemException("system", "sql", new Object[] { e.getMessage() }, e);
        }
        finally
        {
            if (ps != null)
            {
                try
                {
                    ps.close();
                }
                catch (SQLException e)
                {
                }
            }
        }
    }
}
