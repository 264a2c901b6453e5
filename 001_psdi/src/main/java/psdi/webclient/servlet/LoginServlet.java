/*
 * Serves the login and logout pages. It first picks one message to show: a stored login exception,
 * else a stored sign-out message, else a time-out text when the request has timeout=true. On a
 * path starting with /logout, the HTTP session is invalidated and a new one is started. The
 * message has already been read by then, so it still appears. A random UUID stamp is stored on the
 * current session as "allowlogin" and also written into the form. The form posts it back with the
 * user name and password to the /ui/ path.
 */
package psdi.webclient.servlet;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.UUID;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import psdi.util.MXException;
import psdi.util.Resolver;
import psdi.webclient.system.controller.ControlInstance;

/**
 * The login page (webclient.loginpage) and the logout page (webclient.logoutpage), which first
 * ends the HTTP session. Shows the message left by the last login or sign-out and a plain form
 * that posts login=jsp with a fresh loginstamp, which the session keeps as allowlogin.
 */
public class LoginServlet extends HttpServlet
{
    protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException
    {
        HttpSession session = request.getSession();
        String message = null;
        if (session.getAttribute("loginexception") != null)
            message = ((MXException) session.getAttribute("loginexception")).getMessage();
        else if (session.getAttribute("signoutmessage") != null)
            message = session.getAttribute("signoutmessage").toString();
        else if ("true".equals(request.getParameter("timeout")))
            message = Resolver.getResolver().getMessage("jspmessages", "uisession_timeout").getMessage();
        // Only the login exception is removed, so it shows once; the sign-out message stays in the
        // session.
        session.removeAttribute("loginexception");
        if (request.getPathInfo() != null && request.getPathInfo().startsWith("/logout"))
        {
            // This must come after the message is read and before the stamp is stored. Otherwise
            // the stamp would sit on the discarded session.
            session.invalidate();
            session = request.getSession();
        }
        String stamp = UUID.randomUUID().toString();
        session.setAttribute("allowlogin", stamp);
        response.setContentType("text/html;charset=UTF-8");
        PrintWriter out = response.getWriter();
        out.println("<html><head><title>Login</title></head><body>");
        if (message != null)
            out.println("<p class=\"message\">" + ControlInstance.html(message) + "</p>");
        out.println("<form method=\"post\" action=\"" + request.getContextPath() + "/ui/\">");
        out.println("<input type=\"hidden\" name=\"login\" value=\"jsp\"><input type=\"hidden\" name=\"loginstamp\" value=\"" + stamp + "\">");
        out.println("<label>User name <input name=\"username\"></label><br><label>Password <input type=\"password\" name=\"password\"></label><br>");
        out.println("<button type=\"submit\">Sign in</button></form></body></html>");
    }
}
