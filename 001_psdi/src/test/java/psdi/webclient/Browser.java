package psdi.webclient;

import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import psdi.security.ConnectionKey;
import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.server.MXServerStart;

/**
 * Test helper: one browser (its own cookies, no redirects followed) against the started server's
 * web client, or another web server of the test's, and SQL on the server's database.
 */
public class Browser
{
    private HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).followRedirects(HttpClient.Redirect.NEVER).build();

    private int port = -1;

    private String authorization;

    public Browser()
    {
    }

    /** A browser of the web server on the port, sending the user and password (HTTP basic) when a user is given. */
    public Browser(int port, String user, String password)
    {
        this.port = port;
        if (user != null)
            authorization = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
    }

    public static String url(String path)
    {
        return "http://127.0.0.1:" + MXServerStart.getHttpPort() + "/maximo" + path;
    }

    private HttpRequest.Builder request(String path)
    {
        HttpRequest.Builder r = HttpRequest.newBuilder(URI.create(port < 0 ? url(path) : "http://127.0.0.1:" + port + "/maximo" + path));
        return authorization == null ? r : r.header("Authorization", authorization);
    }

    public HttpResponse<String> get(String path) throws Exception
    {
        return client.send(request(path).build(), HttpResponse.BodyHandlers.ofString());
    }

    /** Posts the name/value pairs as a form to the UI servlet. */
    public HttpResponse<String> post(String... pairs) throws Exception
    {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2)
            body.append(i == 0 ? "" : "&").append(pairs[i]).append("=").append(URLEncoder.encode(pairs[i + 1], StandardCharsets.UTF_8));
        return client.send(request("/ui/").header("Content-Type", "application/x-www-form-urlencoded")
            .POST(HttpRequest.BodyPublishers.ofString(body.toString())).build(), HttpResponse.BodyHandlers.ofString());
    }

    /** Fetches the login page and posts its form with the user and password. */
    public HttpResponse<String> login(String user, String password) throws Exception
    {
        String page = get("/webclient/login/login.jsp").body();
        return post("login", "jsp", "loginstamp", find(page, "name=\"loginstamp\" value=\"([^\"]+)\""), "username", user, "password", password);
    }

    public static String uiSessionId(String page)
    {
        return find(page, "name=\"uisessionid\" value=\"([^\"]*)\"");
    }

    public static String find(String text, String regex)
    {
        Matcher m = Pattern.compile(regex).matcher(text);
        return m.find() ? m.group(1) : null;
    }

    public static void sql(String sql, String... params) throws Exception
    {
        DBManager dbm = MXServer.getMXServer().getDBManager();
        ConnectionKey key = dbm.getSystemConnectionKey();
        Connection con = dbm.getConnection(key);
        try
        {
            PreparedStatement ps = con.prepareStatement(sql);
            for (int i = 0; i < params.length; i++)
                ps.setString(i + 1, params[i]);
            ps.executeUpdate();
            ps.close();
            con.commit();
        }
        finally
        {
            dbm.freeConnection(key);
        }
    }

    /** A fresh active user with the login id as its password. */
    public static void user(String userId) throws Exception
    {
        sql("delete from maxuser where userid = ?", userId);
        sql("insert into maxuser (userid, loginid, password, status, defsite, maxuserid) values (?, ?, ?, 'ACTIVE', 'BEDFORD', 900)", userId, userId.toLowerCase(), userId.toLowerCase());
    }
}
