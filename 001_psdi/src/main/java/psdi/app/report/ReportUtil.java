package psdi.app.report;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

/**
 * Helpers for the where clauses of reports.
 */
public class ReportUtil
{
    /** Words of a where clause that are not column names. */
    static final HashSet<String> KEYWORDS = new HashSet<String>(Arrays.asList(new String[] { "and", "or", "not", "in", "is",
        "null", "like", "between", "exists", "select", "from", "where", "as", "escape", "case", "when", "then", "else", "end",
        "any", "all", "some", "union", "intersect", "minus", "distinct", "order", "group", "by", "having", "asc", "desc",
        "sysdate", "current_date", "current_timestamp", "rownum", "prior", "connect", "start", "with", "nulls", "first", "last" }));

    /**
     * Whether the where clause holds a sub-select, e.g. "wonum in (select wonum from wplabor)".
     */
    public static boolean hasSubSelects(String where)
    {
        try
        {
            return rewrite(where, null);
        }
        catch (SQLException e)
        {
            return false;
        }
    }

    /**
     * Qualifies the unqualified column names of the where clause with the table name, leaving
     * keywords, functions, bind variables, literals and sub-selects alone: "status = 'APPR' and
     * wo.siteid = :site" on table workorder reads "workorder.status = 'APPR' and wo.siteid =
     * :site". Throws SQLException on an unterminated quoted literal.
     */
    public static String qualifyWhere(String where, String table) throws SQLException
    {
        StringBuffer out = new StringBuffer();
        rewrite(where, new Object[] { out, table });
        return out.toString();
    }

    /**
     * Walks the clause; with target {buffer, table} it writes the qualified clause into the
     * buffer. Returns whether a sub-select was seen.
     */
    static boolean rewrite(String where, Object[] target) throws SQLException
    {
        StringBuffer out = target == null ? new StringBuffer() : (StringBuffer) target[0];
        String table = target == null ? null : (String) target[1];
        boolean subSelect = false;
        // One entry per open parenthesis: whether it opens a sub-select.
        ArrayList<Boolean> parens = new ArrayList<Boolean>();
        int n = where == null ? 0 : where.length();
        int i = 0;
        while (i < n)
        {
            char c = where.charAt(i);
            if (c == '\'' || c == '"')
            {
                // A doubled quote inside a literal is a quote character.
                int end = i + 1;
                while (end < n && (where.charAt(end) != c || (c == '\'' && end + 1 < n && where.charAt(end + 1) == c)))
                    end += where.charAt(end) == c ? 2 : 1;
                if (end >= n)
                    throw new SQLException("Unterminated quoted text in where clause: " + where);
                out.append(where, i, end + 1);
                i = end + 1;
            }
            else if (c == ':' || Character.isDigit(c))
            {
                int end = i + 1;
                while (end < n && (Character.isLetterOrDigit(where.charAt(end)) || "_$#.".indexOf(where.charAt(end)) >= 0))
                    end++;
                out.append(where, i, end);
                i = end;
            }
            else if (Character.isLetter(c) || c == '_')
            {
                int end = i + 1;
                while (end < n && (Character.isLetterOrDigit(where.charAt(end)) || "_$#".indexOf(where.charAt(end)) >= 0))
                    end++;
                String word = where.substring(i, end);
                if (word.equalsIgnoreCase("select"))
                {
                    subSelect = true;
                    if (parens.size() > 0)
                        parens.set(parens.size() - 1, Boolean.TRUE);
                }
                char before = previous(where, i);
                char after = next(where, end);
                if (table != null && !KEYWORDS.contains(word.toLowerCase()) && before != '.' && after != '.' && after != '('
                    && !parens.contains(Boolean.TRUE))
                    out.append(table).append('.');
                out.append(word);
                i = end;
            }
            else
            {
                if (c == '(')
                    parens.add(Boolean.FALSE);
                else if (c == ')' && parens.size() > 0)
                    parens.remove(parens.size() - 1);
                out.append(c);
                i++;
            }
        }
        return subSelect;
    }

    static char previous(String s, int i)
    {
        while (--i >= 0 && Character.isWhitespace(s.charAt(i)))
            ;
        return i < 0 ? ' ' : s.charAt(i);
    }

    static char next(String s, int i)
    {
        while (i < s.length() && Character.isWhitespace(s.charAt(i)))
            i++;
        return i >= s.length() ? ' ' : s.charAt(i);
    }
}
