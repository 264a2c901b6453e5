/*
 * Copies a migration package into a target's own database over a plain JDBC connection. action
 * connects with the target's dburl, dbuser and dbpassword, deletes any earlier copy under the same
 * package name, inserts one dmpackage row and then one dmpkgstaging row per staged piece, and
 * commits it all as one transaction. nextId draws each new row id from a sequence on that same
 * connection. Any failure rolls the copy back and is reported with the target's name.
 */
package psdi.dm.distribution;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Distribution of a package to a DATABASE target: the package row and its staged pieces are
 * written into the target's database (DBURL, DBUSER, DBPASSWORD), where the package waits to be
 * deployed.
 */
public class DMStagingHandler
{
    public void action(MboRemote pkg, MboRemote target) throws MXException, RemoteException
    {
        Connection con = null;
        try
        {
            // Loads the driver class configured for this server so DriverManager can open the
            // target URL, which must therefore be a URL this driver accepts.
            Class.forName(MXServer.getMXServer().getProperty("mxe.db.driver"));
            con = DriverManager.getConnection(target.getString("dburl"), target.getString("dbuser"), target.getString("dbpassword"));
            // With auto-commit off, the deletes and inserts take effect together at the commit
            // below, and a rollback after a failure leaves the target's earlier copy as it was.
            con.setAutoCommit(false);
            String pkgName = pkg.getString("package");
            // Staging rows go before the package row and are re-inserted after it, so
            // redistributing a package replaces its copy instead of duplicating it.
            PreparedStatement ps = con.prepareStatement("delete from dmpkgstaging where package = ?");
            ps.setString(1, pkgName);
            ps.executeUpdate();
            ps = con.prepareStatement("delete from dmpackage where package = ?");
            ps.setString(1, pkgName);
            ps.executeUpdate();
            // The copy starts as CREATED with progress DEPLOYED_PKGMETADATA; createby and
            // createdate come from the source package, changeby is the current user and statusdate
            // is the server's current time.
            ps = con.prepareStatement("insert into dmpackage (dmpackageid, package, pkgdefname, source, contentid, readme, status,"
                + " progressstatus, createby, createdate, changeby, statusdate) values (?, ?, ?, ?, ?, ?, 'CREATED', 'DEPLOYED_PKGMETADATA', ?, ?, ?, ?)");
            ps.setLong(1, nextId(con, "dmpackageseq"));
            ps.setString(2, pkgName);
            ps.setString(3, pkg.getString("pkgdefname"));
            ps.setString(4, pkg.getString("source"));
            ps.setString(5, pkg.getString("contentid"));
            ps.setString(6, pkg.getString("readme"));
            ps.setString(7, pkg.getString("createby"));
            ps.setTimestamp(8, new java.sql.Timestamp(pkg.getDate("createdate").getTime()));
            ps.setString(9, pkg.getUserInfo().getUserName());
            ps.setTimestamp(10, new java.sql.Timestamp(MXServer.getMXServer().getDate().getTime()));
            ps.executeUpdate();
            ps = con.prepareStatement("insert into dmpkgstaging (dmpkgstagingid, package, type, cfgdataorder, content, filename,"
                + " objectstructure, recordcount, cmpsrcfilename) values (?, ?, ?, ?, ?, ?, ?, ?, ?)");
            MboSetRemote stageSet = pkg.getMboSet("DMPKGSTAGING");
            MboRemote stage = null;
            // getMbo returns null past the last row, which ends the loop; an empty staging set
            // writes only the package row.
            for (int i = 0; (stage = stageSet.getMbo(i)) != null; i++)
            {
                ps.setLong(1, nextId(con, "dmpkgstagingseq"));
                ps.setString(2, pkgName);
                ps.setString(3, stage.getString("type"));
                ps.setInt(4, stage.getInt("cfgdataorder"));
                ps.setBytes(5, stage.getBytes("content"));
                ps.setString(6, stage.getString("filename"));
                ps.setString(7, stage.getString("objectstructure"));
                ps.setInt(8, stage.getInt("recordcount"));
                ps.setString(9, stage.getString("cmpsrcfilename"));
                ps.executeUpdate();
            }
            con.commit();
        }
        catch (Exception e)
        {
            try
            {
                if (con != null)
                    con.rollback();
            }
            catch (Exception e2)
            {
            }
            throw new MXApplicationException("dm", "dmstagefail", new Object[] { target.getString("targetname") }, e);
        }
        finally
        {
            try
            {
                if (con != null)
                    con.close();
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Uses Oracle-style nextval-from-dual syntax, expects one row back, and closes the statement
     * even when the read fails.
     */
    private long nextId(Connection con, String sequence) throws Exception
    {
        Statement st = con.createStatement();
        try
        {
            ResultSet rs = st.executeQuery("select " + sequence + ".nextval from dual");
            rs.next();
            return rs.getLong(1);
        }
        finally
        {
            st.close();
        }
    }
}
