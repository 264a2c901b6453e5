package com.ibm.tivoli.maximo.report.birt.admin;

import java.rmi.RemoteException;

import com.ibm.tivoli.maximo.report.birt.design.CreateReportInputInfo;

import psdi.security.UserInfo;
import psdi.server.ServiceRemote;
import psdi.util.MXException;

/**
 * Remote side of the report service, looked up as "BIRTREPORT".
 */
public interface ReportAdminServiceRemote extends ServiceRemote
{
    /** Engine load state: 0 when a report can run, 1 when no concurrent run is allowed, 2 when all run slots are taken. */
    public static final int ENGINE_OK = 0;
    public static final int ENGINE_ZERO_CONCURRENT_RUNS = 1;
    public static final int ENGINE_OVERLOADED = 2;

    public int getReportEngineState() throws MXException, RemoteException;

    public void createReportDesign(UserInfo userInfo, CreateReportInputInfo reportInfo) throws MXException, RemoteException;
}
