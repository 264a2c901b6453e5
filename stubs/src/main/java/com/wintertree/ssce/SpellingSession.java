/*
 * Stand-in for the commercial spelling engine's session, which cannot be had here. It checks the
 * words of a parser against its lexicons and suggests lexicon words by edit distance.
 */
package com.wintertree.ssce;

import java.util.Iterator;

public class SpellingSession
{
    /** check: the word is to be replaced by otherWord without asking. */
    public static final int AUTO_CHANGE_WORD_RSLT = 1;
    /** check: otherWord is offered for the word. */
    public static final int CONDITIONALLY_CHANGE_WORD_RSLT = 2;
    /** check: no word is left. */
    public static final int END_OF_TEXT_RSLT = 8;
    /** check: the word is in no lexicon. */
    public static final int MISSPELLED_WORD_RSLT = 0x10;

    public static final int CASE_SENSITIVE_OPT = 1;
    public static final int IGNORE_ALL_CAPS_WORD_OPT = 2;
    public static final int IGNORE_CAPPED_WORD_OPT = 4;
    public static final int IGNORE_MIXED_CASE_OPT = 8;
    public static final int IGNORE_MIXED_DIGITS_OPT = 16;
    public static final int IGNORE_NON_ALPHA_WORD_OPT = 32;
    public static final int STRIP_POSSESSIVES_OPT = 16384;

    private Lexicon[] lexicons = new Lexicon[0];
    /** Options that are on, as a bit set. */
    private int options;

    public Lexicon[] getLexicons()
    {
        return lexicons;
    }

    public void setLexicons(Lexicon[] lexicons)
    {
        this.lexicons = lexicons;
    }

    public void setOption(int option, boolean on)
    {
        options = on ? options | option : options & ~option;
    }

    private boolean isOn(int option)
    {
        return (options & option) != 0;
    }

    /** Drops a trailing 's or ' from a word. */
    public static String stripPossessives(String word)
    {
        if (word.endsWith("'s") || word.endsWith("'S"))
            return word.substring(0, word.length() - 2);
        if (word.endsWith("'"))
            return word.substring(0, word.length() - 1);
        return word;
    }

    /**
     * Checks the words of the parser from its current word on and stops at the first word that
     * needs the caller: returns AUTO_CHANGE_WORD_RSLT or CONDITIONALLY_CHANGE_WORD_RSLT with the
     * replacement in otherWord, MISSPELLED_WORD_RSLT, or END_OF_TEXT_RSLT when no word is left.
     */
    public int check(StringWordParser parser, StringBuffer otherWord)
    {
        for (String word = parser.getWord(); word != null; parser.nextWord(), word = parser.getWord())
        {
            int result = checkWord(word, otherWord);
            if (result != 0)
                return result;
        }
        return END_OF_TEXT_RSLT;
    }

    private int checkWord(String word, StringBuffer otherWord)
    {
        boolean hasLetter = false;
        boolean hasDigit = false;
        boolean upperAfterFirst = false;
        for (int i = 0; i < word.length(); i++)
        {
            char c = word.charAt(i);
            hasLetter |= Character.isLetter(c);
            hasDigit |= Character.isDigit(c);
            upperAfterFirst |= i > 0 && Character.isUpperCase(c);
        }
        boolean allCaps = word.toUpperCase().equals(word) && word.length() > 1;
        if ((!hasLetter && isOn(IGNORE_NON_ALPHA_WORD_OPT))
                || (hasLetter && hasDigit && isOn(IGNORE_MIXED_DIGITS_OPT))
                || (hasLetter && allCaps && isOn(IGNORE_ALL_CAPS_WORD_OPT))
                || (Character.isUpperCase(word.charAt(0)) && isOn(IGNORE_CAPPED_WORD_OPT))
                || (upperAfterFirst && !allCaps && isOn(IGNORE_MIXED_CASE_OPT)))
        {
            return 0;
        }
        String lookup = isOn(STRIP_POSSESSIVES_OPT) ? stripPossessives(word) : word;
        StringBuffer other = new StringBuffer();
        for (int i = 0; i < lexicons.length; i++)
        {
            int action = lexicons[i].findWord(lookup, isOn(CASE_SENSITIVE_OPT), other);
            if (action == Lexicon.AUTO_CHANGE_ACTION || action == Lexicon.CONDITIONAL_CHANGE_ACTION)
            {
                // A change to the word itself leaves nothing to do.
                if (other.toString().equals(word))
                    return 0;
                // The replacement starts in the case the word starts in.
                if (other.length() > 0 && Character.isUpperCase(word.charAt(0)))
                    other.setCharAt(0, Character.toUpperCase(other.charAt(0)));
                else if (other.length() > 0)
                    other.setCharAt(0, Character.toLowerCase(other.charAt(0)));
                otherWord.setLength(0);
                otherWord.append(other);
                return action == Lexicon.AUTO_CHANGE_ACTION ? AUTO_CHANGE_WORD_RSLT
                        : CONDITIONALLY_CHANGE_WORD_RSLT;
            }
            if (action != 0)
                return 0;
        }
        return MISSPELLED_WORD_RSLT;
    }

    /**
     * Puts into suggestions the lexicon words most like the word, as scored by the comparator.
     * @param depth how far to search: words scoring below 100 - depth are left out
     */
    public void suggest(String word, int depth, WordComparator comparator, SuggestionSet suggestions)
    {
        for (int i = 0; i < lexicons.length; i++)
        {
            for (Iterator words = lexicons[i].words(); words.hasNext();)
            {
                String candidate = (String) words.next();
                if (Character.isUpperCase(word.charAt(0)))
                    candidate = candidate.substring(0, 1).toUpperCase() + candidate.substring(1);
                int score = comparator.compare(word, candidate);
                if (score >= 100 - depth && score < 100)
                    suggestions.add(candidate, score);
            }
        }
    }
}
