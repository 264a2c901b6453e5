/*
 * Turns an HTTP call into a ResourceRequest for an object-structure handler and writes the
 * handler's bytes back. The path is split into segments and the login parameters are taken out of
 * the rest. The server session comes from the HTTP session or from a fresh login. A handler is
 * built on every call with its XML serializers and the block list, which is read again each time.
 * Failures raised as MXException become a status and a plain-text body.
 */
package com.ibm.tivoli.maximo.rest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import psdi.server.MXServer;
import psdi.util.MXAccessException;
import psdi.util.MXException;
import psdi.util.MXSession;

/**
 * The REST front end, under /rest: /rest/os/STRUCTURE[/uniqueid]. The first request of an HTTP
 * session logs in with the _lid and _lpwd parameters; the server session is kept in the HTTP
 * session. Resources named in mxe.rest.os.blockaccess (comma separated) are refused. Errors answer
 * with a status (401 login, 403 not authorized, 404 not found, 400 others) and the message text.
 */
public class RestServlet extends HttpServlet
{
    /**
     * Key under which the HTTP session keeps the connected MXSession across requests.
     */
    private static final String SESSION_ATTRIBUTE = "rest.mxsession";

    protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException
    {
        List<String> path = new ArrayList<String>();
        // Empty segments are dropped, so //os//ASSET/ gives [os, ASSET], and a missing path info
        // gives an empty list.
        for (String segment : (request.getPathInfo() == null ? "" : request.getPathInfo()).split("/"))
            if (segment.length() > 0)
                path.add(segment);
        if (path.size() < 2 || !path.get(0).equalsIgnoreCase("os"))
        {
            response.sendError(HttpServletResponse.SC_NOT_FOUND, "Use /rest/os/<object structure>[/<unique id>].");
            return;
        }
        // The map is copied because the servlet parameter map is not modifiable, and the login
        // values must be removed from it.
        Map<String, String[]> params = new HashMap<String, String[]>(request.getParameterMap());
        String[] user = params.remove("_lid");
        String[] password = params.remove("_lpwd");
        try
        {
            HttpSession httpSession = request.getSession();
            MXSession mxSession = (MXSession) httpSession.getAttribute(SESSION_ATTRIBUTE);
            // A _lid on any request logs in again, even over a live session. If connect throws,
            // the stored session is left unchanged; the old one is disconnected only after the new
            // one is stored.
            if (user != null)
            {
                MXSession previous = mxSession;
                mxSession = new MXSession();
                // Connects through the registry on this host, at the port in mxe.registry.port.
                mxSession.setHost("127.0.0.1:" + MXServer.getMXServer().getProperty("mxe.registry.port"));
                mxSession.setUserName(user[0]);
                mxSession.setPassword(password == null ? "" : password[0]);
                mxSession.connect();
                httpSession.setAttribute(SESSION_ATTRIBUTE, mxSession);
                if (previous != null)
                    previous.disconnect();
            }
            if (mxSession == null)
            {
                response.sendError(HttpServletResponse.SC_UNAUTHORIZED, "Log in with _lid and _lpwd.");
                return;
            }
            Map<String, String> headers = new HashMap<String, String>();
            for (Enumeration<String> names = request.getHeaderNames(); names.hasMoreElements();)
            {
                String name = names.nextElement();
                headers.put(name, request.getHeader(name));
            }
            OSResourceRequestHandler handler = new OSResourceRequestHandler();
            handler.setRoot(true);
            handler.setHandlerName("os");
            Map<String, String> serializers = new HashMap<String, String>();
            serializers.put("os.default", OSXMLSerializer.class.getName());
            serializers.put("os.xml", OSXMLSerializer.class.getName());
            handler.setResourceSerializers(serializers);
            String blocked = MXServer.getMXServer().getProperty("mxe.rest.os.blockaccess");
            if (blocked != null && blocked.trim().length() > 0)
                handler.setBlockAccessList(new HashSet<String>(Arrays.asList(blocked.trim().toUpperCase().split("\\s*,\\s*"))));
            ResourceRequest req = new ResourceRequest(path.get(0).toLowerCase(), path.subList(1, path.size()), params, headers,
                new RestSession(httpSession, mxSession), request.getMethod());
            ResourceResponse res = handler.handleRequest(req);
            response.setContentType(res.getContentType());
            response.getOutputStream().write(res.getContent());
        }
        catch (MXException e)
        {
            // MXAccessException is checked first, so it gives 401 whatever its key. Key
            // notauthorized gives 403, and any key ending in notfound gives 404.
            int status = e instanceof MXAccessException ? 401 : e.getErrorKey().equals("notauthorized") ? 403
                : e.getErrorKey().endsWith("notfound") ? 404 : 400;
            response.setStatus(status);
            response.setContentType("text/plain; charset=UTF-8");
            response.getWriter().print(e.getErrorGroup() + "/" + e.getErrorKey() + ": " + e.getMessage());
        }
    }
}
