/*
 * Drives the REST object-structure resource over real HTTP. It covers queries and reads by unique
 * id; the 404, 403 and 401 error replies; creating a work order with labor children from form
 * parameters; changing and deleting it by POST and DELETE; and updating a child by its key.
 * Directly on the handler, it checks how German-locale strings become locale-neutral XML values.
 * The server is started once, and an RS-prefixed work order is seeded before the tests run.
 */
package com.ibm.tivoli.maximo.rest;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import psdi.iface.mic.MicServiceTest;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.MXServerStart;
import psdi.util.MXException;
import psdi.util.MxSdkTest;

/**
 * The REST object-structure resource as an HTTP client on 127.0.0.1 uses it, logged in with
 * _lid and _lpwd.
 */
public class OSResourceRequestHandlerTest
{
    /**
     * Credentials go in the query string of each request; without them, or with a wrong password,
     * the reply is 401.
     */
    static final String LOGIN = "_lid=maxadmin&_lpwd=maxadmin";

    @BeforeAll
    static void start() throws Exception
    {
        MXServerStart.start();
        // Rows with RS wonums are removed first so the creates and counts start from a known
        // state; RS1 has id 9301, which is read by path below.
        MxSdkTest.sql("delete from workorder where wonum like 'RS%'", "delete from wplabor where wonum like 'RS%'",
            "insert into workorder (wonum, description, status, wopriority, siteid, orgid, workorderid) values ('RS1', 'Fan', 'WAPPR', 4, 'BEDFORD', 'EAGLENA', 9301)");
    }

    /** The status and the body of the request. */
    static String[] http(String method, String path, String form) throws Exception
    {
        // Parameters always go in the query string, also for POST and DELETE, which send no body.
        URL url = new URL("http://127.0.0.1:" + MXServerStart.getHttpPort() + "/maximo/rest/os/" + path + (form == null ? "" : "?" + form));
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        con.setRequestMethod(method);
        int status = con.getResponseCode();
        // HttpURLConnection throws from getInputStream on an error status, so the error stream is
        // read instead; it can be null when the reply has no body.
        InputStream in = status < 400 ? con.getInputStream() : con.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null)
            in.transferTo(out);
        return new String[] { Integer.toString(status), out.toString("UTF-8") };
    }

    static String enc(String s) throws Exception
    {
        return URLEncoder.encode(s, "UTF-8");
    }

    @Test
    void readResource() throws Exception
    {
        // The leading = asks for an exact match, and encoding keeps the = inside the value.
        String[] r = http("GET", "MXWO", LOGIN + "&wonum=" + enc("=RS1"));
        assertEquals("200", r[0], r[1]);
        assertTrue(r[1].contains("<QueryMXWOResponse") && r[1].contains("rsTotal=\"1\"") && r[1].contains("<DESCRIPTION>Fan</DESCRIPTION>"), r[1]);
        r = http("GET", "MXWO/9301", LOGIN);
        assertTrue(r[1].contains("<MXWO xmlns=\"urn:psdi:mos\"") && r[1].contains("<WONUM>RS1</WONUM>"), r[1]);

        r = http("GET", "NOSUCHOS", LOGIN);
        assertEquals("404", r[0]);
        // Error bodies begin with the message group and key, such as iface/osresourcenotfound.
        assertTrue(r[1].startsWith("iface/osresourcenotfound"), r[1]);
        r = http("GET", "MXWOHIER", LOGIN);
        assertEquals("403", r[0]);
        assertTrue(r[1].startsWith("access/notauthorized"), r[1]);
        assertEquals("401", http("GET", "MXWO", null)[0]);
        assertEquals("401", http("GET", "MXWO", "_lid=maxadmin&_lpwd=wrong")[0]);
    }

    @Test
    void createAndChangeThroughIntegration() throws Exception
    {
        // Names such as WPLABOR.1.CRAFT create indexed children. The unknown field does not fail
        // the request, and the grouped 1,234 is stored as 1234.
        String[] r = http("POST", "MXWO", LOGIN + "&wonum=RS2&description=" + enc("New fan") + "&wopriority=" + enc("1,234")
            + "&WPLABOR.1.WONUM=RS2&WPLABOR.1.CRAFT=MECH&WPLABOR.1.SITEID=BEDFORD&WPLABOR.1.ORGID=EAGLENA&WPLABOR.2.WONUM=RS2&WPLABOR.2.CRAFT=ELECT"
            + "&WPLABOR.2.SITEID=BEDFORD&WPLABOR.2.ORGID=EAGLENA&nosuchfield=x");
        assertEquals("200", r[0], r[1]);
        assertTrue(r[1].contains("<WONUM>RS2</WONUM>") && r[1].contains("<WOPRIORITY>1234</WOPRIORITY>") && r[1].contains("<CRAFT>ELECT</CRAFT>"), r[1]);
        MboSetRemote set = MicServiceTest.login().getMboSet("WORKORDER");
        set.setQbe("wonum", "=RS2");
        MboRemote wo = set.getMbo(0);
        assertEquals("New fan", wo.getString("description"));
        assertEquals(2, wo.getMboSet("WPLABOR").count());

        r = http("POST", "MXWO/" + wo.getUniqueIDValue(), LOGIN + "&description=" + enc("Changed fan"));
        assertTrue(r[1].contains("<DESCRIPTION>Changed fan</DESCRIPTION>") && r[1].contains("<WONUM>RS2</WONUM>"), r[1]);
        // _action=Delete on a POST deletes the object and returns an empty 200 body, as HTTP
        // DELETE does for RS4 below.
        r = http("POST", "MXWO/" + wo.getUniqueIDValue(), LOGIN + "&_action=Delete");
        assertEquals("200", r[0], r[1]);
        assertEquals("", r[1]);
        assertNull(MicServiceTest.login().getMboSet("WORKORDER").getMboForUniqueId(wo.getUniqueIDValue()));
        MxSdkTest.sql("insert into workorder (wonum, description, status, siteid, orgid, workorderid) values ('RS4', 'Old fan', 'WAPPR', 'BEDFORD', 'EAGLENA', 9304)");
        r = http("DELETE", "MXWO/9304", LOGIN);
        assertEquals("200", r[0], r[1]);
        assertEquals("", r[1]);
        assertEquals("0", MxSdkTest.query("select count(*) from workorder where workorderid = 9304"));
        // A child parameter without an attribute name is rejected with 400 and iface/invalidparam.
        r = http("POST", "MXWO", LOGIN + "&WPLABOR.1=X");
        assertEquals("400", r[0]);
        assertTrue(r[1].startsWith("iface/invalidparam"), r[1]);
    }

    @Test
    void childChangedByItsUniqueIdKey() throws Exception
    {
        MxSdkTest.sql("insert into workorder (wonum, description, status, siteid, orgid, workorderid) values ('RS5', 'Belt', 'WAPPR', 'BEDFORD', 'EAGLENA', 9305)",
            "insert into wplabor (wonum, craft, laborhrs, siteid, orgid, wplaborid) values ('RS5', 'MECH', 1, 'BEDFORD', 'EAGLENA', 9305)");
        // Giving the child's key WPLABORID changes that row in place: the count stays 1 and its
        // hours become 4.
        String[] r = http("POST", "MXWO/9305", LOGIN + "&WPLABOR.1.WPLABORID=9305&WPLABOR.1.LABORHRS=4");
        assertEquals("200", r[0], r[1]);
        assertEquals("1", MxSdkTest.query("select count(*) from wplabor where wonum = 'RS5'"));
        assertEquals("1", MxSdkTest.query("select count(*) from wplabor where wplaborid = 9305 and laborhrs = 4"));
    }

    @Test
    void localeNeutralValues() throws Exception
    {
        OSResourceRequestHandler handler = new OSResourceRequestHandler();
        // userInfo is set directly, with a German locale and the Berlin time zone, so getXMLValue
        // parses in that locale.
        handler.userInfo = new UserInfo("maxadmin", 1L);
        handler.userInfo.setLocale(Locale.GERMANY);
        handler.userInfo.setTimeZone(TimeZone.getTimeZone("Europe/Berlin"));
        MboSetRemote set = MXServer.getMXServer().getMboSet("WORKORDER", MicServiceTest.login().getUserInfo());
        MboValueInfo date = set.getMboSetInfo().getMboValueInfo("TARGSTARTDATE");
        // 08:30 in Berlin in January, at UTC+1, is 07:30 UTC; the replace accepts either +00:00 or
        // Z.
        assertEquals("2027-01-15T07:30:00Z", handler.getXMLValue("15.01.27, 08:30", date).replace("+00:00", "Z"));
        // German uses . for grouping and , for decimals, so 1.234 becomes 1234 and 1,5 becomes
        // 1.5.
        assertEquals("1234", handler.getXMLValue("1.234", set.getMboSetInfo().getMboValueInfo("WOPRIORITY")));
        assertEquals("1.5", handler.getXMLValue("1,5", set.getMboSetInfo().getMboValueInfo("ESTDUR")));
        assertEquals("Pump", handler.getXMLValue("Pump", set.getMboSetInfo().getMboValueInfo("DESCRIPTION")));
        // A string that is not a number fails with error key invalidnumber rather than being
        // passed through.
        MXException e = assertThrows(MXException.class, () -> handler.getXMLValue("1.2.3x", set.getMboSetInfo().getMboValueInfo("WOPRIORITY")));
        assertEquals("invalidnumber", e.getErrorKey());
    }
}
