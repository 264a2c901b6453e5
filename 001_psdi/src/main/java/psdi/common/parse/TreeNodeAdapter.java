package psdi.common.parse;

/**
 * Base of the tree nodes: a node prints as its own line, then its children indented below it.
 */
public abstract class TreeNodeAdapter implements TreeNode
{
    /** Brief information about this node. */
    protected abstract String parentInfoString();

    /** Brief information about this node's children, one line each; empty for a leaf. */
    protected abstract String childrenInfoString();

    public String toString()
    {
        String children = childrenInfoString();
        if (children == null || children.length() == 0)
            return parentInfoString();
        return parentInfoString() + "\n  " + children.replace("\n", "\n  ");
    }
}
