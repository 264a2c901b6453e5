package psdi.server;

import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMISocketFactory;

/**
 * The program's start: starts the server, binds it in an RMI registry on this machine for RMI
 * clients, and keeps it running until the process is stopped. Every RMI port listens on
 * 127.0.0.1 only.
 */
public class MXServerStart
{
    /** Starts the server and binds it under its name in a registry on the port of mxe.registry.port. */
    public static MXServer start() throws Exception
    {
        System.setProperty("java.rmi.server.hostname", "127.0.0.1");
        RMISocketFactory.setSocketFactory(new LoopbackSocketFactory());
        MXServer.remote = true;
        MXServer server = MXServer.getMXServer();
        server.exportForClients();
        int port = Integer.parseInt(server.getProperty("mxe.registry.port"));
        Registry registry = LocateRegistry.createRegistry(port);
        registry.rebind(server.getName(), server);
        return server;
    }

    public static void main(String[] args) throws Exception
    {
        MXServer server = start();
        System.out.println("Server is up on " + server.getDatabaseProductName() + ", RMI 127.0.0.1:" + server.getProperty("mxe.registry.port")
            + "/" + server.getName() + ".");
        Object lock = new Object();
        synchronized (lock)
        {
            lock.wait();
        }
    }

    /** Server sockets bound to the loopback address. */
    static class LoopbackSocketFactory extends RMISocketFactory implements Serializable
    {
        public ServerSocket createServerSocket(int port) throws IOException
        {
            return new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        }

        public Socket createSocket(String host, int port) throws IOException
        {
            return new Socket(host, port);
        }
    }
}
