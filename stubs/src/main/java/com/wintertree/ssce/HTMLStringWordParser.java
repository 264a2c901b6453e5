/*
 * Stand-in for the commercial spelling engine's word parser over HTML text, which cannot be had
 * here. Tags (<...>) and character entities (&...;) are skipped, not taken as words.
 */
package com.wintertree.ssce;

public class HTMLStringWordParser extends StringWordParser
{
    public HTMLStringWordParser(String text, boolean splitHyphenated)
    {
        super(text, splitHyphenated);
    }

    int skipToWord(int pos)
    {
        StringBuffer text = getText();
        while (pos < text.length() && !Character.isLetterOrDigit(text.charAt(pos)))
        {
            char c = text.charAt(pos);
            int close = c == '<' ? text.indexOf(">", pos) : c == '&' ? text.indexOf(";", pos) : -1;
            pos = close > 0 ? close + 1 : pos + 1;
        }
        return pos;
    }
}
