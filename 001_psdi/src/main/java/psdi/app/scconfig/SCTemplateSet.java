/*
 * Set of start center templates (SCTEMPLATE). getMboInstance makes its rows as SCTemplate objects,
 * so deleting a template also deletes its portlets.
 */
package psdi.app.scconfig;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Start center templates.
 */
public class SCTemplateSet extends MboSet
{
    public SCTemplateSet(MboServerInterface ms) throws RemoteException
    {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new SCTemplate(ms);
    }
}
