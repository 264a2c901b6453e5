package psdi.webclient.servlet;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import psdi.webclient.system.controller.RequestManager;

/**
 * The UI servlet: every UI request goes to RequestManager.manageRequest.
 */
public class UIServlet extends HttpServlet
{
    protected void service(HttpServletRequest request, HttpServletResponse response)
    {
        new RequestManager().manageRequest(request, response);
    }
}
