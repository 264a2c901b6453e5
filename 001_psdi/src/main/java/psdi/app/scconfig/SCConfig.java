package psdi.app.scconfig;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Hashtable;
import java.util.TreeMap;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * A user's start center: its page layout (EQ, NW or WN) and its portlets (LAYOUT). A start
 * center built from a template keeps the template's id and group; one flagged istemplate is a
 * template being edited.
 */
public class SCConfig extends Mbo implements SCConfigRemote
{
    public SCConfig(MboSet ms) throws RemoteException
    {
        super(ms);
    }

    /** A start center added in the app is a new template of its user. */
    public void add() throws MXException, RemoteException
    {
        setValue("userid", getUserInfo().getUserName(), NOACCESSCHECK);
        setValue("istemplate", true, NOACCESSCHECK);
        setValue("createdate", new Date(), NOACCESSCHECK);
    }

    public boolean isTemplate() throws MXException
    {
        return getBoolean("istemplate");
    }

    public String getPageLayout() throws MXException
    {
        return getString("pagelayout");
    }

    /**
     * The portlets by column: "leftcolumn" (column 0) and "rightcolumn", each a map from the
     * position in the column to the portlet's portletid, layoutid, columnnum, ordernum and
     * minormax ("1" minimized, else "0"), all as strings.
     */
    public TreeMap getAllPortletsByColumns() throws MXException, RemoteException
    {
        TreeMap<String, TreeMap<Integer, Hashtable<String, String>>> columns = new TreeMap<String, TreeMap<Integer, Hashtable<String, String>>>();
        columns.put("leftcolumn", new TreeMap<Integer, Hashtable<String, String>>());
        columns.put("rightcolumn", new TreeMap<Integer, Hashtable<String, String>>());
        MboSetRemote layouts = getMboSet("$PORTLETSBYCOLUMN", "LAYOUT", "scconfigid = :scconfigid");
        layouts.setOrderBy("columnnum, ordernum");
        layouts.reset();
        for (int i = 0; layouts.getMbo(i) != null; i++)
        {
            MboRemote layout = layouts.getMbo(i);
            Hashtable<String, String> portlet = new Hashtable<String, String>();
            portlet.put("portletid", layout.getString("portletid"));
            portlet.put("layoutid", Long.toString(layout.getLong("layoutid")));
            portlet.put("columnnum", Integer.toString(layout.getInt("columnnum")));
            portlet.put("ordernum", Integer.toString(layout.getInt("ordernum")));
            portlet.put("minormax", layout.getBoolean("minormax") ? "1" : "0");
            TreeMap<Integer, Hashtable<String, String>> column = columns.get(layout.getInt("columnnum") == 0 ? "leftcolumn" : "rightcolumn");
            column.put(Integer.valueOf(column.size()), portlet);
        }
        return columns;
    }

    /** Marks the template this start center edits, with its portlets, to be deleted. */
    public void deleteAssociatedTemplate() throws MXException, RemoteException
    {
        MboSetRemote templates = getMboSet("SCTEMPLATE");
        for (int i = 0; templates.getMbo(i) != null; i++)
            templates.getMbo(i).delete(NOACCESSCHECK);
    }

    /** The start center goes with its portlets. */
    public void delete(long accessModifier) throws MXException, RemoteException
    {
        super.delete(accessModifier);
        deleteLayouts(getMboSet("LAYOUT"));
    }

    static void deleteLayouts(MboSetRemote layouts) throws MXException, RemoteException
    {
        for (int i = 0; layouts.getMbo(i) != null; i++)
        {
            ((LayoutRemote) layouts.getMbo(i)).setDeletePortletLabels(true);
            layouts.getMbo(i).delete(NOACCESSCHECK);
        }
    }
}
