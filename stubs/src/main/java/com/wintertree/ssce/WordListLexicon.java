/*
 * Part of the stand-in for the commercial spelling engine: a lexicon held in memory as a word
 * list. A line of a lexicon file is a word, or a word, an action letter (a = change without
 * asking, c = offer the other word, i = right) and the other word, split by tabs. Lines starting
 * with # are comments.
 */
package com.wintertree.ssce;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

abstract class WordListLexicon implements Lexicon
{
    /** Word to its entry {action, other word}. */
    private Map entries = new HashMap();
    /** Lower-case word to its entry, for case-insensitive look-ups. */
    private Map lowerEntries = new HashMap();

    void add(String word, int action, String otherWord)
    {
        Object[] entry = new Object[] {new Integer(action), otherWord};
        entries.put(word, entry);
        lowerEntries.put(word.toLowerCase(), entry);
    }

    void read(InputStream in) throws IOException, FileFormatException
    {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        String line;
        while ((line = reader.readLine()) != null)
        {
            line = line.trim();
            if (line.length() == 0 || line.startsWith("#"))
                continue;
            String[] fields = line.split("\t");
            if (fields.length == 1)
                add(fields[0], IGNORE_ACTION, null);
            else if (fields.length == 3 && fields[1].length() == 1 && "aci".indexOf(fields[1]) >= 0)
                add(fields[0], fields[1].charAt(0), fields[2]);
            else
                throw new FileFormatException("Bad lexicon line: " + line);
        }
    }

    public int findWord(String word, boolean caseSensitive, StringBuffer otherWord)
    {
        Object[] entry = (Object[]) entries.get(word);
        String lower = word.toLowerCase();
        // A word listed in lower case also stands for its capitalized and all-capital forms.
        if (entry == null && (!caseSensitive || word.substring(1).toLowerCase().equals(word.substring(1))
                || word.toUpperCase().equals(word)))
        {
            entry = (Object[]) (caseSensitive ? entries.get(lower) : lowerEntries.get(lower));
        }
        if (entry == null)
            return 0;
        if (entry[1] != null)
        {
            otherWord.setLength(0);
            otherWord.append((String) entry[1]);
        }
        return ((Integer) entry[0]).intValue();
    }

    /** The words of this lexicon that are spelt right. */
    public Iterator words()
    {
        List words = new ArrayList();
        for (Iterator i = entries.entrySet().iterator(); i.hasNext();)
        {
            Map.Entry entry = (Map.Entry) i.next();
            if (((Integer) ((Object[]) entry.getValue())[0]).intValue() == IGNORE_ACTION)
                words.add(entry.getKey());
        }
        return words.iterator();
    }
}
