/*
 * Maps an attribute's max type, with its length and scale, to a column type string; the
 * multiplier, the length cap and the choice between VARCHAR2 and VARGRAPHIC come from the given
 * MaximoDatabaseInfo.
 */
package psdi.dbmanage;

import psdi.util.MXException;

/**
 * Maps a max type with its length and scale to a column type.
 */
public class DatabaseType
{
    public static String getDatabaseType(String maxType, Integer length, Integer scale, MaximoDatabaseInfo mdi) throws MXException
    {
        int len = length == null ? 0 : length.intValue();
        int sc = scale == null ? 0 : scale.intValue();
        if (maxType == null)
            throw new DBChangeException("scriptrun", "UnkMaxType", new Object[] { maxType });
        if (maxType.equals("ALN") || maxType.equals("UPPER") || maxType.equals("LOWER") || maxType.equals("GL"))
        {
            // Length 10, multiple 3 and cap 4000 give min(30, 4000) = 30, so VARCHAR2(30); a null
            // length counts as 0.
            int chars = Math.min(len * mdi.getVarCharMultiple(), mdi.getMaxVarCharLength());
            return (mdi.getUseVarGraphic() ? "VARGRAPHIC(" : "VARCHAR2(") + chars + ")";
        }
        if (maxType.equals("INTEGER") || maxType.equals("SMALLINT") || maxType.equals("YORN"))
            return "INTEGER";
        if (maxType.equals("DECIMAL") || maxType.equals("AMOUNT") || maxType.equals("DURATION"))
            return "DECIMAL(" + (len == 0 ? 10 : len) + "," + sc + ")";
        if (maxType.equals("FLOAT"))
            return "FLOAT";
        if (maxType.equals("DATETIME") || maxType.equals("TIME"))
            return "TIMESTAMP";
        if (maxType.equals("DATE"))
            return "DATE";
        if (maxType.equals("CLOB") || maxType.equals("LONGALN"))
            return "CLOB";
        if (maxType.equals("BLOB"))
            return "BLOB";
        // Matching is exact and case-sensitive, so "aln" ends up here.
        throw new DBChangeException("scriptrun", "UnkMaxType", new Object[] { maxType });
    }
}
