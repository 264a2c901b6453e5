package psdi.dbmanage;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes the change framework's log lines to each of its streams. SQL statements are followed by
 * a ";" line, errors by their stack trace.
 */
public class TextLogger
{
    private List<PrintStream> streams = new ArrayList<PrintStream>();

    public void addDefaultStream(PrintStream stream)
    {
        if (stream != null)
            streams.add(stream);
    }

    public void println(String msg)
    {
        for (PrintStream s : streams)
            s.println(msg);
    }

    public void println(String category, String msg)
    {
        println(msg);
        if (category.equals("SQL"))
            println(";");
    }

    public void println(String category, Throwable e)
    {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        PrintWriter w = new PrintWriter(o, true);
        e.printStackTrace(w);
        println(o.toString());
    }
}
