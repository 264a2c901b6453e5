package psdi.tools;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Orders products so that each comes after the products it depends on.
 */
public class DependencyCheck
{
    private List<String> errors = new ArrayList<String>();

    /**
     * @param names the product names
     * @param depends for each name, the comma separated names it depends on, or ""
     * @return the names in install order; a product with an unknown or circular dependency is
     *         reported and placed last
     */
    public List computeInstallOrder(List names, List depends)
    {
        List<String> order = new ArrayList<String>();
        List<String> left = new ArrayList<String>();
        for (Object n : names)
            left.add((String) n);
        boolean progress = true;
        while (!left.isEmpty() && progress)
        {
            progress = false;
            for (int i = 0; i < left.size(); i++)
            {
                String name = left.get(i);
                String dep = (String) depends.get(names.indexOf(name));
                boolean ready = true;
                for (String d : dep.split(","))
                {
                    if (d.trim().length() > 0 && !order.contains(d.trim()))
                        ready = false;
                }
                if (ready)
                {
                    order.add(name);
                    left.remove(i--);
                    progress = true;
                }
            }
        }
        for (String name : left)
        {
            errors.add("Product " + name + " depends on \"" + depends.get(names.indexOf(name)) + "\", which is missing or circular.");
            order.add(name);
        }
        return order;
    }

    public boolean hasErrors()
    {
        return !errors.isEmpty();
    }

    public void printErrors(PrintStream out)
    {
        for (String e : errors)
            out.println(e);
    }
}
