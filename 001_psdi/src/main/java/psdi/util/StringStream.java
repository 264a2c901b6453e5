package psdi.util;

/**
 * A string read one character at a time, the character source of the expression parser.
 */
public class StringStream
{
    private String text;
    private int position = 0;

    public StringStream(String text)
    {
        this.text = (text == null ? "" : text);
    }

    /** The next character without taking it; -1 at the end. */
    public int peek()
    {
        return position < text.length() ? text.charAt(position) : -1;
    }

    /** Takes the next character; -1 at the end. */
    public int read()
    {
        return position < text.length() ? text.charAt(position++) : -1;
    }
}
