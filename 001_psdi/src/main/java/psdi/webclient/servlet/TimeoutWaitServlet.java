package psdi.webclient.servlet;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import psdi.util.MXException;
import psdi.webclient.system.controller.ControlInstance;

/**
 * The time-out wait page (/webclient/login/timeoutwait.jsp), included by RequestManager when a
 * form-authenticated session times out in the hidden frame: the time-out message and a link to
 * sign in again.
 */
public class TimeoutWaitServlet extends HttpServlet
{
    protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException
    {
        MXException warning = (MXException) request.getSession().getAttribute("formauthtowarning");
        response.setContentType("text/html");
        response.getWriter().println("<html><body><p class=\"message\">" + (warning == null ? "" : ControlInstance.html(warning.getMessage()))
            + "</p><a href=\"" + request.getContextPath() + "/ui/\">Sign in</a></body></html>");
    }
}
