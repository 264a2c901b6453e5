/*
 * Stand-in for the commercial spelling engine's suggestion set, which cannot be had here. It keeps
 * the best-scored words up to its capacity, best first (equal scores in alphabetical order).
 */
package com.wintertree.ssce;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class SuggestionSet
{
    private int capacity;
    /** Entries {Integer score, String word}, best first. */
    private List entries = new ArrayList();

    public SuggestionSet(int capacity)
    {
        this.capacity = capacity;
    }

    void add(String word, int score)
    {
        for (int j = 0; j < entries.size(); j++)
        {
            if (word.equals(((Object[]) entries.get(j))[1]))
                return;
        }
        int i = 0;
        while (i < entries.size())
        {
            Object[] entry = (Object[]) entries.get(i);
            int other = ((Integer) entry[0]).intValue();
            if (score > other || (score == other && word.compareTo((String) entry[1]) < 0))
                break;
            i++;
        }
        if (i < capacity)
        {
            entries.add(i, new Object[] {new Integer(score), word});
            if (entries.size() > capacity)
                entries.remove(capacity);
        }
    }

    /** The suggested words, best first. */
    public Enumeration words()
    {
        List words = new ArrayList();
        for (int i = 0; i < entries.size(); i++)
            words.add(((Object[]) entries.get(i))[1]);
        return Collections.enumeration(words);
    }
}
