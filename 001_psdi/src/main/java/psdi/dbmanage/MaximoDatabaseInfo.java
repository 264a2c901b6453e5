/*
 * Source of one database's settings: subclasses supply each value, and DatabaseType reads the
 * varchar multiple, its cap and the vargraphic choice from here.
 */
package psdi.dbmanage;

import psdi.util.MXException;

/**
 * The settings of a database that the type mapping needs.
 */
public abstract class MaximoDatabaseInfo
{
    public abstract String fetchDefaultStoragePartition() throws MXException;

    public abstract int getSysConfig(String propName);

    public abstract boolean getUseVarGraphic() throws MXException;

    protected abstract int _getMaxVarCharLength();

    public abstract int getVarCharMultiple() throws MXException;

    public int getMaxVarCharLength()
    {
        return _getMaxVarCharLength();
    }
}
