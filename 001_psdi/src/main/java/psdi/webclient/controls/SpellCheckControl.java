package psdi.webclient.controls;

import java.rmi.RemoteException;

import psdi.util.MXException;

/**
 *  Defines an interface to be implemented by any control that wishes to use the
 *  built-in spell check dialog.
 *
 *  It returns the value to be spell-checked and a utility method to determine if 
 *  the text to be spellchecked is HTML content.
 */

public interface SpellCheckControl
{
	//returns the text to be spell checked
	public String getCurrentValue() throws MXException, RemoteException;
	//returns whether the text to be spell checked is HTML content or not.
	public boolean isHTML();
}
