package psdi.dbmanage.statement;

import java.util.Iterator;

import org.jdom.Attribute;
import org.jdom.Element;

/**
 * A statement of a change script, holding the attributes of its element.
 */
public class StatementElement extends AttributeStorage
{
    public StatementElement(Element element)
    {
        if (element != null)
        {
            for (Iterator it = element.getAttributes().iterator(); it.hasNext();)
            {
                Attribute a = (Attribute) it.next();
                set(a.getName(), a.getValue());
            }
        }
    }
}
