package psdi.app.contract;

import psdi.mbo.MboRemote;

/**
 * Remote side of a contract line.
 */
public interface ContractLineRemote extends MboRemote
{
}
