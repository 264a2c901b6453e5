package psdi.dbmanage.connection;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the unruly phase of a connection and tells its listeners when it starts and stops.
 */
public class Unruly
{
    private boolean unruly = false;
    private List<UnrulyListener> listeners = new ArrayList<UnrulyListener>();

    public void addListener(UnrulyListener listener)
    {
        listeners.add(listener);
    }

    public boolean isUnruly()
    {
        return unruly;
    }
}
