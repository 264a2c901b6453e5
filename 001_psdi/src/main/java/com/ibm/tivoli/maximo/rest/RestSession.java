package com.ibm.tivoli.maximo.rest;

import javax.servlet.http.HttpSession;

import psdi.util.MXSession;

/**
 * The REST client's session: its logged-in server session and the HTTP session's attributes.
 */
public class RestSession
{
    private HttpSession httpSession;
    private MXSession mxSession;

    public RestSession(HttpSession httpSession, MXSession mxSession)
    {
        this.httpSession = httpSession;
        this.mxSession = mxSession;
    }

    public MXSession getMXSession()
    {
        return mxSession;
    }

    public void setAttribute(String name, Object value)
    {
        httpSession.setAttribute(name, value);
    }
}
