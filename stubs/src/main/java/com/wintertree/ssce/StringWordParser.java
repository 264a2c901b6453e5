/*
 * Stand-in for the commercial spelling engine's word parser over a string, which cannot be had
 * here. It walks the words of a text (letters and digits, with apostrophes and hyphens inside a
 * word), keeps a current word and edits the text in place.
 */
package com.wintertree.ssce;

public class StringWordParser
{
    private StringBuffer text;
    /** Start of the current word, or the text's length at the end. */
    private int cursor;
    private boolean splitHyphenated;
    private int numReplacements;

    /**
     * @param text the text to walk
     * @param splitHyphenated true to take the parts of a hyphenated word as words of their own
     */
    public StringWordParser(String text, boolean splitHyphenated)
    {
        this.text = new StringBuffer(text == null ? "" : text);
        this.splitHyphenated = splitHyphenated;
        cursor = skipToWord(0);
    }

    /** Returns the position of the next word's start at or after pos. */
    int skipToWord(int pos)
    {
        while (pos < text.length() && !Character.isLetterOrDigit(text.charAt(pos)))
            pos++;
        return pos;
    }

    /** Returns the end of the word that starts at pos. */
    private int wordEnd(int pos)
    {
        int end = pos;
        while (end < text.length())
        {
            char c = text.charAt(end);
            boolean joiner = (c == '\'' || (c == '-' && !splitHyphenated)) && end + 1 < text.length()
                    && Character.isLetterOrDigit(text.charAt(end + 1)) && end > pos;
            if (!Character.isLetterOrDigit(c) && !joiner)
                break;
            end++;
        }
        return end;
    }

    StringBuffer getText()
    {
        return text;
    }

    /** The current word, or null at the end of the text. */
    public String getWord()
    {
        if (cursor >= text.length())
            return null;
        return text.substring(cursor, wordEnd(cursor));
    }

    /** Moves to the next word. */
    public void nextWord()
    {
        if (cursor < text.length())
            cursor = skipToWord(wordEnd(cursor));
    }

    /** Replaces the current word; the replacement becomes the current word. */
    public void replaceWord(String word)
    {
        text.replace(cursor, wordEnd(cursor), word);
        numReplacements++;
    }

    /** Deletes the current word and the blanks before it; the next word becomes current. */
    public void deleteWord()
    {
        int start = cursor;
        while (start > 0 && Character.isWhitespace(text.charAt(start - 1)))
            start--;
        text.delete(start, wordEnd(cursor));
        cursor = skipToWord(start);
        numReplacements++;
    }

    /** The number of words replaced or deleted so far. */
    public int getNumReplacements()
    {
        return numReplacements;
    }

    /** The text with the changes made so far. */
    public String toString()
    {
        return text.toString();
    }
}
