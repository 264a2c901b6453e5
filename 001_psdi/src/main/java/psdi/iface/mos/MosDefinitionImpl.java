package psdi.iface.mos;

import java.rmi.RemoteException;
import java.util.Map;
import java.util.Set;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * The outbound definition class of an object structure: the business rules the serializer asks
 * for each object. Return codes of checkBusinessRules: 1 go on, 2 skip the transaction, 3 skip the
 * object, 4 stop the output. This class writes every object and column.
 */
public class MosDefinitionImpl
{
    protected String mosName;
    protected Map<String, ?> definitionMetaData;
    protected MboRemote primaryMbo;

    public void setMosName(String mosName)
    {
        this.mosName = mosName;
    }

    public void setDefinitionMetaData(Map<String, ?> definitionMetaData)
    {
        this.definitionMetaData = definitionMetaData;
    }

    public void setPrimaryMbo(MboRemote primaryMbo) throws MXException, RemoteException
    {
        this.primaryMbo = primaryMbo;
    }

    /** Rules for one object; values put in the map replace the column values written. */
    public int checkBusinessRules(MboRemote mbo, MosDetailInfo mosDetInfo, Map<String, Object> ovrdColValueMap) throws MXException, RemoteException
    {
        return 1;
    }

    /** The columns not to write for the object; null for none. */
    public Set<String> getColumnsToSkip(MboRemote mbo) throws MXException, RemoteException
    {
        return null;
    }

    public void postSerializationRules(MboRemote mbo, MosDetailInfo mosDetInfo) throws MXException, RemoteException
    {
    }
}
