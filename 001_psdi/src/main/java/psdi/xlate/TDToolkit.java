package psdi.xlate;

import java.io.File;
import java.util.HashMap;
import java.util.Properties;

import psdi.util.MXProperties;

/**
 * The translation toolkit's start. It opens the database named in maximo.properties and runs one
 * job:
 * <pre>
 * -EXPORT -DIR folder [-EXCLUDEDIR folder]         export every table to XLIFF files
 * -UPDATE -DIR folder -REFDIR folder [-EXCLUDEDIR folder]  update the reference files into folder
 * -EXCLUDEEXPORT -EXCLUDEDIR folder                export to the exclusion folder
 *    with [-SL lang] [-TL lang] [-MAXRECORDS n] [-SIZEUNIT unit] [-INCREMENTAL] [-ESCAPEVARIABLES]
 * -IMPORT -TL lang [-DIR folder] [-OVERRIDEEN] [-EXITONDOMAINERRORS]  translate the base language
 * -ADDLANG -TL lang                                add a secondary language
 *    with [-VERSION Vnnnn-nnn] [-PMP product] [-MAXMESSFIX] [-LOCALE locale]
 * </pre>
 * Exits with the error code of the job.
 */
public class TDToolkit
{
	public static void main(String[] args)
	{
		System.exit(run(args));
	}

	/**
	 * Runs the job the arguments name and returns its error code.
	 */
	public static int run(String[] args)
	{
		HashMap<String, String> opt = new HashMap<String, String>();
		for (int i = 0; i < args.length; i++)
		{
			String name = args[i].toUpperCase();
			String value = "";
			if (i + 1 < args.length && !args[i + 1].startsWith("-"))
				value = args[++i];
			opt.put(name, value);
		}

		String version = opt.get("-VERSION");
		if (version != null && !checkVersion(version))
		{
			System.out.println("Invalid version " + version + ", a version reads like V7116-173.");
			return 1;
		}
		String pmp = value(opt, "-PMP", "CORE").toUpperCase();
		boolean maxMessFix = opt.containsKey("-MAXMESSFIX");

		TDTDBHandler handler = new TDTDBHandler();
		handler.initLogFile();
		try
		{
			Properties prop = MXProperties.loadProperties(TDToolkit.class.getResourceAsStream("/maximo.properties"), false);
			String user = prop.getProperty("mxe.db.user");
			if (!handler.connectToDatabase(user, prop.getProperty("mxe.db.password"), prop.getProperty("mxe.db.url"), prop.getProperty("mxe.db.driver"), prop.getProperty("mxe.db.schemaowner", user)) || handler.getXMLtables() == null)
			{
				handler.writeToLog("Unable to connect to the database.");
				handler.setErrorCode(1);
				return 1;
			}

			String targetLang = value(opt, "-TL", handler.getBaseLang());
			String locale = value(opt, "-LOCALE", targetLang.toLowerCase());
			if (opt.containsKey("-EXPORT") || opt.containsKey("-UPDATE") || opt.containsKey("-EXCLUDEEXPORT"))
			{
				String excludeDir = value(opt, "-EXCLUDEDIR", "");
				// The files are written into the export folder, which may not exist yet.
				new File(opt.containsKey("-EXCLUDEEXPORT") ? excludeDir : value(opt, "-DIR", excludeDir)).mkdirs();
				TDTExport export = new TDTExport(handler, value(opt, "-DIR", excludeDir), value(opt, "-REFDIR", ""), value(opt, "-SL", handler.getBaseLang()), targetLang, opt.containsKey("-INCREMENTAL") ? "1" : "0", pmp, value(opt, "-SIZEUNIT", "char"), maxMessFix, Integer.parseInt(value(opt, "-MAXRECORDS", "10000")), excludeDir, excludeDir.length() > 0 && !opt.containsKey("-EXCLUDEEXPORT") ? "1" : "0", version, value(opt, "-LOCALE", "NONE"), opt.containsKey("-ESCAPEVARIABLES"));
				if (opt.containsKey("-UPDATE"))
					export.updateXliff();
				else if (opt.containsKey("-EXCLUDEEXPORT"))
					export.excludeExportXliff();
				else
					export.exportXliff();
			}
			else if (opt.containsKey("-IMPORT"))
			{
				String dir = value(opt, "-DIR", pmp.equals("CORE") ? TDTConstants.getDefaultImportDir(targetLang.toLowerCase()) : TDTConstants.getPMPDir(targetLang.toLowerCase(), pmp));
				new TDTImport(handler, dir, targetLang, value(opt, "-VERSION", "None"), true, maxMessFix, opt.containsKey("-OVERRIDEEN"), pmp, locale, opt.containsKey("-EXITONDOMAINERRORS")).importDatabase();
			}
			else if (opt.containsKey("-ADDLANG"))
			{
				TDTAddLanguage add = new TDTAddLanguage(handler, targetLang, true, maxMessFix, locale, value(opt, "-VERSION", "None"));
				add.setPMPName(pmp);
				add.addLanguage();
			}
			else
			{
				handler.writeToLog("Name a job: -EXPORT, -UPDATE, -EXCLUDEEXPORT, -IMPORT or -ADDLANG.");
				handler.setErrorCode(1);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace(System.out);
			handler.writeToLog("Unable to run the TDToolkit: " + e);
			handler.setErrorCode(1);
		}
		finally
		{
			handler.closeConnection();
			handler.closeLog();
		}
		return handler.getErrorCode();
	}

	private static String value(HashMap<String, String> opt, String name, String defaultValue)
	{
		String value = opt.get(name);
		return value == null || value.length() == 0 ? defaultValue : value;
	}

	/**
	 * True if the version is a valid XLIFF version string, Vnnnn-nnn.
	 */
	public static boolean checkVersion(String version)
	{
		return version != null && version.matches("V\\d{4}-\\d{3}");
	}
}
