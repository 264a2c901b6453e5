package psdi.iface.mos;

import java.io.Serializable;

/**
 * An object structure: its name, its outbound definition class, its inbound processing class and
 * its primary object.
 */
public class MosInfo implements Serializable
{
    private String name;
    private String defClass;
    private String processClass;
    private boolean selfReferencing;
    private MosDetailInfo primary;

    public MosInfo(String name, String defClass, String processClass, boolean selfReferencing, MosDetailInfo primary)
    {
        this.name = name;
        this.defClass = defClass;
        this.processClass = processClass;
        this.selfReferencing = selfReferencing;
        this.primary = primary;
    }

    public String getName()
    {
        return name;
    }

    public String getDefClass()
    {
        return defClass;
    }

    public String getProcessClass()
    {
        return processClass;
    }

    public boolean isSelfReferencing()
    {
        return selfReferencing;
    }

    public MosDetailInfo getPrimaryMosDetailInfo()
    {
        return primary;
    }
}
