/*
 * Declares the remote operations of a report builder record. These cover loading object structure
 * information, choosing an object and refreshing its available attributes, and adding, removing,
 * toggling and reordering the report's attributes. They also cover clearing fields by type,
 * checking for a duplicate report or title, and creating the report, whose XML and number can then
 * be read or the number cleared.
 */
package psdi.app.report.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.NonPersistentMboRemote;
import psdi.util.MXException;

/**
 * Remote side of the report builder record.
 */
public interface UserReportRemote extends NonPersistentMboRemote
{
    public void initializeObjectStructureInfo() throws MXException, RemoteException;

    public void addAllAttributes() throws MXException, RemoteException;

    public void removeAllAttributes() throws MXException, RemoteException;

    public void toggleAttribute(String attributeName, boolean toBeAdded) throws MXException, RemoteException;

    public void toggleAttribute(MboRemote attribute, boolean toBeAdded) throws MXException, RemoteException;

    public void setSelectedObjectID(int objectID) throws MXException, RemoteException;

    public void updateAvailableAttributes() throws MXException, RemoteException;

    public void reorderColumns() throws MXException, RemoteException;

    public void clearFields(String fieldType) throws MXException, RemoteException;

    /**
     * Two duplicate checks: one gives the id of a matching report as an int, the other only
     * whether a title matches.
     */
    public int getDuplicateReportId() throws MXException, RemoteException;

    public boolean hasDuplicateReportTitle() throws MXException, RemoteException;

    public void createReport() throws MXException, RemoteException;

    public String getReportXML() throws MXException, RemoteException;

    public int getReportNum() throws MXException, RemoteException;

    public void clearReportNum() throws MXException, RemoteException;
}
