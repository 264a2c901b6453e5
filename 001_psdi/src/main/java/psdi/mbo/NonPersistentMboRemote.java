package psdi.mbo;

/**
 * Remote side of a business object that has no table.
 */
public interface NonPersistentMboRemote extends MboRemote
{
}
