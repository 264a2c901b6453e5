package psdi.app.mr;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/**
 * A material requisition line: an item requested, with the requisition that orders it.
 */
public class MRLine extends Mbo implements MRLineRemote
{
    public MRLine(MboSet ms) throws RemoteException
    {
        super(ms);
    }
}
