package psdi.app.signature;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.NonPersistentMboSet;
import psdi.util.MXException;

/**
 * The set behind the electronic signature dialog (object ESIG): one row holding the login id,
 * password and reason the signer types, and the signer's user id.
 */
public class ESigSet extends NonPersistentMboSet
{
    public ESigSet(MboServerInterface ms) throws RemoteException
    {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new NonPersistentMbo(ms)
        {
            public void add() throws MXException, RemoteException
            {
                setValue("userid", getUserInfo().getUserName());
            }
        };
    }
}
