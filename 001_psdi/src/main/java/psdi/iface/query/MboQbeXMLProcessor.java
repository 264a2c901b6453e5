package psdi.iface.query;

import java.rmi.RemoteException;

import org.jdom.Element;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Finds business objects by a query element: it holds one element of the object whose child
 * elements give attribute values, each with an optional operator attribute, as a query by example.
 */
public class MboQbeXMLProcessor
{
    private String mboName;
    private UserInfo userInfo;

    public MboQbeXMLProcessor(String mboName, UserInfo userInfo)
    {
        this.mboName = mboName;
        this.userInfo = userInfo;
    }

    /** The first object that matches the query; null if none does. */
    public MboRemote getMbo(Element queryElement) throws MXException, RemoteException
    {
        MboSetRemote set = MXServer.getMXServer().getMboSet(mboName, userInfo);
        Element objElement = queryElement.getChild(mboName, queryElement.getNamespace());
        for (Object o : objElement.getChildren())
        {
            Element attr = (Element) o;
            String operator = attr.getAttributeValue("operator");
            set.setQbe(attr.getName(), (operator == null ? "" : operator) + attr.getText());
        }
        return set.getMbo(0);
    }
}
