/*
 * Drives a spell-check dialog over the current value of a SpellCheckControl. initialize builds a
 * SpellingSessionAdapter from that value and takes its speller, lexicons and word parser.
 * runSpeller then moves to the first word that needs the user. Each dialog action (change, change
 * all, ignore, ignore all) edits the parser or the first lexicon and calls runSpeller again. Once
 * runSpeller reports completion, returnFromSpellCheck sends the corrected text back to the
 * control. The session adapter is held by the client session and is set to null whenever the check
 * ends or is cancelled.
 */
package psdi.webclient.beans.common;

import com.wintertree.ssce.Lexicon;
import com.wintertree.ssce.MemTextLexicon;
import com.wintertree.ssce.SpellingSession;
import com.wintertree.ssce.StringWordParser;
import com.wintertree.ssce.SuggestionSet;
import com.wintertree.ssce.TypographicalComparator;
import com.wintertree.ssce.WordComparator;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import psdi.app.common.virtual.SpellCheckRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.webclient.controls.SpellCheckControl;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.runtime.WebClientRuntime;

public class SpellCheckBean extends DataBean
{
    ControlInstance spellCheckControl = null;
    /**
     * Each of these fields is set in initialize and used by every later action, so the actions
     * need a successful initialize first.
     */
    SpellingSessionAdapter spellAdapter = null;
    StringWordParser wordParser = null;
    SpellingSession speller = null;
    Lexicon lexicons[] = null;
    
	public SpellCheckBean()
	{
	}

	/**
	 * Ends the check without sending any text back to the control.
	 */
	public int cancelDialog() throws MXException
	{
    	clientSession.setSpellSessionAdapter(null);
        clientSession.showMessageBox(clientSession.getCurrentEvent(), "jspmessages", "SpellingCancelled", null);
		return 1;
	}

	public int okdialog() throws MXException
	{
		returnFromSpellCheck();
		return 1;
	}
	
	/**
	 * Closes the dialog, returns the parser's current text to the control through a
	 * spellcheckreturn event, and reports the number of replacements.
	 */
	public void returnFromSpellCheck() throws MXException
	{
		clientSession.setSpellSessionAdapter(null);	
		WebClientRuntime.sendEvent(clientSession,getId(),"dialogclose",null);
		WebClientRuntime.sendEvent(clientSession, spellCheckControl.getId(), "spellcheckreturn", wordParser.toString());
		clientSession.showMessageBox(clientSession.getCurrentEvent(), "jspmessages", "SpellingComplete", new String[]{String.valueOf(wordParser.getNumReplacements())});		
	}
	
	
    /**
     * The control that opened the dialog arrives as the value of the creating event.
     */
    public void initialize() throws MXException, RemoteException
    {      
        super.initialize();       
        spellCheckControl = (ControlInstance)creatingEvent.getValue();
        String spellCheckValue = ((SpellCheckControl)spellCheckControl).getCurrentValue();
        setValue("stringvalue",spellCheckValue);
        spellAdapter = new SpellingSessionAdapter(clientSession, spellCheckValue);
        try{
        	spellAdapter.init();
        	speller = spellAdapter.getSpeller();
        	lexicons = speller.getLexicons();
        	wordParser = spellAdapter.getWordParser(((SpellCheckControl)spellCheckControl).isHTML());        	
        }
        catch(Throwable t)
        {
        	t.printStackTrace();
			// A NoDictionary error becomes an application message. Other MXExceptions are rethrown
			// as they are, and any other failure is wrapped as SpellingLexiconError.
			if (t instanceof MXException)
			{
				if ("NoDictionary".equals(((MXException)t).getErrorKey()))
					throw new MXApplicationException("jspmessages","NoDictionary");
				throw (MXException)t;
			}
			throw new MXSystemException("jspmessages", "SpellingLexiconError", t);
        }       
        // If the text needs no user action, the adapter is released and SpellingNoErrors is thrown
        // in place of opening the dialog.
        if(runSpeller())
        {
        	clientSession.setSpellSessionAdapter(null);        	
        	throw new MXApplicationException("jspmessages","SpellingNoErrors");
        }
    }
    
	/**
	 * Returns true when checking reaches result 8, and false when a word needs the user. Result 1
	 * is handled without the user by writing otherWord into the text and checking again.
	 */
	private boolean runSpeller() throws MXException, RemoteException
	{		
		StringBuffer otherWord = new StringBuffer();
		int result;
		while ((result = speller.check(wordParser, otherWord)) == 1)
		{
			wordParser.replaceWord(otherWord.toString());
		}
		if (result == 8)
		{
			spellAdapter.setNumOfWordsReplaced(wordParser.getNumReplacements());
			return true;
		}
		List suggestions = new ArrayList(19);
		// Bit 0x10 asks the speller for up to 16 suggestions. Otherwise bit 2 offers otherWord as
		// the single suggestion.
		if ((result & 0x10) != 0)
		{
			SuggestionSet suggestionSet = new SuggestionSet(16);
			WordComparator comparator = new TypographicalComparator();
			speller.suggest(wordParser.getWord(), 0x46, comparator, suggestionSet);
			for (Enumeration e = suggestionSet.words(); e.hasMoreElements(); suggestions.add(e.nextElement()));
		} else
		if ((result & 2) != 0)
		{
			suggestions.add(otherWord.toString());
		}
		// The word and suggestions are placed on the dialog's mbo only when at least one
		// suggestion exists.
		if (!suggestions.isEmpty())
		{
			SpellCheckRemote spellCheckMbo = (SpellCheckRemote)getMbo();
			setValue("word", wordParser.getWord());
			spellCheckMbo.setSuggestionSet(suggestions);
		}
		return false;
	}	
    
	public int change() throws MXException, RemoteException
	{
		String changeTo = getString("word");
		try
		{
			// An empty replacement deletes the word instead of replacing it.
			if (changeTo == null || changeTo.length() == 0)
				wordParser.deleteWord();
			else
				wordParser.replaceWord(changeTo);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new MXSystemException("jspmessages", "SpellingLexiconError", e);
		}
		if (runSpeller())
			returnFromSpellCheck();
		return 1;
	}

	public int changeAll() throws MXException, RemoteException
	{
		// Recording a replacement in the first lexicon makes the speller apply it to later
		// occurrences. Possessive endings are stripped first so that every form of the word is
		// matched.
		MemTextLexicon tempLex = (MemTextLexicon)lexicons[0];
		String word = SpellingSession.stripPossessives(wordParser.getWord());
		String changeTo = getString("word");
		try
		{
			tempLex.addWord(word, 97, changeTo);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new MXSystemException("jspmessages", "SpellingLexiconError", e);
		}
		if (runSpeller())
			returnFromSpellCheck();
		return 1;
	}

	public int ignore() throws MXException,RemoteException
	{
		// Skips only this occurrence. ignoreAll instead adds the word to the first lexicon so
		// later occurrences pass.
		wordParser.nextWord();
		if (runSpeller())
			returnFromSpellCheck();
		return 1;
	}

	public int ignoreAll() throws MXException, RemoteException
	{
		MemTextLexicon tempLex = (MemTextLexicon)lexicons[0];
		String word = SpellingSession.stripPossessives(wordParser.getWord());
		try
		{
			tempLex.addWord(word);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new MXSystemException("jspmessages", "SpellingLexiconError", e);
		}
		if (runSpeller())
			returnFromSpellCheck();
		return 1;
	}
    
   
    public String getString(String attribute)
    {
        // "stringvalue" always reflects the parser's edited text, not the value stored at
        // initialize.
        if (attribute.equals("stringvalue"))
            return wordParser.toString();
        else
            return super.getString(attribute);
    }

}
