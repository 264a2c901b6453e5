/*
 * Stand-in for the commercial spelling engine's comparator for typing errors, which cannot be had
 * here. It scores by edit distance: a swap of two neighbour letters costs 1, a letter added,
 * dropped or typed wrong costs 2.
 */
package com.wintertree.ssce;

public class TypographicalComparator implements WordComparator
{
    public int compare(String word1, String word2)
    {
        String a = word1.toLowerCase();
        String b = word2.toLowerCase();
        int[][] cost = new int[a.length() + 1][b.length() + 1];
        for (int i = 0; i <= a.length(); i++)
            cost[i][0] = 2 * i;
        for (int j = 0; j <= b.length(); j++)
            cost[0][j] = 2 * j;
        for (int i = 1; i <= a.length(); i++)
        {
            for (int j = 1; j <= b.length(); j++)
            {
                int same = a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 2;
                cost[i][j] = Math.min(cost[i - 1][j - 1] + same, Math.min(cost[i - 1][j], cost[i][j - 1]) + 2);
                if (i > 1 && j > 1 && a.charAt(i - 1) == b.charAt(j - 2) && a.charAt(i - 2) == b.charAt(j - 1))
                    cost[i][j] = Math.min(cost[i][j], cost[i - 2][j - 2] + 1);
            }
        }
        int longest = Math.max(a.length(), b.length());
        return longest == 0 ? 100 : Math.max(0, 100 - 100 * cost[a.length()][b.length()] / (2 * longest));
    }
}
