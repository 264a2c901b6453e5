package psdi.dbmanage.connection;

/**
 * Told when the unruly phase, in which cached settings may change, starts and stops.
 */
public interface UnrulyListener
{
    void unrulyStart();

    void unrulyStop();
}
