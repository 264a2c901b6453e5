package psdi.dbmanage.statement;

/**
 * The metadata of one attribute: maxtype, length, scale, attributeno, persistent, required,
 * attributename, objectname, searchtype, defaultvalue, domain.
 */
public class AttributeInformation extends AttributeStorage
{
}
