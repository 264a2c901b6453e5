package psdi.app.common;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Field class of a line type: the value must be one of the LINETYPE domain.
 */
public class FldCommonLineType extends MboValueAdapter
{
    public FldCommonLineType(MboValue mbv) throws MXException, RemoteException
    {
        super(mbv);
    }

    public void validate() throws MXException, RemoteException
    {
        if (!getMboValue().isNull() && getTranslator().toInternalString("LINETYPE", getMboValue().getString()) == null)
            throw new MXApplicationException("system", "invalidlinetype", new Object[] { getMboValue().getString() });
    }
}
