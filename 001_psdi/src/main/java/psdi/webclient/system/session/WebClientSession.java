package psdi.webclient.system.session;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.w3c.dom.Element;

import psdi.mbo.MaxMessage;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.util.MXSystemException;
import psdi.util.Resolver;
import psdi.webclient.beans.common.SpellingSessionAdapter;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.ComponentInstance;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.controller.ESigLoginException;
import psdi.webclient.system.controller.PageInstance;
import psdi.webclient.system.controller.PresentationLoader;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/**
 * One UI window of a user. Each request's event, targetid, value, row and messagereturn
 * parameters become a WebClientEvent, dispatched to the public method named after the event on
 * the target control, else its data bean, else the app bean, else opening the dialog of that id;
 * loadapp/changeapp load the app of the value and signout ends the window. Textbox values posted
 * under the textbox's id, and values of editable table cells posted under their column's id and
 * row, are set on their bean first. Then the current page and its dialogs are rendered as plain
 * HTML.
 */
public class WebClientSession
{
    private String id;
    private String uiSessionId;
    private HttpServletRequest request;
    private HttpSession httpSession;
    private MXSession mxSession;
    private AppInstance currentApp;
    private WebClientEvent currentEvent;
    private WebClientEvent originalEvent;
    private List<WebClientEvent> queue = new ArrayList<WebClientEvent>();
    private List<String> messages = Collections.synchronizedList(new ArrayList<String>());
    private StringBuffer renderBuffer = new StringBuffer();
    private boolean valid = true;
    private boolean signedOut;
    private boolean designmode;
    private boolean showWebReplay;
    private boolean portalMode;
    private boolean automation;
    private long lastAccess;
    private WebClientSession originalSession;
    private WebClientSession designModeSession;
    private HashMap<String, String> performanceData = new HashMap<String, String>();
    private Thread longOp;
    private boolean longOpChecked;
    private boolean advancedLongOp;
    private int longOpStatus;
    private ComponentInstance longOpComponent;
    private SpellingSessionAdapter spellSessionAdapter;
    private HashMap<String, Object> startCenterCache = new HashMap<String, Object>();
    private WebClientEvent question;
    private MXApplicationYesNoCancelException yncQuestion;
    private WebClientEvent questionEvent;
    /** The answers of a yes/no/cancel question: the code and the button's text. */
    private static final String[][] ANSWERS = { { "2", "Yes" }, { "4", "No" }, { "8", "Cancel" } };

    WebClientSession(String id, HttpServletRequest request, MXSession mxSession)
    {
        this.id = id;
        this.request = request;
        this.mxSession = mxSession;
        stamp();
    }

    public void handleRequest(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
    {
        this.request = request;
        httpSession = request.getSession();
        renderBuffer.setLength(0);
        String type = request.getParameter("event");
        WebClientEvent event;
        if (type == null)
            event = new WebClientEvent("loadapp", null, currentApp == null ? WebClientRuntime.getWebClientProperty("webclient.startapp", "startcntr") : currentApp.getId(), this);
        else
        {
            event = new WebClientEvent(type, request.getParameter("targetid"), request.getParameter("value"), this);
            if (request.getParameter("row") != null)
                event.setRow(Integer.parseInt(request.getParameter("row")));
            if (request.getParameter("messagereturn") != null)
            {
                event.setMessageReturn(Integer.parseInt(request.getParameter("messagereturn")));
                // The answer to the question asked last, for the server side to read by its id.
                if (yncQuestion != null)
                    MXApplicationYesNoCancelException.setUserInput(yncQuestion.getId(), getUserInfo(), event.getMessageReturn());
            }
            setPostedValues(request);
        }
        yncQuestion = null;
        if (type != null || currentApp == null)
        {
            originalEvent = event;
            handleEvent(event);
            while (!queue.isEmpty())
                handleEvent(queue.remove(0));
        }
        if (signedOut)
        {
            response.sendRedirect(WebClientRuntime.getWebClientProperty("webclient.logoutpage"));
            return;
        }
        if (!event.isRenderCancelled())
            renderPage();
        response.getWriter().print(renderBuffer);
        renderBuffer.setLength(0);
    }

    /**
     * Sets each posted value whose name is a textbox of the open pages on the textbox's bean, and
     * each one named by an editable table column and a row (column id_row) on that row's object.
     */
    private void setPostedValues(HttpServletRequest request)
    {
        if (currentApp == null)
            return;
        for (Enumeration names = request.getParameterNames(); names.hasMoreElements();)
        {
            String name = (String) names.nextElement();
            ControlInstance control = currentApp.findControl(name);
            int row = -1;
            if (control == null && name.matches(".+_\\d{1,9}"))
            {
                control = currentApp.findControl(name.substring(0, name.lastIndexOf('_')));
                row = Integer.parseInt(name.substring(name.lastIndexOf('_') + 1));
            }
            if (control == null || control.getDataBean() == null || !control.getType().equals(row < 0 ? "textbox" : "tablecol")
                || (row >= 0 && !control.getProperty("inputmode").equals("edit")))
                continue;
            try
            {
                if (row < 0)
                    control.getDataBean().setValue(control.getProperty("dataattribute"), request.getParameter(name));
                else
                    control.getDataBean().setValue(row, control.getProperty("dataattribute"), request.getParameter(name));
            }
            catch (MXException e)
            {
                showMessageBox(e);
            }
            catch (RemoteException e)
            {
                showMessageBox(new MXSystemException("system", "remoteexception", e));
            }
        }
    }

    /** Runs the event now; returns the handler's code (1 handled, 0 refused). */
    public int handleEvent(WebClientEvent event)
    {
        WebClientEvent previous = currentEvent;
        currentEvent = event;
        try
        {
            String type = event.getType();
            if (type.equals("loadapp") || type.equals("changeapp") || type.equals("gotoapp"))
            {
                currentApp = null;
                currentApp = new AppInstance(this, event.getValueString());
                // gotoapp shows the record of the unique id it is given, within the set's own where
                if (event.getParameter("uniqueid") != null)
                {
                    currentApp.getAppBean().narrowToUniqueId(Long.parseLong(event.getParameter("uniqueid")));
                    currentApp.getAppBean().getMboSet().reset();
                }
                currentApp.loadFirstPage();
                return 1;
            }
            // execevent runs the event it carries
            if (type.equals("execevent"))
                return handleEvent((WebClientEvent) event.getValue());
            if (type.equals("signout"))
            {
                signedOut = true;
                cleanup();
                return 1;
            }
            if (currentApp == null)
                return 0;
            return dispatch(event);
        }
        catch (ESigLoginException e)
        {
            currentApp.put("esigexceptioninfo", e);
            loadDialog("esiglogin");
            return 1;
        }
        catch (MXException e)
        {
            if (e instanceof MXApplicationYesNoCancelException)
            {
                yncQuestion = (MXApplicationYesNoCancelException) e;
                questionEvent = event;
            }
            showMessageBox(event, e);
            return 0;
        }
        catch (RemoteException e)
        {
            showMessageBox(event, new MXSystemException("system", "remoteexception", e));
            return 0;
        }
        finally
        {
            currentEvent = previous == null ? event : previous;
        }
    }

    private int dispatch(WebClientEvent event) throws MXException, RemoteException
    {
        ComponentInstance target = event.getTargetId() == null ? null : currentApp.findControl(event.getTargetId());
        if (target == null)
            target = currentApp.getCurrentPage();
        event.setSourceComponentInstance(target);
        Integer ret = invoke(target, event.getType());
        DataBean bean = target.getDataBean();
        if (ret == null && bean != null && getHandler(bean, event.getType()) != null)
        {
            try
            {
                ret = Integer.valueOf(bean.callBeanMethod(event));
            }
            catch (NoSuchMethodException e)
            {
            }
        }
        if (ret == null && currentApp.getAppBean() != bean)
            ret = invoke(currentApp.getAppBean(), event.getType());
        if (ret == null && currentApp.getDialogElement(event.getType()) != null)
        {
            loadDialog(event.getType());
            ret = Integer.valueOf(1);
        }
        return ret == null ? 0 : ret.intValue();
    }

    /** The object's public handler of that name: no parameters, int or void, not Object's. */
    private static Method getHandler(Object target, String name)
    {
        try
        {
            Method m = target.getClass().getMethod(name);
            if (m.getDeclaringClass() == Object.class || (m.getReturnType() != int.class && m.getReturnType() != void.class))
                return null;
            return m;
        }
        catch (NoSuchMethodException e)
        {
            return null;
        }
    }

    /**
     * Calls the object's handler of that name: its int result, 1 for a void one, null when it has
     * no such handler. An MXException or RemoteException it throws is thrown on.
     */
    public static Integer invoke(Object target, String name) throws MXException, RemoteException
    {
        Method m = name == null ? null : getHandler(target, name);
        if (m == null)
            return null;
        try
        {
            Object ret = m.invoke(target);
            return ret instanceof Integer ? (Integer) ret : Integer.valueOf(1);
        }
        catch (InvocationTargetException e)
        {
            if (e.getCause() instanceof MXException)
                throw (MXException) e.getCause();
            if (e.getCause() instanceof RemoteException)
                throw (RemoteException) e.getCause();
            throw new MXSystemException("system", "major", e.getCause());
        }
        catch (IllegalAccessException e)
        {
            throw new MXSystemException("system", "major", e);
        }
    }

    /** Runs the event after the current handler. */
    public void queueEvent(WebClientEvent event)
    {
        queue.add(event);
    }

    /**
     * Opens the dialog of the id over the current page; the event being handled is the one that
     * opened it.
     */
    public void loadDialog(String dialogId)
    {
        try
        {
            Element e = currentApp.getDialogElement(dialogId);
            if (e == null)
                throw new psdi.util.MXApplicationException("jspmessages", "nodialog", new Object[] { dialogId });
            PageInstance page = PresentationLoader.createPage(this, e);
            currentApp.pushPage(page);
            // A dialog whose bean could not be made does not open; the message tells why.
            if (!WebClientRuntime.isNull(page.getProperty("beanclass")) && page.getDataBean() == null)
                currentApp.popPage(page);
        }
        catch (MXException e)
        {
            showMessageBox(e);
        }
        catch (RemoteException e)
        {
            showMessageBox(new MXSystemException("system", "remoteexception", e));
        }
    }

    /**
     * OK of the current dialog: its bean's execute, run apart as a long operation when progress
     * messages are shown. True when the dialog may close.
     */
    public boolean handleDialogOK(boolean showMessages, String longOpMessage) throws RemoteException
    {
        final DataBean bean = currentApp.getDataBean(getCurrentPageId());
        if (bean == null)
            return true;
        if (showMessages)
        {
            longOpComponent = currentEvent.getSourceComponentInstance();
            longOpChecked = false;
            longOpStatus = 0;
            longOp = new Thread()
            {
                public void run()
                {
                    try
                    {
                        bean.execute();
                    }
                    catch (Exception e)
                    {
                        addWarning(e instanceof MXException ? (MXException) e : new MXSystemException("system", "major", e));
                    }
                }
            };
            longOp.start();
            return false;
        }
        try
        {
            bean.execute();
            return true;
        }
        catch (MXException e)
        {
            showMessageBox(currentEvent, e);
            return false;
        }
    }

    /** Runs the bean's query in this request: true, so the caller runs it now. */
    public boolean runLongOpQuery(DataBean bean, String method, boolean advanced, String message)
    {
        return true;
    }

    /** Says so when the query found no record. */
    public static void checkResults(DataBean results, WebClientSession wcs, AppInstance app) throws MXException, RemoteException
    {
        if (results.getMboSet().isEmpty())
            wcs.showMessageBox(wcs.getCurrentEvent(), "jspmessages", "norecords", null);
    }

    /** The page renders again after the current event. */
    public void queueRefreshEvent()
    {
        queueEvent(new WebClientEvent("refresh", null, null, this));
    }

    public void setSpellSessionAdapter(SpellingSessionAdapter spellSessionAdapter)
    {
        this.spellSessionAdapter = spellSessionAdapter;
    }

    public boolean hasLongOpStarted()
    {
        return longOp != null;
    }

    public boolean hasLongOpCompleted()
    {
        return longOp != null && !longOp.isAlive();
    }

    public boolean hasQueryLongOpCompleted()
    {
        return hasLongOpCompleted();
    }

    public int getLongOpStatus()
    {
        return longOpStatus;
    }

    public void stopLongOpQuery()
    {
        longOpCleanup();
    }

    public ComponentInstance getLongOpComponent()
    {
        return longOpComponent;
    }

    public void longOpCleanup()
    {
        longOp = null;
    }

    public void setAdvancedLongOp(boolean advancedLongOp)
    {
        this.advancedLongOp = advancedLongOp;
    }

    public void setLongOpChecked(boolean longOpChecked)
    {
        this.longOpChecked = longOpChecked;
    }

    /** The page as HTML: one form posting to the UI servlet, the messages, the page and its dialogs. */
    private void renderPage() throws ServletException
    {
        StringBuffer page = renderBuffer;
        renderBuffer = new StringBuffer();
        try
        {
            if (currentApp != null)
                for (PageInstance p : currentApp.getPages())
                    p.render();
        }
        catch (Exception e)
        {
            throw new ServletException(e);
        }
        page.append("<html><head><title>").append(currentApp == null ? "" : ControlInstance.html(currentApp.getId()))
            .append("</title></head><body>\n<form method=\"post\" action=\"").append(ControlInstance.html(getEventURL(null, null, null)))
            .append("\">\n<input type=\"hidden\" name=\"uisessionid\" value=\"").append(ControlInstance.html(uiSessionId)).append("\">\n");
        synchronized (messages)
        {
            for (String m : messages)
                page.append("<p class=\"message\">").append(ControlInstance.html(m)).append("</p>\n");
            messages.clear();
        }
        // The request URL of a report that is not saved (CreateReportBean's "spawnreport") shows once.
        Map spawn = currentApp == null ? null : (Map) currentApp.get("spawnreport");
        if (spawn != null)
        {
            page.append("<p><a href=\"").append(ControlInstance.html((String) spawn.get("redir"))).append("\">Open the report</a></p>\n");
            currentApp.remove("spawnreport");
        }
        // A question's Yes (8) and No (16) post its event again with the answer.
        for (int answer = 8; question != null && answer <= 16; answer += 8)
            page.append(answerButton(question, String.valueOf(answer), answer == 8 ? "Yes" : "No"));
        question = null;
        // A question's answers post its event again with the answer.
        for (int i = 0; yncQuestion != null && i < ANSWERS.length; i++)
            page.append(answerButton(questionEvent, ANSWERS[i][0], ANSWERS[i][1]));
        page.append(renderBuffer).append("</form></body></html>\n");
        renderBuffer = page;
    }

    /** The URL that posts the event to this UI session. */
    public String getEventURL(String event, String targetId, String value)
    {
        StringBuffer url = new StringBuffer(request.getContextPath()).append(request.getServletPath()).append("?uisessionid=").append(encode(uiSessionId));
        if (event != null && event.length() > 0)
            url.append("&event=").append(encode(event));
        if (targetId != null && targetId.length() > 0)
            url.append("&targetid=").append(encode(targetId));
        if (value != null && value.length() > 0)
            url.append("&value=").append(encode(value));
        return url.toString();
    }

    private static String encode(String s)
    {
        try
        {
            return java.net.URLEncoder.encode(s, "UTF-8");
        }
        catch (java.io.UnsupportedEncodingException e)
        {
            return s;
        }
    }

    public StringBuffer getRenderBuffer()
    {
        return renderBuffer;
    }

    /** A button that posts the question's event, with its row, again with the answer. */
    private String answerButton(WebClientEvent event, String answer, String label)
    {
        return "<button type=\"submit\" formaction=\"" + ControlInstance.html(getEventURL(event.getType(), event.getTargetId(), event.getValueString())
            + (event.getRow() < 0 ? "" : "&row=" + event.getRow()) + "&messagereturn=" + answer) + "\">" + label + "</button>\n";
    }

    /** The message; one whose options (MAXMESSAGES) hold yes and no (8 + 16) asks the event's question. */
    public void showMessageBox(WebClientEvent event, MXException e)
    {
        messages.add(e.getMessage());
        try
        {
            Object options = MXServer.getMXServer().getDBManager().queryValue("select options from maxmessages where msggroup = ? and msgkey = ?",
                e.getErrorGroup(), e.getErrorKey());
            if (event != null && options != null && (((Number) options).intValue() & 24) == 24)
                question = event;
        }
        catch (Exception x)
        {
        }
    }

    public void showMessageBox(WebClientEvent event, String group, String key, Object[] params)
    {
        messages.add(getMessage(group, key, params));
    }

    public MaxMessage getMaxMessage(String group, String key) throws RemoteException
    {
        return MXServer.getMXServer().getMaxMessageCache().getTaggedMessage(group, key);
    }

    public void showMessageBox(MXException e)
    {
        messages.add(e.getMessage());
    }

    public void addMXWarnings(MXException[] warnings)
    {
        for (int i = 0; i < warnings.length; i++)
            addWarning(warnings[i]);
    }

    /** The start center's data kept for the window: start centers, current one, portlet layout. */
    public Object getStartCenterCache(String key)
    {
        return startCenterCache.get(key);
    }

    public void setStartCenterCache(String key, Object value)
    {
        startCenterCache.put(key, value);
    }

    public void clearStartCenterCache(String key)
    {
        startCenterCache.remove(key);
    }

    public void resetStartCenterCache()
    {
        startCenterCache.clear();
    }

    /** Whether debug output is on (property webclient.debug). */
    public boolean getDebug()
    {
        return "true".equalsIgnoreCase(WebClientRuntime.getWebClientProperty("webclient.debug"));
    }

    /** A message box of the title and text; the buttons are the only answer here, OK. */
    public void showMessageBox(WebClientEvent event, String title, String text, int buttons)
    {
        messages.add(title + ": " + text);
    }

    /** A warning shown with the next page. */
    public synchronized void addWarning(MXException e)
    {
        messages.add(e.getMessage());
    }

    public String getMessage(String group, String key)
    {
        try
        {
            return mxSession.getMessage(group, key);
        }
        catch (Exception e)
        {
            return key;
        }
    }

    public String getMessage(String group, String key, Object[] params)
    {
        return MessageFormat.format(getMessage(group, key), params);
    }

    public AppInstance getCurrentApp()
    {
        return currentApp;
    }

    public String getCurrentAppId()
    {
        return currentApp == null ? null : currentApp.getId();
    }

    public String getCurrentPageId()
    {
        return currentApp == null ? null : currentApp.getCurrentPageId();
    }

    public WebClientEvent getCurrentEvent()
    {
        return currentEvent;
    }

    public WebClientEvent getOriginalEvent()
    {
        return originalEvent;
    }

    public DataBean getDataBean(String beanId)
    {
        return currentApp == null ? null : currentApp.getDataBean(beanId);
    }

    public HttpServletRequest getRequest()
    {
        return request;
    }

    /** The HTTP session of the window's requests, also between them. */
    public HttpSession getHttpSession()
    {
        return httpSession != null ? httpSession : request.getSession();
    }

    public MXSession getMXSession()
    {
        return mxSession;
    }

    public UserInfo getUserInfo()
    {
        return mxSession.getUserInfo();
    }

    public void stamp()
    {
        lastAccess = System.currentTimeMillis();
    }

    public boolean isValid()
    {
        return valid;
    }

    /** Ends the window: it leaves the factory, so its id is stale from now on. */
    public void cleanup()
    {
        valid = false;
        currentApp = null;
        WebClientSessionFactory.getWebClientSessionFactory().removeSession(id);
    }

    public String getUISessionID()
    {
        return uiSessionId;
    }

    public void setUISessionID(String uiSessionId)
    {
        this.uiSessionId = uiSessionId;
    }

    public boolean getDesignmode()
    {
        return designmode;
    }

    public void setDesignmode(boolean designmode)
    {
        this.designmode = designmode;
    }

    public void setOriginalSession(WebClientSession originalSession)
    {
        this.originalSession = originalSession;
    }

    public void setDesignModeWebClientSession(WebClientSession designModeSession)
    {
        this.designModeSession = designModeSession;
    }

    public boolean getShowWebReplay()
    {
        return showWebReplay;
    }

    public void setShowWebReplay(boolean showWebReplay)
    {
        this.showWebReplay = showWebReplay;
    }

    public void setPortalMode(boolean portalMode)
    {
        this.portalMode = portalMode;
    }

    public void turnAutomationOn()
    {
        automation = true;
    }

    public void setPerformanceDataHASH(String key, String value)
    {
        performanceData.put(key, value);
    }
}
