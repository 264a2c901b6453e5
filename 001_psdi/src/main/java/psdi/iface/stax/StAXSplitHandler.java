package psdi.iface.stax;

/**
 * Takes each piece of a document that EventStAXSplitter splits off.
 */
public interface StAXSplitHandler
{
    /**
     * One matching element as a document of its own, inside copies of its ancestors' start
     * elements (with their attributes and namespaces). Returns false to stop the split.
     */
    public boolean handle(byte[] document) throws Exception;
}
