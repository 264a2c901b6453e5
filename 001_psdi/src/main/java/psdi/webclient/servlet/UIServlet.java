package psdi.webclient.servlet;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import psdi.webclient.system.controller.RequestManager;
import psdi.webclient.system.runtime.WebClientRuntime;

/**
 * The UI servlet: every UI request goes to RequestManager.manageRequest. A request of a user the
 * web server's security has logged in connects the session as that user.
 */
public class UIServlet extends HttpServlet
{
    protected void service(HttpServletRequest request, HttpServletResponse response)
    {
        if (request.getUserPrincipal() != null)
            WebClientRuntime.getMXSession(request.getSession()).setAppServerUser(request.getUserPrincipal().getName());
        new RequestManager().manageRequest(request, response);
    }
}
