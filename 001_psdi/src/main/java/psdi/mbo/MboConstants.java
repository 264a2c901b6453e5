package psdi.mbo;

/**
 * Flags of business objects and their values, and the access modifiers of setValue.
 */
public interface MboConstants
{
    public static final long NOVALIDATION = 1L;
    public static final long NOACCESSCHECK = 2L;
    public static final long NOACTION = 8L;
    public static final long NOVALIDATION_AND_NOACTION = 9L;
    public static final long READONLY = 7L;
    public static final long REQUIRED = 128L;
}
