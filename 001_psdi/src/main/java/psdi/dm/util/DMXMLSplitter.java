package psdi.dm.util;

import java.rmi.RemoteException;

import psdi.iface.mic.MicService;
import psdi.iface.stax.StAXSplitHandler;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.txn.MXTransaction;

/**
 * Previews each primary object of a staged object-structure message: loads it through the
 * integration service into the transaction, which writes it uncommitted on the connection of the
 * user until it is rolled back, and logs failures to the session's preview log. With record rollback each object gets a transaction of its own that is
 * rolled back after it. Stops when free memory falls below the threshold (percent; 0 never).
 */
public class DMXMLSplitter implements StAXSplitHandler
{
    private MXTransaction mxTrans;
    private UserInfo ui;
    private boolean recordRollback;
    private int memoryThreshold;
    private boolean anyFailure = false;
    private boolean memoryExceeded = false;
    private int record = 0;

    public DMXMLSplitter(MXTransaction mxTrans, UserInfo ui, boolean recordRollback, int memoryThreshold)
    {
        this.mxTrans = mxTrans;
        this.ui = ui;
        this.recordRollback = recordRollback;
        this.memoryThreshold = memoryThreshold;
    }

    public boolean handle(byte[] document) throws Exception
    {
        Runtime runtime = Runtime.getRuntime();
        if (runtime.freeMemory() * 100L / runtime.totalMemory() < memoryThreshold)
        {
            memoryExceeded = true;
            return false;
        }
        record++;
        MXTransaction txn = mxTrans == null || recordRollback ? MXServer.getMXServer().createMXTransaction() : mxTrans;
        try
        {
            ((MicService) MXServer.getMXServer().lookup("MIC")).loadData(document, ui, txn);
            txn.saveUncommitted(ui.getConnectionKey());
            DMUtil.getDMLogger(ui).info("Record " + record + " previewed.");
        }
        catch (Exception e)
        {
            anyFailure = true;
            DMUtil.getDMLogger(ui).error("Record " + record + " failed: " + e.getMessage() + "\n" + new String(document, "UTF-8"));
        }
        if (recordRollback)
            txn.rollback();
        return true;
    }

    public boolean anyFailure()
    {
        return anyFailure;
    }

    public boolean memoryExceeded()
    {
        return memoryExceeded;
    }
}
