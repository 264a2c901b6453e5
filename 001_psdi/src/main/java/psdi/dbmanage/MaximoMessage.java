package psdi.dbmanage;

import java.text.MessageFormat;
import java.util.HashMap;

/**
 * The texts of the change framework's messages. The tools run without the server, so the texts
 * are kept here rather than read from the message table.
 */
public class MaximoMessage
{
    private static final HashMap<String, String> texts = new HashMap<String, String>();

    static
    {
        texts.put("scriptrun#UnkMaxType", "Unknown max type {0}.");
        texts.put("scriptrun#NoEnableTextSearch", "Text search could not be enabled on table {0}.");
        texts.put("scriptrun#ServiceExists", "Service {0} already exists.");
        texts.put("scriptrun#SetSchema", "The current schema could not be set to {0}.");
        texts.put("scriptrun#Schema", "The schema does not hold the MAXOBJECT table.");
        texts.put("scriptrun#UnkStatement", "Unknown statement {0} in script {1}.");
        texts.put("scriptrun#NoScript", "No script was given to run.");
    }

    /**
     * The text of group and key with the arguments filled in, or "group#key" for an unknown key.
     */
    public static String getMessage(String group, String key, Object... args)
    {
        String text = texts.get(group + "#" + key);
        if (text == null)
            return group + "#" + key;
        if (args == null || args.length == 0)
            return text;
        return new MessageFormat(text.replace("'", "''")).format(args);
    }
}
