package psdi.webclient.system.controller;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Element;

import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.ResultsBean;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.webclient.system.session.WebClientSession;

/**
 * A running app of a UI session: its app bean (the presentation root's "beanclass" over its
 * "mboname"), its stack of pages (the main page, then the open dialogs, the top one current) and
 * its attributes, data beans among them.
 */
public class AppInstance
{
    private String id;
    private WebClientSession wcs;
    private Element presentation;
    private AppBean appBean;
    private List<PageInstance> pages = new ArrayList<PageInstance>();
    private HashMap<String, Object> attributes = new HashMap<String, Object>();
    private MboSetRemote queryCancelMboset;
    private DataBean queryCancelResultsBean;

    /** Loads the app and its app bean, initialized. */
    public AppInstance(WebClientSession wcs, String id) throws MXException, RemoteException
    {
        this.wcs = wcs;
        this.id = id;
        presentation = PresentationLoader.getPresentation(id);
        if (presentation == null)
            throw new MXApplicationException("jspmessages", "noapp", new Object[] { id });
        String beanClass = presentation.getAttribute("beanclass");
        appBean = (AppBean) createBean(beanClass.length() == 0 ? AppBean.class.getName() : beanClass);
        appBean.setupBean(wcs, this, id, presentation.getAttribute("mboname"), null);
        appBean.initializeApp();
    }

    /** Shows the app's first page, once the app is its session's current one. */
    public void loadFirstPage() throws MXException
    {
        Element first = PresentationLoader.findElement(presentation, "page", presentation.getAttribute("firstpage"));
        if (first == null)
            first = (Element) presentation.getElementsByTagName("page").item(0);
        pushPage(first == null ? PresentationLoader.createPage(wcs, presentation) : PresentationLoader.createPage(wcs, first));
    }

    private DataBean createBean(String className) throws MXException
    {
        try
        {
            return (DataBean) Class.forName(className).getDeclaredConstructor().newInstance();
        }
        catch (Exception e)
        {
            throw new MXApplicationException("jspmessages", "nocontrolclass", new Object[] { className }, e);
        }
    }

    /** A new data bean of the class over the object, stored under the id and initialized. */
    public DataBean createDataBean(String className, String beanId, String mboName)
    {
        return createDataBean(className, beanId, mboName, null, appBean);
    }

    /** The same, over the relationship of the parent bean's current object when one is named. */
    public DataBean createDataBean(String className, String beanId, String mboName, String relationship, DataBean parent)
    {
        try
        {
            DataBean bean = createBean(className);
            bean.setupBean(wcs, this, beanId, WebClientRuntime.isNull(mboName) ? null : mboName, parent);
            if (!WebClientRuntime.isNull(relationship))
                bean.setRelationship(relationship);
            put(beanId, bean);
            bean.callInitialize();
            return bean;
        }
        catch (MXException e)
        {
            wcs.showMessageBox(e);
        }
        catch (RemoteException e)
        {
            wcs.showMessageBox(new psdi.util.MXSystemException("system", "remoteexception", e));
        }
        return null;
    }

    /** Puts the page on top, then gives its controls their beans and initializes them. */
    public void pushPage(PageInstance page)
    {
        pages.add(page);
        page.instantiatedatasrc();
        page.initialize();
    }

    /** Closes the page; a bean made for it alone goes with it. */
    public void popPage(PageInstance page)
    {
        pages.remove(page);
        if (page.getDataBean() != null && page.getId().equals(page.getDataBean().getId()))
            attributes.remove(page.getId());
    }

    public List<PageInstance> getPages()
    {
        return pages;
    }

    public PageInstance getCurrentPage()
    {
        return pages.isEmpty() ? null : pages.get(pages.size() - 1);
    }

    public String getCurrentPageId()
    {
        PageInstance page = getCurrentPage();
        return page == null ? null : page.getId();
    }

    /**
     * The element of the dialog in the app's presentation, else in the library's, else in the
     * presentation stored under the dialog's own id (a report's run dialog).
     */
    public Element getDialogElement(String dialogId) throws MXException, RemoteException
    {
        Element e = PresentationLoader.findElement(presentation, "dialog", dialogId);
        String[] others = { PresentationLoader.LIBRARY, dialogId };
        for (int i = 0; e == null && i < others.length; i++)
        {
            Element other = PresentationLoader.getPresentation(others[i]);
            if (other != null)
                e = PresentationLoader.findElement(other, "dialog", dialogId);
        }
        return e;
    }

    /** The control with the id on the open pages, the top one first. */
    public ControlInstance findControl(String controlId)
    {
        for (int i = pages.size() - 1; i >= 0; i--)
        {
            ControlInstance c = pages.get(i).findControl(controlId);
            if (c != null)
                return c;
        }
        return null;
    }

    public Element getPresentation()
    {
        return presentation;
    }

    public Object get(String key)
    {
        return attributes.get(key);
    }

    public void put(String key, Object value)
    {
        attributes.put(key, value);
    }

    public boolean containsKey(String key)
    {
        return attributes.containsKey(key);
    }

    public void remove(String key)
    {
        attributes.remove(key);
    }

    public AppBean getAppBean()
    {
        return appBean;
    }

    /** The bean of the id; the app bean for a blank id or the app's own id. */
    public DataBean getDataBean(String beanId)
    {
        if (WebClientRuntime.isNull(beanId) || beanId.equals(id))
            return appBean;
        Object bean = attributes.get(beanId);
        return bean instanceof DataBean ? (DataBean) bean : null;
    }

    /** The bean of the app's list of results, null when it has none. */
    public DataBean getResultsBean()
    {
        for (Object bean : attributes.values())
            if (bean instanceof ResultsBean)
                return (DataBean) bean;
        return null;
    }

    public String getId()
    {
        return id;
    }

    public WebClientSession getWebClientSession()
    {
        return wcs;
    }

    /** The set and results bean of the query running now, which a cancel of it stops. */
    public void setQueryCancelMboset(MboSetRemote queryCancelMboset)
    {
        this.queryCancelMboset = queryCancelMboset;
    }

    public void setQueryCancelResultsBean(DataBean queryCancelResultsBean)
    {
        this.queryCancelResultsBean = queryCancelResultsBean;
    }

    /** True while the main page shows the list of results. */
    public boolean onListTab()
    {
        return getResultsBean() != null && pages.size() > 0 && "list".equals(pages.get(0).getId());
    }
}
