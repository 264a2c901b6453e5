/*
 * Builds the set behind the spell-check dialog, whose records are not stored in a table.
 */
package psdi.app.common.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMboSet;
import psdi.util.MXException;

/**
 * The set of the spell-check dialog's records.
 */
public class SpellCheckSet extends NonPersistentMboSet
{
    public SpellCheckSet(MboServerInterface ms) throws RemoteException
    {
        super(ms);
    }

    /**
     * Every record this set makes is a SpellCheck.
     */
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new SpellCheck(ms);
    }
}
