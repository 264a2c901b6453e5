/*
 * Upgrades a database from the build recorded in the maxvars table to the build reported by
 * Version. main parses two-letter options, setup fills defaults and loads the properties file, and
 * loadScriptInfo runs the base product's numbered scripts, then those of each product described by
 * an XML file in the product directory, in dependency order. Product class extensions are applied
 * by rewriting compiled classes with BCEL so each new class inherits from the one it replaces.
 * After all scripts succeed, views, metadata class names, presentation XML, sequences, rmic stubs
 * and .mxs extensions are updated. Every statement is echoed to the shared log stream out, which
 * setupLogfile must open first.
 */
package psdi.tools;

import com.ibm.tivoli.maximo.report.birt.tool.ReportLabelLoader;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.bcel.Repository;
import org.apache.bcel.classfile.JavaClass;
import org.apache.bcel.classfile.Method;
import org.apache.bcel.generic.ClassGen;
import org.apache.bcel.generic.ConstantPoolGen;
import org.apache.bcel.generic.INVOKESPECIAL;
import org.apache.bcel.generic.Instruction;
import org.apache.bcel.generic.InstructionHandle;
import org.apache.bcel.generic.InstructionList;
import org.apache.bcel.generic.MethodGen;
import org.apache.bcel.generic.NEW;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import psdi.configure.CommonShell;
import psdi.configure.TextSearch;
import psdi.configure.UpgConstants;
import psdi.configure.Util;
import psdi.dbmanage.ScriptRun;
import psdi.dbmanage.statement.Script;
import psdi.server.VersionXML;
import psdi.util.DBConnect;
import psdi.util.MXFormat;
import psdi.util.MXProperties;
import psdi.util.Version;
import psdi.webclient.upgrade.MXApplyTransactions;

import sun.rmi.rmic.Main;

public class UpdateDB implements UpgConstants
{
  /**
   * Log file opened by setupLogfile; it stays null until then, so the error handlers below test it
   * and create the log on demand before writing a stack trace to out.
   */
  File msFile = null;
  /**
   * Byte stream under out; loadScriptInfo closes both in its finally block, which is why main
   * reopens them in append mode afterwards.
   */
  FileOutputStream fo = null;
  /**
   * Shared log of every statement run, each followed by sqlTerm; most methods write to it without
   * a null check, so setupLogfile must have run before any of them is called.
   */
  PrintStream out = null;
  /**
   * Set by the -z option; loadScriptInfo clears it again when the connected database is not DB2
   * (util.dbIn 3), so the text search script files are created for DB2 only.
   */
  boolean db2TextScript = false;
  /**
   * Batch-file and shell-script copies of the same DB2 text search commands;
   * generateDB2TextSearchScript writes each line to both, and the TextSearch helper is handed both
   * streams.
   */
  protected File db2TextFile = null;
  protected PrintStream db2TextOut = null;
  protected File db2TextFile2 = null;
  protected PrintStream db2TextOut2 = null;
  /**
   * Language subdirectory under the root directory, set by -n and defaulting to "en"; it is part
   * of every script path and of the package name psdi.<dbscripts>.<inDir> used to load compiled
   * script classes.
   */
  String inDir = null;
  /**
   * Loaded from propdir/propfile by setup; supplies the driver, URL, schema owner and credential
   * defaults.
   */
  Properties properties = null;
  /**
   * Most recent error text; UpdateClassFile rethrows with this value, so its message is whatever
   * RunExtension or startProcess last stored, or the empty string.
   */
  String errorTxt = "";
  /**
   * Properties file name and directory, from -f and -k; setup defaults the directory to
   * getMaximoRootDirectory, and the product XML files are read from its product subdirectory.
   */
  String propfile = null,propdir=null;
  /**
   * Log file name and directory from -o and -d; setup defaults them to a time-stamped name from
   * getScriptErrorFileName and a log directory under the root directory.
   */
  String outfile = null,outdir=null;
  String user = null;
  String password = null;
  /**
   * Database URL from -a or mxe.db.url; generateDB2TextSearchScript also takes the database name
   * from the text after its last slash.
   */
  String dbUrl = null;
  /**
   * Directory from -w used by rmicClasses as both the rmic class path and its output directory.
   */
  String classDir = null;
  String scriptRootDir = null;
  /**
   * Set by -v1 to skip the console prompt shown when a product has extensions and no
   * a_customer.xml exists.
   */
  boolean silentCustXML = false;
  /**
   * Set by -r1 and passed to every ScriptRun through setInstall.
   */
  boolean installMode = false;
  /**
   * File type codes returned by getFileType and dispatched on by runScripts; 0 means no matching
   * file was found. CLASSFILE is the type assumed whenever a compiled script class loads.
   */
  public static final int SQLFILE = 1;
  public static final int ORAFILE = 2;
  public static final int SQSFILE = 3;
  public static final int MXSFILE = 4;
  public static final int CLASSFILE = 5;  
  public static final int MSGFILE = 6;  
  public static final int DB2FILE = 7;
  public static final int DBCFILE = 8;
  /**
   * Created in loadScriptInfo; its stop and restart calls bracket the whole script run.
   */
  TextSearch textSearchHelper = null;
  Util util = null;
  /**
   * Index from element id to element of the presentation document being edited; updatePresentation
   * resets it and buildAppIndex refills it for each application.
   */
  Hashtable<String, Element> appIndex;
  
  /**
   * Command-line options keyed by their lowercased two-character prefix, such as "-f". Static
   * because main fills it before an instance exists; runScriptClass hands this same map to each
   * script class constructor.
   */
  private static HashMap<String, String> params = new HashMap<String, String>();
  /**
   * Set by -b: the target build number becomes 999, and a missing or failing script no longer ends
   * the run.
   */
  public boolean forBuildTest = false;
  /**
   * Terminator line printed after each logged statement; main switches it to "go" when util.dbIn
   * is 2 (SQL Server).
   */
  public String sqlTerm = ";";
  /**
   * Prefix that marks log lines as SQL comments rather than statements.
   */
  public String commentFlag = "-- ";
  
  /**
   * Indexes into the two-element array returned by parseDBBuildNumber: the four-digit major
   * version and the script number text.
   */
  int MAJOR = 0;
  int SCRIPTNUM = 1;
  
  /**
   * Maps each maxvars name to the value read at the start of the latest startProcess call for it;
   * later calls overwrite earlier values.
   */
  HashMap<String, String> versionValues = new HashMap<String, String>();
    
  /**
   * Opens a connection and runs the database update.
   * 
   * @throws Exception
   */
  public void loadScriptInfo() throws Exception
  {
    Connection connection = null;
    try
    {
        // A connection failure is printed and the method returns normally, so the caller sees no
        // exception and nothing is updated.
        connection = getConnection();
    }
    catch (Exception e)
    {
        e.printStackTrace();
        System.out.println("Error getting connection from the database.");
        return;
    }
 
    // loadScriptInfo(Connection) reads util.dbIn and calls util throughout, so a Util is built
    // here when no caller has set one.
    if (util == null)
    {
        util = new Util(connection,null,null); 
    }
    
    loadScriptInfo(connection);
  }
  
  /**
   * Runs the database script updates for the base product and for each
   * product described in the product directory, then applies the class
   * and presentation extensions.
   * 
   * @throws Exception
   */
  public void loadScriptInfo(Connection connection) throws Exception
  {

    // Built first because stopTextSearchJobs is called on it before the scripts and
    // restartTextJobs after them.
    textSearchHelper = new TextSearch(util,connection,this);
        
    // If we are supposed to create a db2text script,
    // then do so, provided we are running DB2
    if (db2TextScript)
    {
      // util.dbIn 3 means DB2, as getDBType maps it.
      if (util.dbIn == 3)
      {
        db2TextFile = new File(outdir,"db2text_updatedb.bat");
        FileOutputStream fos = new FileOutputStream(db2TextFile);
        db2TextOut = new PrintStream( fos, true, "UTF8");
        
        db2TextFile2 = new File(outdir,"db2text_updatedb.sh");
        FileOutputStream fos2 = new FileOutputStream(db2TextFile2);
        db2TextOut2 = new PrintStream( fos2, true, "UTF8");
        // Only the shell copy gets a header; both files are closed either by
        // generateDB2TextSearchScript or in the finally block below.
        db2TextOut2.println("#!/bin/sh");
        db2TextOut2.println("#");
        db2TextOut2.println("");
        textSearchHelper.setDB2PrintStream(db2TextOut, db2TextOut2);

      }
      else
      {
        db2TextScript = false;
      }

    }
    
    // Type name (mboset, mbo, field, service, bean, class) to object-to-class map, accumulated
    // over all products and written to the metadata tables once every product is done.
    HashMap<String, HashMap<String, String>> allextensions = new HashMap<String, HashMap<String, String>>();
    // Class names gathered from every product's extensions and from its rmicclass list; each is
    // passed to rmic after all scripts succeed.
    Vector<String> mbosetClasses=new Vector<String>();
    Vector<String> mboClasses=new Vector<String>();
    Vector<String> serviceClasses=new Vector<String>();
    Vector<String> rmicClassNames=new Vector<String>();
    // Per-product presentation extension maps, keyed by product file name without .xml, consumed
    // by updateXMLExtension together with dbScriptMap, which maps the same names to each product's
    // script directory.
    HashMap<String, HashMap<String, String>> xmlextendMap = new HashMap<String, HashMap<String, String>>();
    HashMap<String, Object> xmlextendbMap = new HashMap<String, Object>();    
    HashMap<String, String> dbScriptMap = new HashMap<String, String>(); 
    // Set when any step fails; the finally block skips the post-processing steps and reports ERROR
    // when it is true.
    boolean failed = false;
    
    try
    {
      // The current build and last-release builds come from Version; an empty current build or a
      // null list stops the run before any database change.
      String dbnewbuild = Version.getDBBuildString();
      String rellastbuilds[] = Version.getRelDBBuildStrings(Version.lastReleaseDBbuilds);
      String productKey = Version.getBaseProductName();
      
      if (dbnewbuild == null || dbnewbuild.equals(""))
      {
        System.out.println("Updatedb process - unable to get new db version. - " + dbnewbuild);
        System.out.println("Check Version.class file for its existence or the correct value.");
        throw new Exception();
      }

      if (rellastbuilds == null )
      {
        System.out.println("Updatedb process - unable to get last releses db version. - ");
        System.out.println("Check Version.class file for its existence or the correct value.");
        throw new Exception();
      }
     
      System.out.println("Updatedb process starts...");
      System.out.println("Connecting to: " + dbUrl);
      
      // main opens the log before calling here; this covers callers that did not.
      if (msFile == null)
      {
        setupLogfile(outfile);
      }

      System.out.println("Log File: " + outfile);
      out.println(commentFlag + "Connecting to: " + dbUrl);
      
      System.out.println("Product "+productKey+" updatedb process starts...");    


      if ( forBuildTest )
      {
        // Set the build number to 999 so that every script up to the last one is run
        int hindex = dbnewbuild.indexOf('-');
        // For a build such as "R3-45" this yields "R3-999", so runScripts keeps going until a
        // script file is missing, where build-test mode stops without error.
        dbnewbuild = dbnewbuild.substring(0, hindex) + "-999";
      }

      // These two values are read only for the log line below; startProcess reads the recorded
      // version again itself.
      String oldVersion1 = getMAXUPGValue(connection,"MAXUPG");
      String oldVersion2 = getMAXUPGValue(connection,"MAXHFDB");
      String baseProdInfo = "Product: "+productKey + ", Next release dabatabase version:"+dbnewbuild+ ", maxupg:"+oldVersion1+" , maxhfdb: "+oldVersion2;
      String oldHotfixVersion = Version.getHFDBBuildString();
      if ( oldHotfixVersion != null && oldHotfixVersion.trim().length() > 0)
      {
        baseProdInfo = baseProdInfo + ",Current release Hotfix DB build: " + oldHotfixVersion;
      }
        
      out.println(commentFlag + baseProdInfo);
      
      // Rowstamp rows are rebuilt before any script runs; a failure there is printed and rolled
      // back but does not stop the update.
      updateMaxRowStamp(connection);

      textSearchHelper.stopTextSearchJobs( false,true );
      // The base product uses the MAXUPG and MAXHFDB maxvars entries and the "script" directory
      // under inDir; product files supply their own names for these three.
      startProcess(connection,productKey,"MAXUPG", dbnewbuild, rellastbuilds,"script","MAXHFDB",oldHotfixVersion);
      System.out.println("Product "+productKey+" updatedb process ends...");
    
      // Product descriptions live in the product subdirectory of the properties directory; when it
      // is missing only the base product is updated.
      String xmldirectory = propdir + File.separator + "product";
      File xmlDirFile = new File(xmldirectory);
      
      if ( xmlDirFile.isDirectory())
      {
        File[] xmllist = xmlDirFile.listFiles();
        Vector<File> xmlFilesVector=new Vector<File>();
        if (xmllist != null)
        {
          for (int i=0;i<xmllist.length;i++)
          {
            File fi = xmllist[i];
            // Only files ending in .xml, in any case, count as product descriptions;
            // subdirectories and other files are ignored.
            if ( fi != null && fi.getName().toLowerCase().endsWith(".xml"))
            {
              xmlFilesVector.add(fi);
            }
          }
        } 
        
        if ( xmlFilesVector.size() > 0)
        {
    
          xmllist = (File[])xmlFilesVector.toArray(new File[xmlFilesVector.size()]);
    
          if ( xmllist != null )
          {
            List sortlist = Arrays.asList(xmllist);
      
            if ( sortlist != null)
            {
              // Sorted by File's natural path ordering, so product descriptions are read in name
              // order before dependencies are applied.
              Collections.sort(sortlist);
              xmllist = (File[])sortlist.toArray(new File[0]);
            }
    
            // a_customer.xml is always processed first
            Vector<File> afileInFront = new Vector<File>();
    
            // Each a_customer.xml found is inserted at index 0 while the rest keep their sorted
            // order, e.g. [a.xml, a_customer.xml, b.xml] becomes [a_customer.xml, a.xml, b.xml].
            for (int i=0;i<xmllist.length;i++)
            {
              File fi = xmllist[i];
              if ( fi != null && fi.getName().equalsIgnoreCase("a_customer.xml"))
              {
                afileInFront.add(0,fi);
              }
              else
              {
                afileInFront.add(fi);
              }
            }
        
            HashMap productInfo = null;
            HashMap productInfoMap = new HashMap();
            List productNames = new ArrayList();
            List productDepends = new ArrayList();
        
            String key1,key2,key3,xmlfilename,productName="";
        
            for (int i=0;i<afileInFront.size();i++)
            {
              File fpxml = (File)afileInFront.elementAt(i);
              xmlfilename = fpxml.getName().toLowerCase();
              
              if ( xmlfilename.endsWith(".xml") )
              {
                // ilength is the name length without ".xml"; a file named just ".xml" gives 0 and
                // is skipped.
                int ilength = xmlfilename.length() - ".xml".length();
                
                if ( ilength > 0)
                {
                  InputStream xmlinstream = new FileInputStream(fpxml);    
                  
                  try
                  {
                    // VersionXML.isOKToGo parses the description into a map read below by keys
                    // such as name, depends, dbmaxvarname, dbversion, dbscripts and extensions;
                    // any exception stops the whole update after naming the file.
                    productInfo = VersionXML.isOKToGo(xmlinstream);                
                    productName = xmlfilename.substring(0,ilength);
                    productNames.add(productName);
                    String depends = (String)productInfo.get("depends");
                    if ( depends != null && depends.trim().length() > 0)
                    {
                      // The depends list is split on commas, sorted, rejoined and lowercased, so
                      // "b,a" becomes "a,b"; tokens are not trimmed.
                      List productDepList = new ArrayList();
                      StringTokenizer st = new StringTokenizer(depends,",");
                      while(st.hasMoreTokens())
                      {
                        productDepList.add(st.nextToken());
                      }
                      Collections.sort(productDepList);
                      StringBuffer sb0 = new StringBuffer();
                      for (int ii=0;ii<productDepList.size();ii++)
                      {
                        if ( ii > 0 )
                        {
                          sb0.append(",");
                        }
                        sb0.append( (String)productDepList.get(ii) );
                      }
                  
                      depends = sb0.toString();
                      productDepends.add(depends.toLowerCase());
                    }
                    else
                    {
                      // An empty string keeps productDepends aligned index by index with
                      // productNames, which computeInstallOrder receives as a pair.
                      productDepends.add("");
                    }
                    productInfoMap.put(productName,productInfo);
                  }
                  catch (Exception e)
                  {
                    System.out.println("Error reading product description file " + fpxml.getName());
                    throw e ;
                  }
                  finally
                  {
                    xmlinstream.close();
                  }
                }
              }
            }
        
            //Sort product with dependency information
            DependencyCheck dependencyCheck = new DependencyCheck();
            // Dependencies are only logged here; the ordering itself comes from DependencyCheck.
            for (int i=0;i<productNames.size();i++)
            {
              String depends = (String)productDepends.get(i);
              if ( depends != null && depends.trim().length() > 0 )
              {
                out.println(commentFlag + "Product \"" + (String)productNames.get(i) + "\" depends on \""+depends+"\"");
              }
            }
        
            // finalProductNames fixes the order used below for extension chains, script runs and
            // extension merging.
            List finalProductNames = dependencyCheck.computeInstallOrder(productNames,productDepends);
            System.out.println("Product install order: " + finalProductNames);
            out.println(commentFlag + "Product install order: " + finalProductNames);
        
            // Dependency errors are printed to the console and the log, but processing continues
            // with the computed order.
            if (dependencyCheck.hasErrors())
            {
              dependencyCheck.printErrors(System.out);
              dependencyCheck.printErrors(out);
            }
        
            // Gathers every product's class extensions per type and object in install order, then
            // rewrites the first class of each chain back to a super class outside the chain
            // before the products are merged again one by one through RunExtension.
            HashMap<String, HashMap<String, LinkedHashMap<String, String>>> allext = populateAllExtensionClasses(finalProductNames,productInfoMap);
            undoClassExtensionForFirstClass(allext);
        
            int productSize = finalProductNames.size();
            for (int i=0;i<productSize;i++)
            {
              productName = (String)finalProductNames.get(i);
              productInfo = (HashMap)productInfoMap.get(productName);
          
              String productinfo = (String)productInfo.get("name");
              key1 = (String)productInfo.get("dbmaxvarname");
              key2 = (String)productInfo.get("dbversion");
              key3 = (String)productInfo.get("hfdbmaxvarname");
              String hfdbversion = (String)productInfo.get("hfdbversion");
              // Each product carries its own last-release build list, used in the same way as the
              // base product's list.
              String rellastbuilds2[] = Version.getRelDBBuildStrings((String)productInfo.get("lastdbversion"));        
              String dbscripts = (String)productInfo.get("dbscripts");
              dbScriptMap.put(productName, dbscripts);
        
              // rmicclass is a comma-separated list of class names, added as given.
              String rmicClassesString = (String) productInfo.get("rmicclass");
              if (rmicClassesString != null)
              {
                StringTokenizer st = new StringTokenizer(rmicClassesString,",");
                while(st.hasMoreTokens())
                {
                  rmicClassNames.add(st.nextToken());
                }
              }
        
              HashMap<String, HashMap<String, String>> extensions = (HashMap)productInfo.get("extensions");

              // The prompt applies only to the first product in install order, when it has
              // extensions, is not itself a_customer and no a_customer.xml exists; -v1 skips it.
              if ((i == 0) && (extensions != null) && ( !extensions.isEmpty()))
              {
                if ( !productName.equalsIgnoreCase("a_customer"))
                {
                  if ( !new File(xmldirectory + File.separator + "a_customer.xml").exists() )
                  {
                    if ( silentCustXML == false)
                    {
                      System.out.println("Product " + productinfo + " has extensions but a_customer.xml file does not exist."+
                                     "Do you want to continue(Y/N)?");
                      BufferedReader in = new BufferedReader(new InputStreamReader( System.in ));
                      // Y continues, N or any other answer exits with status 1; end of input,
                      // which reads as null, continues.
                      String str = in.readLine();
            
                      if (str != null)
                      {
                        if ( str.equalsIgnoreCase("N") )
                        {
                          System.exit(1);
                        }
                        else if ( !str.equalsIgnoreCase("Y") )
                        {
                          System.out.println("Not a valid value");
                          System.exit(1);              
                        }
                      }
                    }
                  }
                }
              }

              System.out.println("Product: " + productinfo + " updatedb process starts...");
              // Each product runs its own script chain from its own maxvars entries before its
              // extensions are merged.
              startProcess(connection,productinfo,key1, key2,rellastbuilds2,dbscripts,key3,hfdbversion);
              if (extensions != null)
              {
                if (msFile == null)
                {
                  setupLogfile(outfile);
                }
              }

              HashMap<String, HashMap<String, String>> finalExt = new HashMap<String, HashMap<String, String>>(); 
        
              if (extensions != null && !extensions.isEmpty())
              {
                // finalExt holds the same types with the "/&&1/" extend-from suffix cut from each
                // key, so its keys are the object keys used by updateSystemTables.
                removeExtendsFromAttrbuteValues( extensions, finalExt);
          
                // classes that need rmic
                HashMap<String, String> values = (HashMap<String, String>)finalExt.get("mboset");
                // Every extension class of type mboset, mbo and service is later compiled with
                // rmic.
                if ( values != null)
                {
                  mbosetClasses.addAll(values.values());
                }
          
                values = (HashMap<String, String>)finalExt.get("mbo");
                if ( values != null)
                {
                  mboClasses.addAll(values.values());
                }
          
                values = (HashMap<String, String>)finalExt.get("service");
                if ( values != null)
                {
                  serviceClasses.addAll(values.values());
                }
          
                // XML presentation extensions
                values = (HashMap<String, String>)finalExt.get("xmlextend");
                if ( values != null)
                {
                  xmlextendMap.put(productName,values);
                }
          
                values = (HashMap<String, String>)finalExt.get("xmlextendb");
                if ( values != null)
                {
                  xmlextendbMap.put(productName,values);
                }
              }
        
              // finalExt is created just above, so this branch runs for the first product, whose
              // extensions seed allextensions directly.
              if ((i == 0) && (finalExt != null))
              {
                allextensions.putAll(finalExt);
              }
              else if (i > 0)
              {
                // Later products are merged through RunExtension, which rewrites a product's class
                // to extend the class already registered for the same object.
                allextensions = RunExtension(productinfo,finalExt,allextensions,allext);
              }
              System.out.println("Product: " + productinfo + " updatedb process ends...");
            }
          }
        }
      }
    }
    catch (Exception e)
    {
      // A failure in any product aborts the remaining products; the trace goes to the log and the
      // exception is rethrown after the finally block below runs.
      failed = true;
      
      try
      {
        if (msFile == null)
        {
          setupLogfile(outfile);
        }
      }
      catch (Exception eIgnore) {}
      
      ByteArrayOutputStream o = new ByteArrayOutputStream();
      PrintWriter w = new PrintWriter(o, true);
      e.printStackTrace(w);
      out.println(o.toString());
      throw e;
    }
    finally
    {
      // Post-processing runs only when every product succeeded. Its failures are logged and set
      // failed but are not rethrown, so the method then returns normally.
      if (!failed)
      {
        if (connection != null)
        {
          try
          {
            // The order here is views, metadata class names, sequences, search type, restarted
            // text jobs, rmic, the DB2 script, and last the .mxs presentation extensions.
            adjustViews(connection,util);
            System.out.println("Updating system tables..");
            updateSystemTables(connection,allextensions);
            
            updateAllSequences(connection);
            updateSearchType(connection);
            
            textSearchHelper.restartTextJobs();

            rmicClasses(mbosetClasses);
            rmicClasses(mboClasses);
            rmicClasses(serviceClasses);            
            rmicClasses(rmicClassNames);
            
            generateDB2TextSearchScript();

            updateXMLExtension(connection,xmlextendMap,xmlextendbMap,dbScriptMap);            
            
            System.out.println("System tables update complete: successful");
          }
          catch (Exception e)
          {
            failed = true;
            
            try
            {
              if (msFile == null)
              {
                setupLogfile(outfile);
              }
            }
            catch (Exception eIgnore) {}
            
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            PrintWriter w = new PrintWriter(o, true);
            e.printStackTrace(w);
            out.println(o.toString());
          }
        }        
      }
      
      if (fo != null)
      {
        fo.flush();
        fo.close();
      }      
      
      // Closing out here means main must reopen the log, which it does in append mode, before
      // writing more.
      if (out != null)
      {
        out.flush();
        out.close();
      }

      // db2TextOut and db2TextOut2 are created together, so checking one covers both.
      if (db2TextOut != null)
      {
        db2TextOut.flush();
        db2TextOut.close();
        db2TextOut2.flush();
        db2TextOut2.close();                    
      }
      
      if (failed)
      {
        System.out.println("Updatedb process ends: ERROR");
        System.out.println("Please check the log file.");
      }
      else
      {
        System.out.println("Updatedb process ends : successful");
      }
    }
  }
    
  //Strips the "/&&1/" extend-from part from the keys of each class extension type.
  //The XML presentation extension maps are copied unchanged.
  public void removeExtendsFromAttrbuteValues( HashMap<String, HashMap<String, String>> workMap, 
                                        HashMap<String, HashMap<String, String>> finalMap ) 
    throws Exception
  {
    // The six class types are treated alike: a non-empty map is copied with suffixes stripped,
    // while a missing or empty one leaves no key in finalMap. Keys other than these eight types
    // are dropped.
    HashMap<String, String> workTypeMap = (HashMap<String, String>)workMap.get("mboset");
    if ( workTypeMap != null && !workTypeMap.isEmpty())
    {
      HashMap<String, String> finalMapForType = new HashMap<String, String>();
      removeExtendsFromAttrbuteForType( workTypeMap,finalMapForType);
      
      finalMap.put("mboset",finalMapForType);
    }
    
    workTypeMap = (HashMap<String, String>)workMap.get("mbo");
    if ( workTypeMap != null && !workTypeMap.isEmpty())
    {
      HashMap<String, String> finalMapForType = new HashMap<String, String>();
      removeExtendsFromAttrbuteForType( workTypeMap,finalMapForType);
      
      finalMap.put("mbo",finalMapForType);
    }
    
    workTypeMap = (HashMap<String, String>)workMap.get("service");
    if ( workTypeMap != null && !workTypeMap.isEmpty())
    {
      HashMap<String, String> finalMapForType = new HashMap<String, String>();
      removeExtendsFromAttrbuteForType( workTypeMap,finalMapForType);
      
      finalMap.put("service",finalMapForType);
    }
    
    workTypeMap = (HashMap<String, String>)workMap.get("field");
    if ( workTypeMap != null && !workTypeMap.isEmpty())
    {
      HashMap<String, String> finalMapForType = new HashMap<String, String>();
      removeExtendsFromAttrbuteForType( workTypeMap,finalMapForType);
      
      finalMap.put("field",finalMapForType);
    }

    workTypeMap = (HashMap<String, String>)workMap.get("bean");
    if ( workTypeMap != null && !workTypeMap.isEmpty() )
    {
      HashMap<String, String> finalMapForType = new HashMap<String, String>();
      removeExtendsFromAttrbuteForType( workTypeMap,finalMapForType);
      
      finalMap.put("bean",finalMapForType);
    }

    workTypeMap = (HashMap<String, String>)workMap.get("class");
    if ( workTypeMap != null && !workTypeMap.isEmpty())
    {
      HashMap<String, String> finalMapForType = new HashMap<String, String>();
      removeExtendsFromAttrbuteForType( workTypeMap,finalMapForType);
      
      finalMap.put("class",finalMapForType);
    }
    
    // Presentation maps are put by reference, not copied, so later changes to workMap's inner maps
    // show in finalMap.
    workTypeMap = (HashMap<String, String>)workMap.get("xmlextend");
    if ( workTypeMap != null && !workTypeMap.isEmpty())
    {
      finalMap.put("xmlextend",workTypeMap);
    }
    
    workTypeMap = (HashMap<String, String>)workMap.get("xmlextendb");
    if ( workTypeMap != null && !workTypeMap.isEmpty())
    {
      finalMap.put("xmlextendb",workTypeMap);   
    }
  }
  
  /**
   * Example: key "WORKORDER/&&1/pkg.Base" with value "pkg.Ext" becomes "WORKORDER" -> "pkg.Ext".
   * Keys without the marker are copied as they are. If two keys share the part before the marker,
   * whichever the HashMap iteration reaches last wins.
   */
  public void removeExtendsFromAttrbuteForType( HashMap<String, String> fromMap, HashMap<String, String> toMap) 
    throws Exception
  {
    Iterator itr = fromMap.keySet().iterator();
    while ( itr != null && itr.hasNext() )
    {
      String objatt = (String)itr.next();
      String value = (String)fromMap.get(objatt);

      String controlKey = "/&&1/";
      int index = objatt.indexOf( controlKey );    
      String type = objatt;
    
      if ( index >= 0)
      {
        type = objatt.substring(0,index);
      }
    
      toMap.put(type,value);
    }
  }

  //Undo extension: restores the first class of each extension chain to its original super class
  public void undoClassExtensionForFirstClass( HashMap<String, HashMap<String, LinkedHashMap<String, String>>> allextensions1) 
    throws Exception
  {
    // Types are undone in a fixed order; each calls UpdateClassFile, which writes class files
    // through BCEL and throws on failure, so a failure stops the remaining types.
    out.println( commentFlag + "************************Start undo extension.... " );
    
    undoClassExtensionForType( "mboset", allextensions1 );
    undoClassExtensionForType( "mbo", allextensions1 );
    undoClassExtensionForType( "field", allextensions1 );
    undoClassExtensionForType( "service", allextensions1 );
    undoClassExtensionForType( "bean", allextensions1 );
    undoClassExtensionForType( "class", allextensions1 );
  
    if ( out != null )
    {
      out.println( commentFlag + "***************************End undo extension...." );
    }
  }

  /**
   * workMap comes from populateAllExtensionClasses: per type, object name to a LinkedHashMap of
   * extension class -> extend-from class in product install order. Types missing or empty are
   * skipped.
   */
  public void undoClassExtensionForType( String type, HashMap<String, HashMap<String, LinkedHashMap<String, String>>> workMap)    
    throws Exception
  {
    HashMap<String, LinkedHashMap<String, String>> finalTypeMap = (HashMap<String, LinkedHashMap<String, String>>)workMap.get(type);
  
    if ( finalTypeMap == null || finalTypeMap.isEmpty() )
    {
      return;
    }
  
    Iterator itr = finalTypeMap.keySet().iterator();
    while ( itr != null && itr.hasNext() )
    {
    
      String objatt = (String)itr.next();
      LinkedHashMap<String, String> values = (LinkedHashMap<String, String>)finalTypeMap.get(objatt);
      
      if ( values == null )
      {
        continue;
      }
      
      // An explicit extend-from pointing outside the chain is preferred; the super class found in
      // the compiled classes is the fallback.
      String superClassFromExtendFrom = getSuperClassFromXmlExtendFrom(type,objatt,values);
    
      if ( superClassFromExtendFrom == null || superClassFromExtendFrom.trim().length() == 0 )
      {
        //find the first class which doesn't extend from any updated class
        superClassFromExtendFrom = getSuperClassUndoTo(type,objatt,values);
      }
  
      // A chain with no classes is skipped.
      Iterator valueIter = values.keySet().iterator();
      if ( valueIter == null || !valueIter.hasNext() )
      {
        continue;
      }
      
      //This is the first class of all products. 
      String firstClass = (String)valueIter.next();
    
      // The first key is the earliest inserted, which belongs to the first product in install
      // order that extends this object.
      if ( out != null)
      {
        out.println( commentFlag + "Start processing first class: " + firstClass );
      }

      // values is passed as the field map so that, when the first class is an interface, the
      // interfaces of later chain members are removed from it.
      UpdateClassFile(firstClass,superClassFromExtendFrom,values);
    }
  }

  //Returns the last "extendfrom" value that is not itself one of the extension classes
  public String getSuperClassFromXmlExtendFrom( String type, String objatt, LinkedHashMap<String, String> values) throws Exception
  {
    // Example: values {Ext1 -> "pkg.Base", Ext2 -> "Ext1"}: Ext1's extend-from is not a chain
    // member and becomes the answer, while Ext2 extends a member and is ignored. If several
    // entries point outside the chain, the last in insertion order wins; none gives null.
    String superClassFromExtendFromTest = null;

    Iterator valueIter = values.keySet().iterator();
    String sX1 = objatt;
    // The "/X1/" separator in object/attribute keys is shown as a comma, in the log only.
    if ( sX1.indexOf("/X1/") > -1 )
    {
       sX1 = sX1.replace("/X1/",",");
    }
    
    while (valueIter.hasNext())
    {
      String value = (String)valueIter.next();
      String extend = (String)values.get(value);
      
      if ( out != null)
      {
        out.println( commentFlag + "Type: "+type+" For object: "+ sX1 + " Product class : " + value + " Extend from: "+extend );
      }

      if ( extend == null || extend.trim().length() == 0)
      {
        continue;
      }
      
      if ( !values.containsKey(extend) )
      {
        superClassFromExtendFromTest = extend;
      }
  
    }
    
    return superClassFromExtendFromTest;
  }
  
  /**
   * Example: Ext1 extends pkg.Base and Ext2 extends Ext1 in the compiled classes, so Ext2's super
   * is in the chain and skipped and pkg.Base is returned. Classes are loaded through BCEL's
   * Repository, so each must be on its class path; the last outside super in insertion order wins.
   */
  public String getSuperClassUndoTo( String type, String objatt, LinkedHashMap<String, String> values) throws Exception
  {
    String superClassUndoToTest = null;
  
    Iterator valueIter = values.keySet().iterator();
    String sX1 = objatt;
    if ( sX1.indexOf("/X1/") > -1 )
    {
       sX1 = sX1.replace("/X1/",",");
    }

    String finalValue = null;
    while (valueIter.hasNext())
    {
      finalValue = (String)valueIter.next();
      
      JavaClass jc = Repository.lookupClass(finalValue);
      String superClass = jc.getSuperclassName();
  
      if ( out != null)
      {
        out.println( commentFlag + "Type: "+type+" For object: "+ sX1 + " Product class : " + finalValue + " Super class: "+superClass );
      }

      if ( values.containsKey(superClass) )
      {
        continue;
      }
      
      superClassUndoToTest = superClass;        
    }
    
    // No super class outside the chain leaves nothing to undo to; this is logged and thrown,
    // stopping the update.
    if ( superClassUndoToTest == null || superClassUndoToTest.trim().length() == 0 )
    {
      if ( out != null)
      {
        out.println( commentFlag + "Updatedb doesn't find super class of class : " + finalValue + ", stops");
      }
      throw new Exception("Updatedb doesn't find super class of class : " + finalValue + ", stops" );
    }

    return superClassUndoToTest;
  }
  
  //Collects the extension classes of all products per type (mboset, mbo, service, field, bean, class)
  public HashMap<String, HashMap<String, LinkedHashMap<String, String>>> populateAllExtensionClasses( List<String> finalProductNames, HashMap<String, HashMap<String, Object>> productInfoMap ) 
    throws Exception
  {
    // Products are visited in install order, so the LinkedHashMaps built by addExtensionClasses
    // list each object's extension classes from the earliest product to the latest.
    HashMap<String, HashMap<String, LinkedHashMap<String, String>>> finalMap = new HashMap<String, HashMap<String, LinkedHashMap<String, String>>>(); 
    
    int i = 0;
    for ( i=0; i<finalProductNames.size(); i++ )
    {
      String extendProduct = (String)finalProductNames.get(i);
      HashMap<String, Object> thisProductInfo = (HashMap<String, Object>)productInfoMap.get(extendProduct);      
      
      HashMap<String, Object> ext = (HashMap<String, Object>)thisProductInfo.get("extensions");      
      // Products without an extensions map add nothing; a product map must exist for every name in
      // finalProductNames.
      if ( ext == null || ext.isEmpty() )
      {
        continue;
      }
      
      // mboset
      HashMap<String, String> typeMap = (HashMap<String, String>)ext.get("mboset");
      // Each type follows the same pattern: reuse or create the per-type map, add this product's
      // entries, store it back.
      if ( typeMap != null )
      {
        HashMap<String, LinkedHashMap<String, String>> tmpWorkMap = (HashMap<String, LinkedHashMap<String, String>>)finalMap.get("mboset");
        if ( tmpWorkMap == null )
        {
          tmpWorkMap = new HashMap<String, LinkedHashMap<String, String>>();
        }
        
        addExtensionClasses(typeMap,tmpWorkMap);
        finalMap.put("mboset",tmpWorkMap);
      }
      //mbo
      typeMap = (HashMap<String, String>)ext.get("mbo");
      if ( typeMap != null )
      {
        HashMap<String, LinkedHashMap<String, String>> tmpWorkMap = (HashMap<String, LinkedHashMap<String, String>>)finalMap.get("mbo");
        if ( tmpWorkMap == null )
        {
          tmpWorkMap = new HashMap<String, LinkedHashMap<String, String>>();
        }
        
        addExtensionClasses(typeMap,tmpWorkMap);
        finalMap.put("mbo",tmpWorkMap);
      }
      //service
      typeMap = (HashMap<String, String>)ext.get("service");
      if ( typeMap != null )
      {
        HashMap<String, LinkedHashMap<String, String>> tmpWorkMap = (HashMap<String, LinkedHashMap<String, String>>)finalMap.get("service");
        if ( tmpWorkMap == null )
        {
          tmpWorkMap = new HashMap<String, LinkedHashMap<String, String>>();
        }
        
        addExtensionClasses(typeMap,tmpWorkMap);
        finalMap.put("service",tmpWorkMap);
      }
      //field
      typeMap = (HashMap<String, String>)ext.get("field");
      if ( typeMap != null )
      {
        HashMap<String, LinkedHashMap<String, String>> tmpWorkMap = (HashMap<String, LinkedHashMap<String, String>>)finalMap.get("field");
        if ( tmpWorkMap == null )
        {
          tmpWorkMap = new HashMap<String, LinkedHashMap<String, String>>();
        }
        
        addExtensionClasses(typeMap,tmpWorkMap);
        finalMap.put("field",tmpWorkMap);
      }    
      //bean
      typeMap = (HashMap<String, String>)ext.get("bean");
      if ( typeMap != null )
      {
        HashMap<String, LinkedHashMap<String, String>> tmpWorkMap = (HashMap<String, LinkedHashMap<String, String>>)finalMap.get("bean");
        if ( tmpWorkMap == null )
        {
          tmpWorkMap = new HashMap<String, LinkedHashMap<String, String>>();
        }
        
        addExtensionClasses(typeMap,tmpWorkMap);
        finalMap.put("bean",tmpWorkMap);
      }      
    
      //class
      typeMap = (HashMap<String, String>)ext.get("class");
      if ( typeMap != null )
      {
        HashMap<String, LinkedHashMap<String, String>> tmpWorkMap = (HashMap<String, LinkedHashMap<String, String>>)finalMap.get("class");
        if ( tmpWorkMap == null )
        {
          tmpWorkMap = new HashMap<String, LinkedHashMap<String, String>>();
        }
        
        addExtensionClasses(typeMap,tmpWorkMap);
        finalMap.put("class",tmpWorkMap);
      }            
    }
    
    return finalMap;
  }
  
  //key: object name + "/&&1/" + extend from, value: extension class
  public void addExtensionClasses(HashMap<String, String> fromWorkMap, HashMap<String, LinkedHashMap<String, String>> toWorkMap) throws Exception
  {
    // Example: key "WORKORDER/&&1/pkg.Base" with value "pkg.Ext" adds pkg.Ext -> "pkg.Base" to the
    // chain for WORKORDER. A key without the marker records null as its extend-from.
    Iterator itr = fromWorkMap.keySet().iterator();
    while ( itr != null && itr.hasNext() )
    {
      String objatt = (String)itr.next();
      String value = (String)fromWorkMap.get(objatt);

      String controlKey = "/&&1/";
      int index = objatt.indexOf( controlKey );    
      String type = objatt;
      String finalValue = null;
    
      if ( index >= 0)
      {
        type = objatt.substring(0,index);
        finalValue = objatt.substring(index+controlKey.length());
      }
    
      // Putting an extension class that is already present replaces its extend-from but keeps its
      // original position in the LinkedHashMap.
      if ( toWorkMap.containsKey(type) )
      {
        LinkedHashMap<String, String> values = (LinkedHashMap<String, String>)toWorkMap.get(type);
        if ( values != null )
        {
          values.put(value,finalValue);
        }
      
        toWorkMap.put(type,values);
      }
      else
      {
        LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();
        values.put(value,finalValue);      
        toWorkMap.put(type,values);
      }
    }  
  }  


  /** Update all known sequences where they appear in the maxsequence table
   */
  public void updateAllSequences(Connection con) 
  {
    Statement statement = null;
    
    try
    {
      Util uu = util;
      // Each entry is a three-string array of sequence, table and id column, matching the fixed
      // entries added below.
      HashSet seqSet2 = uu.getMetadataSequenceNames();
    
      seqSet2.add( new String[] {"ALNDOMAINSEQ", "ALNDOMAIN", "ALNDOMAINID"});
      seqSet2.add( new String[] {"APPLICATIONAUTHSEQ", "APPLICATIONAUTH", "APPLICATIONAUTHID"});
      seqSet2.add( new String[] {"MAXAPPSSEQ", "MAXAPPS", "MAXAPPSID"});
      seqSet2.add( new String[] {"MAXDOMAINSEQ", "MAXDOMAIN", "MAXDOMAINID"});
      seqSet2.add( new String[] {"MAXMENUSEQ", "MAXMENU", "MAXMENUID"});
      seqSet2.add( new String[] {"MAXRELATIONSHIPSEQ", "MAXRELATIONSHIP", "MAXRELATIONSHIPID"});
      seqSet2.add( new String[] {"MXCOLLABSEQ", "MXCOLLAB", "MXCOLLABID"});
      seqSet2.add( new String[] {"MXCOLLABREFSEQ", "MXCOLLABREF", "MXCOLLABREFID"});
      seqSet2.add( new String[] {"NUMERICDOMAINSEQ", "NUMERICDOMAIN", "NUMERICDOMAINID"});
      seqSet2.add( new String[] {"SIGOPTIONSEQ", "SIGOPTION", "SIGOPTIONID"});
      seqSet2.add( new String[] {"SYNONYMDOMAINSEQ", "SYNONYMDOMAIN", "SYNONYMDOMAINID"});
    
      seqSet2.add( new String[] {"L_ALNDOMAINUSEQ", "L_ALNDOMAIN", "L_ALNDOMAINID"});
      seqSet2.add( new String[] {"L_MAXAPPSUSEQ", "L_MAXAPPS", "L_MAXAPPSID"});
      seqSet2.add( new String[] {"L_MAXDOMAINUSEQ", "L_MAXDOMAIN", "L_MAXDOMAINID"});
      seqSet2.add( new String[] {"L_MAXMENUUSEQ", "L_MAXMENU", "L_MAXMENUID"});
      seqSet2.add( new String[] {"L_SIGOPTIONUSEQ", "L_SIGOPTION", "L_SIGOPTIONID"});
      seqSet2.add( new String[] {"L_SYNONYMDOMAINUSEQ", "L_SYNONYMDOMAIN", "L_SYNONYMDOMAINID"});
    
      statement = con.createStatement();
    
      // Util.updateMaxSequence turns the set into SQL statements; each is logged and executed, and
      // all are committed together at the end.
      ArrayList updateList = uu.updateMaxSequence( seqSet2 );
    
      for ( int i=0; i<updateList.size(); i++ )
      {
        if ( out != null)
        {
          out.println(commentFlag + "UPDATEALLSEQUENCES: ");
          out.println((String)updateList.get(i));
          out.println(sqlTerm);
        }
        statement.execute((String)updateList.get(i));
      }
    
      con.commit();
    }
    catch (Exception e)
    {
      // A failure is logged and not rethrown, so the remaining post-processing steps still run.
      try
      {
        if (msFile == null)
        {
          setupLogfile(outfile);
        }
      }
      catch (Exception ee) {}
    
      System.out.println("ERROR updating sequence in maxsequence ");
      if ( out != null)
      {
        out.println(commentFlag + "ERROR updating sequence in maxsequence ");
      }
      
      ByteArrayOutputStream o = new ByteArrayOutputStream();
      PrintWriter w = new PrintWriter(o, true);
      e.printStackTrace(w);
      if ( out != null)
      {
        out.println(o.toString());
      }
    }
    finally
    {
      try
      {
        if (statement != null)
        {
          statement.close();
        }
      }
      catch (Exception eIgnore)
      {
      }
    }
  }
  
  //Applies the XML presentation extensions (.mxs files) of each source product
  public void updateXMLExtension(Connection con, HashMap<String, HashMap<String, String>> xmlextendMap,HashMap<String, Object> cuTableValueMap, HashMap<String,String> dbScriptMap) throws Exception
  {

    String updateValue = null;
    try
    {
      // xmlextendMap maps each target product to keys of the form application/X1/base application,
      // whose values are comma-separated source product names.
      Iterator itr = xmlextendMap.keySet().iterator();
      // Caches each source product's sorted .mxs list so its directory is read once per call.
      HashMap<String, String[]> mxsFileMap = new HashMap<String, String[]>();
            
      while ( itr != null && itr.hasNext() )
      {
        updateValue = (String)itr.next();
        HashMap<String, String> hm = (HashMap<String, String>)xmlextendMap.get(updateValue);
        
        Iterator itr2 = hm.keySet().iterator();
        
        while ( itr2 != null && itr2.hasNext() )
        {
          // set once an extension file was applied for this key
          boolean cuAlreadyInserted = false;
        
          // cuAlreadyInserted starts false again for each key, so sigoption and menu rows are tied
          // to files applied under this key.
          String objectKey = (String)itr2.next();
          String controlKey = "/X1/";
          int index = objectKey.indexOf( controlKey );
          String editName = null;
          String controlName = null;
          if ( index >= 0)
          {
            editName = objectKey.substring(0,index);
            controlName = objectKey.substring(index+controlKey.length());
          }
          
          String valueFromProduct = (String)hm.get(objectKey);
          if ( valueFromProduct != null && valueFromProduct.trim().length() > 0 ) 
          {
            StringTokenizer st = new StringTokenizer(valueFromProduct,",");
          
            //loop for each source product
            while (st.hasMoreTokens())
            {
              // Each source product's script directory comes from dbScriptMap, filled as products
              // were processed in loadScriptInfo.
              String sourceVendor = st.nextToken();
              String sourceProductXMLDir = (String)dbScriptMap.get(sourceVendor);
          
              if ( !mxsFileMap.containsKey(sourceVendor) )
              {
                String[] mxsFiles = getMXSListForProduct(sourceProductXMLDir);
                mxsFileMap.put(sourceVendor,mxsFiles);
              }
        
              String[] mxsFiles = (String[])mxsFileMap.get(sourceVendor);
          
              for (int jj=0; mxsFiles != null && jj<mxsFiles.length; jj++)
              {
                String filename = (String)mxsFiles[jj];
                // A productupdate row with these five values marks the file as already applied to
                // this application, so it is skipped and a rerun applies only files not yet
                // recorded.
                String sqlcheck = "select 1 from productupdate where sourceproduct = '"+ sourceVendor +"' "+
                                  "and targetproduct = '"+ updateValue +"' "+
                                  "and extendattr = '"+ editName +"' and baseattr = '"+ controlName +"' "+
                                  " and installvalue = '"+ filename +"'";

                if ( util.rowFound(sqlcheck) )
                {
                  continue;
                }
          
                out.println( commentFlag+"Calling XML Extension from " + updateValue + ".xml for "+
                             "Target:"+updateValue+
                             " Source:"+sourceVendor+
                             " App:"+editName+
                             " Base App:"+controlName+
                             " File:"+filename);
          
                FileInputStream fin = null;
              
                try
                {
                  String rootDir = getRootDirectory();
                  String sourcePath = rootDir + File.separator + inDir + File.separator 
                                      + sourceProductXMLDir;
          
                  fin = new FileInputStream(sourcePath+File.separator+filename);
                  // Set just before the apply call; if applyScreenUpdates throws, the exception
                  // leaves the method, so the flag counts only after success.
                  cuAlreadyInserted = true;

                  MXApplyTransactions.applyScreenUpdates(con,editName,controlName,fin,out,filename);
                }
                finally
                {
                  if ( fin != null )
                  {
                    fin.close();
                  }
                  fin = null;
                }
                
                // The file is recorded right after it is applied, with its own commit inside
                // insertProductUpdate.
                insertProductUpdate(con,sourceVendor,updateValue,editName,controlName,filename);
              }
            }
          }
          
          // add the sigoption and maxmenu records that belong to the extension
          if ( cuAlreadyInserted )
          {
            // The sigoption and menu lists live in cuTableValueMap (the xmlextendb maps) under
            // keys joining application, base application, the whole source list and "sig" or
            // "menu" with /X1/. They are added only when some file was applied for this key in
            // this call.
            HashMap tmpMapApps = (HashMap)cuTableValueMap.get(updateValue);
              
            if ( tmpMapApps != null && !tmpMapApps.isEmpty() )
            {
              List sigList = (List)tmpMapApps.get(editName+"/X1/"+controlName+"/X1/"+valueFromProduct+"/X1/"+"sig");
              if ( sigList != null && !sigList.isEmpty())
              {
                for (int ii=0;ii<sigList.size();ii++)
                {
                  HashMap sigMap = (HashMap)sigList.get(ii);                
                  insertSigOption(con,sigMap);
                }
              }
            
              List menuList = (List)tmpMapApps.get(editName+"/X1/"+controlName+"/X1/"+valueFromProduct+"/X1/"+"menu");
              if ( menuList != null && !menuList.isEmpty())
              {
                for (int ii=0;ii<menuList.size();ii++)
                {
                  HashMap menuMap = (HashMap)menuList.get(ii);
                  insertMaxmenu(con,menuMap);
                }
              }
            }
          }
        }
      }
    } 
    catch (Exception e)
    {
      try
      {
        if (msFile == null)
        {
          setupLogfile(outfile);
        }
      }
      catch (Exception ee) {}
    
      // The message names the target product being processed and the exception is rethrown, which
      // loadScriptInfo's post-processing logs as a failure.
      System.out.println("ERROR updating XML extension for product xml:" + updateValue+".xml");
      out.println(commentFlag + "ERROR updating XML extension for product xml:" + updateValue+".xml");
      
      ByteArrayOutputStream o = new ByteArrayOutputStream();
      PrintWriter w = new PrintWriter(o, true);
      e.printStackTrace(w);
      out.println(o.toString());
    
      throw e;
    }
  }
  
  /**
   * Adds one signature option row unless a row with the same uppercased app and option name
   * already exists; it commits its own insert, and on failure rolls back and rethrows.
   */
  private void insertSigOption(Connection connection,HashMap sigMap) throws Exception
  {
    Statement ps = null;
    String app=null;
    String optionname=null;
    try
    {
      if(connection != null)
      {
        app = (String)sigMap.get("app");
        if ( app != null )
        {
          app = app.toUpperCase();
        }
        optionname = (String)sigMap.get("optionname");
        if ( optionname != null)
        {
          optionname = optionname.toUpperCase();
        }
        
        String sqlcheck = new StringBuffer().append("select 1 from sigoption where app = '").append(app).append("' and ").append("optionname = '").append(optionname).append("'").toString();
        if ( util.rowFound(sqlcheck))
        {
          return;
        }
        
        String description =  (String)sigMap.get("description");
        // Optional text columns become a quoted literal or the word null; description and the
        // uppercased alsogrants, alsorevokes and prerequisite follow this pattern.
        String descriptionValue = "null";
        
        if ( description != null && !description.equals("") )
        {
          descriptionValue = "'"+ description +"'";
        }
        
        String esigenabled =  (String)sigMap.get("esigenabled");
        // Flags map "true" to 1 and "false" to 0 in any case, and a missing value to 0; any other
        // text is placed in the SQL unchanged. visible and hasld follow the same rule.
        if ( esigenabled != null && esigenabled.equalsIgnoreCase("true") )
        {
          esigenabled = "1";
        }
        else if ( esigenabled != null && esigenabled.equalsIgnoreCase("false") )
        {
          esigenabled = "0";
        }
        else if ( esigenabled == null )
        {
          esigenabled = "0";
        }

        String visible =  (String)sigMap.get("visible");        
        if ( visible != null && visible.equalsIgnoreCase("true") )
        {
          visible = "1";
        }
        else if ( visible != null && visible.equalsIgnoreCase("false") )
        {
          visible = "0";
        }
        else if ( visible == null )
        {
          visible = "0";
        }

        String alsogrants = (String)sigMap.get("alsogrants");
        String alsograntsValue = "null";
        
        if ( alsogrants != null && !alsogrants.equals("") )
        {
          alsograntsValue = "'"+ alsogrants.toUpperCase() +"'";
        }         

        String alsorevokes = (String)sigMap.get("alsorevokes");        
        String alsorevokesValue = "null";
        
        if ( alsorevokes != null && !alsorevokes.equals("") )
        {
          alsorevokesValue = "'"+ alsorevokes.toUpperCase() +"'";
        }

        String prerequisite = (String)sigMap.get("prerequisite");
        String prerequisiteValue = "null";
        
        if ( prerequisite != null && !prerequisite.equals("") )
        {
          prerequisiteValue = "'"+ prerequisite.toUpperCase() +"'";
        }  

        String langcode =  (String)sigMap.get("langcode");        
        if ( langcode != null )
        {
          langcode = langcode.toUpperCase();
        }
        
        String hasld =  (String)sigMap.get("hasld");
        if ( hasld != null && hasld.equalsIgnoreCase("true") )
        {
          hasld = "1";
        }
        else if ( hasld != null && hasld.equalsIgnoreCase("false") )
        {
          hasld = "0";
        }
        else if ( hasld == null )
        {
          hasld = "0";
        }
        
        String dbname = connection.getMetaData().getDatabaseProductName();
        
        // Written with sequence.nextval; CommonShell rewrites the text for SQL Server and DB2,
        // while other databases receive it as is.
        String sql = "insert into sigoption(sigoptionid,app,optionname,description,esigenabled,visible,alsogrants,alsorevokes,prerequisite,langcode,hasld) "+
                     "values (sigoptionseq.nextval,"+
                     "'"+app+"'"+","+
                     "'"+optionname+"'"+","+
                     descriptionValue+","+
                     esigenabled+","+
                     visible+","+
                     alsograntsValue+","+
                     alsorevokesValue+","+
                     prerequisiteValue+","+
                     "'"+langcode+"'"+","+
                     hasld+
                     ")";
                     
        if ( dbname.equalsIgnoreCase("Microsoft SQL Server"))
        {
          sql = CommonShell.reformatForSqlsvr(connection, sql);
        }
        else if ( dbname.indexOf("DB2") >=0 )
        {
          sql = CommonShell.reformatForDB2(connection, sql);
        }
        
        if ( out != null)
        {
          out.println(commentFlag + "extendpresentation add sigoption: ");
          out.println(sql);
          out.println(sqlTerm);
        }
        
        ps = connection.createStatement();
        ps.execute(sql);
        connection.commit();
      }
    }
    catch (Exception e)
    {
      // The keys are logged, the transaction rolled back, and the exception rethrown to
      // updateXMLExtension.
      out.println(commentFlag + "Error in adding sigoption record for presentation extension for "+
                  "Sigoption keys App:"+app+" Option name:"+optionname);
      e.printStackTrace();
      try
      {
        if(connection != null)
        {
          connection.rollback();
        }
      }
      catch (Exception ee)
      {
      }
      throw e;    
    }
    finally
    {
      try
      {
        if (ps != null)
        {
          ps.close();
        }
      }
      catch (Exception eIgnore)
      {
      }
    }
  }
  
  /**
   * Adds one menu row unless one with the same uppercased module application, menu type, element
   * type and key value exists. Position and subposition go into the SQL unquoted, so they must be
   * numeric text.
   */
  private void insertMaxmenu(Connection connection,HashMap menuMap) throws Exception
  {
    Statement ps = null;

    try
    {
      if(connection != null)
      {      
        String moduleapp = (String)menuMap.get("moduleapp");
        if ( moduleapp != null )
        {
          moduleapp = moduleapp.toUpperCase();
        }
        
        String menutype = (String)menuMap.get("menutype");
        if ( menutype != null )
        {
          menutype = menutype.toUpperCase();
        }
      
        String elementtype = (String)menuMap.get("elementtype");
        if ( elementtype != null )
        {
          elementtype = elementtype.toUpperCase();
        }

        String keyvalue = (String)menuMap.get("keyvalue");
        if ( keyvalue != null )
        {
          keyvalue = keyvalue.toUpperCase();
        }
        
        String sqlcheck = new StringBuffer().append("select 1 from maxmenu where moduleapp = '").append(moduleapp).append("' and ").
                                             append("menutype = '").append(menutype).append("' and ").
                                             append("elementtype = '").append(elementtype).append("' and ").
                                             append("keyvalue='").append(keyvalue).append("'").toString();
        if ( util.rowFound(sqlcheck))
        {
          return;
        }
      
        String tabdisplay = (String)menuMap.get("tabdisplay");
        String tabdisplayValue = "null";
        
        if ( tabdisplay != null && !tabdisplay.equals("") )
        {
          tabdisplayValue = "'"+ tabdisplay.toUpperCase() +"'";
        }
        
        String position = (String)menuMap.get("position");
        String subposition = (String)menuMap.get("subposition");

        String headerdescription = (String)menuMap.get("headerdescription");
        String headerdescriptionValue = "null";        
        if ( headerdescription != null && !headerdescription.equals("") )
        {
          headerdescriptionValue = "'"+ headerdescription +"'";
        }        

        String url = (String)menuMap.get("url");
        String urlValue = "null";        
        if ( url != null && !url.equals("") )
        {
          urlValue = "'"+ url +"'";
        }         

        String accesskey = (String)menuMap.get("accesskey");
        String accesskeyValue = "null";        
        if ( accesskey != null && !accesskey.equals("") )
        {
          accesskeyValue = "'"+ accesskey +"'";
        } 

        String image = (String)menuMap.get("image");
        String imageValue = "null";        
        if ( image != null && !image.equals("") )
        {
          imageValue = "'"+ image +"'";
        }
      
        String visible =  (String)menuMap.get("visible");        
        if ( visible != null && visible.equalsIgnoreCase("true") )
        {
          visible = "1";
        }
        else if ( visible != null && visible.equalsIgnoreCase("false") )
        {
          visible = "0";
        }
        else if ( visible == null )
        {
          visible = "0";
        }
        
        //If the position is already taken, move the menu entry to a free position
        String checkPosition = "select 1 from maxmenu where menutype = '"+menutype+"' and moduleapp = '"+moduleapp+"' and "+
                                  "position = "+position+" and subposition = "+subposition;
                               
        // When the requested position and subposition are taken, the entry moves to a new position
        // with subposition 0. With no stored position for these keys it takes max(position) + 1 of
        // the menu, e.g. taken positions 10 and 11 give 12; otherwise menuGetNextPosition searches
        // from the stored position.
        if ( util.rowFound(checkPosition) )
        {
          String[] array = menuGetPositionAndSub(connection,menutype,moduleapp,elementtype,keyvalue);
          String newmax = null;

          if ( array[0] == null || array[0].equals("") )
          {
            newmax = util.selectString("select max(position) + 1 from maxmenu where menutype = '"+menutype.toUpperCase()+"' "+
                                       "and moduleapp = '"+moduleapp.toUpperCase()+"'");
          }
          else
          {
            newmax = menuGetNextPosition(menutype,moduleapp,array[0]);
          }
          
          position = newmax;
          subposition = "0";
        }

        // As in insertSigOption, the Oracle-style text is rewritten for SQL Server and DB2 before
        // it runs, and the row is committed on its own.
        String dbname = connection.getMetaData().getDatabaseProductName();
        String sql = "insert into maxmenu(maxmenuid,menutype,moduleapp, elementtype, keyvalue, "+
                           "position, subposition,  "+
                           "tabdisplay,visible,headerdescription,url,accesskey,image) "+
                     "values (maxmenuseq.nextval,"+
                     "'"+menutype+"',"+
                     "'"+moduleapp+"',"+
                     "'"+elementtype+"',"+
                     "'"+keyvalue+"',"+
                     position+","+
                     subposition+","+
                     tabdisplayValue+","+                     
                     visible+","+
                     headerdescriptionValue+","+
                     urlValue+","+
                     accesskeyValue+","+
                     imageValue +
                     ")";
                     
        if ( dbname.equalsIgnoreCase("Microsoft SQL Server"))
        {
          sql = CommonShell.reformatForSqlsvr(connection, sql);
        }
        else if ( dbname.indexOf("DB2") >=0 )
        {
          sql = CommonShell.reformatForDB2(connection, sql);
        }
        
        if ( out != null)
        {
          out.println(commentFlag + "extendpresentation add maxmenu: ");
          out.println(sql);
          out.println(sqlTerm);
        }
        
        ps = connection.createStatement();
        ps.execute(sql);
        connection.commit();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      try
      {
        if(connection != null)
        {
          connection.rollback();
        }
      }
      catch (Exception ee)
      {
      }
      throw e;
    }
    finally
    {
      try
      {
        if (ps != null)
        {
          ps.close();
        }
      }
      catch (Exception eIgnore)
      {
      }
    }
  }
  
  /**
   * Returns the position and subposition of the first matching row, or two empty strings when none
   * matches; all four keys are uppercased before comparison.
   */
  public String[] menuGetPositionAndSub( Connection connection, String menuType, String moduleApp, String elementType, String keyValue) 
    throws Exception
  {    
    String[] returnValue = {"",""};
    Statement statement = null;
    
    String sql = "select position, subposition from maxmenu where menutype = '"+menuType.toUpperCase()+"' "+
                 "and moduleapp = '"+moduleApp.toUpperCase()+"' and elementtype = '"+elementType.toUpperCase()+"' "+
                 "and keyvalue = '"+keyValue.toUpperCase()+"'";
                   
    try
    {
      statement = connection.createStatement();
      ResultSet rs = statement.executeQuery(sql);
      if (rs.next())
      {
        returnValue[0] = rs.getString(1);
        returnValue[1] = rs.getString(2);
      }
    }
    finally
    {
      if (statement != null)
      {
        statement.close();
      }
    }
    
    return returnValue;
  }

  //Returns the given position if free, otherwise the next free one
  public String menuGetNextPosition( String menuType, String moduleApp, String position) 
    throws Exception
  {    
    // The position must be integer text or NumberFormatException is thrown. Example: asking for
    // "5" when 5 and 6 are taken returns "7"; if 5 is free, "5" is returned unchanged.
    // Subpositions are not considered.
    int lastUsedPos = (new Integer(position)).intValue();
    
    String prefix = "select 1 from maxmenu where menutype = '"+menuType.toUpperCase()+"' and moduleapp = '"+moduleApp.toUpperCase()+"' and position = ";
    
    if ( !util.rowFound(prefix+lastUsedPos) )
    {
      return position;
    }

    lastUsedPos++;
      
    while ( true )
    {      
      if ( !util.rowFound(prefix+lastUsedPos) )
      {
        break;
      }
  
      lastUsedPos++;
    }
    
    return new Integer(lastUsedPos).toString();
  }  
  
  /**
   * Records one applied .mxs file. The values go through bind parameters; buf1 rebuilds the same
   * insert as literal text for the log only. The id comes from MaxSequence.generateKey for
   * PRODUCTUPDATE.
   */
  private void insertProductUpdate(Connection connection,String sourceproduct,String targetproduct,String extendattr,String baseattr,String installvalue) throws Exception
  {
    PreparedStatement ps = null;

    try
    {
      if(connection != null)
      {
        StringBuffer updateStatement = new StringBuffer();

        updateStatement.append("insert into productupdate(sourceproduct,targetproduct,extendattr,baseattr,installvalue,productupdateid) values (");
        updateStatement.append("?,?, ?,?,?,?");
        updateStatement.append(" ) ");
        
        ps = connection.prepareStatement(updateStatement.toString());
            
        // Set attributes
        ps.setString(1,sourceproduct);
        ps.setString(2,targetproduct);
        ps.setString(3,extendattr);
        ps.setString(4,baseattr);
        ps.setString(5,installvalue);
        
        long seq = MaxSequence.generateKey(connection, "PRODUCTUPDATE", "PRODUCTUPDATEID");
        ps.setLong(6,seq);

        StringBuffer buf1 = new StringBuffer();

        buf1.append("insert into productupdate(sourceproduct,targetproduct,extendattr,baseattr,installvalue,productupdateid) values ('");
        buf1.append(sourceproduct+"','"+targetproduct+"','"+extendattr+"','"+baseattr+"','"+installvalue+"',"+seq);
        buf1.append(" ) ");            
        
        if ( out != null)
        {
          out.println(commentFlag + "insertProductUpdate: ");
          out.println(buf1);
          out.println(sqlTerm);
        }
        
        ps.executeUpdate();
        connection.commit();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      try
      {
        if(connection != null)
        {
          connection.rollback();
        }
      }
      catch (Exception ee)
      {
      }
      
      throw e;
    }
    finally
    {
      try
      {
        if (ps != null)
        {
          ps.close();
        }
      }
      catch (Exception eIgnore)
      {
      }
    }
  }
  
  //Returns the sorted names of the .mxs files in the product script directory
  public String[] getMXSListForProduct(String xmlfiledir) throws Exception
  {
    // Returns null when the directory is missing or holds no matching file; names are sorted as
    // strings, so .mxs files apply in name order.
    String[] xmllist = null;
    
    try
    {
      String rootDir = getRootDirectory();
      String xmldirectory = rootDir + File.separator + inDir + File.separator + xmlfiledir;
      File xmlDirFile = new File(xmldirectory);

      if ( xmlDirFile.isDirectory())
      {
        // MxsFileNameFilter is given this instance and the .mxs suffix to select file names.
        xmllist = xmlDirFile.list(new MxsFileNameFilter(this,".mxs"));
          
        if ( xmllist != null && xmllist.length > 0 )
        {
          List sortlist = Arrays.asList(xmllist);
          
          if ( sortlist != null)
          {
            Collections.sort(sortlist);
            xmllist = (String[])sortlist.toArray(new String[0]);
          }
        }
      }
    }
    catch (Exception e)
    {
      throw e;
    }
    
    return xmllist;
  }
  
  //Turns text search off when the TEXT search type is not available (DB2 only)
  public void updateSearchType(Connection con)  
  {
    Statement statement = null;
    
    try
    {
      // Only DB2 is checked: on other databases searchTypeOK stays true and nothing changes.
      boolean searchTypeOK = true;
      
      Util uu = util;
    
      if ( uu.dbIn == 3 )
      {
        searchTypeOK = util.rowFound("select 1 from alndomain where domainid = 'SEARCHTYPE' and value = 'TEXT'");
      }
      
      // Without a TEXT value in the SEARCHTYPE domain, every TEXT search attribute becomes
      // WILDCARD and every text-search-enabled table is switched off, in both the live and the cfg
      // tables, all committed together.
      if ( !searchTypeOK )
      {
        statement = con.createStatement();
        String textsearch1 = "update maxattribute set searchtype = 'WILDCARD' where searchtype = 'TEXT'";
        statement.execute(textsearch1);
        
        if ( out != null)
        {
          out.println(commentFlag + "updateSearchType:");
          out.println(textsearch1);
          out.println(sqlTerm);
        }

        String textsearch2 = "update maxattributecfg set searchtype = 'WILDCARD' where searchtype = 'TEXT'";
        statement.execute(textsearch2);
        
        if ( out != null)
        {
          out.println(commentFlag + "updateSearchType:");
          out.println(textsearch2);
          out.println(sqlTerm);
        }

        String textsearch3 = "update maxtable set textsearchenabled = 0 where textsearchenabled = 1";
        statement.execute(textsearch3);
        
        if ( out != null)
        {
          out.println(commentFlag + "updateSearchType:");
          out.println(textsearch3);
          out.println(sqlTerm);
        }

        String textsearch4 = "update maxtablecfg set textsearchenabled = 0 where textsearchenabled = 1";
        statement.execute(textsearch4);
        
        if ( out != null)
        {
          out.println(commentFlag + "updateSearchType:");
          out.println(textsearch4);
          out.println(sqlTerm);
        }
        
        con.commit();
      }      
    }
    catch (Exception e)
    {
      // Errors are logged and not rethrown, so the remaining post-processing steps still run.
      try
      {
        if (msFile == null)
        {
          setupLogfile(outfile);
        }
      }
      catch (Exception ee) {}
    
      System.out.println("ERROR updating searchtype in maxattribute ");
      out.println(commentFlag + "ERROR updating searchtype in maxattribute ");
      
      ByteArrayOutputStream o = new ByteArrayOutputStream();
      PrintWriter w = new PrintWriter(o, true);
      e.printStackTrace(w);
      out.println(o.toString());
    }
    finally
    {
      try
      {
        if (statement != null)
        {
          statement.close();
        }
      }
      catch (Exception e)
      {
      }
    }
  }  
  
  //Applies the class extensions of one product on top of the extensions collected so far
  public HashMap<String, HashMap<String, String>> RunExtension(String productinfo, HashMap<String, HashMap<String, String>> allextensions2,HashMap<String, HashMap<String, String>> allextensions1,
                                                               HashMap<String, HashMap<String, LinkedHashMap<String, String>>> allextensions3 ) 
    throws Exception
  {
    // allextensions2 holds this product's stripped extensions, allextensions1 the map merged so
    // far, and allextensions3 the per-object chains used for interface handling of the class type.
    System.out.println("Product: " + productinfo + " extension update  starts...");
    out.println(commentFlag + "Product: " + productinfo + " extension update  starts...");
    HashMap<String, String> mboset2 = null;
    HashMap<String, String> mboset1 = new HashMap<String, String>();
    
    HashMap<String, String> mbo2 = null;
    HashMap<String, String> mbo1 = new HashMap<String, String>();    

    HashMap<String, String> field2 = null;
    HashMap<String, String> field1 = new HashMap<String, String>();    

    HashMap<String, String> service2 = null;
    HashMap<String, String> service1 = new HashMap<String, String>();    

    HashMap<String, String> bean2 = null;
    HashMap<String, String> bean1 = new HashMap<String, String>();    
    
    HashMap<String, String> class2 = null;
    HashMap<String, String> class1 = new HashMap<String, String>();    
                    
    // A product with no extensions returns the merged map unchanged.
    if ((allextensions2 != null) && (!allextensions2.isEmpty()))
    {
      try
      {
        // mboset
        mboset2 = allextensions2.get("mboset");        
        // The initial empty maps are replaced here; a type absent from the merged map reads as
        // null and is recreated below only if this product has that type.
        mboset1 = allextensions1.get("mboset");
        
        // mbo
        mbo2 = allextensions2.get("mbo");        
        mbo1 = allextensions1.get("mbo");

        // field
        field2 = allextensions2.get("field");        
        field1 = allextensions1.get("field");        
        
        // service
        service2 = allextensions2.get("service");        
        service1 = allextensions1.get("service");

        // bean
        bean2 = allextensions2.get("bean");        
        bean1 = allextensions1.get("bean");
        
        // class
        class2 = allextensions2.get("class");        
        class1 = allextensions1.get("class");

        if (mboset2 != null)
        {
          if ( mboset1 == null )
          {
            mboset1 = new HashMap<String, String>();
          }
          
          // PutLastMapEntryToNewMap signals failure with an "error" key instead of throwing; the
          // key is removed and the failure turned into an exception.
          mboset1 = PutLastMapEntryToNewMap(mboset2,mboset1,null);
          if ( mboset1.containsKey("error"))
          {
            mboset1.remove("error");
            throw new Exception();
          }
        }
        
        if (mbo2 != null)
        {
          if ( mbo1 == null )
          {
            mbo1 = new HashMap<String, String>();
          }

          mbo1 = PutLastMapEntryToNewMap(mbo2,mbo1,null);
          if ( mbo1.containsKey("error"))
          {
            mbo1.remove("error");
            throw new Exception();
          }
        }

        if (field2 != null)
        {
          if ( field1 == null )
          {
            field1 = new HashMap<String, String>();
          }
          
          field1 = PutLastMapEntryToNewMap(field2,field1,null);
          if ( field1.containsKey("error"))
          {
            field1.remove("error");
            throw new Exception();
          }
        }

        if (service2 != null)
        {
          if ( service1 == null )
          {
            service1 = new HashMap<String, String>();
          }

          service1 = PutLastMapEntryToNewMap(service2,service1,null);
          if ( service1.containsKey("error"))
          {
            service1.remove("error");
            throw new Exception();
          }
        }

        if (bean2 != null)
        {
          if ( bean1 == null )
          {
            bean1 = new HashMap<String, String>();
          }

          bean1 = PutLastMapEntryToNewMap(bean2,bean1,null);
          if ( bean1.containsKey("error"))
          {
            bean1.remove("error");
            throw new Exception();
          }
        }

        if (class2 != null)
        {
          if ( class1 == null )
          {
            class1 = new HashMap<String, String>();
          }

          // Only the class type passes chains, so only its interface classes can lose the
          // interfaces of later chain members.
          HashMap<String, LinkedHashMap<String, String>> fieldClasses = null;
          if ( allextensions3 != null )
          {
            fieldClasses = allextensions3.get("class");
          }
          class1 = PutLastMapEntryToNewMap(class2,class1,fieldClasses);
          if ( class1.containsKey("error"))
          {
            class1.remove("error");
            throw new Exception();
          }
        }

        out.println(commentFlag + "Product: "+productinfo + " extension update complete: "+"SUCCESSFUL");
        System.out.println("Product: " + productinfo + " extension update complete: "+"SUCCESSFUL");
      }
      catch (Exception e)
      {
        System.out.println("Product: " + productinfo + " extension update complete: "+"ERROR");            
        errorTxt = "Error running Extensions for product: "+productinfo;            
        out.println(commentFlag + errorTxt);
        // The original exception was logged by PutLastMapEntryToNewMap; here it is replaced by one
        // naming the product.
        throw new Exception(errorTxt);
      }
      finally
      {
        // The finally block writes every type back, even on failure; a type absent from both maps
        // is stored as null.
        allextensions1.put("mboset",mboset1);
        allextensions1.put("mbo",mbo1);    
        allextensions1.put("field",field1);
        allextensions1.put("service",service1);
        allextensions1.put("bean",bean1);    
        allextensions1.put("class",class1);   
      }
    }

    return allextensions1;
  }
  
  //Updates the class files for objects that are already extended and merges the remaining
  //entries of workMap into sourceMap. On error returns a copy of workMap with an "error" entry.
  public HashMap<String, String> PutLastMapEntryToNewMap( HashMap<String, String> sourceMap, HashMap<String, String> workMap, HashMap<String, LinkedHashMap<String, String>> fieldClasses) 
    throws Exception
  {
    // Example: workMap {WO: pkg.A}, sourceMap {WO: pkg.B, PO: pkg.C}: pkg.B is rewritten to extend
    // pkg.A and WO maps to pkg.B, PO keeps pkg.C, and an entry SR: pkg.D found only in workMap is
    // copied in. The result is sourceMap itself, changed in place; finalMap, a copy of workMap, is
    // returned only on failure.
    HashMap<String, String> finalMap = new HashMap<String, String>();
    finalMap.putAll(workMap);

    try
    {
      Iterator itr = sourceMap.keySet().iterator();
      while ( itr != null && itr.hasNext() )
      {
        String objectName = (String)itr.next();
        String attributeValue = (String)sourceMap.get(objectName);
        if ( workMap.containsKey(objectName) )
        {
          String attOriginalValue = (String)workMap.get(objectName);
        
          LinkedHashMap<String, String> fieldMap = null;
          if ( fieldClasses != null )
          {
            fieldMap = (LinkedHashMap<String, String>)fieldClasses.get(objectName);
          }
          
          // The new product's class becomes a subclass of the class currently registered for the
          // object.
          UpdateClassFile(attributeValue,attOriginalValue,fieldMap);
          finalMap.put(objectName,attributeValue);
        }
      }
      
      //now put back remaining object key/value
      itr = workMap.keySet().iterator();
      while ( itr != null && itr.hasNext() )
      {
        String objectName = (String)itr.next();
        String attributeValue = (String)workMap.get(objectName);
        
        if ( !sourceMap.containsKey(objectName) )
        {
          sourceMap.put(objectName,attributeValue);
        }
      }
      
      return sourceMap;
    }
    catch (Exception e)
    {
      ByteArrayOutputStream o = new ByteArrayOutputStream();
      PrintWriter w = new PrintWriter(o, true);
      e.printStackTrace(w);
      out.println(o.toString());
    
      // The "error" key carries the exception message, possibly null, back to RunExtension.
      finalMap.put("error",e.getMessage());
      
      return finalMap;
    }
  }
  

  /** Rewrites the class file of inputclassfile so that it extends (or, for an interface,
   *  also implements) extendfrom, redirecting the super constructor calls.
   */
  public void UpdateClassFile(String inputclassfile,String extendfrom,LinkedHashMap<String, String> fieldMap) throws Exception
  {
    try
    {
      // Nothing to do when a class would extend itself; names are compared ignoring case.
      if ( inputclassfile.equalsIgnoreCase(extendfrom ))
      {
        out.println(commentFlag + "Extension updating class file: InputFile " + inputclassfile + 
                    " extending from " + extendfrom + " , same name" +" , returning.");
        return;
      }
      
      // Classes are read through BCEL's Repository class path, and the rewritten class is later
      // written over the file that path resolves to.
      JavaClass jc = Repository.lookupClass(inputclassfile);
      ClassGen cgen = new ClassGen(jc);

      boolean interfaceExists = false;                  
      String[] interfaceArray = jc.getInterfaceNames();
      Vector newInterfaces=new Vector();

      // interfaceExists becomes true when inputclassfile already implements extendfrom; in that
      // case no superclass change is made.
      for (int iInterface=0;iInterface < interfaceArray.length;iInterface++)
      {
        String interfaceName = interfaceArray[iInterface];
        newInterfaces.add(interfaceName);
        out.println( commentFlag + "Extension updating class file : InputFile " + inputclassfile +
                     " interface " + interfaceName ); 
        if ( interfaceName.equals(extendfrom) )
        {
          interfaceExists = true;
        }
      }

      boolean removedInterface = false;

      // For an interface that starts an extension chain, interfaces named after it in the chain
      // are removed, skipping itself and extendfrom. Example: chain [I1, I2, I3] where I1
      // implements I2 and I3 and extendfrom is I3: I2 is removed.
      if ( fieldMap != null && jc.isInterface())
      {
        // remove the interfaces of the extension classes that come after this one
        boolean found = false;
        Iterator itr1 = fieldMap.keySet().iterator();
        while ( itr1 != null && itr1.hasNext() )
        {
          String superName = (String)itr1.next();
          if ( superName.equalsIgnoreCase(inputclassfile) )
          {
            found = true;
            continue;
          }
          else if ( superName.equalsIgnoreCase(extendfrom) )
          {
            continue;
          }
                  
          if ( found && newInterfaces.contains(superName) )
          {
            out.println( commentFlag + "Extension updating class file undo interface part: InputFile " +  
                         inputclassfile + " removing " + superName + " as super.");
          
            cgen.removeInterface(superName);
            removedInterface = true;
          }
        }
      }

      String superclassName = jc.getSuperclassName();
      
      // When the super class already matches, only a pending interface removal is written and the
      // method returns; without one it falls through and the super class is set again to the same
      // name.
      if ( superclassName.equalsIgnoreCase(extendfrom ) )
      {
        out.println( commentFlag + "Extension updating class file: InputFile " + inputclassfile + 
                     " extending from " + extendfrom+" , same super");
      
        if ( removedInterface )
        {
          cgen.update();
          String classNameWitHremoveInterfaces = jc.getClassName();
          String filestringTMP1 = Repository.getRepository().getClassPath().getClassFile(classNameWitHremoveInterfaces).getPath();
          File insertFile = new File(filestringTMP1);
          cgen.getJavaClass().dump(insertFile);
        
          out.println(commentFlag + "Extension updating class file undo interface part: saved class " + classNameWitHremoveInterfaces + " after removing interface." + "Return.");
          return;
        }
      }
      
      out.println( commentFlag + "Extension updating class file: InputFile " + inputclassfile + 
                     " extending from " + extendfrom );
      
      JavaClass jc1 = Repository.lookupClass(extendfrom);
      ClassGen cgen1 = new ClassGen(jc1);

      // For a class the super class is replaced; for an interface extendfrom is added as a
      // super-interface.
      if (!interfaceExists)
      {
        if (!jc.isInterface())
        {
          cgen.setSuperclassName(jc1.getClassName());
          // redirect the super constructor calls to the new super class
          Method[] apacheMethods = cgen.getJavaClass().getMethods();
          // Constructors are scanned for the super constructor call. Each NEW opens an object
          // whose own INVOKESPECIAL <init> follows, so a counter pairs them; an INVOKESPECIAL with
          // no open NEW is the super(...) or this(...) call.
          ConstantPoolGen apachecpg = cgen.getConstantPool();
          for (int i = 0; i < apacheMethods.length; i++)
          {
            Method apacheMethod = (Method) apacheMethods[i];
            if (apacheMethod.getName().equalsIgnoreCase("<init>"))
            {
              byte[] codes2 = apacheMethod.getCode().getCode();
              InstructionList newInstList = new InstructionList(codes2);
              InstructionHandle[] ihandles = newInstList.getInstructionHandles();
              boolean changeMethod = false;
              int newTimes = 0;
              for (int j = 0; j < ihandles.length; j++)
              {
                InstructionHandle h = (InstructionHandle) ihandles[j];
                Instruction il1 = h.getInstruction();
                if (il1 instanceof NEW)
                {
                  newTimes=newTimes+1;
                }
                else if (il1 instanceof INVOKESPECIAL)
                {
                  if(newTimes>0)
                  {
                    newTimes=newTimes-1;
                  }
                  else if (newTimes==0)
                  {
                    INVOKESPECIAL f = (INVOKESPECIAL) il1;                          
                    int index = f.getIndex();
                    INVOKESPECIAL f2 = new INVOKESPECIAL(index);
                    String sig2 = f2.getSignature(apachecpg);
                    String className = f2.getClassName(apachecpg);
                    if ( out != null)
                    {
                      out.println( commentFlag + " Instruction class name : " + className + " Signature: " + sig2 + " Input class name: " +  jc.getClassName());
                    }
                  
                    // The call is retargeted only when it names a class other than this one, so
                    // this(...) stays, and extendfrom declares a constructor with the same
                    // signature. Example: super(con) with signature (Ljava/sql/Connection;)V now
                    // calls that constructor of extendfrom; without a match the old call is kept.
                    if ( ( className != null && !(className.equals(jc.getClassName()))) && ( (Method)cgen1.containsMethod(apacheMethod.getName(), sig2 ) != null) )
                    {
                      INVOKESPECIAL f3 = new INVOKESPECIAL( apachecpg.addMethodref(jc1.getClassName(),apacheMethod.getName(),sig2));
                      h.setInstruction(f3);
                      newInstList.update();
                      changeMethod = true;
                    }
                  }
                }
              }
              if (changeMethod)
              {
                // The patched instruction list replaces the constructor in cgen; constructors
                // without a retargeted call are left untouched.
                MethodGen m = new MethodGen(apacheMethod, jc.getClassName(), apachecpg);
                m.setInstructionList(newInstList);
                cgen.replaceMethod(apacheMethod, (m.getMethod()));
              }
            }
          }
        }
        else
        {
          cgen.addInterface(jc1.getClassName());
        }

        //save the updated class
        cgen.update();
        // The path of the class file the repository found is looked up and overwritten with the
        // new bytes.
        String filestringTMP1 = Repository.getRepository().getClassPath().getClassFile(jc.getClassName()).getPath();
        File insertFile = new File(filestringTMP1);
        cgen.getJavaClass().dump(insertFile);
        out.println(commentFlag + "Extension update: successful");
      }
      else
      {
        // Already implementing extendfrom: only a pending interface removal is saved.
        if ( removedInterface )
        {
          cgen.update();
          String classNameWitHremoveInterfaces = jc.getClassName();
          String filestringTMP1 = Repository.getRepository().getClassPath().getClassFile(classNameWitHremoveInterfaces).getPath();
          File insertFile = new File(filestringTMP1);
          cgen.getJavaClass().dump(insertFile);
        
          out.println(commentFlag + "Extension updating class file undo interface part: saved class " + classNameWitHremoveInterfaces + " after removing interface. ");        
        }
              
        out.println(commentFlag + "Extension update: ignore, already extended from this class/interface"); 
      }
    }
    catch (Exception e)
    {
      ByteArrayOutputStream o = new ByteArrayOutputStream();
      PrintWriter w = new PrintWriter(o, true);
      e.printStackTrace(w);
      out.println(o.toString());
    
      // The BCEL trace is logged; the rethrown exception carries errorTxt rather than the cause.
      throw new Exception(errorTxt);
    }
  }

  //Runs the updates release by release, from the release recorded in maxvars up to the current build
  public void startProcess(Connection con, String productinfo,String key1,String key2, String[] rellastbuilds,String dbscripts, String key3,String hfversion) throws Exception
  {
    int i;
  
    // Reads the recorded version for key1, e.g. "R2-17", and keeps its prefix "R2"; a missing or
    // hyphenless value leaves the prefix null, which starts from the first listed release.
    String oldversion = getMAXUPGValue(con,key1);
    rememberOldVersion(key1,oldversion);

    boolean doNewerRelease = false;
    
    String oldbuildPrefix = null;
    i = 0;
    if ( oldversion != null && !oldversion.equals("") )
    {
      int hyphenIndex = oldversion.indexOf("-");
      if ( hyphenIndex > 0 )
      {
        oldbuildPrefix = oldversion.substring(0,hyphenIndex);
      }
    }
    
    if ( oldbuildPrefix == null || oldbuildPrefix.trim().length() == 0 )
    {
      doNewerRelease = true;
    }
    else if ( rellastbuilds != null && rellastbuilds.length > 0 )
    {
      // Searches the last-release list from its end for a build with the same prefix; the hyphen
      // is included, so "R1" does not match "R10-5". i ends at the matching index, or -1 when none
      // matches.
      for (i = rellastbuilds.length - 1; i >= 0; i--)
      {
        int iindexs = rellastbuilds[i].indexOf('-');
        if (rellastbuilds[i].substring(0, iindexs + 1).startsWith(oldbuildPrefix + "-"))
        {
          doNewerRelease = true;                
          break;
        }
      }
    }

    if ( doNewerRelease )
    {
      // Each pair of consecutive listed releases runs as one step, then the last listed release to
      // key2. Example: list {"R1-50","R2-30"}, recorded "R1-12", key2 "R3-10" gives steps R1-50 ->
      // R2-30 and R2-30 -> R3-10. Passing one String as the fifth argument selects the single-step
      // overload.
      for (int j = i;j<rellastbuilds.length-1 && rellastbuilds.length > 1;j++)
      {
        startProcess(con,productinfo,key1,rellastbuilds[j+1],rellastbuilds[j],dbscripts,key3,hfversion);
      }
      
      startProcess(con,productinfo,key1,key2,rellastbuilds[rellastbuilds.length-1],dbscripts,key3,hfversion);
    }

    if ( doNewerRelease == false )
    {
      // Recorded prefix equal to the current build's prefix: one step from the last listed release
      // to key2, which then runs only current-release scripts.
      if ( key2.startsWith(oldbuildPrefix + "-") )
      {
        doNewerRelease = true;
      }

      if ( doNewerRelease )
      {
        startProcess(con,productinfo,key1,key2,rellastbuilds[rellastbuilds.length-1],dbscripts,key3,hfversion);
      }
    }
  
    // Reached only with a recorded prefix that matches neither a listed release nor the current
    // build.
    if ( doNewerRelease == false )
    {
      //The recorded release is neither a listed release nor the current one:
      //sort all releases by version and process from the recorded one on.
      sortReleasesByVersionAndProcess(con,productinfo,key1,oldversion,key2,rellastbuilds,dbscripts,key3,hfversion);
    }
  }

  public void sortReleasesByVersionAndProcess(Connection con, String productinfo,String key1,String key1Value,String currentbuild,String[] rellastbuilds,String dbscripts, String key3,String hfversion) throws Exception
  {
    // Reached only when the recorded version has a prefix, so oldbuildPrefixBak is set below. Each
    // uppercased prefix maps to its full build string; a repeated prefix keeps the last build put.
    List  smallReleases = new ArrayList();
    HashMap<String, String> smallReleaseNamesMap = new HashMap<String, String>();    
    
    String oldbuildPrefixBak=null;
    
    if ( key1Value != null && !key1Value.equals("") )
    {
      int hyphenIndex = key1Value.indexOf("-");
      if ( hyphenIndex > 0 )
      {
        oldbuildPrefixBak = key1Value.substring(0,hyphenIndex);
      }
    }

    smallReleases.add(oldbuildPrefixBak.toUpperCase());
    smallReleaseNamesMap.put(oldbuildPrefixBak.toUpperCase(),key1Value);
    
    String buildPrefix = null;
    
    int hyphenIndex = currentbuild.indexOf("-");

    if ( hyphenIndex > 0 )
    {
      buildPrefix = currentbuild.substring(0,hyphenIndex);
      
      smallReleases.add(buildPrefix.toUpperCase());
      smallReleaseNamesMap.put(buildPrefix.toUpperCase(),currentbuild);
    }

    for (int i = 0; i < rellastbuilds.length; i++)
    {
      String relbuild = rellastbuilds[i];
      
      if ( relbuild != null && relbuild.trim().length() > 0 )
      {               
        String relBuildPrefix = null;
        
        hyphenIndex = relbuild.indexOf("-");
        
        if ( hyphenIndex > 0 )
        {
          relBuildPrefix = relbuild.substring(0,hyphenIndex);
        
          smallReleases.add(relBuildPrefix.toUpperCase());
          smallReleaseNamesMap.put(relBuildPrefix.toUpperCase(),relbuild);
        }
      }
    }
    
    // Prefixes sort as strings, so "R10" sorts before "R9". Example: recorded "R2-5", current
    // "R4-3", list {"R1-9","R3-7"} sorts to R1, R2, R3, R4, and starting from R2 the steps are
    // R2-5 -> R3-7 and R3-7 -> R4-3.
    Collections.sort(smallReleases);
    
    if ( smallReleases.size() > 0 )
    {
      int lastindexOfSmall = 0;
      boolean doNewerRelease = false;

      // Finds the last sorted prefix starting with the recorded one; startsWith means "R1" also
      // matches "R10".
      for ( lastindexOfSmall = smallReleases.size()-1; lastindexOfSmall>=0; lastindexOfSmall-- )
      {
        String tmp = (String)smallReleases.get(lastindexOfSmall);
        if ( tmp.startsWith(oldbuildPrefixBak) )
        {
          doNewerRelease = true;                
          break;
        }
      }
      
      if ( doNewerRelease )
      {
        for (int iSmall=lastindexOfSmall;iSmall<smallReleases.size()-1 && smallReleases.size() > 1;iSmall++)
        {
          String newerPrefix = (String)smallReleases.get(iSmall+1);
          String olderPrefix = (String)smallReleases.get(iSmall);
          
          String newerBuild = (String)smallReleaseNamesMap.get(newerPrefix);
          String olderBuild = (String)smallReleaseNamesMap.get(olderPrefix);
          
          startProcess(con,productinfo,key1,newerBuild,olderBuild,dbscripts,key3,hfversion);
        }
      }
      else
      {
        out.println( commentFlag + "Product:"+ productinfo + " Updatedb returns from sort release without updating database. " );
      }                        
    }
  }

  //Runs the scripts of one release step (last release build -> current build)
  public void startProcess(Connection con, String productinfo,String key1,String currentbuild,String rellastbuilds,String dbscripts, String key3,String hfversion) throws Exception
  {
    // Runs one step from the single release build rellastbuilds to currentbuild; key1 names the
    // maxvars row holding script progress and key3 the hotfix row.
    String dbversion1=getMAXUPGValue(con,key1);
    String dbversion = getMAXUPGValue(con,key3);
    String oldVersion = "Product: "+productinfo +", Last release database version:"+rellastbuilds + ", Next release dabatabase version:"+currentbuild+ ", "+key1+":"+dbversion1;
    if (hfversion != null && hfversion.trim().length() > 0)
    {
      oldVersion = oldVersion + ",Current release Hotfix DB build: " + hfversion;
    }
    if (dbversion != null && dbversion.trim().length() > 0)
    {
      oldVersion = oldVersion +", "+key3+":"+dbversion;
    }
    
    out.println(commentFlag + oldVersion);
    rememberOldVersion(key1,dbversion1);
    
    String lastbuildonmax_prefx = null;
    int lastbuildonmax_num = 0;
    String currentbuild_prefx = null;
    int currentbuild_num = 0;
    String rellastbuilds_prefx = null;
    int rellastbuilds_num = 0;
    
    // Builds are prefix-hyphen-number: "R3-10" gives prefix "R3" and number 10; a non-numeric
    // number part throws NumberFormatException.
    int indexs = currentbuild.indexOf("-");
    if (indexs > 0)
    {
      currentbuild_prefx = currentbuild.substring(0,indexs);
      currentbuild_num = new Integer(currentbuild.substring(indexs + 1)).intValue();
    }
    
    indexs = rellastbuilds.indexOf("-");
    if (indexs > 0)
    {
      rellastbuilds_prefx = rellastbuilds.substring(0,indexs);
      rellastbuilds_num = new Integer(rellastbuilds.substring(indexs + 1)).intValue();
    }

    if ((currentbuild_prefx == null) || (currentbuild_prefx.trim().length() == 0)
        || (rellastbuilds_prefx == null) || (rellastbuilds_prefx.trim().length() == 0))
    {
      errorTxt = "Cannot run database script update.\r\nPlease check the values specified for Last release DB build and Current release DB build.";
      System.out.println(errorTxt);
      throw new Exception(errorTxt);
    }

    // No version recorded yet: start below the lowest last release script found in the script directory
    if (dbversion1 == null)
    {
      // Example: with last-release prefix "R2" and files R2_07.sql and R2_09.sql, the number
      // between the first "_" and the first "." gives 7 and 9, so "R2-6" is inserted and
      // runScripts starts at script 7.
      String rootDir = getRootDirectory();
      String scriptDir = rootDir + File.separator + inDir + File.separator + dbscripts;
      File scriptDirFile = new File(scriptDir);
      if (!scriptDirFile.isDirectory())
      {
        errorTxt = "Cannot run database script update.\r\nScript directory for product " + productinfo + " does not exist.";
        System.out.println(errorTxt);
        throw new Exception(errorTxt);
      }

      String[] scriptFiles = scriptDirFile.list(new BasicFileNameFilter(this, rellastbuilds_prefx));
      if (scriptFiles != null && scriptFiles.length > 0)
      {
        int lowestScript = 0;
        for (int j = 0; j < scriptFiles.length; j++)
        {
          String scriptFile = scriptFiles[j];
          if (scriptFile != null)
          {
            String scriptNum = scriptFile.substring(scriptFile.indexOf("_") + 1, scriptFile.indexOf("."));
            if (scriptNum != null)
            {
              int num = new Integer(scriptNum).intValue();
              if (num < lowestScript || lowestScript == 0)
              {
                lowestScript = num;
              }
            }
          }
        }

        if (lowestScript > 0)
        {
          dbversion1 = rellastbuilds_prefx + "-" + (lowestScript - 1);
          insertMaxupg(con, dbversion1, key1);
        }
      }
      else
      {
        // With no last-release files the step starts at script 0 of the current release; the row
        // is inserted only when the directory holds some file.
        dbversion1 = currentbuild_prefx + "-" + 0;
        String[] allFiles = scriptDirFile.list();
        if (allFiles != null && allFiles.length > 0)
        {
          insertMaxupg(con, dbversion1, key1);
        }
      }
    }

    // From here dbversion1 holds either the stored value or the value just seeded above.
    int indexs1 = dbversion1.indexOf("-");
    if (indexs1 > 0)
    {
      lastbuildonmax_prefx = dbversion1.substring(0,indexs1);
      lastbuildonmax_num = new Integer(dbversion1.substring(indexs1 + 1)).intValue();
    }

    String sysOut2 = key1+": "+dbversion1+ 
                     ", Current release DB build: "+currentbuild+", Last release DB build: "+rellastbuilds;
    
    if (hfversion != null && hfversion.trim().length() > 0)
    {
      sysOut2 = sysOut2 + ",Current release Hotfix DB build: " + hfversion;
    }

    System.out.println(sysOut2);
    
    if ((lastbuildonmax_prefx == null) || (lastbuildonmax_prefx.trim().length() == 0))
    {
      errorTxt = "Cannot run database script update.\r\nPlease check the values specified for DB version.";
      System.out.println(errorTxt);
      throw new Exception(errorTxt);
    }

    //The recorded version must belong to either the last release or the current release
    if (!(currentbuild_prefx.equalsIgnoreCase(lastbuildonmax_prefx)) && !(rellastbuilds_prefx.equalsIgnoreCase(lastbuildonmax_prefx)))
    {
      errorTxt = "Cannot run database script update.\r\nDB version is not same as either Last release DB build or Current"+
                 " release DB build.";
      System.out.println(errorTxt);
      throw new Exception(errorTxt);
    }

    String rootDir = getRootDirectory();
    String propertiesDir = rootDir + File.separator + inDir + File.separator + dbscripts;      
    
    // Before any script, "<prefix>_props.dbc" or, failing that, "<prefix>_props.xml" of the
    // current release is run on every step; when neither exists a warning is logged and the step
    // continues.
    String propFileNameBase = currentbuild_prefx+"_props";
          
    File propFile = new File(propertiesDir + File.separator + propFileNameBase + ".dbc"); 
    if ( propFile.exists() )
    {
      runDbcFileInfo(con,out,propFileNameBase,dbscripts);
    }
    else
    {
      propFile = new File(propertiesDir + File.separator + propFileNameBase + ".xml"); 
        
      if ( propFile.exists() )
      {
        runDbcXMLFileInfo(con,out,propFileNameBase+".xml",dbscripts);
      }
      else
      {
        out.println(commentFlag + "WARNING: Property file " + propFileNameBase + " does not exist. Continuing.......");
      }
    }
      
    if (currentbuild_prefx.equalsIgnoreCase(lastbuildonmax_prefx))
    {        
      // Same release: scripts after the recorded number up to the current number run, e.g. "R3-4"
      // to "R3-10" runs R3_05 through R3_10, then the hotfix scripts.
      if ( currentbuild_num > lastbuildonmax_num)  
      {
        System.out.println("Database script  update in progress, please wait..........");
        System.out.println("Current version :" + dbversion1);
        System.out.println("Updating To     :" + currentbuild);
        
        int fromScript = lastbuildonmax_num;                
        int toScript = currentbuild_num;  
          
        try
        {
          if (msFile == null)
          {
            setupLogfile(outfile);
          }
            
          out.println(commentFlag + "Product: "+productinfo + " script updatedb process starts...");
          runScripts(fromScript,toScript,currentbuild_prefx,con,key1,dbscripts);
          runHotFixScripts(con,currentbuild_prefx,hfversion,key3,dbscripts);          
          out.println(commentFlag + "Product: "+productinfo + " script updatedb process ends...");
          System.out.println("Script Update complete: "+"Successful");
        }
        catch (Exception e)
        {
          System.out.println("Script Update complete: "+"Error");            
          errorTxt = "DATABASE SCRIPT UPDATE COMPLETED WITH ERROR. "+e.getMessage();

          if (msFile == null)
          {
            setupLogfile(outfile);
          }
              
          ByteArrayOutputStream o = new ByteArrayOutputStream();
          PrintWriter w = new PrintWriter(o, true);
          e.printStackTrace(w);
          out.println(o.toString());
          out.println(commentFlag + "ENDUPDATEDBERROR");
          throw new Exception(errorTxt);
        }           
      }
      else
      {
        // A recorded number above the current one is refused; an equal one still checks hotfix
        // scripts when a hotfix version is known.
        if ( currentbuild_num < lastbuildonmax_num )
        {
          errorTxt = "Cannot run database script update.\r\nInstalled database is newer than current release database.";
          System.out.println(errorTxt);
          throw new Exception(errorTxt);
        }

        if ( currentbuild_num == lastbuildonmax_num && hfversion != null )
        {
          runHotFixScripts(con,currentbuild_prefx,hfversion,key3,dbscripts);          
        }
      }
    }
    else if (rellastbuilds_prefx.equalsIgnoreCase(lastbuildonmax_prefx))
    {
      // Last release: a recorded number above the release's final number is refused.
      if ( lastbuildonmax_num > rellastbuilds_num)
      {
        errorTxt = "Cannot run database script update.\r\nInstalled database is newer than last release database."+" Please contact system administrator.";
        System.out.println(errorTxt);
        throw new Exception(errorTxt);
      }
      
      System.out.println("Database update in progress, please wait..........");
      System.out.println("Current version :" + dbversion1);
      System.out.println("Updating To     :" + currentbuild);
        
      int fromScript = lastbuildonmax_num;                
      int toScript = rellastbuilds_num;  
      try
      {            
        if (msFile == null)
        {
          setupLogfile(outfile);
        }
            
        out.println(commentFlag + "Product: "+productinfo + " script updatedb process starts...");

        // finish the last release, then run all scripts of the current release
        runScripts(fromScript,toScript,rellastbuilds_prefx,con,key1,dbscripts);
        
        // Example: recorded "R2-20", last "R2-30", current "R3-10": R2_21 to R2_30 run, key1 is
        // set to "R3-0", then R3_01 to R3_10 and the hotfix scripts run. This update is not
        // committed here; the next commit on the connection, issued by runScripts, stores it.
        updateMaxvarUpg(con, currentbuild_prefx+"-"+0,key1);
        
        runScripts(0,currentbuild_num,currentbuild_prefx,con,key1,dbscripts);
        runHotFixScripts(con,currentbuild_prefx,hfversion,key3,dbscripts);

        System.out.println("Script Update complete: "+"Successful");
        out.println(commentFlag + "Product: "+productinfo + " script updatedb process ends...");
      }
      catch (Exception e)
      {            
        System.out.println("Script Update complete: "+"Error");            
        errorTxt = "DATABASE Script UPDATE COMPLETED WITH ERROR. CHECK ERRORS IN UPDATE LOG FILE -"+outfile+"\r\n"+e.getMessage();

        if (msFile == null)
        {
          setupLogfile(outfile);
        }

        ByteArrayOutputStream o = new ByteArrayOutputStream();
        PrintWriter w = new PrintWriter(o, true);
        e.printStackTrace(w);
        out.println(o.toString());

        throw new Exception(errorTxt);
      }
    }
    else
    {
      System.out.println("Script updates stops without any update to the database.");
    }
  }
    
  public Connection getConnection() throws Exception
  {
    Connection dbcon30 = null;
    
    try
    {
      // The driver class comes from mxe.db.driver; DBConnect receives the URL, the credentials and
      // the mxe.db.schemaowner value.
      DriverManager.registerDriver((Driver) (Class.forName(properties.getProperty("mxe.db.driver", "sun.jdbc.odbc.JdbcOdbcDriver")).newInstance()));
      dbcon30 = DBConnect.getConnection(dbUrl, user, password, properties.getProperty("mxe.db.schemaowner", "MAXIMO"));
      return dbcon30;
    }
    catch (Exception e)
    {
      throw e ;
    }
  }

  public void runScripts(int fromscriptnum,int toscriptnum,String rellastbuilds,Connection con,String key1,String dbscripts) throws Exception
  {
    // Scripts run from fromscriptnum + 1 to toscriptnum inclusive. Names pad numbers below 10 to
    // two digits: prefix "R3" with 7 gives "R3_07", with 12 gives "R3_12".
    for (int iscr = fromscriptnum + 1;iscr <= toscriptnum;iscr++)
    {
      String rfilename = null;
      
      if ((iscr >= 0) && (iscr <= 9))
      {
        rfilename = rellastbuilds + "_0" + iscr;
      }
      else
      {
        rfilename = rellastbuilds + "_" + iscr;
      }

      Class type = null;
      InputStream insofile = null;
      int fileType = CLASSFILE;
      
      try
      {
        // A compiled class psdi.<dbscripts>.<inDir>.<name> takes precedence over any text file of
        // the same name.
        type = Class.forName("psdi."+dbscripts+"."+inDir+"."+rfilename);
      }
      catch (ClassNotFoundException e)
      {
        try
        {
          // Any failure here, including no file at all, ends the run with an error; in build-test
          // mode it ends quietly, treating the previous script as the last.
          fileType = getFileType(con,rfilename,dbscripts);
          insofile = getScriptFileStream(con,rfilename,fileType,dbscripts);
        }
        catch (Exception e1)
        {
          if (forBuildTest)
          {
            System.out.println("Test ends at script " + (iscr - 1));
            return;
          }
          
          out.println(commentFlag + "BEGINUPDATEDBERROR");
          String notFoundTxt = "Script class or text file for "+ rfilename + " does not exist."+
                   "  Please contact system administrator.";
          throw new Exception(notFoundTxt);
        }
      }
      
      try
      {
        // The progress row is read again with FOR UPDATE, locking it until the next commit or
        // rollback; text after a blank is dropped and the number after the hyphen is compared.
        String checkGreaterThanCurrent = getMaxvarUpgForUpdate(con,key1);
        
        int indexs1 = checkGreaterThanCurrent.indexOf(' ');
        if (indexs1 > 0)
        {
          checkGreaterThanCurrent = checkGreaterThanCurrent.substring(0,indexs1);
        }
        
        int checkGreaterThanCurrentNum = (new Integer(checkGreaterThanCurrent.substring(checkGreaterThanCurrent.indexOf("-") + 1))).intValue();

        // Already at the target: commit to release the lock and stop.
        if (checkGreaterThanCurrentNum == toscriptnum)
        {
          con.commit();
          return;
        }
        
        // Scripts at or below the recorded number are skipped, except hotfix scripts (names
        // starting with "HF"), which run for every number in the range.
        if ((checkGreaterThanCurrentNum >= iscr) && rfilename.startsWith("HF")==false)
        {
          con.commit();
        }
        else
        {
          String updateValue = rellastbuilds + "-" + iscr;
          
          if ((fileType == SQLFILE) || (fileType == ORAFILE) || (fileType == SQSFILE) 
              || (fileType == DB2FILE) )
          {
            runScriptFileInfo(con,insofile,rfilename);
          }
          else if (fileType == CLASSFILE)
          {
            runScriptClass(con,type,out);
          }
          else if (fileType == MXSFILE)
          {
            runMxsFileInfo(con,insofile,out, rfilename);
          }
          else if (fileType == MSGFILE)
          {
            runMsgFileInfo(con,insofile,out,rfilename);
          }
          else if (fileType == DBCFILE)
          {
            runDbcFileInfo(con,out,rfilename,dbscripts);
          }
          else
          {
            // Any other type ends the loop without error.
            return;
          }
          
          // Progress is stored and committed after each script, so a rerun resumes after the last
          // successful one.
          updateMaxvarUpg(con,updateValue,key1);
          con.commit();
          
          out.println(commentFlag + "Script: "+"Successful");
        }
      }
      catch (Exception e)
      {          
        // The failing file name and suffix are logged between marker lines and the transaction is
        // rolled back. Outside build-test mode the exception stops the run; in build-test mode the
        // loop moves on to the next number.
        out.println(commentFlag + "BEGINUPDATEDBERROR");
        System.out.println("Error running file: "+rfilename);
        out.println(commentFlag + "Error running file: "+rfilename);

        String fileNameSuffix = "";

        switch (fileType)
        {
          case SQLFILE :
            fileNameSuffix = ".sql";
            break;
          case ORAFILE :
            fileNameSuffix = ".ora";
            break;
          case SQSFILE :
            fileNameSuffix = ".sqs";
            break;
          case MXSFILE :
            fileNameSuffix = ".mxs";            
            break;
          case CLASSFILE :
            fileNameSuffix = ".class";            
            break;
          case MSGFILE :
            fileNameSuffix = ".msg";            
            break;
          case DB2FILE :
            fileNameSuffix = ".db2";
            break;
          case DBCFILE :
            fileNameSuffix = ".dbc";            
            break;
        }

        out.println(commentFlag + "UPDATEDBFILE:"+rfilename + fileNameSuffix);
      
        out.println(commentFlag + "Script: "+"Error");
        
        try
        {
          if (con != null)
          {
            con.rollback();
          }
        }
        catch (Exception exc4)
        {
        }

        if (!forBuildTest)
        {
          throw e;
        }
        
        e.printStackTrace();
        out.println(commentFlag + "ENDUPDATEDBERROR");
      }          
      finally
      {
        if (insofile != null)
        {
          try
          {
            insofile.close();
          }
          catch (Exception eIgnore)
          {
          }
        }
      }
    }
  }

  /**
   * Return file type as defined by the constants in this class
   * SQLFILE, ORAFILE, SQSFILE, DB2FILE, MXSFILE, MSGFILE, DBCFILE, or 0 if no file is found
   * @param con
   * @param rfilename
   * @param dbscripts
   * @return
   * @throws Exception
   */
  public int getFileType(Connection con, String rfilename, String dbscripts) throws Exception
  {
    int rValue = 0;
    try
    {
      // Types are tried in a fixed order and the first existing file wins: .sql, .dbc, the vendor
      // file (.ora, .sqs or .db2), .mxs, .msg. So "R3_05.sql" is used even when "R3_05.ora" also
      // exists.
      String filename = rfilename + ".sql";
      
      String rootDir = getRootDirectory();
      String rawSqlDir = rootDir + File.separator + inDir + File.separator + dbscripts;
      
      File fi = new File( rawSqlDir + File.separator + filename );
      if ( fi.exists() )
      {
        return SQLFILE;
      }

      filename = rfilename + ".dbc";
      
      fi = new File( rawSqlDir + File.separator + filename );
      if ( fi.exists() )
      {
        return DBCFILE;
      }
      
      //check vendor specific files: 1 = Oracle, 2 = SQL Server, 3 = DB2
      int dbIn = 0;
      
      try
      {
        String dbName = con.getMetaData().getDatabaseProductName().toUpperCase();
        if ( dbName != null && ( dbName.toUpperCase().indexOf("ORACLE") >= 0) )
        {
          dbIn = 1;
        }
        else if ( dbName != null && ( dbName.indexOf("MICROSOFT") >= 0) )
        {
          dbIn = 2;
        }
        else if ( dbName != null && ( dbName.indexOf("DB2") >= 0) )
        {
          dbIn = 3;
        }
      }
      catch (Exception dbe)
      {
        throw dbe ;
      }

      if ( dbIn == 1 )
      {
        filename = rfilename + ".ora";
        
        fi = new File( rawSqlDir + File.separator + filename );
        if ( fi.exists() )
        {
          return ORAFILE;
        }
      }
      else if ( dbIn == 2 )
      {
        filename = rfilename + ".sqs";
        
        fi = new File( rawSqlDir + File.separator + filename );
        if ( fi.exists() )
        {
          return SQSFILE;
        }
      }
      else if ( dbIn == 3 )
      {
        filename = rfilename + ".db2";
        
        fi = new File( rawSqlDir + File.separator + filename );
        if ( fi.exists() )
        {
          return DB2FILE;
        }
      }

      filename = rfilename + ".mxs";
      
      fi = new File( rawSqlDir + File.separator + filename );
      if ( fi.exists() )
      {
        return MXSFILE;
      }

      filename = rfilename + ".msg";
      
      fi = new File( rawSqlDir + File.separator + filename );
      if ( fi.exists() )
      {
        return MSGFILE;
      }                       
    }
    catch (Exception e)
    {
      throw e;
    }

    return rValue;
  }

  /**
   * Script classes do their work in a constructor. The (Connection, HashMap, PrintStream)
   * constructor gets the static params map and the given stream; classes without it are built with
   * a Connection only.
   */
  private void runScriptClass(Connection con, Class type, PrintStream sOut1) throws Exception 
  {
    out.println(commentFlag + "              Calling the class :  " + type.getName() + " " + new Date());
    out.println(commentFlag + "       -------------------------------------------------------------------");
    try
    {
      Object[] initargs = new Object[3];
      Class[] initarray = new Class[3];
      initarray[0] = Class.forName("java.sql.Connection");
      initarray[1] = Class.forName("java.util.HashMap");
      initarray[2] = Class.forName("java.io.PrintStream");
      initargs[0] = con;
      initargs[1] = params;
      initargs[2] = sOut1;

      // the script runs in its constructor
      try
      {
        type.getConstructor(initarray).newInstance(initargs);
      }
      catch (NoSuchMethodException e)
      {      
        type.getConstructor(Class.forName("java.sql.Connection")).newInstance(con);
      }
    }
    catch (Exception e)
    {
      // A constructor's own exception arrives wrapped in InvocationTargetException; the inner one
      // is logged and only its message is rethrown.
      Throwable orig = (e instanceof InvocationTargetException) ? ((InvocationTargetException)e).getTargetException() : e;
    
      ByteArrayOutputStream o = new ByteArrayOutputStream();
      PrintWriter w = new PrintWriter(o, true);
      orig.printStackTrace(w);
      out.println(o.toString());
    
      throw new Exception(orig.getMessage());
    }
  }
  
  private void runMxsFileInfo(Connection con, InputStream data, PrintStream sOut1,String dataClassName) throws Exception 
  {
    out.println(commentFlag + "              Calling the mxs file :  " + dataClassName + " " + new Date());
    out.println(commentFlag + "       -------------------------------------------------------------------");

    try
    {
      MXApplyTransactions.applyScreenUpdates(con,data,sOut1,dataClassName);
    }
    catch (Exception e)
    {
      throw e;
    }     
  }            

  /**
   * Message files go to MessageLoader, after setLogSql(true) is called on it.
   */
  private void runMsgFileInfo(Connection con, InputStream data, PrintStream sOut1,String dataClassName) throws Exception 
  {
    out.println(commentFlag + "              Calling the Msg file :  " + dataClassName + " " + new Date());
    out.println(commentFlag + "       -------------------------------------------------------------------");

    try
    {
      MessageLoader.setLogSql(true);
      MessageLoader.writeMessages(con,data,sOut1);
    }
    catch (Exception e)
    {
      throw e;
    }     
  }    

  /**
   * dataClassName carries no extension; ".dbc" is appended. The file runs through ScriptRun in
   * non-development mode with installMode.
   */
  private void runDbcFileInfo(Connection con, PrintStream sOut1, String dataClassName,String relativeDir) throws Exception 
  {
    out.println(commentFlag + "              Calling the dbchange file :  " + dataClassName + " " + new Date());
    out.println(commentFlag + "       -------------------------------------------------------------------");
    
    try
    {
      String rootDir = getRootDirectory();
      String filePath = rootDir + 
                        File.separator + 
                        inDir + 
                        File.separator + 
                        relativeDir + 
                        File.separator + 
                        dataClassName+
                        ".dbc";
    
      ScriptRun run = new ScriptRun();
      run.setOutputStream(sOut1);
      run.setConnection(con);
      run.giveScriptFile(filePath);
      run.setDevelopmentMode(false);
      run.setInstall(installMode);
      run.run();
    }
    catch (Exception e)
    {
      throw e;
    }     
  }  

  /**
   * Unlike runDbcFileInfo, dataClassName must already include its extension, as the "_props.xml"
   * call passes it.
   */
  private void runDbcXMLFileInfo(Connection con, PrintStream sOut1, String dataClassName,String relativeDir) throws Exception 
  {
    out.println(commentFlag + "              Calling the dbchange file :  " + dataClassName + " " + new Date());
    out.println(commentFlag + "       -------------------------------------------------------------------");

    try
    {
      String rootDir = getRootDirectory();
      String filePath = rootDir + 
                        File.separator + 
                        inDir + 
                        File.separator + 
                        relativeDir + 
                        File.separator + 
                        dataClassName;
    
      ScriptRun run = new ScriptRun();
      run.setOutputStream(sOut1);
      run.setConnection(con);
      run.giveScriptFile(filePath);
      run.setDevelopmentMode(false);
      run.setInstall(installMode);      
      run.run();
    }
    catch (Exception e)
    {
      throw e;
    }     
  }  
  
  public static String getScriptErrorFileName() throws Exception
  {
    return getScriptErrorFileName("Updatedb");
  }
  
  //Returns the prefix followed by a yyyyMMddHHmmss time stamp and ".log"
  public static String getScriptErrorFileName(String variableInfo) throws Exception
  {
    try
    {
      // Builds a fourteen-digit stamp: four-digit year, then month, day, hour (0-23), minute and
      // second, each padded to two digits. MONTH is zero-based, hence the + 1.
      GregorianCalendar gc = new GregorianCalendar();
      String gcInfo = gc.get(GregorianCalendar.YEAR) + "";
      gcInfo += ((new Integer(gc.get(GregorianCalendar.MONTH))).intValue() + 1) < 10? "0" + (new Integer(gc.get(GregorianCalendar.MONTH) + 1)):""+(new Integer(gc.get(GregorianCalendar.MONTH) + 1));
      gcInfo += ((new Integer(gc.get(GregorianCalendar.DATE))).intValue() < 10) ? "0" + (gc.get(GregorianCalendar.DATE)) : "" + (gc.get(GregorianCalendar.DATE));
      gcInfo += ((new Integer(gc.get(GregorianCalendar.HOUR_OF_DAY))).intValue() < 10)? "0" + (gc.get(GregorianCalendar.HOUR_OF_DAY)) : "" + (gc.get(GregorianCalendar.HOUR_OF_DAY));
      gcInfo += ((new Integer(gc.get(GregorianCalendar.MINUTE))).intValue() < 10) ? "0" + (gc.get(GregorianCalendar.MINUTE)) : "" + (gc.get(GregorianCalendar.MINUTE));
      gcInfo += ((new Integer(gc.get(GregorianCalendar.SECOND))).intValue() < 10) ? "0" + (gc.get(GregorianCalendar.SECOND)) : "" + (gc.get(GregorianCalendar.SECOND));
      
      gcInfo = variableInfo + gcInfo + ".log";

      return gcInfo;
    }
    catch (Exception e)
    {
      throw e ;
    }
  }

  public String getRootDirectory() throws Exception
  {
    String rootDir = null;
    
    try
    {
      // The class path root is used when "/" resolves as a resource; otherwise the working
      // directory is used.
      URL dirURL = getClass().getResource("/");
      if (dirURL!= null)
      {
        // replace white space ...
        String dirFile = dirURL.getFile().replaceAll("%20"," ");
        if ( dirFile != null && dirFile.length() > 1 )
        {
          // The first character of the URL path is dropped; the block below restores a leading
          // separator where the path uses "/".
          rootDir = dirFile.substring(1);
        }                  
      }
    
      if(rootDir == null) 
      {
        rootDir = System.getProperty("user.dir");
      }
    }
    catch (Exception e)
    {
      throw e ;
    }
    
    // Example on Unix: "/opt/app/classes/" becomes "opt/app/classes/" above, then
    // "/opt/app/classes" here, with the leading separator restored and the trailing one removed.
    if ( rootDir.indexOf("/") > -1 )
    {
        if ( rootDir.startsWith(File.separator) == false)
        {
          rootDir = File.separator + rootDir;  
        }
        if (rootDir.endsWith(File.separator))
        {
          rootDir = rootDir.substring(0, rootDir.length() - 1);
        }
    }

    return rootDir; 
  }
  
  /**
   * Finds the properties file on the class path and returns the directory holding it:
   * "/a/b/conf.properties" gives "/a/b". Returns null when the file is not found as a resource;
   * "%20" is turned back into spaces.
   */
  public String getMaximoRootDirectory() throws Exception
  {
    String rootDir = null;
    try
    {
      URL dirURL = getClass().getResource("/" + propfile);
      if (dirURL!= null)
      {
        rootDir = dirURL.getPath();
        // replace white space ...
        rootDir = rootDir.replaceAll("%20"," ");                                    
      }
      
      if ( rootDir != null )
      {
        int iIndex = rootDir.lastIndexOf(propfile);
        
        if (iIndex > 0)
        {
          rootDir = rootDir.substring(0,iIndex-1);
        }
      }
                    
      return rootDir;         
    }
    catch (Exception e)
    {
      throw e ;
    }
  }
  
  /**
   * Creates outdir if needed (one level, through mkdir) and opens outfile inside it, truncating
   * any existing file. A failed mkdir is only reported; opening the file then throws.
   */
  public void setupLogfile(String outfile) throws Exception
  {
    try
    {
      String rootDir = outdir;
      
      File fi = new File(rootDir);
      if ( !fi.exists() || !fi.isDirectory() )
      {
        fi.mkdir();
      }
      
      if ( !fi.exists() || !fi.isDirectory() )
      {
        System.out.println("Could not create log directory " + rootDir );
      }
            
      String finalFileName = rootDir+File.separator+outfile;
      msFile = new File(finalFileName);
      
      fo = new FileOutputStream(finalFileName,false);
      out = new PrintStream(fo);
    }
    catch (Exception e)
    {
      throw e ;
    }
  }
  
  /**
   * Opens the file of the given type in the product script directory; the caller closes the
   * stream. An unknown type leaves the name null.
   */
  private InputStream getScriptFileStream(Connection con, String rfilename, int iFileType, String dbscripts) throws Exception
  {
    String filename = null;
    
    if ( iFileType == SQLFILE )
    {
      filename = rfilename + ".sql";
    }
    else if ( iFileType == ORAFILE )
    {
      filename = rfilename + ".ora";
    }
    else if ( iFileType == SQSFILE )
    {
      filename = rfilename + ".sqs";
    }
    else if ( iFileType == DB2FILE )
    {
      filename = rfilename + ".db2";      
    }
    else if ( iFileType == MXSFILE )
    {
      filename = rfilename + ".mxs";
    }
    else if ( iFileType == MSGFILE )
    {
      filename = rfilename + ".msg";
    }
    else if ( iFileType == DBCFILE )
    {
      filename = rfilename + ".dbc";
    }
    
    String rootDir = getRootDirectory();
    String rawSqlDir = rootDir + File.separator + inDir + File.separator + dbscripts;
    
    try
    {
      return new FileInputStream( rawSqlDir + File.separator + filename );
    }
    catch (Exception e)
    {
      throw e;
    }
  }

  //SELECT FOR UPDATE
  private String getMaxvarUpgForUpdate(Connection con, String varName) throws Exception
  {
    // Returns the full stored value, which the caller cuts at a blank, or null; with several rows
    // the last one read wins. On error the transaction is rolled back, releasing the lock.
    Statement dbstatement = null;
    ResultSet dbrs = null;
    
    String varvaluefind = null;
    try
    {
      if (con != null)
      {
        dbstatement = con.createStatement();
        String sqlselect = "select varvalue from maxvars where varname = '"+varName+"' FOR UPDATE";      
        
        dbrs = dbstatement.executeQuery(sqlselect);
        
        while (dbrs.next())
        {
          varvaluefind = dbrs.getString("varvalue");
        }
      }
    }
    catch (Exception e)
    {
      try
      {
        if (con != null)
        {
          con.rollback();
        }
      }
      catch (Exception e1)
      {
      }
      
      throw e;
    }
    finally
    {
      try
      {
        if (dbrs != null)
        {
          dbrs.close();
        }
      }
      catch (Exception eIgnore)
      {
      }

      try
      {
        if (dbstatement != null)
        {
          dbstatement.close();
        }
      }
      catch (Exception eIgnore)
      {
      }
    }
    
    return varvaluefind;
  }

  private void runScriptFileInfo(Connection con,InputStream data, String msg) throws Exception
  {
    // A script whose text is blank is skipped without error; otherwise it is parsed by
    // Script.createFromSQLScript and run through ScriptRun with out as its output, and a failure
    // rolls back before rethrowing.
    String sq1Data = null;
    
    try
    {
      out.println(commentFlag + "              Reading script file :  " + msg + " " + new Date());
      out.println(commentFlag + "\t-------------------------------------------------------------------");

      sq1Data = Util.getFileText(data);
      
      if (sq1Data.trim().length() == 0)
      {
        return;
      }
        
      Script scr = Script.createFromSQLScript(msg,sq1Data);
      
      ScriptRun run = new ScriptRun();
      run.setOutputStream(out);
      run.setConnection(con);
      run.setScript(scr);
      run.setDevelopmentMode(false);
      run.setInstall(installMode);      
      run.run();
    }
    catch (Exception e)
    {
      try
      {
        if (con != null)
        {
          con.rollback();
        }
      }
      catch (Exception e1)
      {
      }
            
      throw e;
    }
  }
  
  //Recreates the autoselect views whose definition changed
  private void adjustViews(Connection con, Util uu) throws Exception
  {
    // For each view marked autoselect, Util.adjustViewMeta yields statements when the view's
    // metadata needs changes; those run, then the view's create statements are rebuilt from its
    // metadata and run.
    Statement viewstatement = null;
    try
    {
      viewstatement = con.createStatement();
      String selView = "select viewname from maxview where autoselect = " + uu.getYes();
      ResultSet rsView = viewstatement.executeQuery(selView);
      ArrayList result = null;
      while (rsView.next())
      {
        String viewName = rsView.getString(1);

        // adjust view
        result = uu.adjustViewMeta(viewName,true,true);
        if (!result.isEmpty())
        {
          doSql(con,result);
          // now create view
          TreeMap mm0 = uu.getObjectMeta(viewName,true,true,false,true,false,false,true);
          HashMap mm1 = (HashMap)mm0.get(viewName.toUpperCase());
          ArrayList viewArr = uu.buildCreateViewStatement(mm1,false,true);
          for (int i1 = 0; i1 < viewArr.size(); i1++)
          {
            String viewSQL = (String)viewArr.get(i1);
            try
            {
              doSql(con,viewSQL);
            }
            catch (Exception e)
            {
              // A failing DROP statement is tolerated; any other failure stops the method.
              if (!viewSQL.toUpperCase().startsWith("DROP "))
              {
                throw e;
              }
            }
          }
        }
      }
      // A failure of the commit itself is ignored.
      try
      {
        con.commit();
      }
      catch (Exception ignore) {}
    }
    finally
    {
      if (viewstatement != null)
      {
        viewstatement.close();
      }
    }
  }
  
  /**
   * Sets the value of an existing maxvars row and returns the row count, 0 when no row matches. It
   * does not commit, so the caller's next commit stores it; the statement text holds the values
   * inline and is prepared without parameters.
   */
  private int updateMaxvarUpg(Connection con, String varValue, String varName) throws Exception
  {
    PreparedStatement dbps = null;
    int updatereturn = 0;
    
    StringBuffer updateStatement = new StringBuffer();
    
    try
    {
      if(con != null)
      {
        updateStatement.append("update maxvars ");
        updateStatement.append(" set varvalue = '").append(varValue).append("'");
        updateStatement.append(" where varname = '"+varName+"'");

        dbps = con.prepareStatement(updateStatement.toString());
        
        if ( out != null)
        {
          out.println(commentFlag + "updateMaxvarUpg: ");        
          out.println(updateStatement.toString());
          out.println(sqlTerm);
        }

        updatereturn = dbps.executeUpdate();
      }
    }
    catch (Exception e)
    {
      if(con != null)
      {
        try
        {
          con.rollback();
        }
        catch (Exception e1)
        {
        }
      }
      
      throw e;
    }
    finally
    {
      try
      {
        if (dbps != null)
        {
          dbps.close();
        }
      }
      catch (Exception eIgnore)
      {
      }
    }
    return updatereturn;
  }
  
  private void rememberOldVersion( String maxvarName, String maxvarValue )
  {
    versionValues.put(maxvarName,maxvarValue);
  }

  //Returns the maxvars value up to the first blank, or null if not found
  public static String getMAXUPGValue(Connection con, String varName) 
  {
    // Static so it can be called without an instance. Returns the value up to its first blank,
    // e.g. "R3-10 x" gives "R3-10", or null when no row exists. Errors are swallowed after a
    // rollback, returning whatever was read before.
    Statement dbstatement = null;
    ResultSet dbrs = null;
    String varvaluefind = null;
    
    try
    {
      if (con != null)
      {
        dbstatement = con.createStatement();
        String sqlSelectCounter = "select varvalue from maxvars where varname = '"+varName+"'";      
        dbrs = dbstatement.executeQuery(sqlSelectCounter);
        while (dbrs.next())
        {
          varvaluefind = dbrs.getString("varvalue");

          int indexs = varvaluefind.indexOf(' ');

          if (indexs > 0)
          {
            varvaluefind = varvaluefind.substring(0,indexs);
          }
        }
      }
    }
    catch (Exception e)
    {
      try
      {
        if(con != null)
        {
          con.rollback();
        }
      }
      catch (Exception e1) {}
    }
    finally
    {
      try
      {
        if (dbrs != null)
        {
          dbrs.close();
        }
      }
      catch (Exception eIgnore) {}

      try
      {
        if (dbstatement != null)
        {
          dbstatement.close();
        }
      }
      catch (Exception eIgnore) {}
    }
    
    return varvaluefind;
  }
  
  /**
   * Runs each statement from util.updateDMSource in order through doSql, stopping at the first
   * failure; no commit is issued here.
   */
  public void updateDM(Connection con ) 
    throws Exception
  {
    doSql(con, util.updateDMSource() );
  }
    

  /**
   * Main entry point for running UpdateDB script
   * @param args
   */
  public static void main(String[] args)
  {
    Connection con = null;
    
    try
    {
      // Each argument is split after two characters: "-fmy.properties" gives key "-f" and value
      // "my.properties". An argument shorter than two characters throws and ends the run with
      // status 1.
      for (int i = 0; i < args.length; i++)
      {
        String key = (args[i]).substring(0,2);
        String value = (args[i]).substring(2);
    
        if (value == null || value.length() <= 0)
        {
          value = "";
        }
        
        if (key.equalsIgnoreCase("-h") || key.equalsIgnoreCase("-help"))
        {
          System.out.println("Usage : -f<properties filename> -d<output directory> -o<output filename> -a<db alias> "+
                             "-u<username> -p<password>  -h<help>  -n<input directory> -n<class directory> "+
                             "-z<db2text output> "+
                             "-v<customer xml check> "+
                             "-r<install properties run>");          
          System.out.println();
          System.exit(0);
        }
        else
        {
          // store all params in a hashmap
          params.put(key.toLowerCase(),value);
        }
      }
    
      // setup must come before setupLogfile, which needs outdir and outfile, and before
      // getConnection, which needs the properties and credentials.
      UpdateDB ud = new UpdateDB();
      ud.setup(params);
      ud.setupLogfile(ud.outfile);    
      
      try
      {
        con = ud.getConnection();
      }
      catch (Exception e)
      {
        e.printStackTrace();
        System.out.println("Error getting connection from the database.");
        System.exit(1);
      }
        
      // The Util built here is the one loadScriptInfo(Connection) and the later steps rely on,
      // through ud.util.
      ud.util = new Util(con,null,null);
      // SQL Server
      if (ud.util.dbIn == 2)
      {
        ud.sqlTerm = "go";
      }
      
      // Make sure MXServer is stopped before running UpdateDB
      boolean mxServerIsRunning = ud.util.mxServerIsUp(null);
      
      // A running server ends the run with status 1 before anything is changed.
      if (mxServerIsRunning)
      {
        System.out.println("MXServer is running.  It must be down to run UpdateDB.");
        System.exit(1);
      }
      
      // Outside build-test mode the report labels are loaded with a root folder three directory
      // levels above the properties directory.
      if (!ud.forBuildTest)
      {
        ReportLabelLoader labelLoader = new ReportLabelLoader();
        labelLoader.setMaximoRootFolderName(ud.getMaximoRootDirectory() + "" + 
                File.separator + ".." + File.separator + ".." + File.separator + "..");
        labelLoader.load();   
      }
      
      // Run the script updates and the extensions
      ud.loadScriptInfo(con);
      
      // loadScriptInfo closed the log, so it is reopened for appending.
      ud.fo = new FileOutputStream(ud.msFile, true);
      // loadScriptInfo closed the log in its finally block, so it is reopened here in append mode
      // on the same file.
      ud.out = new PrintStream(ud.fo);
      
      ud.updateDM(con);
      
      // Add missing maxrowstamp rows (Oracle only)
      ud.AmendMaxRowStamp(con);
      ud.out.flush();
      ud.out.close();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      System.exit(1);
    }
    finally
    {
      try
      {
        if (con != null)
        {
          con.close();
        }
      }
      catch (Exception e1)
      { }
    }    

    // Reached after success; failures have already exited with status 1.
    System.exit(0);
  }
    
  /**
   * Reads the command line parameters, fills in the defaults and loads the properties file
   * @param params
   * @throws Exception
   */
  public void setup(HashMap<String, String> params) throws Exception
  {
    String key = "";
    String value = "";    
    
    // Keys are two-character options; each option taking a value must have one, or setup throws.
    // Unknown options are ignored.
    Iterator itr = params.keySet().iterator();
    while (itr != null && itr.hasNext())
    {
      key = (String) itr.next();
      value = (String) params.get(key);
        
      if (key.equalsIgnoreCase("-b"))
      {
        System.out.println("This is for db build test...");
        forBuildTest = true;
        continue;
      }
      else if (key.equalsIgnoreCase("-f"))
      {
        if (value.equals(""))
        {
          throw new Exception("-f parameter was specified but no properties filename was provided.");
        }
        propfile = value;
      }
      else if (key.equalsIgnoreCase("-n"))
      {
        if (value.equals(""))
        {
          throw new Exception("-n parameter was specified but no input subdirectory was specified.");
        }
        inDir = value;
      }
      else if (key.equalsIgnoreCase("-k"))
      {
        if (value.equals(""))
        {
          throw new Exception("-k parameter was specified but no properties directory was provided.");
        }
        propdir = value;
      }
      else if (key.equalsIgnoreCase("-o"))
      {
        if (value.equals(""))
        {
          throw new Exception("-o parameter was specified but no output filename was provided.");
        }
        outfile = value;
      }
      else if (key.equalsIgnoreCase("-d"))
      {
        if (value.equals(""))
        {
          throw new Exception("-d parameter was specified but no directory path was provided.");
        }
        outdir = value;
      }  
      else if (key.equalsIgnoreCase("-u"))
      {
        if (value.equals(""))
        {
          throw new Exception("-u parameter was specified but no username was provided.");
        }
        user = value;
      }  
      else if (key.equalsIgnoreCase("-p"))
      {
        if (value.equals(""))
        {
          throw new Exception("-p parameter was specified but no password was provided.");
        }
        password = value;
      }  
      else if (key.equalsIgnoreCase("-a"))
      {
        if (value.equals(""))
        {
          throw new Exception("-a parameter was specified but no database alias was provided.");
        }
            
        dbUrl = value;
      }            
      else if (key.equalsIgnoreCase("-w"))
      {
        if (value.equals(""))
        {
          throw new Exception("-w parameter was specified but no class directoy was provided.");
        }
        classDir = value;
      }
      else if (key.equalsIgnoreCase("-z"))
      {
        db2TextScript = true;
      }            
      else if (key.equalsIgnoreCase("-v"))
      {
        if ( value != null && value.equals("1") )
        {
          silentCustXML = true;
        }
      }
      else if (key.equalsIgnoreCase("-r"))
      {
        if ( value != null && value.equals("1") )
        {
          installMode = true;
        }
      }            
    }

    // Defaults are filled after the loop in dependency order: propdir needs propfile, and the
    // database defaults need the loaded properties.
    if ( inDir == null || inDir.trim().length() == 0 )
    {
      inDir = "en";
    }
            
    if ( propfile == null || propfile.trim().length() == 0 )
    {
      propfile = "maximo.properties";
    }
         
    if ( propdir == null || propdir.trim().length() == 0 )
    {
      propdir = getMaximoRootDirectory();
    }
    
    FileInputStream in = new FileInputStream(propdir+File.separator+propfile);

    properties = MXProperties.loadProperties(in, false);
    
    if ( outfile == null || outfile.trim().length() == 0 )
    {
      outfile = getScriptErrorFileName();
    }
    
    if ( outdir == null || outdir.trim().length() == 0 )
    {
      String rootDir = getRootDirectory();
      outdir = rootDir+File.separator+"log";
    }
    
    if ( dbUrl == null || dbUrl.trim().length() == 0 )
    {
      // Credentials fall back to mxe.db.user and mxe.db.password, with fixed defaults when those
      // properties are absent.
      dbUrl = properties.getProperty("mxe.db.url", "");
    }
    if ( user == null || user.trim().length() == 0 )
    {
      user = properties.getProperty("mxe.db.user", "maximo");        
    }
            
    if ( password == null || password.trim().length() == 0 )
    {
      password = properties.getProperty("mxe.db.password", "maximo");
    }
  }  
    
  //Inserts a new maxvars row and its SYSTEM maxvartype row
  private void insertMaxupg(Connection con, String maxupgvalue, String varName) throws Exception
  {
    // Inserts the maxvars row and a matching maxvartype row of type SYSTEM, committing both
    // together; a failure rolls both back and rethrows. Ids come from MaxSequence.generateKey, and
    // the literal inserts in buf1 are for the log only.
    PreparedStatement ps = null;

    try
    {
      if(con != null)
      {
        StringBuffer updateStatement = new StringBuffer();

        updateStatement.append("insert into maxvars(varname,varvalue,maxvarsid) values (");
        updateStatement.append("?,?, ?");
        updateStatement.append(" ) ");
        
        ps = con.prepareStatement(updateStatement.toString());
            
        // Set attributes
        ps.setString(1,varName);
        ps.setString(2,maxupgvalue);
      
        long seq = MaxSequence.generateKey(con, "MAXVARS", "MAXVARSID");
        ps.setLong(3,seq);

        StringBuffer buf1 = new StringBuffer();             

        buf1.append("insert into maxvars(varname,varvalue,maxvarsid) values ('");
        buf1.append(varName+"','"+maxupgvalue+"',"+seq);
        buf1.append(" ) ");            

        if ( out != null)
        {
          out.println(commentFlag + "insertMaxupg: ");
          out.println(buf1);
          out.println(sqlTerm);
        }
      
        ps.executeUpdate();

        ps.close();
        updateStatement = new StringBuffer();
        updateStatement.append("insert into maxvartype(varname,vartype,maxvartypeid) values (");
        updateStatement.append("?,?, ?");
        updateStatement.append(" ) ");
        
        ps = con.prepareStatement(updateStatement.toString());
            
        // Set attributes
        ps.setString(1,varName);
        ps.setString(2,"SYSTEM");
      
        seq = MaxSequence.generateKey(con, "MAXVARTYPE", "MAXVARTYPEID");
        ps.setLong(3,seq);

        buf1 = new StringBuffer();             

        buf1.append("insert into maxvartype(varname,vartype,maxvartypeid) values ('");
        buf1.append(varName+"','SYSTEM',"+seq);
        buf1.append(" ) ");            

        if ( out != null)
        {
          out.println(commentFlag + "insertMaxupg: ");
          out.println(buf1);
          out.println(sqlTerm);
        }
      
        ps.executeUpdate();

        con.commit();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      if(con != null)
      {
        try
        {
          con.rollback();
        }
        catch (Exception ee)
        {
        }
      }
  
      throw e;
    }
    finally
    {
      try
      {
        if (ps != null)
        {
          ps.close();
        }
      }
      catch (Exception eIgnore)
      {
      }
    }
  }
    
    //Do the rmic for each specific classes
    private void rmicClasses(Vector<String> classes) throws Exception
    {
        // Each class is loaded first, so a missing class fails before rmic runs. rmic writes 1.2
        // stubs into classDir using classDir as its class path; the first failure is logged and
        // stops the remaining classes.
        if ( classes == null )
        {
            return;
        }

        Iterator itr = classes.iterator();
        while ( itr != null && itr.hasNext() )
        {
            String value = (String)itr.next();
        
            try
            {          
                out.println(commentFlag + "rmic started for class " + value);
                Class t = Class.forName(value);
                Main m1 = new Main(out, "rmic");

                String[] ret = new String[] { "-classpath",classDir, "-d",classDir, "-v1.2", t.getName() };
                
                if (m1.compile(ret))
                {
                    out.println(commentFlag + "Successful");
                }
                else
                {
                    out.println(commentFlag + "Error");
                    throw new Exception();
                }
            }
            catch (Exception e)
            {
                try
                {
                    if (msFile == null)
                    {
                        setupLogfile(outfile);
                    }
                }
                catch (Exception ee) {}

                System.out.println("ERROR in rmic of  class " + value);
                out.println(commentFlag + "ERROR in rmic of class " + value);
                ByteArrayOutputStream o = new ByteArrayOutputStream();
                PrintWriter w = new PrintWriter(o, true);
                e.printStackTrace(w);
                out.println(o.toString());
                throw e;
            }
        }
    }

    //Update the classname in maxobject, maxattribute and maxservice and the bean classes in maxpresentation
    private void updateSystemTables(Connection connection, HashMap allextensions) throws Exception
    {
        // The mbo and class maps are not written here; mboset class names go to maxobject, field
        // to maxattribute, service to maxservice and bean to the presentation XML, in that order.
        if ( allextensions == null )
        {
            return;
        }

        //mboset
        updateMaxObject(connection,(HashMap)allextensions.get("mboset"));

        //field
        updateMaxAttribute(connection,(HashMap)allextensions.get("field"));    

        //service
        updateMaxService(connection,(HashMap)allextensions.get("service"));
        
        //bean
        updatePresentation(connection,(HashMap)allextensions.get("bean"));
    }
    
    /**
     * Sets classname in maxobject and maxobjectcfg for each object name, uppercased. All rows are
     * committed at once at the end, and any failure rolls back every update of this call and
     * rethrows.
     */
    private void updateMaxObject(Connection connection,HashMap objects) throws Exception
    {
        if ( objects == null )
        {
            return;
        }
    
        PreparedStatement ps = null;
        PreparedStatement maxcfg = null;

        try
        {
            if(connection != null)
            {      
                Iterator itr = objects.keySet().iterator();
                
                while ( itr != null && itr.hasNext() )
                {
                    try
                    {
                        StringBuffer updateStatement = new StringBuffer();
                        String objname = (String)itr.next();
                        String classname = (String)objects.get(objname);
                        
                        updateStatement.append("update maxobject ");
                        updateStatement.append(" set classname = '").append(classname).append("'");
                        updateStatement.append(" where objectname = '"+objname.toUpperCase()+"'");
        
                        ps = connection.prepareStatement(updateStatement.toString());
                        
                        out.println(commentFlag + "Updating maxobject for object: "+objname.toUpperCase()+" classname: "+classname);        
                        out.println(updateStatement.toString());
                        out.println(sqlTerm);
            
                        ps.executeUpdate();
    
                        updateStatement = new StringBuffer();
                        updateStatement.append("update maxobjectcfg ");
                        updateStatement.append(" set classname = '").append(classname).append("'");
                        updateStatement.append(" where objectname = '"+objname.toUpperCase()+"'");
        
                        maxcfg = connection.prepareStatement(updateStatement.toString());
                        out.println(commentFlag + "Updating maxobjectcfg for object: "+objname.toUpperCase()+" classname: "+classname);        
                        out.println(updateStatement.toString());
                        out.println(sqlTerm);
            
                        maxcfg.executeUpdate();
                        out.println(commentFlag + "Successful");
                    }
                    catch (Exception e)
                    {
                        throw e;
                    }
                    finally
                    {
                        try
                        {
                            if (ps != null)
                            {
                                ps.close();
                            }
                            if (maxcfg != null)
                            {
                                maxcfg.close();
                            }
                        }
                        catch (Exception eIgnore)
                        {
                        }
                    }
                }
            
                connection.commit();
            }
        }
        catch (Exception e)
        {
            try
            {
                if(connection != null)
                {
                    connection.rollback();
                }
            }
            catch (Exception ee)
            {
            }
            try
            {
                if (msFile == null)
                {
                    setupLogfile(outfile);
                }
            }
            catch (Exception ee) {}
        
            System.out.println("ERROR updating classname in maxobject " );
            out.println(commentFlag + "ERROR updating classname in maxobject ");
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            PrintWriter w = new PrintWriter(o, true);
            e.printStackTrace(w);
            out.println(o.toString());
  
            throw e;
        }
    }

    /**
     * Keys are object/X1/attribute, e.g. "ASSET/X1/SERIALNUM"; keys without the separator are
     * skipped. Both maxattribute and maxattributecfg are updated and committed together at the
     * end.
     */
    private void updateMaxAttribute(Connection connection,HashMap objects) throws Exception
    {
        if ( objects == null )
        {
            return;
        }
    
        PreparedStatement ps = null;
        PreparedStatement maxcfg = null;

        try
        {
            if(connection != null)
            {      
                Iterator itr = objects.keySet().iterator();
                while ( itr != null && itr.hasNext() )
                {
                    try
                    {
                        String objattr = (String)itr.next();
                        String controlKey = "/X1/";
                        int index = objattr.indexOf( controlKey );
                    
                        if ( index >= 0)
                        {
                            StringBuffer updateStatement = new StringBuffer();
                            String objname = objattr.substring(0,index);
                            String attrname = objattr.substring(index+controlKey.length());
                            String classname = (String)objects.get(objattr);
                    
                            updateStatement.append("update maxattribute ");
                            updateStatement.append(" set classname = '").append(classname).append("'");
                            updateStatement.append(" where objectname = '"+objname.toUpperCase()+"' and attributename='"+attrname.toUpperCase()+"'");
        
                            ps = connection.prepareStatement(updateStatement.toString());
                        
                            out.println(commentFlag + "Updating maxattribute for object: "+objname.toUpperCase()+" attribute: "+
                                        attrname.toUpperCase()+" classname: "+classname);        
                            out.println(updateStatement.toString());
                            out.println(sqlTerm);
            
                            ps.executeUpdate();
                            
                            updateStatement = new StringBuffer();
                            updateStatement.append("update maxattributecfg ");
                            updateStatement.append(" set classname = '").append(classname).append("'");
                            updateStatement.append(" where objectname = '"+objname.toUpperCase()+"' and attributename='"+attrname.toUpperCase()+"'");
        
                            maxcfg = connection.prepareStatement(updateStatement.toString());
                        
                            out.println(commentFlag + "Updating maxattributecfg for object: "+objname.toUpperCase()+" attribute: "+
                                        attrname.toUpperCase()+" classname: "+classname);        
                            out.println(updateStatement.toString());
                            out.println(sqlTerm);
            
                            maxcfg.executeUpdate();
            
                            out.println(commentFlag + "Successful");
                        }
                    }
                    catch (Exception e)
                    {
                        throw e;
                    }
                    finally
                    {
                        try
                        {
                            if (ps != null)
                            {
                                ps.close();
                            }
                            if (maxcfg != null)
                            {
                                maxcfg.close();
                            }
                        }
                        catch (Exception eIgnore)
                        {
                        }
                    }
                }
            
                connection.commit();
            }
        }
        catch (Exception e)
        {
            try
            {
                if(connection != null)
                {
                    connection.rollback();
                }
            }
            catch (Exception ee)
            {
            }
        
            try
            {
                if (msFile == null)
                {
                    setupLogfile(outfile);
                }
            }
            catch (Exception ee) {}
        
            System.out.println("ERROR updating classname in maxattribute " );
            out.println(commentFlag + "ERROR updating classname in maxattribute ");
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            PrintWriter w = new PrintWriter(o, true);
            e.printStackTrace(w);
            out.println(o.toString());
  
            throw e;
        }
    }
    
    /**
     * Same pattern as updateMaxObject, for maxservice only; no cfg table is updated.
     */
    private void updateMaxService(Connection connection,HashMap objects) throws Exception
    {
        if ( objects == null )
        {
            return;
        }
    
        PreparedStatement ps = null;

        try
        {
            if(connection != null)
            {      
                Iterator itr = objects.keySet().iterator();
                while ( itr != null && itr.hasNext() )
                {
                    try
                    {
                        StringBuffer updateStatement = new StringBuffer();
                        String objname = (String)itr.next();
                        String classname = (String)objects.get(objname);
                        
                        updateStatement.append("update maxservice ");
                        updateStatement.append(" set classname = '").append(classname).append("'");
                        updateStatement.append(" where servicename = '"+objname.toUpperCase()+"'");
        
                        ps = connection.prepareStatement(updateStatement.toString());
                        
                        out.println(commentFlag + "Updating maxservice for object: "+objname.toUpperCase()+" classname: "+classname);        
                        out.println(updateStatement.toString());
                        out.println(sqlTerm);
            
                        ps.executeUpdate();
            
                        out.println(commentFlag + "Successful");
                    }
                    catch (Exception e)
                    {
                        throw e;
                    }
                    finally
                    {
                        try
                        {
                            if (ps != null)
                            {
                                ps.close();
                            }
                        }
                        catch (Exception eIgnore)
                        {
                        }
                    }
                }
            
                connection.commit();
            }
        }
        catch (Exception e)
        {
            try
            {
                if(connection != null)
                {
                    connection.rollback();
                }
            }
            catch (Exception ee)
            {
            }
        
            try
            {
                if (msFile == null)
                {
                    setupLogfile(outfile);
                }
            }
            catch (Exception ee) {}
        
            System.out.println("ERROR updating classname in maxservice " );
            out.println(commentFlag + "ERROR updating classname in maxservice ");
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            PrintWriter w = new PrintWriter(o, true);
            e.printStackTrace(w);
            out.println(o.toString());
  
            throw e;
        }
    }
  
    //Sets the beanclass of the extended controls in maxpresentation
    private void updatePresentation(Connection connection,HashMap objects) throws Exception
    {
        // Keys are application/X1/control id; they are grouped per application so each
        // presentation document is loaded and saved once.
        if ( objects == null )
        {
            return;
        }
        
        try
        {
            if(connection != null)
            {      
                Iterator itr = objects.keySet().iterator();
                HashMap appMap = new HashMap();
                while ( itr != null && itr.hasNext() )
                {
                    String objattr = (String)itr.next();
                    String controlKey = "/X1/";
                    int index = objattr.indexOf( controlKey );
                    
                    if ( index >= 0)
                    {
                        String objname = objattr.substring(0,index);
                        String attrname = objattr.substring(index+controlKey.length());
                        String classname = (String)objects.get(objattr);

                        if ( appMap.containsKey(objname) )
                        {
                            HashMap tmpAppMap = (HashMap)appMap.get(objname);
                            tmpAppMap.put(attrname,classname);
                            appMap.put(objname,tmpAppMap);
                        }
                        else
                        {
                            HashMap tmpAppMap = new HashMap();
                            tmpAppMap.put(attrname,classname);
                            appMap.put(objname,tmpAppMap);
                        }
                    }
                }
            
                itr = appMap.keySet().iterator();
                while ( itr != null && itr.hasNext() )
                {
                    String appname = (String)itr.next();
                    HashMap controls = (HashMap)appMap.get(appname);
                    if ( controls == null )
                    {
                        continue;
                    }
                    out.println(commentFlag + "Updating presentation in maxpresentation for app "+appname);
                    
                    // A missing application stops the update with an exception.
                    Element oldPresentation = loadApplicationDocument(connection,appname);
                    if (oldPresentation == null)
                    {
                        throw new Exception("App "+appname+" not found in maxpresenation");
                    }
                    else
                    {
                        appIndex = null;
                        // The index is rebuilt from this document; control ids not found in it are
                        // left unchanged without a message.
                        buildAppIndex(appname, oldPresentation);
                        
                        Iterator itr2 = controls.keySet().iterator();
                    
                        while ( itr2 != null && itr2.hasNext() )
                        {
                            String controlname = (String)itr2.next();
                            String classname = (String)controls.get(controlname);
                  
                            Element oldControl = (Element)appIndex.get(controlname);
                            
                            if (oldControl != null)
                            {
                                out.println(commentFlag + "Setting beanclass in maxpresentation for control: "+controlname+" old value: "+
                                                          oldControl.getAttribute("beanclass")+" new value: "+classname);        
                                oldControl.setAttribute("beanclass", classname);
                            } 
                        }
                
                        // The edited document is saved and committed once per application.
                        saveApplicationDocument(connection,appname, oldPresentation);
  
                        out.println(commentFlag + "Successful");
                    }
                }           
            }
        }
        catch (Exception e)
        {
            try
            {
                if(connection != null)
                {
                    connection.rollback();
                }
            }
            catch (Exception ee)
            {
            }
        
            try
            {
                if (msFile == null)
                {
                    setupLogfile(outfile);
                }
            }
            catch (Exception ee) {}
        
            System.out.println("ERROR updating presentation in maxpresentation " );
            out.println(commentFlag + "ERROR updating presentation in maxpresentation ");
            throw e;
        }
    }

    /**
     * Prints an element tree with one tab per level; only element children are written, so text
     * content is dropped. An element with any child node, text included, gets separate open and
     * close tags.
     */
    protected void writeFormatedDocument(PrintStream out, int level, Element element)
    {
        String tagName = element.getNodeName();
        NodeList elements = element.getChildNodes();
        boolean hasChildren = elements.getLength() > 0 ? true : false;
        NamedNodeMap attributes = element.getAttributes();
        if (tagName.equalsIgnoreCase("dialog") || tagName.equalsIgnoreCase("presentation"))
            out.println(); 
        if (tagName.equalsIgnoreCase("presentationset"))
            out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        
        out.print(getTabString(level) + "<" + tagName);
        
        for (int iii = 0; iii < attributes.getLength(); iii++)
        {
            Node tmpNode = attributes.item(iii);
            out.print(" " + tmpNode.getNodeName() + "=\"" + handleSpecialChars(tmpNode.getNodeValue()) + "\"");
        }
        
        out.println(hasChildren ? ">" : "/>");
        
        for (int jjj = 0; jjj < elements.getLength(); jjj++)
        {
            if (elements.item(jjj) instanceof Element)
            {
                writeFormatedDocument(out, level + 1, (Element) elements.item(jjj));
            }
        }
        
        if (hasChildren)
        {
            out.println(getTabString(level) + "</" + tagName + ">");
        }
    }

    /**
     * Level 2 gives two tab characters.
     */
    protected String getTabString(int level)
    {
        String levelStr = "";
        
        for (int hhh = 0; hhh < level; hhh++)
        {
            levelStr += "\t";
        }
        
        return levelStr;
    }
    
    /**
     * Ampersands are handled first, so the entities added for <, > and quotes are not escaped
     * again: "<a>" becomes "&lt;a&gt;".
     */
    protected String handleSpecialChars(String theString)
    {
        theString = replaceSpecialCharsForXML(theString, "&", "&amp;");
        theString = replaceSpecialCharsForXML(theString, "<", "&lt;");
        theString = replaceSpecialCharsForXML(theString, ">", "&gt;");
        theString = replaceSpecialCharsForXML(theString, "\"", "&quot;");
        
        return theString;
    }

    //Replaces replaceChar by withString unless it already starts withString at that position
    private String replaceSpecialCharsForXML(String theString, String replaceChar, String withString)
    {
        int findPos = -1;
        int startPos = 0;
        
        if (theString == null || withString == null || replaceChar == null)
        {
            return theString;
        }
        
        // Example: "a&b" becomes "a&amp;b", while "a&amp;b" is left alone because the text at that
        // "&" already reads "&amp;". The search resumes after the inserted text.
        while ((findPos = theString.indexOf(replaceChar, startPos)) >= 0)
        {
            String subStr = "";
            if (findPos + withString.length() > theString.length())
            {
                subStr = theString.substring(0);
            }
            else
            {
                subStr = theString.substring(0, findPos + withString.length());
            }
            
            if (!subStr.endsWith(withString))
            {
                theString = theString.substring(0, findPos) + withString
                    + theString.substring(findPos + replaceChar.length());
            }
            
            // The search resumes withString.length() past the match whether or not a replacement
            // was made.
            startPos = findPos + withString.length();
        }
        
        return theString;
    }
   
  //Indexes the elements by id; elements without id and duplicates (except in toolbox) are removed
  private void buildAppIndex(String app, Element doc) throws Exception
  {
    if (appIndex == null)
    {
        appIndex = new Hashtable<String, Element>();
    }
    
    if (doc == null)
    {
        return;
    }
    
    // An element with no id attribute is detached with its whole subtree, which is then not
    // indexed. A duplicate id still replaces the earlier index entry, so lookups find the last
    // element visited with that id.
    String id = doc.getAttribute("id");
    
    if (id.equals(""))
    {
        ((Element)doc.getParentNode()).removeChild(doc);
        return;
    }  
    
    if (appIndex.containsKey(id))
    {
        if (!app.equalsIgnoreCase("toolbox"))
        {
            ((Element)doc.getParentNode()).removeChild(doc);
        }
    }  
    
    appIndex.put(id, doc);
    NodeList elements = doc.getChildNodes();
    
    for (int jjj = 0; jjj < elements.getLength(); jjj++)
    {
        if (elements.item(jjj) instanceof Element)
        {
            buildAppIndex(app, (Element) elements.item(jjj));
        }
    }
  }      
  
  /**
   * Returns the root element of the stored presentation XML for the uppercased application name,
   * or null when no row exists; any failure, parsing included, is wrapped with the application
   * name.
   */
  private Element loadApplicationDocument(Connection dbcon, String appName)
      throws Exception
  {
      String sql = "select presentation from maxpresentation where app = '" +
          appName.toUpperCase() + "'";
      Statement statement = null;
      Element appDoc = null;
      
      try
      {
           statement = dbcon.createStatement();
           ResultSet rs = statement.executeQuery(sql);
           DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
           factory.setValidating(false);
           // do not resolve external entities
           factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
           factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
           factory.setExpandEntityReferences(false);
           
            if (rs.next())
            {
                Clob pclob = rs.getClob("PRESENTATION");
                String presAsString = MXFormat.clobToString(pclob);
                
                InputSource input = new InputSource(new StringReader(presAsString));
                appDoc = factory.newDocumentBuilder().parse(input).getDocumentElement();
            }

            rs.close();
        }
        catch (Throwable e)
        {
            throw new Exception("Error:   Failed to load application: " + appName, e);
        }
        finally
        {
            if (statement != null)
            {
                statement.close();
            }
        }
        return appDoc;
    }    
    
    /**
     * Serializes doc with getFormattedElement, prepends an XML declaration and stores it. The CLOB
     * parameter is set per database: a string for SQL Server, a CLOB taken from dummy_table for
     * Oracle that is truncated and refilled, and a character stream for DB2.
     */
    private void saveApplicationDocument(Connection connection, String appname,Element doc) throws Exception
    {
        PreparedStatement ps = null;
        Statement statement = null;
        String sqlStatement = null;
        try
        {
            if(connection != null)
            {
                StringBuffer updateStatement = new StringBuffer();
                updateStatement.append("update maxpresentation set presentation = ? where app = ?");

                ps = connection.prepareStatement(updateStatement.toString());
                
                StringBuffer buf = new StringBuffer();
                getFormattedElement(buf, 0, doc);
                buf.insert(0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>");  
                
                String presAsString = buf.toString();
                String dbname = connection.getMetaData().getDatabaseProductName().toUpperCase();
                if (dbname != null &&  (dbname.indexOf("MICROSOFT") >= 0))
                {
                    ps.setString(1, presAsString); 
                }
                else if (dbname != null &&  (dbname.indexOf("ORACLE") >= 0))
                {
                    statement = connection.createStatement();
                    sqlStatement = "select dummy_clob from dummy_table for update";
                    statement.execute(sqlStatement);            
                    ResultSet rset = statement.getResultSet();
                    rset.next();

                    Clob cu = rset.getClob(1);
                    cu.truncate(0);
                    cu.setString(1,presAsString);
                    ps.setClob(1,cu);
                }
                else if (dbname != null &&  (dbname.indexOf("DB2") >= 0))
                {
                    ps.setCharacterStream(1,new StringReader(presAsString),presAsString.length());
                }
                ps.setString(2, appname);
           
                StringBuffer buf1 = new StringBuffer();
                  
                // buf1 is the same update as literal text, built for the log only.
                buf1.append("update maxpresentation set presentation = '"+presAsString+"' where app = '"+appname);
                buf1.append(" ') ");            
            
                if ( out != null)
                {
                    out.println(commentFlag + "insertProductUpdate: ");
                    out.println(buf1);
                    out.println(sqlTerm);
                }
            
                ps.executeUpdate();
                connection.commit();
            }
        }
        catch (Exception e)
        {
            try
            {
                if(connection != null)
                {
                    connection.rollback();
                }
            }
            catch (Exception ee)
            {
            }
              
            throw e;
        }
        finally
        {
            try
            {
                if (ps != null)
                {
                    ps.close();
                }
            }
            catch (Exception eIgnore)
            {
            }
            try
            {
                if (statement!= null)
                {
                    statement.close();
                }
            }
            catch (Exception eIgnore)
            {
            }
        }
    }    
    
    /**
     * Same layout as writeFormatedDocument, but appended to a buffer with a newline after each tag
     * line.
     */
    private void getFormattedElement(StringBuffer sBuffer, int level, Element element)
    {
        String tagName = element.getNodeName();
        if (tagName.equalsIgnoreCase("dialog") || tagName.equalsIgnoreCase("presentation"))
            sBuffer.append('\n');
        if (tagName.equalsIgnoreCase("presentationset"))
            sBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        sBuffer.append(getTabString(level) + "<" + tagName);
        NamedNodeMap attributes = element.getAttributes();
        
        for (int iii = 0; iii < attributes.getLength(); iii++)
        {
            Node tmpNode = attributes.item(iii);
            
            sBuffer.append(" " + tmpNode.getNodeName() + "=\"" + handleSpecialChars(tmpNode.getNodeValue()) + "\"");
        }
        
        NodeList elements = element.getChildNodes();
        boolean hasChildren = elements.getLength() > 0 ? true : false;
        
        sBuffer.append(hasChildren ? ">" : "/>");
        sBuffer.append('\n');
        
        for (int jjj = 0; jjj < elements.getLength(); jjj++)
        {
            if (elements.item(jjj) instanceof Element)
            {
                getFormattedElement(sBuffer, level + 1, (Element) elements.item(jjj));
            }
        }
        
        if (hasChildren)
        {
            sBuffer.append(getTabString(level) + "</" + tagName + ">");
            sBuffer.append('\n');
        }
    }    

    /**
     * Runs the statements in order and stops at the first failure; nothing is committed here.
     */
    public void doSql(Connection con, ArrayList<String> in) throws Exception
    {
      for (int i1 = 0; i1 < in.size(); i1++)
      {
          String str = (String)in.get(i1);
          doSql(con,str);
      }
    }
  
    /**
     * Logs, executes and closes one statement; a failure is logged with the statement text and
     * rethrown. Committing is left to the caller.
     */
    public void doSql(Connection con, String sqlStatement) throws Exception
    {
      Statement statement = null;
      try
      {
        statement = con.createStatement();
        
        if ( out != null)
        {
          out.println(commentFlag + "Updatedb dosql: ");        
          out.println(sqlStatement);
          out.println(sqlTerm);
        }

        statement.execute(sqlStatement);
      }
      catch (Exception e)
      {
        out.println(commentFlag + "ERROR in executing statement " + sqlStatement);
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        PrintWriter w = new PrintWriter(o, true);
        e.printStackTrace(w);
        out.println(o.toString());

        throw e;
      }      
      finally
      {
        if (statement != null)
        {
          statement.close();
        }
      }
    }
    
    /**
     * DB2 text search procedures, recognised by SYSPROC.SYSTS in the text, go to
     * doDB2TextSearchCall; other calls are logged and executed as prepared calls.
     */
    public void doCall(Connection con, String sqlStatement) throws Exception
    {
      // DB2 text search procedures
      if ( util.dbIn == 3 && sqlStatement.toUpperCase().indexOf("SYSPROC.SYSTS") >= 0)
      {
        doDB2TextSearchCall( con, sqlStatement);
      }
      else
      {
        if ( out != null)
        {
          out.println( commentFlag + "Updatedb doCall: " + sqlStatement);           
        }

        CallableStatement cstmt = con.prepareCall(sqlStatement);
        try
        {
          cstmt.execute();
        }
        finally
        {
          cstmt.close();
        }
      }
    }
  
  /**
   * Parameter 1 is set and registered as a VARCHAR output before the call.
   */
  public void doDB2TextSearchCall(Connection con, String sqlStatement) throws Exception
  {
    if ( sqlStatement == null || sqlStatement.equals("") )
    {
      return;
    }
    
    CallableStatement cstmt = null;
    
    String command = null;
    
    if (out != null)
    {
      out.println(commentFlag + "Updatedb doDB2TextSearchCall: " + sqlStatement);
    }

    try
    {
      cstmt = con.prepareCall(sqlStatement);
      cstmt.setString(1, command);
      cstmt.registerOutParameter(1, Types.VARCHAR);
      cstmt.execute();
    }
    catch (SQLException s)
    {
      // these text search messages are ignored
      String errorTxt1 = s.getMessage();
      // An SQLException whose message contains one of these three codes is treated as success; any
      // other is rethrown.
      String errorTxt2 = "CIE00001";
      String errorTxt3 = "CIE00322";
      String errorTxt4 = "CIE00323";
      
      if (errorTxt1.indexOf(errorTxt2) >= 0)
      {
        return;
      }
      else if (errorTxt1.indexOf(errorTxt3) >= 0)
      {
        return;
      }
      else if (errorTxt1.indexOf(errorTxt4) >= 0)
      {
        return;
      }
      else
        throw s;
    }
    finally
    {
      if (cstmt != null)
      {
        cstmt.close();
      }
    }
  }    

  /**
   * Returns the display message for the given key
   * @param key
   * @return
   */
  public String getDisplayMessage(String key)
  {
    // Unknown keys are returned as their own message text.
    if (key.equals("waitingForTS"))
    {
      return "Waiting for Oracle Text Search process to stop...";
    }
    else
    {
      return key;
    }
  }

  /**
   * Logs the message
   * @param msg
   */
  public void showMsg(String msg)
  {
    out.println(commentFlag + msg);
  }
  
  /**
   * Returns the major version of the Oracle database
   * @param con
   * @return
   */
  public int getOracleVersion(Connection con) throws Exception
  {
    String sql = "select value from nls_database_parameters "+
                 "where parameter = 'NLS_RDBMS_VERSION'";
    Statement statement = null;
    ResultSet rs = null;
    int oracleVer = 0;
    
    try
    {
      statement = con.createStatement();
      rs = statement.executeQuery(sql);
      
      if (rs.next())
      {
          String value = rs.getString(1);
          String tmpBuf = value.substring(0,value.indexOf("."));          
          oracleVer = new Integer(tmpBuf).intValue();
      }
    }
    catch (Exception e)
    {
      System.out.println("ERROR in getting oracle version " );
      out.println(commentFlag + "ERROR in getting oracle version");
      ByteArrayOutputStream o = new ByteArrayOutputStream();
      PrintWriter w = new PrintWriter(o, true);
      e.printStackTrace(w);
      out.println(o.toString());
      throw e;
    }
    finally
    {
        if (statement != null)
        {
            statement.close();
        }
    }
    
    return oracleVer;
  }
  
  /**
   * Writes the db2text script that recreates the DB2 text search indexes.
   * @throws Exception
   */
  public void generateDB2TextSearchScript() throws Exception
  {
    if ( db2TextScript == false )
    {
      return;
    }
    
    // The database name is the text after the last "/" in dbUrl, e.g. a URL ending in "/SAMPLE"
    // gives "SAMPLE".
    int slash = dbUrl.lastIndexOf("/");

    String dbName = dbUrl.substring(slash+1);
    
    db2TextOut.println("db2 connect to " + dbName);
    db2TextOut2.println("db2 connect to " + dbName);  
    db2TextOut.println("set DB2DBDFT = " + dbName);
    db2TextOut2.println("set DB2DBDFT = " + dbName);   
    db2TextOut.println("db2ts \"stop for text\"");
    db2TextOut2.println("db2ts \"stop for text\"");            
    db2TextOut.println("db2ts \"start for text\"");
    db2TextOut2.println("db2ts \"start for text\"");
    db2TextOut.println("db2ts \"disable database for text force\"");
    db2TextOut2.println("db2ts \"disable database for text force\"");      
    db2TextOut.println("db2ts \"enable database for text\"");
    db2TextOut2.println("db2ts \"enable database for text\"");              
    
    try
    {
      // Text search settings are adjusted table by table through the TextSearch helper, then the
      // index statements from util.db2textAlterIndexes are appended to both files.
      TreeMap tableMeta = util.getObjectMeta(null, false, true, false, true, false, true, false);
      Set tableset = tableMeta.keySet();
      Iterator iti = tableset.iterator();
      while (iti.hasNext())
      {
        String key = (String)iti.next();
        HashMap tMeta = (HashMap)tableMeta.get(key);
        textSearchHelper.adjustTextSearchOneTable(tMeta);
      }

      ArrayList arr = util.db2textAlterIndexes();
          
      if (arr.isEmpty())
      {
        return;
      }
    
      for (int i = 0; i<arr.size(); i++)
      {
        String stmt2 = (String)arr.get(i);
        db2TextOut.println(stmt2);
        db2TextOut2.println(stmt2);
      }
    }
    catch (Exception ee)
    {
      throw ee;
    }
    finally
    {
      // Both files are closed here on every exit, including the early return when no index
      // statement exists.
      db2TextOut.flush();
      db2TextOut.close();
      db2TextOut2.flush();
      db2TextOut2.close();            
    }
  }
  
  /**
   * Adds the missing maxrowstamp rows for tables with localizable
   * persistent attributes (Oracle only).
   */
  public void AmendMaxRowStamp(Connection con)
  {
    // Only Oracle, type 1, is handled.
    if (getDBType(con) != 1) return;
    
    Statement statement = null;
    ResultSet rs = null;
    try
    {
      // Selects tables with no maxrowstamp row that have a localizable persistent attribute,
      // directly or through a view column; each gets a row with curmaxrowstamp 0.
      String sql = "select tablename from maxtable where tablename not in (select tablename from maxrowstamp) "+
                   "and (exists (select 1 from maxattribute where localizable=1 and persistent=1 and entityname=maxtable.tablename)"+
                   "or exists (select 1 from maxattribute a, maxviewcolumn v where a.columnname=v.viewcolumnname "+
                   "and a.entityname=v.tablename and v.tablename=maxtable.tablename and a.localizable=1 and a.persistent=1))"; 
      
      statement = con.createStatement();
      rs = statement.executeQuery(sql);
      ArrayList l1 = new ArrayList(); 
      while (rs.next())
      {
        l1.add(rs.getString("tablename"));
      }
      rs.close();
      rs = null;
      
      String dateFunc = getDateSql(con);
      String rowStampSql = "insert into maxrowstamp (maxrowstampid, curmaxrowstamp, changedate, tablename)"+
                           "values(maxrowstampseq.nextval, 0, "+dateFunc+" ,'";
      // Now loop over the list
      Iterator itl = l1.iterator();
      String vv = null;
      while (itl.hasNext())
      {
        vv = (String)itl.next();
        String stmt = rowStampSql + vv + "')";
        if ( out != null)
        {
          out.println( commentFlag + "AmendMaxRowStamp: ");
          out.println( stmt);
          out.println( sqlTerm);
        }
        statement.execute(stmt);
      }
      con.commit();
    }
    catch (Exception e) 
    { 
      // Errors are printed only and not rethrown, so main continues to close the log and
      // connection.
      e.printStackTrace();
    }
    finally
    {
      try {
        if (rs != null) rs.close();
        if (statement != null) statement.close();
      } catch (Exception ddd){}
    }
  }
  
  //Rebuilds maxrowstamp with the current maximum rowstamp of each table
  public void updateMaxRowStamp( Connection con )
  {
    Statement statement = null;
    ResultSet rs= null;
    
    try
    {
      // Deletes every maxrowstamp row first, then inserts one per table flagged addrowstamp with a
      // localizable persistent attribute; a failure rolls back all of it, delete included, and is
      // not rethrown.
      out.println( "delete from maxrowstamp" );
      out.println( sqlTerm);
    
      statement = con.createStatement();
      statement.execute("delete from maxrowstamp");
      
      String sql = "select tablename from maxtable where exists (select 1 from maxattribute where localizable=1 and persistent=1 "+
                   "and entityname=maxtable.tablename and maxtable.addrowstamp=1)"+
                   "or exists (select 1 from maxattribute a, maxviewcolumn v where a.columnname=v.viewcolumnname and a.entityname=v.tablename "+
                   "and v.tablename=maxtable.tablename and a.localizable=1 and a.persistent=1 and maxtable.addrowstamp=1)";
                   
      rs = statement.executeQuery(sql);
      
      ArrayList tableNameList = new ArrayList(); 
      
      while (rs.next())
      {
        tableNameList.add(rs.getString("tablename"));
      }
      rs.close();
      rs = null;
      
      Iterator itl = tableNameList.iterator();
      // curmaxrowstamp is the highest numeric rowstamp in the table, or 0 when empty, e.g. on
      // Oracle NVL((select max(to_number(rowstamp)) from asset),0). SQL Server uses insert ...
      // select, the others insert ... values with a scalar subquery.
      String maxStringOracle = "((select max(to_number(rowstamp)) from ";
      if ( getDBType(con) == 2 )
      {
        maxStringOracle = "((select max(CAST(rowstamp AS int)) from ";
      }
      else if ( getDBType(con) == 3 )
      {
        maxStringOracle = "((select max(CAST(rowstamp AS INTEGER) ) from ";
      }
      
      String vv = null;
      
      while (itl.hasNext())
      {
        vv = (String)itl.next();
               
        // Each row's id comes from MaxSequence.generateKey before its insert runs.
        long seq = MaxSequence.generateKey(con, "MAXROWSTAMP", "MAXROWSTAMPID");
        
        StringBuffer maxStatement = new StringBuffer();
        
        if ( getDBType(con) == 2 )
        {
          maxStatement.append("insert into maxrowstamp (maxrowstampid, curmaxrowstamp, changedate, tablename) select ");
          maxStatement.append(seq).append(",");
          maxStatement.append(getNVL(con)).append(maxStringOracle).append(vv.toLowerCase()).append("),0), ").append(getDateSql(con)).append(" ,'");
          maxStatement.append(vv).append("'");          
        }
        else
        {
          maxStatement.append("insert into maxrowstamp (maxrowstampid, curmaxrowstamp, changedate, tablename) values(");
          maxStatement.append(seq).append(",");
          maxStatement.append(getNVL(con)).append(maxStringOracle).append(vv.toLowerCase()).append("),0), ").append(getDateSql(con)).append(" ,'");
          maxStatement.append(vv).append("')");
        }
      
        if ( out != null)
        {
          out.println( maxStatement.toString());
          out.println( sqlTerm);
        }
        
        PreparedStatement pp = con.prepareStatement(maxStatement.toString());
        pp.executeUpdate();
        pp.close();
      }

      con.commit();
    }
    catch (Exception e) 
    { 
      e.printStackTrace();
      try
      {
        con.rollback();
      }
      catch (Exception ee)
      {
      }
    }
    finally
    {
      try 
      {
        if (rs != null) 
        {
          rs.close();
        }
        if (statement != null) 
        {
          statement.close();
        }
      } 
      catch (Exception ddd)
      {
      }
    }
  }
  
  /**
   * Get a db type as reflected in Util: 1 = Oracle, 2 = SQL Server, 3 = DB2
   * @param con
   * @return
   */
  public int getDBType(Connection con)
  {
    // not known yet
    if (util.dbIn == 999)
    {
      // util.dbIn 999 means not yet known; the type is detected from the product name and cached
      // in util.dbIn, staying 999 if no name matches.
      try
      {
        String dbName = con.getMetaData().getDatabaseProductName().toUpperCase();
        if ( dbName != null && ( dbName.toUpperCase().indexOf("ORACLE") >= 0) )
        {
          util.dbIn = 1;
        }
        else if ( dbName != null && ( dbName.indexOf("MICROSOFT") >= 0) )
        {
          util.dbIn = 2;
        }
        else if ( dbName != null && ( dbName.indexOf("DB2") >= 0) )
        {
          util.dbIn = 3;
        }
      }
      catch (Exception dbe)
      {
        dbe.printStackTrace();
      }
    }
    return util.dbIn;
  }
  
  /**
   * Oracle and unknown types get NVL.
   */
  public String getNVL(Connection con)
  {
    int dbType = getDBType(con);
    
    if ( dbType == 2 )
    {
      return "ISNULL";
    }
    else if ( dbType == 3 )
    {
      return "COALESCE";      
    }
    else
    {
      return "NVL";
    }
  }
  
  /**
   * Oracle and unknown types get sysdate.
   */
  public String getDateSql(Connection con)
  {
    int dbType = getDBType(con);
    
    if ( dbType == 2 )
    {
      return "getdate()";
    }
    else if ( dbType == 3 )
    {
      return "current timestamp";      
    }
    else
    {
      return "sysdate";
    }
  }
  
  /**
   * value is in milliseconds.
   */
  public void doWait(Integer value) throws Exception
  {
    Thread.sleep(value.intValue());    
  }  
  
  //Runs the hotfix scripts of the current release that are newer than the hotfix version in maxvars
  private void runHotFixScripts(Connection con, String maxver, String maxvernamehotfix,String hfmaxvar,String dbScriptsDir) throws Exception
  {
    // maxver is the current release prefix such as "V1234", maxvernamehotfix the hotfix build such
    // as "HF1234-7", hfmaxvar the maxvars row for hotfix progress. Nothing runs unless the hotfix
    // build's major version equals the release's; a null hotfix version parses to null and is
    // skipped.
    String[] versionmax = parseDBBuildNumber(maxver);
    String[] versionmaxhotfix = parseDBBuildNumber(maxvernamehotfix);
		
    String hotfixversion = getMAXUPGValue(con, hfmaxvar);
    String[] versionofDB = parseDBBuildNumber(hotfixversion);
		
    boolean runHF = false;
    if (versionmaxhotfix[MAJOR]!=null && versionmaxhotfix[MAJOR].equals(versionmax[MAJOR]))
    {
      // Example: hotfix build "HF1234-7" and stored "HF1234-3" give scripts 4 to 7; a stored value
      // from another major starts from 0.
      int hotfixscripthfnum = versionmaxhotfix[SCRIPTNUM]==null?0:(new Integer(versionmaxhotfix[SCRIPTNUM])).intValue();
      int hotfixscriptcurrentnum = versionofDB[SCRIPTNUM]==null?0:(new Integer(versionofDB[SCRIPTNUM])).intValue();
	       
      if (versionmaxhotfix[MAJOR].equals(versionofDB[MAJOR]))
      {
        if (hotfixscripthfnum > hotfixscriptcurrentnum)  
        {
          runHF = true;
        }
      }
      else
      {
        // hotfix version in the database belongs to another release: start from the first script
        hotfixscriptcurrentnum = 0;
        runHF = true;
      }
	     
      if (runHF)
      {
        // With no stored hotfix value the row starts as "HF" plus the release digits plus "-000",
        // e.g. "HF1234-000".
        if (hotfixversion==null || hotfixversion.equals(""))
        {
          insertMaxupg(con, "HF"+(maxver.substring(1))+"-000", hfmaxvar);
        }
        out.println("Hotfix varname : "+hfmaxvar +" ,From Hotfix script number: " + hotfixscriptcurrentnum + " ,To Hotfix script number: " + hotfixscripthfnum);
        if (hotfixversion!=null)
        {
          int indexs1 = hotfixversion.indexOf("-");
          String verHFInst = null;
          if (indexs1 > 0)
          {
            verHFInst = hotfixversion.substring(0, indexs1);
          }
					
          if (verHFInst !=null && maxver !=null)
          {
            // The stored digits are compared as strings with the release's: an older stored
            // release resets the row to "HF" plus the release digits plus "-000", while a newer
            // one stops without running anything.
            String verOnDB = verHFInst.substring(2);
            String verInst = maxver.substring(1);
            if (verOnDB!=null && verInst!=null)
            {
              if (verOnDB.compareTo(verInst)<0)
              {
                updateMaxvarUpg(con, "HF"+(verInst)+"-000", hfmaxvar );
              }
              else if (verOnDB.compareTo(verInst)>0)
              {
                out.println("Hotfix current release version is older than database version.Returning without running any hotfix script.");
                return;
              }	
            }
          }
        }					
        System.out.println("Running hotfix scripts. ");
        out.println("Running hotfix scripts. ");
        // Hotfix scripts use prefix "HF" plus the release digits, e.g. "HF1234_05", and runScripts
        // does not skip them by the recorded number.
        runScripts(hotfixscriptcurrentnum,hotfixscripthfnum,"HF"+(maxver.substring(1)),con,hfmaxvar, dbScriptsDir);				 	
      }
    }
  }

  //Splits a build string into the four-digit major version and the script number
  private String[] parseDBBuildNumber(String dbBuildNumber)
  {
    // Example: "V1234-5" gives {"1234", "5"} and "HF1234-007" gives {"1234", "007"}; the script
    // number starts after the major digits and the hyphen. Null, blank or short input leaves the
    // entries null.
    String response[] = new String[2];

    if (dbBuildNumber!=null && !dbBuildNumber.trim().equals(""))
    {
      int startindex = 1;
      
      // two-letter prefixes such as "HF"
      if (!dbBuildNumber.startsWith("V"))
      {
        startindex = 2;
      }
      
      if (dbBuildNumber.length() >= (startindex+4))
      {
        response[MAJOR] = dbBuildNumber.substring(startindex, (startindex+4));           
      }
      if (dbBuildNumber.length() >= (startindex+5))
      {      
        response[SCRIPTNUM] = dbBuildNumber.substring((startindex+5));
      }
    }

    return response;
  }
}
