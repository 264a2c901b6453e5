package psdi.app.inventory.virtual;

import java.rmi.RemoteException;
import java.util.Vector;
import psdi.app.inventory.Inventory;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSet;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * The set behind the issue-current-item dialog of an inventory record: each row, once checked,
 * becomes a usage transaction of the inventory and lowers the balance of its bin.
 */
public class IssueCurrentItemSet extends NonPersistentMboSet
{
    private static final String[] COPIED = { "itemnum", "itemsetid", "storeloc", "siteid", "orgid", "tositeid", "issuetype",
        "quantity", "unitcost", "glcreditacct", "gldebitacct", "wonum", "refwo", "assetnum", "location", "mrnum", "mrlinenum",
        "binnum", "lotnum", "conditioncode", "rotassetnum", "issueto", "enterby", "actualdate" };

    public IssueCurrentItemSet(MboServerInterface ms) throws RemoteException
    {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new IssueCurrentItem(ms);
    }

    /**
     * Issues every row, then the rows leave the set, so the save that follows writes what they
     * made without checking them again. A failing row issues nothing: the rows issued before it
     * are taken back. The caller saves the inventory's set.
     */
    public void execute() throws MXException, RemoteException
    {
        Vector uses = new Vector();
        Vector balances = new Vector();
        MboRemote row;
        MboRemote added = null;
        try
        {
            for (int i = 0; (row = getMbo(i)) != null; i++)
            {
                IssueCurrentItem issue = (IssueCurrentItem) row;
                issue.appValidate();
                Inventory inv = (Inventory) issue.getIssueInventory();
                MboSetRemote trans = inv.getMboSet("MATUSETRANS");
                MboRemote use = trans.add();
                added = use;
                for (int a = 0; a < COPIED.length; a++)
                    use.setValue(COPIED[a], issue.getString(COPIED[a]), 11L);
                double quantity = issue.getDouble("quantity");
                MboRemote balance = inv.getInvBalanceRecord(issue.getString("binnum"), issue.getString("lotnum"), issue.getString("conditioncode"), issue.getString("storeloc"), issue.getString("siteid"));
                use.setValue("linecost", quantity * issue.getDouble("unitcost"), 11L);
                use.setValue("curbal", balance.getDouble("curbal"), 11L);
                use.setValue("transdate", MXServer.getMXServer().getDate(), 11L);
                inv.setValue("avblbalance", inv.getDouble("avblbalance") - quantity, 11L);
                uses.add(use);
                balances.add(balance);
                added = null;
                balance.setValue("curbal", balance.getDouble("curbal") - quantity, 11L);
            }
        }
        catch (MXException e)
        {
            if (added != null)
                added.getThisMboSet().remove(added);
            for (int i = uses.size() - 1; i >= 0; i--)
            {
                MboRemote use = (MboRemote) uses.get(i);
                ((MboRemote) balances.get(i)).setValue("curbal", use.getDouble("curbal"), 11L);
                use.getOwner().setValue("avblbalance", use.getOwner().getDouble("avblbalance") + use.getDouble("quantity"), 11L);
                use.getThisMboSet().remove(use);
            }
            throw e;
        }
        clear();
    }
}
