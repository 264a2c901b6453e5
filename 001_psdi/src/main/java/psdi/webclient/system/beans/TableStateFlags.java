package psdi.webclient.system.beans;

/**
 * The state bits of a bean's table (32768: the rows were selected one by one).
 */
public class TableStateFlags
{
    private long flags;

    public void setFlag(long flag, boolean state)
    {
        flags = state ? flags | flag : flags & ~flag;
    }

    public boolean isFlagSet(long flag)
    {
        return (flags & flag) == flag;
    }
}
