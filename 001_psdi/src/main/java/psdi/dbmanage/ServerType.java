package psdi.dbmanage;

/**
 * The kind of database server a connection talks to.
 */
public enum ServerType
{
    Oracle, SQLServer, DB2
}
