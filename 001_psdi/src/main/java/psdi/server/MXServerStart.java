package psdi.server;

/**
 * The program's start: starts the server and keeps it running until the process is stopped.
 */
public class MXServerStart
{
    public static void main(String[] args) throws Exception
    {
        MXServer server = MXServer.getMXServer();
        System.out.println("Server is up on " + server.getDatabaseProductName() + ".");
        Object lock = new Object();
        synchronized (lock)
        {
            lock.wait();
        }
    }
}
