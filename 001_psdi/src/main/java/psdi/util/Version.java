package psdi.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import psdi.security.ConnectionKey;
import psdi.server.MXServer;
import psdi.server.VersionXML;

public class Version
{
  public static final String productName = "Base Services";
  public static final String majorVersion = "7";
  public static final String minorVersion = "1";
  public static final String patch = "6";
  public static final String modLevel = "1";
  public static final String DBBuild = "V7116-173";
  public static final String build = "20091208-1415";
  /**
   * The builds are separated by "*". getLastRelDBBuildString returns the last one, here
   * "V7115-149".
   */
  public static String lastReleaseDBbuilds = "V7100-001*V7110-890*V7111-07*V7112-10*V7113-80*V7114-118*V7115-149" ;
  public static final String hotfix = "20100907-1248";
  public static final String hfDBBuild = "HF7116-12";
  public static String versionStr = null;
  /**
   * Keys are product names and values are display lines. The map is filled by getString and read
   * by the help dialog.
   */
  public static Map<String, String> allProductInfo = new HashMap<String, String>(); // this map is used to keep all the product information.
  
  // used to get the version through the command line (for utilities that their client is the server)
  public static String propdir = null;
  /**
   * This is consulted only when propdir is set. The server path always uses the system connection.
   */
  public static boolean dbConnection = true;
  
  protected static final String dbPropPrefix = "mxe.db.";
  protected static final String defaultSchemaOwner = "MAXIMO";
  
  public Version()
  {
  }

  public static String getString()
  {
    // if already called once then no need to access the database
    // again to get the result. Simply return the previousResult
    if (versionStr != null) return versionStr;
    
    StringBuffer allInfo = new StringBuffer();
    
    String hotFixStr = "";
    if(Version.hotfix != null &&  Version.hotfix.trim().length() > 0 && !Version.hotfix.equalsIgnoreCase("0") ) 
    	hotFixStr = "-LA" + Version.hotfix;
    
    
    // Add maximo information to the map
    String maximoInfo = productName + " " + majorVersion + "." + minorVersion + "." + modLevel + "." + Version.patch 
			+ hotFixStr + " Build " + Version.build + " DB Build " + Version.DBBuild;
		 if(Version.hfDBBuild != null &&  Version.hfDBBuild.trim().length() > 0 && !Version.hfDBBuild.equalsIgnoreCase("0"))
		 	 maximoInfo += " HFDB Build " + Version.hfDBBuild;
		 	      
    allInfo.append(maximoInfo);
    allProductInfo.put(productName, maximoInfo);
    
    HashMap<String, InputStream> xmlInstalledMap = new HashMap<String, InputStream>();
    Connection scon = null;
    ConnectionKey sKey = null;
    try 
    {
         // without a properties directory from the command line, read the xml files found next to maximo.properties;
         // otherwise read them from the product directory under the given properties directory
        if (propdir==null)
        {	
             Version v = new Version();
             xmlInstalledMap = v.getXMLInputStream();
             sKey = MXServer.getMXServer().getDBManager().getSystemConnectionKey();
             scon = MXServer.getMXServer().getDBManager().getConnection(sKey);
           }
         else
         {
	    	Version v = new Version();
            xmlInstalledMap = v.getStreamfromDirectory(propdir + File.separator + "product");
            if (dbConnection) scon = getConnection(); 
         }
	   	if(xmlInstalledMap.size() > 0)
	    {
          Map<String, String> xmlInfo = getProductInfoFromXMLStream(xmlInstalledMap, scon);
    	  if (xmlInfo != null && !xmlInfo.isEmpty()) 
    	  {
      	  	List<String> xmlV = new ArrayList<String>(xmlInfo.keySet());
      	    for(int i = 0; i < xmlV.size(); i++)
      	    {		 	
              String xmlProductName = xmlV.get(i);
              String xmlInfoStr = xmlInfo.get(xmlProductName);
              allInfo.append(",\n" + xmlInfoStr);
              allProductInfo.put(xmlProductName, xmlInfoStr);
            }
         } // if there is no xml info then there is no info to append
	    } // if there is no xmlfile installed then there is no xml info to bring. 
 	} // getting the information from XML file. 
 	catch(Exception e)
 	{
 	  String msg_from_maxmessages = null;
      try
      {
        if (MXServer.getMXServer().getMaxMessageCache() != null)
        	msg_from_maxmessages = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system","version01").getMessage();
      }
      catch (Exception e_msg) { }
      finally
      {
        if (msg_from_maxmessages == null)
      	msg_from_maxmessages = "BMXAA6940E - Information about the version was not found in the product description files.";
      }
      System.out.println(msg_from_maxmessages);
	}
	finally
	{
	  if(xmlInstalledMap != null)
	    for(InputStream xmlIn : xmlInstalledMap.values())
	      try { if(xmlIn != null) xmlIn.close(); } catch(Exception ex) {}
	  try
	  {
        if(scon != null) 
   		{
   	 		// The server-side connection is returned to the pool through its key. The command-line
   	 		// connection from getConnection has no key and is only closed.
   	 		if(sKey != null) 
   				MXServer.getMXServer().getDBManager().freeConnection(sKey);
		
   			else if(!scon.isClosed())
			   scon.close();
   		}
      } 
      catch(Exception ex) 
      {}
	}
	// The string is cached even when the XML or database step failed. Later calls return only the
	// base product line and never retry.
	versionStr = allInfo.toString();
    return versionStr;
  }

  
// get connection from props dir in command line
public static Connection getConnection()
{
 
  Connection con = null;
  try
	{
   
      Properties properties= new Properties();
      // Connection settings come from the mxe.db.* keys of maximo.properties under propdir. The
      // schema owner defaults to "MAXIMO" when the key is absent.
      FileInputStream propIn = new FileInputStream(propdir + File.separator + "maximo.properties");
      try { properties.load(propIn); } finally { propIn.close(); }
      String schemaOwner = properties.getProperty("mxe.db.schemaowner");

      if(schemaOwner == null)
     	schemaOwner = defaultSchemaOwner;

      schemaOwner = schemaOwner.trim();
	  String user = properties.getProperty("mxe.db.user");
	  String url = properties.getProperty("mxe.db.url");
	  String password = properties.getProperty("mxe.db.password");

	  user = properties.getProperty("mxe.db.user");
	  if(user!=null) user = user.trim();
	  if(password!=null) password = password.trim();
	  if(url!=null) url = url.trim();
	  if(schemaOwner!=null) schemaOwner = schemaOwner.trim();
      
      // The driver class is loaded and registered before DBConnect opens the connection. Any
      // failure prints the stack trace and returns null, which makes getString skip the maxvar
      // check.
      Driver driver = (Driver)(Class.forName(properties.getProperty("mxe.db.driver")).newInstance());

      DriverManager.registerDriver(driver);

     con = DBConnect.getConnection(url, user, password, schemaOwner );

	}
	catch (Exception e) {e.printStackTrace(); }
 return con;
}

public static String[] getStringForHelpAboutDialog()
{
	// The map is filled as a side effect of getString. Values come back in HashMap order, not in
	// the order they were added.
	if (allProductInfo != null && allProductInfo.isEmpty())
	{ 
        getString();
	}
	
	String[] retStr = new String[allProductInfo.size()];
	
	List<String> xmlV = new ArrayList<String>(allProductInfo.values());
	if(xmlV != null)
  		retStr = xmlV.toArray(retStr);
	
	return retStr;
}
  
 public HashMap<String, InputStream> getXMLInputStream() throws Exception
 {
	HashMap<String, InputStream> productMap = new HashMap<String, InputStream>();
	try
	{
	   /**
		* the following is to find which the place of this class is, and from that the place of the product directory.
		* from the place of the directory we can find the inputstream(file-related) to each xml 
		*/ 
		
		URL u = this.getClass().getResource("/maximo.properties") ; // "/maximo.properties" resource
		String rootDir = null;
		if(u != null)
		{
	    	rootDir = URLDecoder.decode(u.getPath().replace("+", "%2B"), "UTF-8"); // get the root directory 
		    int ind = rootDir.indexOf("file:");
		    				
		    if(ind == -1) 
				ind = rootDir.indexOf("File:");

		    if(ind != -1)
		    	rootDir = rootDir.substring(ind + 5);		    	
		}
		
		String productDir = null;
		if(rootDir != null)
		{
		  int ind = -1;
		  ind = rootDir.lastIndexOf("maximo.properties");
		  // If "maximo.properties" is not in the path, or starts it, productDir stays null. The
		  // directory reader then returns an empty map.
		  if(ind > 0)
	    	productDir = rootDir.substring(0, ind) + "product";
		}

		if(u.getProtocol().equals("file"))
   			productMap = getStreamfromDirectory(productDir);
   		else if(u.getProtocol() != null && u.getProtocol().equals("bundleresource"))
		   productMap = getStreamFromBundle(productDir);
        else
   		  productMap = getStreamFromJar(productDir);	
   			
	}
	catch(Exception e) { throw e; }
	return productMap;	
}
 
 private static StreamHelper helper;
 
 public static void setStreamHelper(StreamHelper streamHelper)
 {
 	helper = streamHelper;
 }
 
 public HashMap<String,InputStream> getStreamFromBundle(String productDir) throws Exception
 {
   // setStreamHelper must have been called before a "bundleresource" URL reaches this point.
   return helper.getStream(productDir);
 }

 public HashMap<String, InputStream> getStreamFromJar(String productDir) throws Exception
 {
	HashMap<String, InputStream> productMap =  new HashMap<String, InputStream>();
	try
	{
		// the jar file name is the part of productDir up to the "!", just like the files logic which removes
		// the "file:" and "maximo.properties" stuff in getXMLInputStream() code above.
	   JarFile jf = null;
	   // This needs a "!" in productDir. Without one, indexOf gives -1 and substring throws, which
	   // propagates to the caller.
	   jf = new JarFile(productDir.substring(0, productDir.indexOf("!")));

	   if(jf != null)
	   {
	 	  Enumeration jfe = jf.entries();

		  HashMap<String, InputStream> jarMap = new HashMap<String, InputStream>();
		  while (jfe.hasMoreElements())
		  {
		  	Object o = jfe.nextElement();
		  	String entryName = ((JarEntry)o).toString();

			if(entryName != null && entryName.startsWith("product") && entryName.endsWith(".xml"))
			{
				// The stream is opened through the class loader by entry name, not from this
				// JarFile. It comes from whichever classpath location resolves that name first.
				InputStream jis = this.getClass().getClassLoader().getResourceAsStream(entryName);
				jarMap.put(entryName, jis);
			}
		  }
		  jf.close();

		  // sort the collection
		  Set keySet = jarMap.keySet();
		  if(keySet != null)
		  {
	 		 List l = Arrays.asList(keySet.toArray());
	 		 if(l != null)
		 	  Collections.sort(l);

	 	    if(l != null)
	   	    {
	   	      Object[] sortedEntrynames = l.toArray();
	   	      if(sortedEntrynames != null)
	   		  {
	   			for(int i = 0; i < sortedEntrynames.length; i++)
				{
					String sortedEntryname = (String)sortedEntrynames[i];	
					InputStream sortedIS = jarMap.get(sortedEntryname);
					productMap.put(sortedEntryname, sortedIS);									
				}	
	   		  }
	   	    }
		  }
	   }
	}
	catch(Exception e) { throw e; }

	return productMap;
 }

 /**
  * above getting the .xml files from the jar file. the following method handles the files instead
  */

  public HashMap<String, InputStream> getStreamfromDirectory(String productDir) throws Exception
  {

   HashMap<String, InputStream> map = new HashMap<String, InputStream>();
   try
   {
   	 File f = null;
	 File[] files = null;

     if(productDir != null)
       f = new File(productDir);

	 if(f != null && f.isDirectory())
	   files = f.listFiles();

	 if(files != null)
	 {
	 	 List l = Arrays.asList(files);
	 	 if(l != null)
		   Collections.sort(l);

	 	 if(l != null)
	      files = (File[])l.toArray(new File[0]);
		
	 	for(int i = 0; i < files.length; i++)
	 	{
		  	File xmlFile = files[i];
		      		
		  	// Every entry of the directory is opened, not only .xml files. A subdirectory makes
		  	// FileInputStream throw, and that ends the whole read. The open streams belong to the
		  	// caller.
		  	FileInputStream fis = new FileInputStream(xmlFile);
		  	map.put(xmlFile.getName(), fis);
		}
	  }
	}
	catch(Exception e) { throw e; }
	  
	return map;
  }
    
  public static Map<String, String> getAllProductInfo()
  {
    return allProductInfo;
  }

    public static String getDBBuildString()
    {
    	return DBBuild;
    }
    
    public static String getHFDBBuildString()
    {
	  if(Version.hfDBBuild != null &&  Version.hfDBBuild.trim().length() > 0 && !Version.hfDBBuild.equalsIgnoreCase("0"))
		 	 return Version.hfDBBuild;
	  else
	  	 return null;		
    }
    
    public static String getLastRelDBBuildString(String previousBuildsString)
    {
  	     String[] previousReleaseDBBuilds = getRelDBBuildStrings(previousBuildsString);
  	     return previousReleaseDBBuilds[previousReleaseDBBuilds.length - 1];
    }
    
    public static String getBuildString()
    {
      return build;
    }

    public static String getPatchString()
    {
      return patch;
    }
    
    public static void main(String[] argv)
    {
      try
      {
        // interpret arguments
        int arglen = argv.length;
        for (int i=0; i<arglen; i++)
        {
          // Each argument is split after two characters, so "-k/props" gives flag "-k" and value
          // "/props". An argument shorter than two characters throws and prints version02, but the
          // version is still printed below.
          String paramName = argv[i].substring(0,2);
          String paramValue = argv[i].substring(2);
          if (paramValue==null || paramValue.length()<=0) paramValue = "";
        
          // properties location
          if (paramName.equalsIgnoreCase("-k"))
          {
    	  	 if (paramValue.equals("")) throw new Exception("-k parameter was specified but no properties directory was provided.");
    	  	 propdir = paramValue;
  		  }
          // db connection
          else if (paramName.equalsIgnoreCase("-d"))
    	    if (paramValue.equals("0")) dbConnection = false;
        }
      }
      catch (Exception e) {
      String msg_from_maxmessages = null;
	  try
      {
       if (MXServer.getMXServer().getMaxMessageCache() != null)
        	msg_from_maxmessages = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system","version02").getMessage();
      }
      catch (Exception e_msg) { }
      finally
      {
        if (msg_from_maxmessages == null)
      	  msg_from_maxmessages = "BMXAA6941E - Information about the version was not found.";
      }
      System.out.println(msg_from_maxmessages);
      }
      System.out.println(getString());
    }

// get the proper xmlFiles based on the xml dependency and the maxvar  
  public static Map<String, String> getProductInfoFromXMLStream(HashMap<String, InputStream> xmlMap, Connection con) throws Exception 
  {
    Map<String, String> allProductInfo =  new HashMap<String, String>();
    try 
    {
    	List<String> xmlVector = new ArrayList<String>(xmlMap.keySet());
    
    	Iterator it = xmlMap.keySet().iterator();
        while (it.hasNext()) 
        {
    	        String productName = (String) it.next();
    	    	// Any key containing "a_customer.xml" is skipped, whatever its directory prefix.
    	    	if(productName.indexOf("a_customer.xml") > -1) continue;
	
    		InputStream is = xmlMap.get(productName);
    		
    		String xmlProductInfo = "";
    		HashMap map = new HashMap();
    		try
    		{
    			map = VersionXML.isOKToGo(is);
    		}
    		catch(Exception xe)
    		{
    			throw xe;
    		}
    				    
    		if(map != null)
    		{
    			String name = (String)map.get("name");
			    String major = (String)map.get("major");
			    String minor = (String)map.get("minor");
			    String modLevelStr = (String)map.get("modlevel");
			    String patchStr = (String)map.get("patch");
			    String buildStr = (String)map.get("build");
			    String dbBuild = (String)map.get("dbversion");
			    String xmlHotfix = (String)map.get("hotfixlevel");
			    String hfdbversion = (String)map.get("hfdbversion");
			    String hfdbmaxvarname = (String)map.get("hfdbmaxvarname");
			    String dependsXml = (String)map.get("depends");
			    String dbmaxvarname = (String)map.get("dbmaxvarname");
			    
			    // The depends value is a comma list of file base names. Each gets ".xml" appended
			    // and counts as present if any key in the map contains it, so "core" matches
			    // "product/core.xml". The product is kept only if every listed name is found.
			    if(dependsXml != null && dependsXml.trim().length() > 0)
			    {	    		
	    			boolean dependFileExist = false;
	    			
	    			StringTokenizer st = new StringTokenizer(dependsXml, ",");
		    			while(st.hasMoreTokens())
		    			{
		    				boolean thisDependExist = false;
			    			String dependsXmlFileName = st.nextToken()+".xml";
		    		    				    	
		    			    for(int i = 0; i < xmlVector.size(); i++)
		    			    {
		    			    	String fileName = xmlVector.get(i);
			    		 		
			    		 		if(fileName.indexOf(dependsXmlFileName) > -1)
			    		    	{
			    		    		thisDependExist = true;
			    			 		break;
			    			    }
		    			     }
		    		    	    dependFileExist = thisDependExist;
		    		    	    if(!dependFileExist) break;
		    		     	}
		    		    
		    		    	if(!dependFileExist) continue;
		    		    }
		    		  
		    		   /**
		    		    * this check is to make sure the maxvar exist in the database. if it doesn't exist there is 
		    		    * no reason to display this product info(since the xml file is supperssed from the generation because it doesn't meet the 
		    		    * requirements).
		    		    */
		    		    if(con != null)
		    		    {
		    		    	// Only the presence of a maxvars row matters; its value is ignored.
		    		    	// With no connection this check is skipped and every product that
		    		    	// passed the depends test is listed.
		    		    	boolean exist = checkMaxVarInDB(dbmaxvarname, con);
		    			 	if(!exist) continue;
		    		    }
		    		  
		    		  String xmlHotFixStr = "";
			    		  if(xmlHotfix != null && xmlHotfix.trim().length() > 0)
			    		    xmlHotFixStr = "-"+xmlHotfix;
		    		  
		    		  String hfDBBuildStr = "";
		    		  if(hfdbversion != null && hfdbversion.trim().length() > 0)
		    		   hfdbversion = " HFDB Build " + hfdbversion;
		    		   
		    		  xmlProductInfo = name + " " + major + "." + minor + "." + modLevelStr + "." + patchStr + xmlHotFixStr + " Build " + buildStr + " DB Build " + dbBuild;
		    		  if(hfdbversion != null && hfdbversion.trim().length() > 0)
		    		 		      xmlProductInfo += hfdbversion;
		    		 		      
		    		  // Results are keyed by the name inside the XML. Two files with the same name
		    		  // leave one entry, and HashMap order decides which.
		    		  allProductInfo.put(name, xmlProductInfo);
		
    			}
    		}
    
    		return allProductInfo;
    	} catch (Exception e) { throw e; }
  }

  /**
   * this method checks to make sure the maxvar exist in the database. if it doesn't exist there is 
   * no reason to display this product info(since the xml file is supperssed from the generation because it doesn't meet the requirements).
   * if return true if there is already an row existed in the database that contains the maxvar_name_in_maxvars.
   */
  public static boolean checkMaxVarInDB(String dbmaxvarname, Connection con)
  {
  	PreparedStatement s = null;
  	ResultSet rs = null;
  	boolean exist = false;
    try
	{
	    if(con != null)
	    {
	    	s = con.prepareStatement("select varvalue from maxvars where varname = ?");
	    	s.setString(1, dbmaxvarname);
	    	rs = s.executeQuery();
	    		if(rs.next()) 
	    		  exist = true;
	    }
	}
	catch(Exception e)
	{
		e.printStackTrace();
	}
	finally
	{
		try
	    {
	      if(rs != null) 
		    rs.close();		      
	    } 
	    catch(Exception ex) {}
		      
	    try 
		{
		    if(s != null)
			  s.close();
		} 
	    catch(Exception ex) {}
	}
	return exist;
}
  
public static String getBaseProductName()
{
  return productName;
}
  
public static String[] getRelDBBuildStrings(String previousDBBuilds)
{
   // StringTokenizer drops empty tokens, so "A**B" yields two builds. An empty string yields an
   // empty array, and getLastRelDBBuildString then throws ArrayIndexOutOfBoundsException.
   StringTokenizer strTok = new StringTokenizer(previousDBBuilds,"*");
   String [] dbBuilds = new String[strTok.countTokens()];
  
   for(int i=0; i<dbBuilds.length; i++)
   {
  	  dbBuilds[i] = strTok.nextToken();
   }
  	 
   return dbBuilds;
}
}
