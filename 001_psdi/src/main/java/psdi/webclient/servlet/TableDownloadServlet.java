/*
 * Renders the table control of the UI session's current page into the session's shared render
 * buffer. It then sends that markup to the response wrapped in an HTML body. Framework and
 * reflection errors are rethrown as ServletException.
 */
package psdi.webclient.servlet;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import psdi.util.MXException;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.session.WebClientSession;
import psdi.webclient.system.session.WebClientSessionManager;

/**
 * The table download (/webclient/common/tabledownload.jsp), included by RequestManager under the
 * Excel content type: the first table of the UI session's current page as an HTML table.
 */
public class TableDownloadServlet extends HttpServlet
{
    protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
    {
        try
        {
            WebClientSession wcs = WebClientSessionManager.getWebClientSessionManager(request.getSession()).getWebClientSession(request);
            ControlInstance table = wcs.getCurrentApp().getCurrentPage().findControlByType("table");
            StringBuffer out = wcs.getRenderBuffer();
            // The shared buffer is emptied first, so the output holds only the table's markup.
            out.setLength(0);
            // With no table on the page, the response is an empty body.
            if (table != null)
                table.render();
            response.getWriter().print("<html><body>" + out + "</body></html>");
            // The buffer is emptied again, so the table markup does not carry over into the
            // session's next render.
            out.setLength(0);
        }
        catch (MXException e)
        {
            throw new ServletException(e);
        }
        catch (ReflectiveOperationException e)
        {
            throw new ServletException(e);
        }
    }
}
