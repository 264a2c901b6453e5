package psdi.app.company;

import java.rmi.RemoteException;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Field class of an attribute naming a company of the organization given by another attribute.
 */
public class FldCompany extends MboValueAdapter
{
    private String relationship;

    private String where;

    private String listCriteria = null;

    public FldCompany(MboValue mbv, String orgAttribute) throws MXException
    {
        super(mbv);
        setRelationship("COMPANIES", "orgid = :" + orgAttribute);
    }

    /** The companies the value is looked up in: the object and the where clause beside the company. */
    public void setRelationship(String objectName, String where)
    {
        this.relationship = objectName;
        this.where = where;
    }

    /** The company of the value. */
    public MboSetRemote getMboSet() throws MXException, RemoteException
    {
        SqlFormat sqf = new SqlFormat(getMboValue().getMbo(), "company = :1 and " + where);
        sqf.setObject(1, "COMPANIES", "COMPANY", getMboValue().getString());
        return getMboValue().getMbo().getMboSet("$fldcompany", relationship, sqf.format());
    }

    public void setListCriteria(String criteria)
    {
        listCriteria = criteria;
    }

    public boolean hasList()
    {
        return true;
    }

    /** A value must name a company. */
    public void validate() throws MXException, RemoteException
    {
        if (!getMboValue().isNull() && getMboSet().isEmpty())
            throw new MXApplicationException("company", "invalidcompany", new Object[] { getMboValue().getString() });
    }

    /** The companies of the list criteria. */
    public MboSetRemote getList() throws MXException, RemoteException
    {
        return getMboValue().getMbo().getMboSet("$companylist", "COMPANIES", listCriteria == null ? "" : listCriteria);
    }
}
