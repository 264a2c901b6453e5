/*
 * Upgrade step that rewrites email addresses from a prepared XML input file. RECORD elements
 * mapping an emailid to a newemailaddress are read into a map, each row of the email table whose
 * id is in that map gets an UPDATE statement, and the statements run together through doSql.
 * process then deletes the input file.
 */
package psdi.upgrade.V600;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

import psdi.configure.CommonShell;
import psdi.configure.UpgConstants;

public class UpgradeEmail extends DuplicatesPreValidate implements UpgConstants {
	
    /**
     * The input file name goes to the superclass, from which upgInputFile, upgroot and the XML
     * open and close helpers are inherited.
     */
    public UpgradeEmail (CommonShell shell)throws Exception{
        super(shell, "UpgEmail.xml");		
	}
	
	public boolean process() throws Exception{	
	    updateEmail();
	    //delete the input file
	    if (upgInputFile.exists()) {
	        upgInputFile.delete();
	    }
		return true;
	}
	
	public void updateEmail() throws Exception {
	    //    Build the UPDATE statements to be executed, with appropriate quotes.
	    Element row;
	    String sql = "";
	    List rows;
	    
	    //Retrieve all the rows from the changed duplicate objects
	    HashMap <String, String> emails = new HashMap<String, String>();
	    if (upgInputFile.exists()) {
	        this.openUpgXML();
	        rows = upgroot.getChildren("RECORD");
	        String emailid, newemailaddress;
	        for (Iterator dupit = rows.iterator(); dupit.hasNext(); ) {
	            row = (Element)dupit.next();
	            emailid = row.getAttributeValue("emailid");
	            newemailaddress = row.getAttributeValue("newemailaddress");
	            // A repeated emailid keeps the address from the last record.
	            emails.put(emailid, newemailaddress);
	        }
	        this.closeUpgXML();
	    }
	    ArrayList<String>cllEmails = new ArrayList<String>();
	    Statement st = null;
	    try {
            st = getUtil().createStatement();
            // Only ids found both in the table and in the map produce statements; file records
            // with no matching email row are ignored.
            ResultSet rs = st.executeQuery("select emailaddress, emailid from email");
            while (rs.next()) {
                String emailaddress = rs.getString("emailaddress");
                String emailid = rs.getString("emailid");
                
                String chgemailaddress = emailaddress;
                if (emails != null) {
                    if (emails.containsKey(emailid)) {
                         chgemailaddress = emails.get(emailid);
                         // The address is passed through singleToDoubleQuotes before quoting,
                         // while emailid is added unquoted as read from the table.
                         sql = "Update email" + 
                                    " Set emailaddress = " + "'" + getUtil().singleToDoubleQuotes(chgemailaddress) + "'";
                                 cllEmails.add(sql + " Where emailid = " + emailid);
                     }
                }
            }
	    }
	    finally {
	        if (st != null) {
	            st.close();
	        }
	    }
        // Runs after the query statement is closed; the list is empty when there was no input
        // file.
        doSql(cllEmails);
	}
	
	public boolean readFile() throws Exception {
	    //since the input file is deleted in the process method
	    return true;
	}
}
