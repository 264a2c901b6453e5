package psdi.webclient.system.beans;

/**
 * The bean of an app's list of results.
 */
public class ResultsBean extends DataBean
{
}
