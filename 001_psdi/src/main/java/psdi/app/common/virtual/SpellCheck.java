package psdi.app.common.virtual;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.util.MXException;

/**
 * The record of the spell-check dialog (no table): stringvalue is the text, word the word to
 * change the flagged word to, and the suggestions those the speller offers for it.
 */
public class SpellCheck extends NonPersistentMbo implements SpellCheckRemote
{
    private List suggestions = new ArrayList();

    public SpellCheck(MboSet ms) throws RemoteException
    {
        super(ms);
    }

    /** Keeps the speller's suggestions for the flagged word, best first; "suggestions" lists them. */
    public void setSuggestionSet(List suggestions) throws MXException, RemoteException
    {
        this.suggestions = new ArrayList(suggestions);
        setValue("suggestions", String.join(", ", this.suggestions));
    }

    public List getSuggestionSet()
    {
        return suggestions;
    }
}
