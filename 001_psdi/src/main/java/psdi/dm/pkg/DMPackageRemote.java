/*
 * Declares what a migration package offers remote callers: status changes with a progress status
 * and access modifier, writing object-structure records to XML in batches, distribution and
 * redistribution, deployment against a set of package definitions, closing, upload of compiled
 * source files, download checks and the delete check.
 */
package psdi.dm.pkg;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.util.MXException;

/**
 * Remote side of a migration package: its status changes and the actions of its application.
 */
public interface DMPackageRemote extends StatefulMboRemote
{
    public void changeStatus(String status, String progressStatus, Date date, String memo, long accessModifier)
        throws MXException, RemoteException;

    public boolean writeMosToXML(String type, String defClassName, String mosName, MboSetRemote mosMboSet, boolean isChange,
        int batchSize, boolean useDefaultXMLAction) throws MXException, RemoteException;

    public void canDistribute() throws MXException, RemoteException;

    public String distributePackage() throws MXException, RemoteException;

    public boolean getRedistribute() throws MXException, RemoteException;

    /**
     * Unlike the getter, the setter declares only RemoteException.
     */
    public void setRedistribute(boolean isRedistribute) throws RemoteException;

    public void deployPackage(MboSetRemote pkgDefSet) throws MXException, RemoteException;

    public MboRemote confirmCompSrcDeployed() throws MXException, RemoteException;

    public void closePkg() throws MXException, RemoteException;

    public void uploadCompiledSrcFile(String fileName, byte[] content) throws MXException, RemoteException;

    /**
     * The download checks return a String, while canDistribute and canDelete return nothing and so
     * can refuse only by throwing.
     */
    public String canDownloadPkg() throws MXException, RemoteException;

    public String canDownloadFile(MboRemote cmpSrc) throws MXException, RemoteException;

    public String canDownloadPreviewLog() throws MXException, RemoteException;

    public String canDownloadScriptLog() throws MXException, RemoteException;

    public void canDelete() throws MXException, RemoteException;

    public MboRemote getPackageDef() throws MXException, RemoteException;
}
