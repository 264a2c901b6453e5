package psdi.app.common.virtual;

import java.rmi.RemoteException;
import java.util.List;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * Remote side of the spell-check dialog's record: the text, the word to change to, and the
 * suggestions for the flagged word.
 */
public interface SpellCheckRemote extends MboRemote
{
    public void setSuggestionSet(List suggestions) throws MXException, RemoteException;

    public List getSuggestionSet() throws MXException, RemoteException;
}
