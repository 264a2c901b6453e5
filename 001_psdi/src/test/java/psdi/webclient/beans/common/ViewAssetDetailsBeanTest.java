package psdi.webclient.beans.common;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import psdi.webclient.Browser;

/**
 * The details of the asset behind an asset field over HTTP (the Assets app's own, a work order's), and its deployed asset:
 * refused without the DPADETAILS option, a message without a deployed asset, else the
 * deployed-asset app on its node.
 */
public class ViewAssetDetailsBeanTest
{
    @Test
    void detailsAndDeployedAsset() throws Exception
    {
        Browser.sql("delete from groupuser where userid = 'WC17AD'");
        Browser.sql("delete from deployedasset where nodeid = 1717");
        Browser.sql("insert into deployedasset (nodeid, assetnum, assetclass, nodename, siteid, deployedassetid) values (1717, 'W17D', 'COMPUTER', 'boiler-ctl', 'BEDFORD', deployedassetseq.nextval)");
        Browser b = new Browser();
        String id = ClassificationBeanTest.openAsset(b, "WC17AD", "W17D", "Boiler");
        // From a field that leads to no asset: the dialog, with no asset row
        String other = b.post("uisessionid", id, "event", "assetdetails", "targetid", "asset_desc").body();
        assertTrue(other.contains("<th>Site</th></tr>\n</table>"), other);
        b.post("uisessionid", id, "event", "dialogclose", "targetid", "assetdetails");
        String page = b.post("uisessionid", id, "event", "assetdetails", "targetid", "asset_assetnum").body();
        assertTrue(page.contains("<div id=\"assetdetails\">") && page.contains("<tr><td>W17D</td><td>Boiler</td><td>BEDFORD</td></tr>"), page);
        assertTrue(b.post("uisessionid", id, "event", "viewdetails", "targetid", "assetdetails").body().contains("You are not authorized"));

        Browser.sql("insert into groupuser (groupname, userid, groupuserid) values ('MAXADMIN', 'WC17AD', groupuserseq.nextval)");
        page = b.post("uisessionid", id, "event", "viewdetails", "targetid", "assetdetails").body();
        assertTrue(page.contains("<title>dpldasset</title>") && page.contains("<tr><td>1717</td><td>boiler-ctl</td><td>COMPUTER</td><td>W17D</td></tr>"), page);

        id = ClassificationBeanTest.openAsset(b, "WC17AD", "W17E", "Spare boiler");
        b.post("uisessionid", id, "event", "assetdetails", "targetid", "asset_assetnum");
        assertTrue(b.post("uisessionid", id, "event", "viewdetails", "targetid", "assetdetails").body().contains("No deployed asset record exists for this asset."));

        // From a work order's asset field, through the lookup key map of WORKORDER.ASSETNUM
        Browser.sql("delete from workorder where workorderid = 1717");
        Browser.sql("insert into workorder (wonum, description, siteid, orgid, workorderid) values ('W17WO', 'Boiler check', 'BEDFORD', 'EAGLENA', 1717)");
        b.post("uisessionid", id, "event", "loadapp", "value", "wotrack");
        page = b.post("uisessionid", id, "event", "assetdetails", "targetid", "wo_assetnum", "wo_assetnum", "W17D").body();
        assertTrue(page.contains("<div id=\"assetdetails\">") && page.contains("<tr><td>W17D</td><td>Boiler</td><td>BEDFORD</td></tr>"), page);
    }
}
