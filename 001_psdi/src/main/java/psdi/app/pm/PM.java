package psdi.app.pm;

import java.rmi.RemoteException;
import java.util.Calendar;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * A preventive maintenance plan: work is due on its next date and then every frequency units
 * (DAYS, WEEKS, MONTHS or YEARS).
 */
public class PM extends Mbo implements PMRemote
{
    public PM(MboSet ms) throws RemoteException
    {
        super(ms);
    }

    /**
     * The work orders the plan would generate from its next date up to the lead time in days
     * from today, not saved. With the frequency criteria each due date repeats by the frequency;
     * without them only the next due date counts.
     */
    public MboSetRemote calcWork(boolean useFrequencyCriteria, int leadTime) throws MXException, RemoteException
    {
        MboSetRemote woSet = getMboSet("$PMFORECAST", "WORKORDER", "1 = 0");
        woSet.reset();
        if (isNull("nextdate"))
            return woSet;
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, leadTime);
        Calendar due = Calendar.getInstance();
        due.setTime(getDate("nextdate"));
        int frequency = getInt("frequency");
        int field = frequencyField(getString("frequnit"));
        int steps = 0;
        while (!due.after(end))
        {
            MboRemote wo = woSet.addAtEnd();
            wo.setValue("pmnum", getString("pmnum"), NOACCESSCHECK);
            wo.setValue("description", getString("description"), NOACCESSCHECK);
            wo.setValue("targstartdate", due.getTime(), NOACCESSCHECK);
            wo.setValue("siteid", getString("siteid"), NOACCESSCHECK);
            wo.setValue("orgid", getString("orgid"), NOACCESSCHECK);
            if (!useFrequencyCriteria || frequency <= 0)
                break;
            steps++;
            due.setTime(getDate("nextdate"));
            due.add(field, frequency * steps);
        }
        return woSet;
    }

    private static int frequencyField(String unit)
    {
        if (unit.equals("WEEKS"))
            return Calendar.WEEK_OF_YEAR;
        if (unit.equals("MONTHS"))
            return Calendar.MONTH;
        if (unit.equals("YEARS"))
            return Calendar.YEAR;
        return Calendar.DAY_OF_MONTH;
    }
}
