package psdi.webclient.beans.common;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import psdi.server.MXServerStart;
import psdi.webclient.Browser;

/**
 * The search by classification of the Assets app over HTTP: a path finds its class and the
 * classes below it, "= path" that class alone; clear, restore and cancel.
 */
public class ClassificationBeanTest
{
    /** A class (hierarchy path parent\id, or id at the top) for assets, with its ancestors. */
    static void addClass(String id, String parent, String path) throws Exception
    {
        Browser.sql("delete from classstructure where classstructureid = ?", id);
        Browser.sql("delete from classancestor where classstructureid = ?", id);
        Browser.sql("delete from classusewith where classstructureid = ?", id);
        Browser.sql("insert into classstructure (classstructureid, classificationid, parent, hierarchypath, classstructureuid) values (?, ?, ?, ?, classstructureseq.nextval)", id, id, parent, path);
        Browser.sql("insert into classusewith (classstructureid, objectname, classusewithid) values (?, 'ASSET', classusewithseq.nextval)", id);
        Browser.sql("insert into classancestor (classstructureid, ancestor, classancestorid) values (?, ?, classancestorseq.nextval)", id, id);
        if (parent != null)
            Browser.sql("insert into classancestor (classstructureid, ancestor, classancestorid) values (?, ?, classancestorseq.nextval)", id, parent);
    }

    static void addAsset(String assetnum, String description, String classId) throws Exception
    {
        Browser.sql("delete from asset where assetnum = ?", assetnum);
        Browser.sql("insert into asset (assetnum, description, classstructureid, siteid, orgid, assetid) values (?, ?, ?, 'BEDFORD', 'EAGLENA', assetseq.nextval)", assetnum, description, classId);
    }

    /**
     * Logs the user in to the Assets app with the asset of a class of its own as its current
     * record, found by the classification search; returns the UI session id.
     */
    public static String openAsset(Browser b, String user, String assetnum, String description) throws Exception
    {
        MXServerStart.start();
        Browser.user(user);
        addClass(assetnum, null, assetnum);
        addAsset(assetnum, description, assetnum);
        String id = Browser.uiSessionId(b.login(user.toLowerCase(), user.toLowerCase()).body());
        b.post("uisessionid", id, "event", "loadapp", "value", "asset");
        b.post("uisessionid", id, "event", "classify");
        b.post("uisessionid", id, "event", "defaultExec", "targetid", "classify", "classify_path", "= " + assetnum);
        assertTrue(b.post("uisessionid", id, "event", "dialogclose", "targetid", "classify").body().contains("value=\"" + assetnum + "\""));
        return id;
    }

    @Test
    void searchExactClearRestoreCancel() throws Exception
    {
        MXServerStart.start();
        Browser.user("WC17CLS");
        addClass("W17P", null, "W17P");
        addClass("W17C", "W17P", "W17P\\W17C");
        addAsset("W17AP", "Tank", "W17P");
        addAsset("W17AC", "Feed unit", "W17C");
        Browser b = new Browser();
        String id = Browser.uiSessionId(b.login("wc17cls", "wc17cls").body());
        b.post("uisessionid", id, "event", "loadapp", "value", "asset");
        assertTrue(b.post("uisessionid", id, "event", "classify").body().contains("<div id=\"classify\">"));

        String page = b.post("uisessionid", id, "event", "defaultExec", "targetid", "classify", "classify_path", "W17P").body();
        assertTrue(page.contains("<td>W17AP</td>") && page.contains("<td>W17AC</td>"), page);
        page = b.post("uisessionid", id, "event", "defaultExec", "targetid", "classify", "classify_path", "= W17P").body();
        assertTrue(page.contains("<td>W17AP</td>") && !page.contains("<td>W17AC</td>"), page);
        page = b.post("uisessionid", id, "event", "defaultExec", "targetid", "classify", "classify_path", "W17P\\W17C").body();
        assertTrue(!page.contains("<td>W17AP</td>") && page.contains("<td>W17AC</td>"), page);
        page = b.post("uisessionid", id, "event", "defaultExec", "targetid", "classify", "classify_path", "W17NONE").body();
        assertTrue(page.contains("No records were found") && !page.contains("<td>W17A"), page);

        // clearing runs the query of no field; restoring goes back to all records
        page = b.post("uisessionid", id, "event", "qbeclearExec", "targetid", "classify").body();
        assertTrue(page.contains("name=\"classify_path\" value=\"\"") && page.contains("<td>W17AP</td>") && page.contains("<td>W17AC</td>"), page);
        b.post("uisessionid", id, "event", "defaultExec", "targetid", "classify", "classify_path", "= W17C");
        page = b.post("uisessionid", id, "event", "restoredefaultqryExec", "targetid", "classify").body();
        assertTrue(page.contains("name=\"classify_path\" value=\"\"") && page.contains("<td>W17AP</td>"), page);

        // cancel closes the dialog; the path last searched comes back when it opens again
        b.post("uisessionid", id, "event", "defaultExec", "targetid", "classify", "classify_path", "= W17C");
        page = b.post("uisessionid", id, "event", "qbecancel", "targetid", "classify", "classify_path", "W17P").body();
        assertFalse(page.contains("<div id=\"classify\">"), page);
        assertTrue(b.post("uisessionid", id, "event", "classify").body().contains("name=\"classify_path\" value=\"= W17C\""));
    }
}
