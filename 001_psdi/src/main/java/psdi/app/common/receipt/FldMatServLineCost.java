package psdi.app.common.receipt;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;
import psdi.util.MXMath;

/**
 * Field class of the line cost of material and service lines: the loaded cost is the line cost
 * plus the prorated cost.
 */
public class FldMatServLineCost extends MboValueAdapter
{
    public FldMatServLineCost(MboValue mbv) throws MXException
    {
        super(mbv);
    }

    public void action() throws MXException, RemoteException
    {
        MboRemote line = getMboValue().getMbo();
        line.setValue("loadedcost", MXMath.add(getMboValue().getDouble(), line.getDouble("proratecost")), 11L);
    }
}
