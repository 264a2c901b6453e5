package psdi.common.emailstner;

import java.io.StringReader;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

import psdi.util.Resolver;
import psdi.util.logging.MXLogger;

/**
 * This  class is used to filter the HTML tags from the HTML mail
 * message  body  and  returns  the markup free version of the
 * message content.  
 * 
 */
public class LSNRHTMLTagRemover
{	
	

	String markedUpContent;

    //Append the string content in the loop 
    StringBuffer contentBuffer = new StringBuffer();

    //Markup free content
    String markupFreeContent;

    /** Removes the Tags from the HTML content. */
    public String removeTag(long uniqueId, String msgBody,MXLogger emailLogger)
            throws Exception {
        // This parses twice. kit.read builds a document from the raw body, and ParserDelegator
        // then parses the body's markup again with the callback, which appends to this object's
        // contentBuffer.
        try {
            //Instantiate a HTMLEditorKit object
            HTMLEditorKit kit = new HTMLEditorKit();

            //Instantiate an HTMLDocument object
            HTMLDocument doc = (HTMLDocument) (kit.createDefaultDocument());
            // Tells the kit's reader to ignore any META charset declaration in the body. The input
            // is already decoded text, so a declared charset would otherwise make the read fail.
            doc.putProperty("IgnoreCharsetDirective", new Boolean(true));

            //Create the StringReader          
            StringReader rawcontentReader = new StringReader(msgBody);

            //Populate the HTML document
            kit.read(rawcontentReader, doc, 0);            

            //Parsercallback handler
            TagRemovalParserCallback callback =
                new TagRemovalParserCallback(uniqueId,emailLogger);

            //HTML content for parsing 
            StringReader contentReader =
                new StringReader(msgBody);

            contentBuffer.setLength(0);

            //Parses the markup and invokes the
            //HTMLEditorKit.ParserCallback.
            new ParserDelegator().parse(contentReader, callback, true);

            //Store markup free content
            markupFreeContent = contentBuffer.toString();

        } catch (Exception e) {
    		// Log any error
    		if (emailLogger.isErrorEnabled()) {
    			Object[] params = { new Long(uniqueId) };
    			emailLogger.error(Resolver.getResolver().getMessage(
    							"emaillstner", "errorhtmltag").getMessage(params));
    		}
           	
            //raise the exception for further processing 
            throw e;
        }
        // This is reached only when both parses finish. Any exception is logged and rethrown
        // above.
        return markupFreeContent;
    }

    /******************************************************************************************/
    //parserCallback handler
    /******************************************************************************************/
    class TagRemovalParserCallback extends HTMLEditorKit.ParserCallback {

    	long uniqueId;
    	MXLogger logger;
    	
    	public TagRemovalParserCallback(long uniqueId,MXLogger emailLogger) {
    		this.uniqueId = uniqueId;
    		logger = emailLogger;
    	}
        /** Callback handler for single HTML tag. */
        public void handleSimpleTag(HTML.Tag tag, MutableAttributeSet attrs,
                int pos) {

            /*Append the new line into the string content
			 * when it encounters the break tag*/
			
            if (tag == HTML.Tag.BR) {
                // Line endings in the result follow the host platform's separator.
                String newLine = System.getProperty("line.separator");
                contentBuffer.append(newLine);
            }

        }

        /** Callback handler for Start HTML tag. */
        public void handleStartTag(HTML.Tag tag, MutableAttributeSet attrs,
                int pos) {

            //Append two new lines to beautify the paragraph tag 
            if (tag == HTML.Tag.P) {
                // Each opening paragraph tag inserts two separators, which leaves a blank line
                // before the paragraph text.
                String newLine = System.getProperty("line.separator");
                contentBuffer.append(newLine);
                contentBuffer.append(newLine);
            }
        }

        /**
         * Closing tags add nothing to the output.
         */
        public void handleEndTag(HTML.Tag tag, int pos) {
        }

        /** Callback handler for content of the html document. */
        public void handleText(char[] data, int pos) {            
            // Text chunks are appended as they come, with no separator added between adjacent
            // chunks.
            contentBuffer.append(data);
        }

        /** Callback handler for parsing errors. */
        public void handleError(String errorMsg, int pos) {

            // Parser errors are only logged. Parsing continues and the error does not reach
            // removeTag.
            if (logger.isErrorEnabled()) {
            	Object[] params = {new Long(uniqueId),errorMsg };
            	logger.error(Resolver.getResolver().getMessage(
            					"emaillstner", "errorhtmlcallback").getMessage(params));
		    }
        }
    }
}
