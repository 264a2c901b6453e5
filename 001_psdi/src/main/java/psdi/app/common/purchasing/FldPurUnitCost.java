package psdi.app.common.purchasing;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * The unit cost of a purchasing line: it sets the line cost to unit cost x order quantity. While
 * it does, po.SETVALUEFROMUNITCOST is posted for the user, so the line cost rule does not derive
 * the unit cost back; that rule then updates the totals and the cost lines.
 */
public class FldPurUnitCost extends MboValueAdapter
{
	public FldPurUnitCost(MboValue mbv) throws MXException
	{
		super(mbv);
	}

	public void action() throws MXException, RemoteException
	{
		MboRemote line = getMboValue().getMbo();
		// a unit cost the line cost rule sets back is left as it is
		if (MXServer.getBulletinBoard().isPosted("po.SETVALUEFROMUNITCOST", line.getUserInfo()))
			return;
		MXServer.getBulletinBoard().post("po.SETVALUEFROMUNITCOST", line.getUserInfo());
		try
		{
			line.setValue("linecost", getMboValue().getDouble() * line.getDouble("orderqty"), 2L);
		}
		finally
		{
			MXServer.getBulletinBoard().remove("po.SETVALUEFROMUNITCOST", line.getUserInfo());
		}
	}
}
