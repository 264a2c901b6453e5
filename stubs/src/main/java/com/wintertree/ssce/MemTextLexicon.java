/*
 * Stand-in for the commercial spelling engine's in-memory lexicon, which cannot be had here.
 */
package com.wintertree.ssce;

public class MemTextLexicon extends WordListLexicon
{
    /** @param languageId the language of the words (kept only) */
    public MemTextLexicon(int languageId)
    {
    }

    /** Adds a word that is spelt right. */
    public void addWord(String word)
    {
        add(word, IGNORE_ACTION, null);
    }

    /** Adds a word with an action ('a' change without asking, 'c' offer) and its other word. */
    public void addWord(String word, int action, String otherWord)
    {
        add(word, action, otherWord);
    }
}
