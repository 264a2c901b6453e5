/*
 * Stand-in for the lexicon type of the commercial spelling engine, which cannot be had here.
 */
package com.wintertree.ssce;

import java.util.Iterator;

public interface Lexicon
{
    /** Action of a plain word: it is spelt right. */
    int IGNORE_ACTION = 'i';
    /** Action of a word replaced without asking; the other word is the replacement. */
    int AUTO_CHANGE_ACTION = 'a';
    /** Action of a word for which the other word is offered. */
    int CONDITIONAL_CHANGE_ACTION = 'c';

    /**
     * Looks a word up. Returns its action, or 0 when the lexicon lacks it; for a change action
     * otherWord is set to the replacement.
     */
    int findWord(String word, boolean caseSensitive, StringBuffer otherWord);

    /** The words this lexicon holds. */
    Iterator words();
}
