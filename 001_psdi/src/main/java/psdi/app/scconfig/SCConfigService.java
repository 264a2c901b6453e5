package psdi.app.scconfig;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.BasicService;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * The start center service: builds a user's start centers from the templates of the user's
 * security groups, saves start centers as templates and serves the portlet list.
 */
public class SCConfigService extends BasicService implements SCConfigServiceRemote
{
    public SCConfigService(MXServer mxServer) throws RemoteException
    {
        super(mxServer);
    }

    private MboSetRemote getSet(String object, String where, UserInfo userInfo) throws MXException, RemoteException
    {
        MboSetRemote set = mxServer.getMboSet(object, userInfo);
        set.setWhere(where);
        return set;
    }

    /**
     * The user's start centers, after those of groups the user left are removed and those of
     * groups the user joined are built from the groups' templates: index 0 a list with each start
     * center's scconfigid, description and istemplate ("true"/"false"); index 1 the groups left
     * (groupsremoved) and the start centers removed (scremoved), empty when none.
     */
    public Object[] getStartCenters(UserInfo userInfo) throws MXException, RemoteException
    {
        String user = "'" + SqlFormat.getSQLString(userInfo.getUserName()) + "'";
        MboSetRemote groups = getSet("MAXGROUP", "groupname in (select groupname from groupuser where userid = " + user + ")", userInfo);
        HashSet<String> groupNames = new HashSet<String>();
        for (int i = 0; groups.getMbo(i) != null; i++)
            groupNames.add(groups.getMbo(i).getString("groupname"));

        MboSetRemote startCenters = getSet("SCCONFIG", "userid = " + user, userInfo);
        startCenters.setOrderBy("scconfigid");
        ArrayList<String> groupsRemoved = new ArrayList<String>();
        ArrayList<String> scRemoved = new ArrayList<String>();
        HashSet<String> groupsWithSC = new HashSet<String>();
        for (int i = 0; startCenters.getMbo(i) != null; i++)
        {
            MboRemote sc = startCenters.getMbo(i);
            String group = sc.getString("groupname");
            if (sc.getBoolean("istemplate") || group.length() == 0)
                continue;
            if (groupNames.contains(group))
                groupsWithSC.add(group);
            else
            {
                if (!groupsRemoved.contains(group))
                    groupsRemoved.add(group);
                scRemoved.add(sc.getString("description"));
                sc.delete();
            }
        }
        startCenters.save();

        for (int i = 0; groups.getMbo(i) != null; i++)
        {
            MboRemote group = groups.getMbo(i);
            if (!group.isNull("sctemplateid") && !groupsWithSC.contains(group.getString("groupname"))
                && !getSet("SCTEMPLATE", "sctemplateid = " + group.getLong("sctemplateid"), userInfo).isEmpty())
                loadStartCenterFromTemplate(Long.toString(group.getLong("sctemplateid")), group.getString("groupname"), userInfo, false);
        }

        ArrayList<Hashtable<String, String>> list = new ArrayList<Hashtable<String, String>>();
        startCenters.reset();
        for (int i = 0; startCenters.getMbo(i) != null; i++)
        {
            MboRemote sc = startCenters.getMbo(i);
            Hashtable<String, String> info = new Hashtable<String, String>();
            info.put("scconfigid", Long.toString(sc.getLong("scconfigid")));
            info.put("description", sc.getString("description"));
            info.put("istemplate", sc.getBoolean("istemplate") ? "true" : "false");
            list.add(info);
        }
        Hashtable<String, ArrayList<String>> messages = new Hashtable<String, ArrayList<String>>();
        if (!groupsRemoved.isEmpty())
        {
            messages.put("groupsremoved", groupsRemoved);
            messages.put("scremoved", scRemoved);
        }
        return new Object[] { list, messages };
    }

    /**
     * A new start center of the user from the template, with the template's portlets, for the
     * group (none when ""); with asTemplate it is the template opened for editing.
     */
    public long loadStartCenterFromTemplate(String templateId, String groupName, UserInfo userInfo, boolean asTemplate)
        throws MXException, RemoteException
    {
        MboSetRemote templates = getSet("SCTEMPLATE", "sctemplateid = " + Long.parseLong(templateId), userInfo);
        if (templates.isEmpty())
            throw new MXApplicationException("startcntr", "notemplate", new Object[] { templateId });
        MboRemote template = templates.getMbo(0);
        MboSetRemote startCenters = getSet("SCCONFIG", "1 = 0", userInfo);
        MboRemote sc = startCenters.add();
        sc.setValue("description", template.getString("description"));
        sc.setValue("pagelayout", template.getString("pagelayout"));
        sc.setValue("sctemplateid", template.getLong("sctemplateid"));
        sc.setValue("istemplate", asTemplate);
        if (groupName != null && groupName.length() > 0)
            sc.setValue("groupname", groupName);
        copyLayouts(template.getMboSet("LAYOUT"), sc.getMboSet("LAYOUT"));
        startCenters.save();
        return sc.getLong("scconfigid");
    }

    /**
     * Saves the start center's layout and portlets into its template, which is made when the
     * start center has none yet.
     */
    public void saveAsTemplate(String scconfigId, UserInfo userInfo) throws MXException, RemoteException
    {
        MboSetRemote startCenters = getSet("SCCONFIG", "scconfigid = " + Long.parseLong(scconfigId), userInfo);
        MboRemote sc = startCenters.getMbo(0);
        MboSetRemote templates = sc.getMboSet("SCTEMPLATE");
        MboRemote template = templates.getMbo(0);
        if (template == null)
        {
            template = templates.add();
            sc.setValue("sctemplateid", template.getLong("sctemplateid"));
        }
        else
            SCConfig.deleteLayouts(template.getMboSet("LAYOUT"));
        template.setValue("description", sc.getString("description"));
        template.setValue("pagelayout", sc.getString("pagelayout"));
        template.setValue("changedate", new Date());
        copyLayouts(sc.getMboSet("LAYOUT"), template.getMboSet("LAYOUT"));
        startCenters.save();
    }

    /**
     * Replaces the start center by a new one built from its template for the same group; the
     * new one's id.
     */
    public long updateStartCenter(MboRemote startCenter) throws MXException, RemoteException
    {
        UserInfo userInfo = startCenter.getUserInfo();
        long newId = loadStartCenterFromTemplate(Long.toString(startCenter.getLong("sctemplateid")), startCenter.getString("groupname"),
            userInfo, false);
        MboSetRemote old = getSet("SCCONFIG", "scconfigid = " + startCenter.getLong("scconfigid"), userInfo);
        old.getMbo(0).delete();
        old.save();
        return newId;
    }

    /** Whether a start center opens the template for editing. */
    public boolean templateBeingModified(UserInfo userInfo, long templateId) throws MXException, RemoteException
    {
        return !getSet("SCCONFIG", "istemplate = 1 and sctemplateid = " + templateId, userInfo).isEmpty();
    }

    /** The control name of each portlet by its id; null when no portlet is defined. */
    public Hashtable getPortletControlNameMap(UserInfo userInfo) throws MXException, RemoteException
    {
        MboSetRemote portlets = mxServer.getMboSet("PORTLET", userInfo);
        if (portlets.isEmpty())
            return null;
        Hashtable<String, String> map = new Hashtable<String, String>();
        for (int i = 0; portlets.getMbo(i) != null; i++)
            map.put(portlets.getMbo(i).getString("portletid"), portlets.getMbo(i).getString("controlname"));
        return map;
    }

    /**
     * Copies each portlet with its result-set columns, labels and actions into the portlets of another
     * start center or template.
     */
    private void copyLayouts(MboSetRemote from, MboSetRemote to) throws MXException, RemoteException
    {
        for (int i = 0; from.getMbo(i) != null; i++)
        {
            MboRemote layout = from.getMbo(i);
            MboRemote copy = to.addAtEnd();
            copyValues(layout, copy, "LAYOUTID", "SCCONFIGID", "SCTEMPLATEID", "USERID");
            String[] children = { "RSCONFIG", "PORTLETDISPLAY", "ACTIONSCFG" };
            for (int c = 0; c < children.length; c++)
            {
                MboSetRemote rows = layout.getMboSet(children[c]);
                for (int r = 0; rows.getMbo(r) != null; r++)
                {
                    MboRemote row = copy.getMboSet(children[c]).addAtEnd();
                    copyValues(rows.getMbo(r), row, children[c] + "ID", "LAYOUTID");
                    row.setValue("layoutid", copy.getLong("layoutid"));
                }
            }
        }
    }

    private void copyValues(MboRemote from, MboRemote to, String... skip) throws MXException, RemoteException
    {
        HashSet<String> skipped = new HashSet<String>(Arrays.asList(skip));
        for (MboValueInfo mvi : ((Mbo) from).getMboSetInfo().getAttributes())
            if (!skipped.contains(mvi.getName()) && !from.isNull(mvi.getName()))
                to.setValue(mvi.getName(), from.getString(mvi.getName()), MboConstants.NOACCESSCHECK);
    }
}
