package psdi.common.parse;

import psdi.util.MXApplicationException;

/**
 * An expression that does not parse, or a value asked in a type the expression does not have.
 */
public class ParseException extends MXApplicationException
{
    public ParseException(String errorGroup, String errorKey)
    {
        super(errorGroup, errorKey);
    }
}
