/*
 * Builds the location set: getMboInstance makes each row of this set a Location bound to the set
 * passed in.
 */
package psdi.app.location;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The set of locations.
 */
public class LocationSet extends MboSet
{
    public LocationSet(MboServerInterface ms) throws RemoteException
    {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new Location(ms);
    }
}
