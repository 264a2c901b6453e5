package psdi.server;

import java.rmi.RemoteException;
import java.util.Properties;
import java.util.StringTokenizer;

import psdi.util.MXException;
import psdi.util.MXFormat;
import psdi.util.MXSystemException;

/**
 * Service that answers MAXVARS lookups from the shared MaxVars cache, with typed accessors that
 * convert the stored string. Both constructors load the cache and register it with the server. A
 * failed load fails construction.
 */
public class MaxVarService extends AppService implements Service, MaxVarServiceRemote, Dependable
{
  static final long serialVersionUID = 8068860621566960509L;

  /**
   * Constructor: initializes the MaxVars cache and registers it with the server.
   * @param mxServer the server VM
   *
   */
  public MaxVarService(MXServer mxServer) throws RemoteException
  {
     this.mxServer = mxServer;
     //get and initialize the MaximoVars cache object
     MaxVars maxvar = new MaxVars();
     // Any init failure is rethrown as RemoteException with the original exception as its cause.
     // Because it is thrown from the constructor, no service object exists with a half-loaded
     // cache.
     try
     {
        maxvar.init();
     }
     catch (Exception me)
     {
        // Get the text of the exception for the logfile.
        String msg;

        // The message lookup can itself fail. Either a failure or a null text falls back to the
        // fixed message, so the original error is still reported.
        try
        {
           msg = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system", "maxvarservice01").getMessage();
           if (msg == null)  msg = "BMXAA6430E - The MaxVarService could not be initialized.";
        }
        catch (Exception msge)
        {
           msg = "BMXAA6430E - The MaxVarService could not be initialized.";
        }
        // Propagate an exception shut down the service
        throw new RemoteException(msg, me);
     };
     // Registered under the cache's own name, while getMaxVarsCache reads it back under "MAXVARS".
     // The two names must match, or every lookup gets null.
     mxServer.addToMaximoCache(maxvar.getName(), maxvar);
  }

  /**
   * Constructor: initializes the MaxVars cache and registers it with the server.
   * @param mxServer the server VM
   * @param url the service's url
   *
   */
  public MaxVarService(String url, MXServer mxServer) throws RemoteException
  {
    this.url = url;
    this.mxServer = mxServer;

    //get and initialize the MaximoVars cache object
    MaxVars maxvar = new MaxVars();
     // Same failure handling as the single-argument constructor.
     try
     {
        maxvar.init();
     }
     catch (Exception me)
     {
       // Get the text of the exception for the logfile.
       String msg;

       try
       {
           msg = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system", "maxvarservice01").getMessage();
           if (msg == null)  msg = "BMXAA6430E - The MaxVarService could not be initialized.";
       }
       catch (Exception msge)
       {
           msg = "BMXAA6430E - The MaxVarService could not be initialized.";
       }
       // Propagate an exception shut down the service
       throw new RemoteException(msg, me);

     };
    mxServer.addToMaximoCache(maxvar.getName(), maxvar);
  }

  /**
   * Configure the Service with properties.
   * @param configData properties used to configure this service.
   */
  public void configure(Properties configData)
  {
  }



  /**
   * Destroy this service, called prior to this cluster shutting down.
   */
  public void destroy()
  {
  }

  /**
   * Read from the server cache on every call instead of kept in a field, so whatever object is
   * currently stored under "MAXVARS" is the one used.
   */
  private MaxVars getMaxVarsCache()
  {
        return (MaxVars)mxServer.getFromMaximoCache("MAXVARS");
  }

  /**
   *  Get the specified string from the MAXVARS table.
   *
   *  @param key name of MAXVARS entry to return
   *  @param orgSite is optional value, which can be used to overide the default value for an organization or a site if
   *                 maxvar's scope is per organization or per site.
   *
   *  @return key value as a string
   */
  public String getString(String key, String orgSite) throws MXException
  {
        String retStr = getMaxVarsCache().getValueForMaxVarName(key, orgSite);
        return retStr;
  }

  /**
  *       Get the specified string as an array of strings from the
  *       MAXVARS table
  *       @param key name of MAXVARS entry to return
  *       @param orgSite is optional value, which can be used to overide the default value for an organization or a site if
  *                      maxvar's scope is per organization or per site.
  *       @return key value as an array of strings (string tokens)
  */
  public String[] getStringList(String key, String orgSite) throws MXException, RemoteException
  {   
      // Splits on comma, space and single quote, so "'A', 'B'" gives ["A", "B"]. Runs of
      // delimiters produce no empty tokens, and an empty value gives an empty array.
      StringTokenizer st = new StringTokenizer(getMaxVarsCache().getValueForMaxVarName(key, orgSite), ", '");
      String[] result = new String[st.countTokens()];
      int count = 0;
      while(st.hasMoreTokens())
      {
        result[count++] = st.nextToken().trim();
      }  
      return result;    
  }

  /**
   *  Get the specified integer from the MAXVARS table
   *
   *  @param key name of MAXVARS entry to return
   *  @param orgSite is optional value, which can be used to overide the default value for an organization or a site if
   *                 maxvar's scope is per organization or per site. 
   *
   *  @return key value as an int
   */
  public int getInt(String key, String orgSite) throws MXException
  {
        String value = getMaxVarsCache().getValueForMaxVarName(key, orgSite);
        // An empty value reads as 0 instead of failing to parse.
        if (value.equals("")) value = "0";
        return MXFormat.stringToInt(value);
  }

  /**
   *  Get the specified boolean from the MAXVARS table.
   *
   *  @param key name of MAXVARS entry to return
   *  @param orgSite is optional value, which can be used to overide the default value for an organization or a site if
   *                maxvar's scope is per organization or per site.    
   *
   *  @return key value as a boolean
   */
  public boolean getBoolean(String key, String orgSite) throws MXException
  {
        // Get key value
        String value = getMaxVarsCache().getValueForMaxVarName(key, orgSite);
        // Unlike the numeric getters, a blank boolean is not defaulted. Null or empty raises
        // notvalidmaxvarvalue.
        if ((value == null) || (value.equals("")))
        {
         throw new MXSystemException("system", "notvalidmaxvarvalue");
        } else
        {
         return MXFormat.stringToBoolean(value);
        }
  }

  /**
   *  Get the specified double from the MAXVARS table
   *
   *  @param key name of MAXVARS entry to return
   *  @param orgSite is optional value, which can be used to overide the default value for an organization or a site if
   *                 maxvar's scope is per organization or per site.
   *
   *  @return key value as a double
   */
  public double getDouble(String key, String orgSite) throws MXException
  {
        String value = getMaxVarsCache().getValueForMaxVarName(key, orgSite);
        if (value.equals("")) value = "0";
        return MXFormat.stringToDouble(value);
  }

  /**
   *  Get the specified float from the MAXVARS table
   *
   *  @param key name of MAXVARS entry to return
   *  @param orgSite is optional value, which can be used to overide the default value for an organization or a site if
   *                 maxvar's scope is per organization or per site.
   *
   *  @return key value as a float
   */
  public float getFloat(String key, String orgSite) throws MXException
  {
      // Parsed as a double and then narrowed. Precision drops to float, and magnitudes beyond
      // float range become infinity.
      return (float) getDouble(key, orgSite);
  }/**
   *  Get the specified long from the MAXVARS table
   *
   *  @param key name of MAXVARS entry to return
   *  @param orgSite is optional value, which can be used to overide the default value for an organization or a site if
   *                 maxvar's scope is per organization or per site.
   *
   *  @return key value as an long
   */
  public long getLong(String key, String orgSite) throws MXException
  {
      String value = getMaxVarsCache().getValueForMaxVarName(key, orgSite);
      // An empty value reads as 0, as in getInt.
      if (value.equals("")) value = "0";
      return MXFormat.stringToLong(value);
  }

  /**
   *  Returns true if the key value in maxvars is null, false otherwise
   *
   *  @param key name of MAXVARS entry
   *  @param orgSite is optional value, which can be used to overide the default value for an organization or a site if
   *                 maxvar's scope is per organization or per site. 
   *
   *  @return true if null, false otherwise
   */
  public boolean isNull(String key, String orgSite) throws MXException
  {
        // Try to get a non null value
        String value = getMaxVarsCache().getValueForMaxVarName(key, orgSite);
        // A value counts as null only when it is the empty string.
        if (value.equals(""))  return true;
        else  return false;
  }
/**
   *  Adds or modifies a MaxVar defined in MAXVARS to the MaxVars cache
   *
   *  @param key name of MAXVARS entry
   *  @param orgSiteId organization or site of the entry
   *  @param b the new value to add to the MAXVARS
   *  @return the result of the cache update
   **/
  public Object put(String key,String orgSiteId, Object b) throws MXException, RemoteException
  {
      return getMaxVarsCache().put(key, orgSiteId, b);
  }
  
/**
   *  Removes a MaxVar defined in MAXVARS from the MaxVars cache
   *
   * @param key      name of MAXVARS entry
   * @param orgSiteId organization or site of the entry
   * @return the result of the cache removal
   **/
  public Object remove(String key, String orgSiteId) throws MXException, RemoteException
  {
        return getMaxVarsCache().remove(key, orgSiteId);
  } 

// 
   //  Dependable interface
   //
 /**
   * Gets the HTTP URL of this Dependable.
   * <p>
   * @return the HTTP URL of this Dependable.
   */
  public String getURL()
  {
    return url;
  }

  /**
   * Set the HTTP URL of the helper service.
   *
   * @param url the http url of the helper service
   */
  public void setURL(String url)
  {
    this.url = url;
  }

  /**
   * Gets the current load factor of the server.
   * @return the load factor of the server.
   */
  public int getLoad()
  {
        return load;
  }

  /**
   * This service is not an App service.
   * @return true if this service is an App Service.
   */
  public boolean isAppService()
  {
    return false;
  }

  /**
   * This service is not a singleton service.
   */
  public boolean isSingletonService()
  {
    return false;
  }

  /**
   * Restart the service. Nothing to do for this service.
   * @throws RemoteException
   */
  public void restart() throws RemoteException
  {
  }
  /**
    *  Get the type defined in MAXVARS table
    *
    *  @param key name of MAXVARS entry to return
    *
    *  @return key value type as a string
    */
   public String getMaxVarType(String key) throws RemoteException, MXException{
       return getMaxVarsCache().getMaxVarType(key);
   }
   
   /**
     *  Get the specified string from the MAXVARS table.
     *
     *  @param key name of MAXVARS entry to return
     *  @param org organization name
     *  @param site site name
     *  @return key value as a string
     */
    public String getString(String key, String org, String site) throws RemoteException, MXException
    {
          String retStr = getMaxVarsCache().getValueForMaxVarName(key, org, site);
          return retStr;
    }
   
}
