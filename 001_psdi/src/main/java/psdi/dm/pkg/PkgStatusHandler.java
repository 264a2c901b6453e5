package psdi.dm.pkg;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboConstants;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * The status rules of a migration package. A closed package keeps its status; a change records
 * who made it on the package, beside the status date and the history row.
 */
public class PkgStatusHandler extends StatusHandler
{
    public PkgStatusHandler(StatefulMbo pkg)
    {
        super(pkg);
    }

    public void canChangeStatus(String currentStatus, String desiredStatus, long accessModifier) throws MXException, RemoteException
    {
        String current = getMbo().getTranslator().toInternalString("DMPACKAGESTATUS", currentStatus);
        if ("CLOSED".equalsIgnoreCase(current))
            throw new MXApplicationException("dm", "pkgclosed", new Object[] { getMbo().getString("package") });
    }

    public void changeStatus(String currentStatus, String desiredStatus, Date date, String memo) throws MXException, RemoteException
    {
        getMbo().setValue("changeby", getMbo().getUserInfo().getUserName(), MboConstants.NOACCESSCHECK);
    }
}
