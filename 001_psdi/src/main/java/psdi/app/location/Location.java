/*
 * Tells what kind of location a row is. It maps the type attribute through the LOCTYPE value list
 * to its internal value and compares that with a fixed name.
 */
package psdi.app.location;

import java.rmi.RemoteException;
import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * A location: a storeroom, a courier, a labor location or an operating place.
 */
public class Location extends Mbo implements LocationRemote
{
    public Location(MboSet ms) throws RemoteException
    {
        super(ms);
    }

    /**
     * Compares the internal value, not the displayed one. A type that maps to null gives false,
     * because the fixed name is the receiver of equals.
     */
    public boolean isCourier() throws MXException, RemoteException
    {
        return "COURIER".equals(getTranslator().toInternalString("LOCTYPE", getString("type")));
    }

    public boolean isLabor() throws MXException, RemoteException
    {
        return "LABOR".equals(getTranslator().toInternalString("LOCTYPE", getString("type")));
    }

    /**
     * Exactly one of the three checks can be true for a row, since each compares the same internal
     * value with a different name.
     */
    public boolean isStore() throws MXException, RemoteException
    {
        return "STOREROOM".equals(getTranslator().toInternalString("LOCTYPE", getString("type")));
    }
}
