package psdi.configure;

/**
 * Marks the classes of the upgrade and configuration tools.
 */
public interface UpgConstants
{
}
