/*
 * Stand-in for the JDK's rmic (sun.rmi.rmic.Main), which Java no longer ships; no served package
 * makes JRMP v1.2 stubs, and Java makes such stubs at run time. It writes no files: it loads each
 * named class from the class path given by -classpath (else from its own class loader) and answers
 * true when the class is a remote object class, one that implements an interface extending
 * java.rmi.Remote; else it prints why on its stream and answers false. Other options, such as -d
 * and -v1.2, are accepted and ignored.
 */
package sun.rmi.rmic;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.rmi.Remote;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class Main
{
    private PrintStream out;
    private String program;

    public Main(OutputStream out, String program)
    {
        this.out = out instanceof PrintStream ? (PrintStream) out : new PrintStream(out, true);
        this.program = program;
    }

    public boolean compile(String[] args)
    {
        List<URL> path = new ArrayList<URL>();
        List<String> classes = new ArrayList<String>();
        try
        {
            for (int i = 0; i < args.length; i++)
            {
                if (args[i].equals("-classpath") && i + 1 < args.length)
                {
                    String classPath = args[++i];
                    for (StringTokenizer st = new StringTokenizer(classPath == null ? "" : classPath, File.pathSeparator); st.hasMoreTokens(); )
                        path.add(new File(st.nextToken()).toURI().toURL());
                }
                else if (args[i].equals("-d") && i + 1 < args.length)
                    i++;
                else if (!args[i].startsWith("-"))
                    classes.add(args[i]);
            }
            ClassLoader loader = new URLClassLoader(path.toArray(new URL[0]), Main.class.getClassLoader());
            for (String name : classes)
            {
                Class<?> c = Class.forName(name, false, loader);
                if (c.isInterface() || !Remote.class.isAssignableFrom(c))
                {
                    out.println(program + ": " + name + " is not a remote object class: it implements no interface that extends java.rmi.Remote");
                    return false;
                }
            }
            return true;
        }
        catch (Throwable e)
        {
            out.println(program + ": " + e);
            return false;
        }
    }
}
