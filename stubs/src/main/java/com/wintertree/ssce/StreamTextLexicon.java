/*
 * Stand-in for the commercial spelling engine's text lexicon, which cannot be had here. It reads
 * a plain word list (one word a line, see WordListLexicon) from a stream.
 */
package com.wintertree.ssce;

import java.io.IOException;
import java.io.InputStream;

public class StreamTextLexicon extends WordListLexicon
{
    public StreamTextLexicon(InputStream in) throws IOException, FileFormatException
    {
        read(in);
    }
}
