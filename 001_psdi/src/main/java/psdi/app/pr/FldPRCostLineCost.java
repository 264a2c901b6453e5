/*
 * When a cost row's amount changes, this recomputes the row's percentage and loaded cost from the
 * owning line's totals, and a null amount clears both.
 */
package psdi.app.pr;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldPRCostLineCost extends
        MboValueAdapter
{

    public FldPRCostLineCost(MboValue mbv) throws MXException
    {
        super(mbv);
    }

    public void action() throws MXException, RemoteException
    {
        MboRemote prcost = getMboValue().getMbo();
        if (getMboValue().isNull())
        {
            prcost.setValueNull("percentage", 11L);
            prcost.setValueNull("loadedcost", 11L);
        } else
        {
            MboRemote prline = getMboValue().getMbo().getOwner();
            double pctage = prcost.getDouble("percentage");
            // A zero line cost would divide by zero, so the stored percentage is kept. For
            // example, amount 25 and linecost 200 give 12.5, and loadedcost 400 then gives 50.
            if (prline.getDouble("linecost") != 0.0D)
                pctage = (getMboValue().getDouble() * 100D) / prline.getDouble("linecost");
            prcost.setValue("percentage", pctage, 11L);
            prcost.setValue("loadedcost", (pctage / 100D) * prline.getDouble("loadedcost"), 11L);
        }
    }
}
