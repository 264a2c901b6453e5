package psdi.mbo;

import java.rmi.RemoteException;

import psdi.util.MXException;

/**
 * Base of the field classes that the data dictionary names for an attribute: their validate()
 * and action() run when the attribute's value is set.
 */
public class MboValueAdapter
{
    private MboValue mboValue;

    public MboValueAdapter(MboValue mbv)
    {
        mboValue = mbv;
    }

    public MboValueAdapter()
    {
    }

    public MboValue getMboValue()
    {
        return mboValue;
    }

    /** Another attribute of the same object. */
    public MboValue getMboValue(String attribute) throws MXException
    {
        return mboValue.getMbo().getMboValue(attribute);
    }

    public Translate getTranslator()
    {
        return Translate.getTranslator();
    }

    public void init() throws MXException, RemoteException
    {
    }

    public void initValue() throws MXException, RemoteException
    {
    }

    public void validate() throws MXException, RemoteException
    {
    }

    public void action() throws MXException, RemoteException
    {
    }

    /** The values the attribute may take: its domain. */
    public MboSetRemote getList() throws MXException, RemoteException
    {
        return mboValue.getMbo().getDomainList(mboValue.getMboValueInfo());
    }
}
