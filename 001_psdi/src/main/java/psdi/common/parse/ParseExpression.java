/*
 * Turns expression text from a StringStream into a tree of TreeNode objects by recursive descent:
 * input calls sum, sum calls operand for each operand and folds the results into SumNodes, and
 * operand calls sum again for a bracketed group and quoted for string and date text. All methods
 * share one stream, which they read forward with peek and read.
 */
package psdi.common.parse;

import java.text.SimpleDateFormat;

import psdi.util.StringStream;

/**
 * Parses an expression into a tree of TreeNodes. The grammar:
 * <pre>
 * input   := sum end
 * sum     := operand (("+" | "-" | "||") operand)*
 * operand := number | 'string' | DATE 'yyyy-mm-dd' | attribute | "(" sum ")"
 * </pre>
 * The operators are of one precedence and group from the left; a quote inside a string is
 * written twice.
 */
public class ParseExpression
{
    private StringStream stream;

    public ParseExpression(StringStream stream)
    {
        this.stream = stream;
    }

    /** The tree of the whole input. */
    public TreeNode input() throws ParseException
    {
        TreeNode node = sum();
        skipBlanks();
        // Text left over after the tree ends is an error: for "a b", operand reads a, sum sees b
        // is no operator and returns, and peek here finds b.
        if (stream.peek() != -1)
            throw new ParseException("parse", "parseError");
        return node;
    }

    private TreeNode sum() throws ParseException
    {
        TreeNode node = operand();
        while (true)
        {
            skipBlanks();
            int c = stream.peek();
            String operator;
            if (c == '+' || c == '-')
                operator = String.valueOf((char) stream.read());
            else if (c == '|')
            {
                stream.read();
                // A single bar must be followed by a second one, so "a | b" fails here.
                if (stream.read() != '|')
                    throw new ParseException("parse", "parseError");
                operator = "||";
            }
            else
                return node;
            // Each new operator takes the tree built so far as its left side, so "a - 1 + 2"
            // becomes SumNode(SumNode(a, -, 1), +, 2).
            node = new SumNode(node, operator, operand());
        }
    }

    private TreeNode operand() throws ParseException
    {
        skipBlanks();
        int c = stream.peek();
        if (c == '(')
        {
            stream.read();
            TreeNode node = sum();
            skipBlanks();
            if (stream.read() != ')')
                throw new ParseException("parse", "parseError");
            return node;
        }
        if (c == '\'')
            return new LiteralNode(quoted());
        StringBuffer word = new StringBuffer();
        while (Character.isLetterOrDigit(stream.peek()) || stream.peek() == '_' || stream.peek() == '.')
            word.append((char) stream.read());
        if (word.length() == 0)
            throw new ParseException("parse", "parseError");
        try
        {
            // The first character decides the kind: a word not starting with a letter is a number,
            // so "12", "1.5" and "1e3" parse, while "12ab" or "_x" fail in parseDouble.
            if (!Character.isLetter(c))
                return new LiteralNode(Double.parseDouble(word.toString()));
            skipBlanks();
            // DATE in any case becomes a date only when a quote follows, blanks allowed; otherwise
            // the word falls through to an attribute named date.
            if (word.toString().equalsIgnoreCase("date") && stream.peek() == '\'')
            {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                format.setLenient(false);
                return new LiteralNode(format.parse(quoted()));
            }
        }
        catch (Exception e)
        {
            // Number and date failures are both reported as the one parse error.
            throw new ParseException("parse", "parseError");
        }
        return new AttributeNode(word.toString());
    }

    /** The text between quotes. */
    private String quoted() throws ParseException
    {
        StringBuffer text = new StringBuffer();
        stream.read();
        while (true)
        {
            int c = stream.read();
            if (c == -1)
                throw new ParseException("parse", "parseError");
            if (c == '\'')
            {
                // A quote followed by another is an escaped quote: the second is consumed and one
                // quote is kept, so 'it''s' yields it's; a lone quote closes the string.
                if (stream.peek() != '\'')
                    return text.toString();
                stream.read();
            }
            text.append((char) c);
        }
    }

    private void skipBlanks()
    {
        while (stream.peek() != -1 && Character.isWhitespace(stream.peek()))
            stream.read();
    }
}
