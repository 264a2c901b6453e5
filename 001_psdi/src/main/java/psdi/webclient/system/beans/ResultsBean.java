package psdi.webclient.system.beans;

/**
 * The bean of an app's list of results.
 */
public class ResultsBean extends DataBean
{
    private boolean resetFromQbeclearInit;

    /** True while the list is reset by clearing the query fields. */
    public void setResetFromQbeclearInit(boolean resetFromQbeclearInit)
    {
        this.resetFromQbeclearInit = resetFromQbeclearInit;
    }
}
