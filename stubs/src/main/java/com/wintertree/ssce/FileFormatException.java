/*
 * Stand-in for the commercial spelling engine's exception for a lexicon file it cannot read.
 */
package com.wintertree.ssce;

public class FileFormatException extends Exception
{
    public FileFormatException(String message)
    {
        super(message);
    }
}
