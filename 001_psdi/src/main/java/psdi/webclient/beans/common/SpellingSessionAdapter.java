package psdi.webclient.beans.common;

import com.wintertree.ssce.CompressedLexicon;
import com.wintertree.ssce.FileFormatException;
import com.wintertree.ssce.HTMLStringWordParser;
import com.wintertree.ssce.Lexicon;
import com.wintertree.ssce.LicenseKey;
import com.wintertree.ssce.MemTextLexicon;
import com.wintertree.ssce.SpellingSession;
import com.wintertree.ssce.StreamTextLexicon;
import com.wintertree.ssce.StringWordParser;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.webclient.system.session.WebClientSession;

/**
 * This class is the adapter between the web client's session object and the WinterTree Spellcheck
 * object - SpellingSession.
 */
public class SpellingSessionAdapter {
    /** Reference to the web client session */
    private WebClientSession wcs;
    private String spellString; // String to be spell checked
    private Lexicon[] lexicons; // Array of lexicons used by the spellcheck session
    // Instance of parser that will parse the spell check string
    private StringWordParser wordParser;
    // Instance of HTML parser that will parse the spell check string
    private HTMLStringWordParser htmlWordParser;
    // WinterTree API
    private SpellingSession speller;
    // Used to cache spelling options for this session
    private static Map spellerOptions = new HashMap(19);
    // Number of words replaced for this session
    private int numOfWordsReplaced;
    /**
     * Per-instance cache from error name to message text. A null message is stored as null, so
     * that name is looked up again on the next call.
     */
    private Map spellingErrors = new HashMap();

    /**
     * Instance of spell session
     * @param wcs Reference to the web client session
     * @param spellString String to be spell checked
     * @throws MXException
     */
    public SpellingSessionAdapter(WebClientSession wcs, String spellString) throws MXException {
        this.wcs = wcs;
        this.spellString = spellString;
    }

    /**
     * Initialize the information required for this spell check session
     * @throws MXException
     */
    public void init() throws MXException {
        // The key is set before the SpellingSession and the lexicons below are constructed.
        LicenseKey.setKey(1585342046);

        speller = new SpellingSession();
        lexicons = getSpellingLexicons(wcs);

        // getSpellingLexicons either fills slots 1 and 2 or throws, so this check only adds a
        // guard for a null array and for slot 0.
        if (lexicons == null || lexicons[0] == null || lexicons[1] == null
                || lexicons[2] == null) {
            throw new MXSystemException("jspmessages", "SpellingLexiconError");
        }

        // Both parsers wrap the same string, and getWordParser picks one per call, so both must
        // exist once init returns.
        wordParser = new StringWordParser(spellString, false); // Parse the
                                                               // native
                                                               // string
        htmlWordParser = new HTMLStringWordParser(spellString, false);
        // Lexicons and options go on the speller before the adapter is registered, so the session
        // only gets an adapter whose speller is fully set up. If anything above throws, no adapter
        // is registered.
        speller.setLexicons(lexicons);
        setSpellerOptions();
        wcs.setSpellSessionAdapter(this);
    } // init

    /**
     * Create the three lexicons used by the spelling component for this
     * session and to be used to do spell checking.
     * 
     * @param wcs - Web Client session this format refers to
     * @return Lexicon[]
     * @throws MXException
     */
    private Lexicon[] getSpellingLexicons(WebClientSession wcs) throws MXException {
        // Dictionaries are loaded from a directory per user language
        String langCode = wcs.getUserInfo().getLangCode();
        // For language code EN this gives /resources/defaults/dictionaries/EN/ssceam.tlx. The
        // leading slash makes getResourceAsStream resolve it from the classpath root.
        String resourceDir = "/resources/defaults/dictionaries/"+langCode;

        // Slot order is fixed: 0 is the in-memory lexicon, 1 is read from ssceam.tlx, and 2 from
        // ssceam2.clx. init requires all three.
        Lexicon lexicons[] = new Lexicon[3];
        // Max Lexicons
        lexicons[0] = new MemTextLexicon(0x7878); // 30840

        InputStream ssceamTLX = null;

        InputStream ssceam2CLX = null;

        String fileLocationTLX = resourceDir + "/ssceam.tlx";
        String fileLocationCLX = resourceDir + "/ssceam2.clx";
        try {
            ssceamTLX = getClass().getResourceAsStream(fileLocationTLX);

            // getResourceAsStream returns null for a missing resource rather than throwing. This
            // NullPointerException routes that case to the NoDictionary message.
            if (ssceamTLX == null) {
                throw new NullPointerException();
            }
            lexicons[1] = new StreamTextLexicon(ssceamTLX);
        } catch (Exception e) {
            handleLexiconFileError(e, fileLocationTLX);
        } finally {
            closeStream(ssceamTLX);
        }
        // Each file has its own try, so the error names the file that failed. A failure on the
        // first file throws, so the second is never attempted.
        try {
            ssceam2CLX = getClass().getResourceAsStream(fileLocationCLX);

            if (ssceam2CLX == null) {
                throw new NullPointerException();
            }
            lexicons[2] = new CompressedLexicon(ssceam2CLX);
        } catch (Exception e) {
            handleLexiconFileError(e, fileLocationCLX);
        } finally {
            closeStream(ssceam2CLX);
        }

        return lexicons;
    } // end getSpellingLexicons()
    
    /**
     * This function generates an MXException based on the type 
     * of Exception that was detected when attempts to open and load
     * the Resource based Dictionary. 
     * @param e exception that is detected by getSpellingLexicons
     * @param fileLocation Path to file, for example: /resources/defaults/dictionaries/en/ssceam.tlx
     * @exception MXException An exception unique to the type (java) of exception detected
     */
    private void handleLexiconFileError (Exception e, String fileLocation) throws MXException {
        
        // This method never returns normally. Any exception not matched below, including runtime
        // errors from the lexicon constructors, becomes LexiconFileLoadingError.
        e.printStackTrace();
        if (e instanceof FileNotFoundException) {
            throw new MXSystemException("jspmessages", "LexiconFileNotFound", new String[]{fileLocation}, e);
        } else if (e instanceof FileFormatException) {
            throw new MXSystemException("jspmessages", "LexiconBadFileFormat", new String[]{fileLocation}, e);
        
        } else if (e instanceof NullPointerException) {
            throw new MXSystemException("jspmessages", "NoDictionary", new String[]{fileLocation}, e);
            
        } else {
            throw new MXSystemException("jspmessages", "LexiconFileLoadingError", new String[]{fileLocation}, e);
        } 
   } // handleLexiconFileError

    private void closeStream(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                // nothing more to do
            }
        }
    } // closeStream
    
    /**
         * Load/Set the spell checker options for this session
         */
    private void setSpellerOptions() {
        // The option cache is static and shared by every session. The lock makes only the first
        // caller fill it, so the values come from that first session's message bundle and apply to
        // all later sessions.
        synchronized (SpellingSessionAdapter.class) {
            if (spellerOptions.isEmpty()) {
                loadSpellerOptions();
            }
        }
        Iterator itr = spellerOptions.keySet().iterator();
        while (itr.hasNext()) {
            Integer option = (Integer) itr.next();
            speller.setOption(option.intValue(), ((Boolean) spellerOptions.get(option)).booleanValue());
        }
    } // setSpellerOptions()

    /**
     * Loads spell session options from the application resource bundles into a cache for faster
     * processing - this needs to be done only once
     */
    private void loadSpellerOptions() {
        // Each number is the option id passed to speller.setOption. Each name is the key read from
        // the spellingsettings bundle.
        cacheOption(131072, "ALLOW_ACCENTED_CAPS_OPT");
        cacheOption(4, "IGNORE_CAPPED_WORD_OPT");
        cacheOption(2, "IGNORE_ALL_CAPS_WORD_OPT");
        cacheOption(65536, "IGNORE_DOMAIN_NAMES_OPT");
        cacheOption(8, "IGNORE_MIXED_CASE_OPT");
        cacheOption(16, "IGNORE_MIXED_DIGITS_OPT");
        cacheOption(32, "IGNORE_NON_ALPHA_WORD_OPT");
        cacheOption(1024, "REPORT_UNCAPPED_OPT");
        cacheOption(128, "REPORT_MIXED_CASE_OPT");
        cacheOption(256, "REPORT_MIXED_DIGITS_OPT");
        cacheOption(64, "REPORT_DOUBLED_WORD_OPT");
        cacheOption(1, "CASE_SENSITIVE_OPT");
        cacheOption(4096, "SPLIT_HYPHENATED_WORDS_OPT");
        cacheOption(2048, "SPLIT_CONTRACTED_WORDS_OPT");
        cacheOption(8192, "SPLIT_WORDS_OPT");
        cacheOption(16384, "STRIP_POSSESSIVES_OPT");
        cacheOption(32768, "SUGGEST_SPLIT_WORDS_OPT");
    } // loadSpellerOptions()

    /**
         * Caches the options in a spellerOptions HashMap
         * 
         * @param option -
         *            The id of the option
         * @param optionName -
         *            The name of the option
         */
    private void cacheOption(int option, String optionName) {
        boolean optionValue = false;
        // Load option value from locale resource, default to false
        String optionVal = wcs.getMessage("spellingsettings", optionName);
        if (optionVal != null) {
            // Only the exact string "1" turns an option on. A missing value, "0" or "true" all
            // give false.
            optionValue = optionVal.equals("1") ? true : false;
        }
        spellerOptions.put(new Integer(option), new Boolean(optionValue));
    } // cacheOption()

    /**
     * Accessor method for the spell session lexicons
     * @return Lexicon[]
     */
    public Lexicon[] getLexicons() {
        return lexicons;
    }

    /**
     * Accessors method to get a reference to the speller
     * @return spelling session
     */
    public SpellingSession getSpeller() {
        return speller;
    }

    /**
     * Accessors method to get the spell string for this session
     * @return spell string
     */
    public String getSpellString() {
        return spellString;
    }

    /**
     * Gets the word parser for this session
     * @return StringWordParser
     */
    public StringWordParser getWordParser() {
        return getWordParser(false);
    } // getWordParser()

    /**
     * Gets the word parser for this session, given a parser type
     * @param supportsHTML - Set to true if the speller string being spell checked contains HTML
     * @return StringWordParser
     */
    public StringWordParser getWordParser(boolean supportsHTML) {
        // true selects the HTML-aware parser. Both parsers read the same spell string.
        if (supportsHTML) {
            return htmlWordParser;
        }
        return wordParser;
    } // getWordParser

    /**
     * Gets the number of words replaced during this session
     * @return int
     */
    public int getNumOfWordsReplaced() {
        return numOfWordsReplaced;
    } // getNumOfWordsReplaced()

    /**
     * Accessor method to set the number of words replaced during this session
     * @param numOfWordsReplaced
     */
    public void setNumOfWordsReplaced(int numOfWordsReplaced) {
        this.numOfWordsReplaced = numOfWordsReplaced;
    } // setNumOfWordsReplaced()

    /**
     * get spellcheck error messages from JSP message bundle using a cache so that we don't need
     * to do a lookup every time an error occurs. If the error message
     * is not already stored in the cache, extract it from message bundle and add it to cache
     * 
     * @param error -
     *            spellcheck error message
     * @return The spell error message to be shown in-lieu of the error name
     */
    public String getSpellingError(String error) {

        String errorMessage = (String) spellingErrors.get(error);

        if (errorMessage == null) {
            errorMessage = wcs.getMessage("jspmessages", error);
            spellingErrors.put(error, errorMessage);
        }
        return errorMessage;
    } // end getSpellingError()
} // SpellingSessionAdapter
