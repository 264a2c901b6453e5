/*
 * Checks two services over RMI against rows seeded through JDBC. The first is the asset catalog's
 * lookup of a class by its path for an object, together with the search by class ancestor it
 * supports. The second is the system service's lookup key map from a work order field to the
 * asset, with the asset's deployed-asset children. All seeded keys start with T17 and are deleted
 * first, so reruns begin from the same rows.
 */
package psdi.app.assetcatalog;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.Statement;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import psdi.app.dpldasset.DeployedAssetSetRemote;
import psdi.app.system.SystemServiceRemote;
import psdi.iface.mic.MicServiceTest;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.ConnectionKey;
import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.server.MXServerStart;
import psdi.util.MXSession;

/**
 * The services behind the classification search and the asset details, called as an RMI client
 * of the started server.
 */
public class AssetCatalogServiceTest
{
    /**
     * One session, opened after seeding, serves both tests.
     */
    static MXSession session;

    @BeforeAll
    static void startAndConnect() throws Exception
    {
        MXServerStart.start();
        DBManager dbm = MXServer.getMXServer().getDBManager();
        ConnectionKey key = new ConnectionKey();
        Connection con = dbm.getConnection(key);
        Statement st = con.createStatement();
        // Inserts without column lists depend on each table's column order. The ancestor rows make
        // each class its own ancestor at level 0 and make T17PUMP the level-1 ancestor of T17CENT;
        // FAN is used only with WORKORDER.
        String[] statements = {
            "delete from classstructure where classstructureid like 'T17%'",
            "delete from classancestor where classstructureid like 'T17%'",
            "delete from classusewith where classstructureid like 'T17%'",
            "delete from asset where assetnum like 'T17%'",
            "delete from deployedasset where assetnum like 'T17%'",
            "insert into classstructure values ('T17PUMP', 'PUMP', 'Pumps', null, 'PUMP', 1701)",
            "insert into classstructure values ('T17CENT', 'CENTRIFUGAL', 'Centrifugal pumps', 'T17PUMP', 'PUMP\\CENTRIFUGAL', 1702)",
            "insert into classstructure values ('T17FAN', 'FAN', 'Fans', null, 'FAN', 1703)",
            "insert into classancestor values ('T17PUMP', 'T17PUMP', 0, 1701)",
            "insert into classancestor values ('T17CENT', 'T17CENT', 0, 1702)",
            "insert into classancestor values ('T17CENT', 'T17PUMP', 1, 1703)",
            "insert into classusewith values ('T17PUMP', 'ASSET', 1701)",
            "insert into classusewith values ('T17CENT', 'ASSET', 1702)",
            "insert into classusewith values ('T17FAN', 'WORKORDER', 1703)",
            "insert into asset (assetnum, description, classstructureid, status, siteid, orgid, assetid) values ('T17A1', 'Boiler feed pump', 'T17CENT', 'OPERATING', 'BEDFORD', 'EAGLENA', 1701)",
            "insert into asset (assetnum, description, classstructureid, status, siteid, orgid, assetid) values ('T17A2', 'Sump pump', 'T17PUMP', 'OPERATING', 'BEDFORD', 'EAGLENA', 1702)",
            "insert into deployedasset values (42, 'T17A1', 'COMPUTER', 'node42', 'BEDFORD', 1701)" };
        for (String s : statements)
            st.executeUpdate(s);
        // Committed so the rows are in the database before the RMI session reads them.
        con.commit();
        st.close();
        dbm.freeConnection(key);
        session = MicServiceTest.login();
    }

    @Test
    public void classPathFindsTheClassOfTheObjectAndItsDescendants() throws Exception
    {
        AssetCatalogServiceRemote catalog = (AssetCatalogServiceRemote) session.lookup("ASSETCATALOG");
        // The lower-case path still finds T17PUMP, so the path match ignores case.
        MboRemote pump = catalog.getClassStructureFromPath(session.getUserInfo(), "pump", "ASSET");
        assertEquals("T17PUMP", pump.getString("classstructureid"));
        assertEquals("T17CENT", catalog.getClassStructureFromPath(session.getUserInfo(), "PUMP\\CENTRIFUGAL", "ASSET").getString("classstructureid"));
        // A class not used with the object, an unknown path and a path with a quote find nothing.
        assertNull(catalog.getClassStructureFromPath(session.getUserInfo(), "FAN", "ASSET"));
        assertNull(catalog.getClassStructureFromPath(session.getUserInfo(), "PUMP\\AXIAL", "ASSET"));
        // The quoted or-condition matches nothing, so it is not read as SQL.
        assertNull(catalog.getClassStructureFromPath(session.getUserInfo(), "PUMP' or 'A'='A", "ASSET"));

        // The search by class and descendants is a query on the assets' CLASSANCESTOR rows.
        MboSetRemote assets = session.getMboSet("ASSET");
        assets.setWhere("assetnum like 'T17%'");
        // T17PUMP is an ancestor of both assets: of T17A2 at level 0, and of T17A1 through
        // T17CENT, giving 2. T17CENT is only on T17A1's class, giving 1.
        assets.setQbe("CLASSANCESTOR.ancestor", "=T17PUMP");
        assertEquals(2, assets.count());
        assets.setQbe("CLASSANCESTOR.ancestor", "=T17CENT");
        // reset makes the set query again with the new qbe.
        assets.reset();
        assertEquals(1, assets.count());
    }

    @Test
    public void lookupKeyMapLeadsFromTheWorkOrderFieldToTheAssetAndItsDeployedAsset() throws Exception
    {
        SystemServiceRemote system = (SystemServiceRemote) session.lookup("SYSTEM");
        Object[] keyMap = system.getLookupKeyMap("WORKORDER", "assetnum", session.getUserInfo());
        // Two key pairs link the work order's ASSETNUM and SITEID to the asset's fields of the
        // same names.
        assertEquals(2, keyMap.length);
        assertArrayEquals(new Object[] {"ASSETNUM", "ASSETNUM"}, (Object[]) keyMap[0]);
        assertArrayEquals(new Object[] {"SITEID", "SITEID"}, (Object[]) keyMap[1]);
        // A field without a lookup gives null.
        assertNull(system.getLookupKeyMap("WORKORDER", "DESCRIPTION", session.getUserInfo()));

        MboSetRemote assets = session.getMboSet("ASSET");
        assets.setWhere("assetnum in ('T17A1', 'T17A2')");
        // Ordering makes getMbo(0) T17A1, the asset with deployed node 42, and getMbo(1) T17A2,
        // which has none.
        assets.setOrderBy("assetnum");
        DeployedAssetSetRemote deployed = (DeployedAssetSetRemote) assets.getMbo(0).getMboSet("DEPLOYEDASSET");
        assertEquals("COMPUTER", deployed.getMbo(0).getString("assetclass"));
        assertEquals(42, deployed.getMbo(0).getInt("nodeid"));
        assertTrue(((DeployedAssetSetRemote) assets.getMbo(1).getMboSet("DEPLOYEDASSET")).isEmpty());
    }
}
