package psdi.mbo;

/**
 * Remote side of a set of business objects that have no table.
 */
public interface NonPersistentMboSetRemote extends MboSetRemote
{
}
