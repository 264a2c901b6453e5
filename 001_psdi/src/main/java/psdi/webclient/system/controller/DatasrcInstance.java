package psdi.webclient.system.controller;

/**
 * A control that is the data source of its children.
 */
public class DatasrcInstance extends ControlInstance
{
    public void initialize()
    {
        super.initialize();
    }
}
