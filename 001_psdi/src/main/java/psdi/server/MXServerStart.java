package psdi.server;

import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMISocketFactory;

import org.eclipse.jetty.jaas.JAASLoginService;
import org.eclipse.jetty.security.ConstraintMapping;
import org.eclipse.jetty.security.ConstraintSecurityHandler;
import org.eclipse.jetty.security.authentication.BasicAuthenticator;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.util.security.Constraint;

/**
 * The program's start: starts the server, binds it in an RMI registry on this machine for RMI
 * clients, runs the embedded web server for the UI and REST servlets, and keeps it running until
 * the process is stopped. Every port listens on 127.0.0.1 only.
 */
public class MXServerStart
{
    private static MXServer started;

    private static Server web;

    /** Starts the server once and binds it under its name in a registry on the port of mxe.registry.port. */
    public static synchronized MXServer start() throws Exception
    {
        if (started != null)
            return started;
        System.setProperty("java.rmi.server.hostname", "127.0.0.1");
        RMISocketFactory.setSocketFactory(new LoopbackSocketFactory());
        MXServer.remote = true;
        MXServer server = MXServer.getMXServer();
        server.exportForClients();
        int port = Integer.parseInt(server.getProperty("mxe.registry.port"));
        Registry registry = LocateRegistry.createRegistry(port);
        registry.rebind(server.getName(), server);
        web = startWeb(Integer.parseInt(server.getProperty("mxe.http.port")));
        started = server;
        return server;
    }

    /** The port the web server listens on (an ephemeral one where mxe.http.port is 0). */
    public static int getHttpPort()
    {
        return ((ServerConnector) web.getConnectors()[0]).getLocalPort();
    }

    /**
     * Runs the web server on 127.0.0.1 at the given port, its servlets under /maximo. With
     * mxe.useAppServerSecurity=1 the UI and the login pages take only users logged in by HTTP basic
     * authentication through the JAAS entry MXLogin (jaas.conf of the classpath, unless the system
     * property java.security.auth.login.config names another file).
     */
    public static Server startWeb(int port) throws Exception
    {
        Server web = new Server();
        ServerConnector connector = new ServerConnector(web);
        connector.setHost("127.0.0.1");
        connector.setPort(port);
        web.addConnector(connector);
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.setContextPath("/maximo");
        // an idle web session ends after mxe.http.sessiontimeout seconds (30 minutes when not set),
        // which disconnects its server session
        String timeout = MXServer.getMXServer().getProperty("mxe.http.sessiontimeout");
        context.getSessionHandler().setMaxInactiveInterval(timeout == null ? 1800 : Integer.parseInt(timeout));
        context.addServlet(psdi.webclient.servlet.UIServlet.class, "/ui/*");
        context.addServlet(psdi.webclient.servlet.LoginServlet.class, "/webclient/login/*");
        context.addServlet(psdi.webclient.servlet.TableDownloadServlet.class, "/webclient/common/tabledownload.jsp");
        context.addServlet(psdi.webclient.servlet.TimeoutWaitServlet.class, "/webclient/login/timeoutwait.jsp");
        context.addServlet(com.ibm.tivoli.maximo.rest.RestServlet.class, "/rest/*");
        if ("1".equals(MXServer.getMXServer().getProperty("mxe.useAppServerSecurity")))
        {
            if (System.getProperty("java.security.auth.login.config") == null)
                System.setProperty("java.security.auth.login.config", MXServerStart.class.getResource("/jaas.conf").toString());
            JAASLoginService login = new JAASLoginService("MXLogin");
            login.setLoginModuleName("MXLogin");
            Constraint constraint = new Constraint(Constraint.__BASIC_AUTH, Constraint.ANY_AUTH);
            constraint.setAuthenticate(true);
            ConstraintSecurityHandler security = new ConstraintSecurityHandler();
            for (String path : new String[] { "/ui/*", "/webclient/login/*" })
            {
                ConstraintMapping mapping = new ConstraintMapping();
                mapping.setPathSpec(path);
                mapping.setConstraint(constraint);
                security.addConstraintMapping(mapping);
            }
            security.setAuthenticator(new BasicAuthenticator());
            security.setLoginService(login);
            context.setSecurityHandler(security);
        }
        web.setHandler(context);
        web.start();
        return web;
    }

    public static void main(String[] args) throws Exception
    {
        MXServer server = start();
        System.out.println("Server is up on " + server.getDatabaseProductName() + ", RMI 127.0.0.1:" + server.getProperty("mxe.registry.port")
            + "/" + server.getName() + ", HTTP http://127.0.0.1:" + getHttpPort() + "/maximo.");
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
