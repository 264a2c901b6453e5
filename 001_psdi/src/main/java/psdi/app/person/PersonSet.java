/*
 * Builds the person set: getMboInstance makes each row of this set a Person bound to the set
 * passed in.
 */
package psdi.app.person;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The set of people.
 */
public class PersonSet extends MboSet
{
    public PersonSet(MboServerInterface ms) throws RemoteException
    {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new Person(ms);
    }
}
