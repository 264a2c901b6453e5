package psdi.app.scconfig;

import java.rmi.RemoteException;
import java.util.HashSet;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Start centers, as the start center app reads them for its user.
 */
public class SCConfigSet extends MboSet implements SCConfigSetRemote
{
    private boolean whereGiven;

    public SCConfigSet(MboServerInterface ms) throws RemoteException
    {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new SCConfig(ms);
    }

    public void setWhere(String where)
    {
        super.setWhere(where);
        whereGiven = true;
    }

    /** A set given no where clause holds the user's own start centers. */
    public String getWhere() throws MXException
    {
        if (!whereGiven)
            setWhere(ownWhere());
        return super.getWhere();
    }

    /** The where of the user's own start centers. */
    private String ownWhere()
    {
        return "userid = '" + SqlFormat.getSQLString(getUserInfo().getUserName()) + "'";
    }

    /** Narrows the set to the user's own start centers, oldest first. */
    public void getUserStartCenters() throws MXException, RemoteException
    {
        setWhere(ownWhere());
        setOrderBy("scconfigid");
        reset();
    }

    /** Whether one of the user's security groups administers start centers. */
    public boolean isSCAdmin() throws MXException, RemoteException
    {
        MboSetRemote groups = MXServer.getMXServer().getMboSet("MAXGROUP", getUserInfo());
        groups.setWhere("scadmin = 1 and groupname in (select groupname from groupuser where userid = '"
            + SqlFormat.getSQLString(getUserInfo().getUserName()) + "')");
        return !groups.isEmpty();
    }

    /** The upper-case ids of the portlets a start center may hold. */
    public HashSet getAllowedPortlets() throws MXException, RemoteException
    {
        HashSet allowed = new HashSet();
        MboSetRemote portlets = MXServer.getMXServer().getMboSet("PORTLET", getUserInfo());
        for (int i = 0; portlets.getMbo(i) != null; i++)
            allowed.add(portlets.getMbo(i).getString("portletid").toUpperCase());
        return allowed;
    }

    /**
     * Whether the current start center was built from a template that has been saved again
     * since, so it can be updated from it.
     */
    public boolean canUpdateSC() throws MXException, RemoteException
    {
        MboRemote sc = getMbo();
        if (sc == null || sc.getBoolean("istemplate") || sc.isNull("createdate"))
            return false;
        MboSetRemote templates = sc.getMboSet("SCTEMPLATE");
        templates.reset();
        return !templates.isEmpty() && !templates.getMbo(0).isNull("changedate")
            && templates.getMbo(0).getDate("changedate").after(sc.getDate("createdate"));
    }
}
