/*
 * Declares the operations a client calls on the parser service; each takes the expression as text,
 * and all but the two text-only methods also take the business object the expression is checked or
 * evaluated against.
 */
package psdi.common.parse;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.server.ServiceRemote;
import psdi.util.MXException;

/**
 * Remote side of the parser service: checks and evaluates expressions against a business object.
 */
public interface ParserServiceRemote extends ServiceRemote
{
    public void parse(String expression, MboRemote mbo) throws MXException, RemoteException;

    /**
     * The type can be asked of the text alone or with a business object at hand.
     */
    public int getNodeDataType(String expression) throws MXException, RemoteException;

    public int getNodeDataType(String expression, MboRemote mbo) throws MXException, RemoteException;

    /**
     * One getter per value type; each returns the expression's value in that type for the given
     * object.
     */
    public boolean getBoolean(String expression, MboRemote mbo) throws MXException, RemoteException;

    public String getString(String expression, MboRemote mbo) throws MXException, RemoteException;

    public double getDouble(String expression, MboRemote mbo) throws MXException, RemoteException;

    public int getInt(String expression, MboRemote mbo) throws MXException, RemoteException;

    public Date getDate(String expression, MboRemote mbo) throws MXException, RemoteException;

    public String nodeString(String expression) throws MXException, RemoteException;
}
