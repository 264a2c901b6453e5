/*
 * Stand-in for the commercial spelling engine's word comparator type, which cannot be had here.
 */
package com.wintertree.ssce;

public interface WordComparator
{
    /** How alike two words are, from 0 (not at all) to 100 (the same). */
    int compare(String word1, String word2);
}
