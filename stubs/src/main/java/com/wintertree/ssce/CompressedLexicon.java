/*
 * Stand-in for the commercial spelling engine's compressed lexicon, which cannot be had here. It
 * reads a GZIP-compressed plain word list (one word a line, see WordListLexicon) from a stream.
 */
package com.wintertree.ssce;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipException;

public class CompressedLexicon extends WordListLexicon
{
    public CompressedLexicon(InputStream in) throws IOException, FileFormatException
    {
        try
        {
            read(new GZIPInputStream(in));
        }
        catch (ZipException e)
        {
            throw new FileFormatException("Not a compressed lexicon: " + e.getMessage());
        }
    }
}
