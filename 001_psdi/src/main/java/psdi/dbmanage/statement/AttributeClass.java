package psdi.dbmanage.statement;

/**
 * The storage class of an attribute value.
 */
public enum AttributeClass
{
    String, Boolean, Integer
}
