/*
 * Moves software-contract data into the contractsfw, sfwlicense and contsfwlic tables, renames the
 * SWLICENSE and SWCONTRACT contract types to SFWCONTRACT, and removes the retired
 * software-contract apps and metadata. init names the script, and process runs upgmxamite. That
 * method takes one of two paths depending on whether maxvars holds an ITSW row, and within each
 * path it picks its SQL by util.dbIn. For values 1 and 3, rows are copied with one INSERT ...
 * SELECT per table using database sequences. For value 2, rows are read in Java, numbered from the
 * target table's current maximum, and each number is recorded in maxsequence. The ITSW path also
 * rewrites the DPACOS view through updateDPACOSView and getViewSelect, flags the retired columns
 * and objects in the cfg tables, and ends with runConfigRestoreAndDrop. Both paths finish by
 * deleting the ITSW and DBMXAMITE markers.
 */
package psdi.script.en;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import psdi.configure.UpgConstants;
import psdi.script.AutoUpgradeTemplate;

/**
 * Declares no fields of its own. con, util, scriptFileName and executeSql are inherited, and all
 * SQL in this class goes through them.
 */
public class V7110_352 extends AutoUpgradeTemplate implements UpgConstants
{
	/**
	 * Hands the JDBC connection to AutoUpgradeTemplate and does nothing else.
	 */
	public V7110_352(Connection pConnection) throws Exception
	{
		super(pConnection);
	}

	/**
	 * Sets only scriptFileName, to the same text as the class name.
	 */
	protected void init() throws Exception
	{
		scriptFileName = "V7110_352";
	}


	/**
	 * The whole upgrade is the single call below. updateDPACOSView and getViewSelect are reached
	 * only through the ITSW path of upgmxamite.
	 */
	protected void process() throws Exception
	{

	upgmxamite();
	}


// quotes a value as an SQL string literal, null stays null
private String stringTransform( String s )
	{
	// A null result is later concatenated into SQL as the bare word null, so it becomes an SQL
	// NULL rather than a quoted string.
	if ( s == null )
		return null;
	// Doubling each single quote keeps the literal intact. For example, the value it's becomes
	// 'it''s'.
	return "'"+s.replace( "'", "''" )+"'";
	}
	
/**
 * Removes dpaos.characterset from the DPACOS view's select list, deletes that column's metadata,
 * and writes the new select text to both maxview and maxviewcfg. If getViewSelect finds no DPACOS
 * row, nothing here runs.
 */
protected void updateDPACOSView() throws Exception
	{
		String viewSelect = getViewSelect( "DPACOS" );
		if ( viewSelect != null )
		{
		// matches must cover the whole text, so the column must be followed by optional spaces and
		// then either a comma or the end of the text. The dot in the pattern matches any
		// character.
		if ( viewSelect.matches( ".*dpaos.characterset\\s*(,.*|$)" ) )
			{
			// Removes the column together with its trailing comma. For example, "dpaos.osname,
			// dpaos.characterset" becomes "dpaos.osname, " after the replacement, then
			// "dpaos.osname," after trim, and the next step drops the final comma to leave
			// "dpaos.osname".
			viewSelect = viewSelect.replaceAll( "dpaos.characterset\\s*(,|$)", "" ).trim();
			// A trailing comma is left only when the removed column was last in the list, because
			// its preceding comma stays behind.
			if ( viewSelect.charAt( viewSelect.length()-1 ) == ',' )
				viewSelect = viewSelect.substring( 0, viewSelect.length()-1 ); 
			}

		// These deletes and the two updates run whenever the view exists, even when the pattern
		// did not match. In that case the select text is written back unchanged.
		executeSql( "delete from maxattribute where objectname='DPACOS' and attributename='CHARACTERSET'" );
		executeSql( "delete from maxattributecfg where objectname='DPACOS' and attributename='CHARACTERSET'" );
		executeSql( "delete from maxviewcolumn where viewname='DPACOS' and viewcolumnname='CHARACTERSET'" );
		executeSql( "delete from maxviewcolumncfg where viewname='DPACOS' and viewcolumnname='CHARACTERSET'" );
		// The select text is re-quoted the same way stringTransform does, so quotes inside the
		// view text survive the update.
		executeSql( "update maxview    set viewselect= '"+viewSelect.replace( "'", "''" )+"' where viewname='DPACOS'");
		executeSql( "update maxviewcfg set viewselect= '"+viewSelect.replace( "'", "''" )+"' where viewname='DPACOS'");
		}
	}

	/**
	 * Returns viewselect from the first maxview row with the given name, or null when no such row
	 * exists. The name is placed inside the SQL quotes as given.
	 */
	private String getViewSelect( String viewName ) throws Exception
	{
		String vs = null;
		ResultSet rs = con.createStatement().executeQuery( "select viewselect from maxview where viewname='"+viewName+"'" );
		// Only the first row is read. With no row, vs keeps its null start value.
		if ( rs.next() )
			{
			vs = rs.getString( "viewselect" );
			}

		return vs;
	}







/**
 * Runs once per upgrade. The ITSW path copies contracts, licenses and their links, then retires
 * old metadata. The other path copies only contracts, joined from contractswlic and contractpurch.
 * Both paths end by deleting the marker rows.
 */
private void upgmxamite() throws Exception
{
	// this method is run if the maxvars ITSW is found

	if (util.rowFound("Select 1 from maxvars where varname='ITSW'"))
	{
		// Copies each table with a single INSERT ... SELECT. Ids come from each table's own
		// sequence via nextval, and rowstamp comes from maxseq. One commit follows the three
		// inserts.
		if ( util.dbIn == 1 )
		{
			// Columns are copied by position. Source mainthierchy goes to mainthierarchy, and
			// swlictype goes to sfwlictype.
			executeSql( "insert into contractsfw (contractsfwid,contractnum,addlinesonuse,chgpriceonuse,chgqtyonuse,maxvol,maxrelvol,shippingloss,deliveryloss,acceptanceloss,acceptperiod,enforcebundle,amtremaining,orgid,createrel,canexceedvolume,revisionnum,mainthierarchy,global,lickey,transfer,acceptance,perpetuity,autorenewal,confidentiality,warrantyperiod,disasterrecov,divestright,divperiod,addproddiscount,addtraindiscount,latepmtpenalty,portability,assignability,maint,maintfee,enhancement,fixes,newrelease,newversion,updates,addsitecost,addservcost,capratio,cancelnotice,reinstatdate,enddate,suppservers,suppsites,supplevels,servcoverage,dedicsuppteam,suppteam,versupport,prodcoverage,gencoverage,websupport,fullylic,sfwlictype,rowstamp) select contractsfwseq.nextval,contractnum,addlinesonuse,chgpriceonuse,chgqtyonuse,maxvol,maxrelvol,shippingloss,deliveryloss,acceptanceloss,acceptperiod,enforcebundle,amtremaining,orgid,createrel,canexceedvolume,revisionnum,mainthierchy,global,lickey,transfer,acceptance,perpetuity,autorenewal,confidentiality,warrantyperiod,disasterrecov,divestright,divperiod,addproddiscount,addtraindiscount,latepmtpenalty,portability,assignability,maint,maintfee,enhancement,fixes,newrelease,newversion,updates,addsitecost,addservcost,capratio,cancelnotice,reinstatdate,enddate,suppservers,suppsites,supplevels,servcoverage,dedicsuppteam,suppteam,versupport,prodcoverage,gencoverage,websupport,fullylic,swlictype,maxseq.nextval from contractsw");
			executeSql( "insert into sfwlicense (sfwlicenseid,description,vendor,platform,licensetype,licenselocation,capacity,capacityunit,calccapacity,capacitydelta,cpucompliant,scope,installedused,remarks,startdate,expdate,enterprise,licensenum,orgid,associated,rowstamp) select sfwlicenseseq.nextval,description,vendor,platform,licensetype,licenselocation,capacity,capacityunit,calccapacity,capacitydelta,cpucompliant,scope,installedused,remarks,startdate,expdate,enterprise,licensenum,orgid,associated,maxseq.nextval from swlicense" );
			// contractid, contractlineid and orgid are copied as they are, and source swlicenseid
			// is stored in sfwlicenseid.
			executeSql( "insert into contsfwlic (contsfwlicid,contractid,contractlineid,orgid,sfwlicenseid,rowstamp) select contsfwlicseq.nextval,contractid,contractlineid,orgid,swlicenseid,maxseq.nextval from contlicense" );
			executeSql( "commit" );
		}
		else if ( util.dbIn == 2 )
		{
			// This branch uses no sequence expressions. Each of the three tables is numbered in
			// Java from its current maximum id plus one.
			int contractSfwId = 0;
			ResultSet rs = null;
			Statement st = con.createStatement();
			try
			{
				// If the table has no rows, max returns NULL and getInt reads it as 0. If the
				// query fails, the catch also leaves 0. Either way numbering starts at 1.
				rs = st.executeQuery( "select max(contractsfwid) from contractsfw");
				if (rs.next())
					contractSfwId = rs.getInt(1);
			}
			catch (Exception e)
			{contractSfwId=0;}
			finally
			{
				if (st != null)
				{
					st.close();
				}
			}
			// For example, a current maximum of 41 makes 42 the first new id.
			contractSfwId++;


			// Column positions in this select must line up with the getString and getInt indexes
			// below, and with the column order of the insert. Adding or moving a column here
			// shifts every index after it.
			String selVal = "select contractnum,addlinesonuse,chgpriceonuse,chgqtyonuse,maxvol,maxrelvol,shippingloss,deliveryloss,acceptanceloss,acceptperiod,enforcebundle,amtremaining,orgid,createrel,canexceedvolume,revisionnum,mainthierchy,global,lickey,transfer,acceptance,perpetuity,autorenewal,confidentiality,warrantyperiod,disasterrecov,divestright,divperiod,addproddiscount,addtraindiscount,latepmtpenalty,portability,assignability,maint,maintfee,enhancement,fixes,newrelease,newversion,updates,addsitecost,addservcost,capratio,cancelnotice,reinstatdate,enddate,suppservers,suppsites,supplevels,servcoverage,dedicsuppteam,suppteam,versupport,prodcoverage,gencoverage,websupport,fullylic,swlictype from contractsw";
			ResultSet rsSelect = null;
			rsSelect = con.createStatement().executeQuery(selVal);

			while (rsSelect.next())
			{

				// Only the text-valued positions are quoted through stringTransform: orgid, the
				// discount and penalty fields, maintfee, the cost fields, and the support and
				// coverage fields. The other positions are written as numbers or dates.
				String extraVar_13 = stringTransform( rsSelect.getString(13) );
				String extraVar_29 = stringTransform( rsSelect.getString(29) );
				String extraVar_30 = stringTransform( rsSelect.getString(30) );
				String extraVar_31 = stringTransform( rsSelect.getString(31) );
				String extraVar_35 = stringTransform( rsSelect.getString(35) );
				String extraVar_41 = stringTransform( rsSelect.getString(41) );
				String extraVar_42 = stringTransform( rsSelect.getString(42) );
				String extraVar_43 = stringTransform( rsSelect.getString(43) );
				String extraVar_44 = stringTransform( rsSelect.getString(44) );
				String extraVar_47 = stringTransform( rsSelect.getString(47) );
				String extraVar_48 = stringTransform( rsSelect.getString(48) );
				String extraVar_49 = stringTransform( rsSelect.getString(49) );
				String extraVar_50 = stringTransform( rsSelect.getString(50) );
				String extraVar_52 = stringTransform( rsSelect.getString(52) );
				String extraVar_53 = stringTransform( rsSelect.getString(53) );
				String extraVar_54 = stringTransform( rsSelect.getString(54) );
				String extraVar_55 = stringTransform( rsSelect.getString(55) );
				String extraVar_58 = stringTransform( rsSelect.getString(58) );

				// The row is rebuilt as literal values in the insert's column order. contractnum
				// is quoted by hand. Numeric columns use getInt, so a NULL source value is written
				// as 0. This insert leaves rowstamp out of its column list.
				String sqlstatement ="insert into contractsfw (contractsfwid,contractnum,addlinesonuse,chgpriceonuse,chgqtyonuse,maxvol,maxrelvol,shippingloss,deliveryloss,acceptanceloss,acceptperiod,enforcebundle,amtremaining,orgid,createrel,canexceedvolume,revisionnum,mainthierarchy,global,lickey,transfer,acceptance,perpetuity,autorenewal,confidentiality,warrantyperiod,disasterrecov,divestright,divperiod,addproddiscount,addtraindiscount,latepmtpenalty,portability,assignability,maint,maintfee,enhancement,fixes,newrelease,newversion,updates,addsitecost,addservcost,capratio,cancelnotice,reinstatdate,enddate,suppservers,suppsites,supplevels,servcoverage,dedicsuppteam,suppteam,versupport,prodcoverage,gencoverage,websupport,fullylic,sfwlictype) values (" + "" + contractSfwId + ", '" + String.valueOf( rsSelect.getString(1) ).replace( "'", "''" ) + "'," + rsSelect.getInt(2) + "," + rsSelect.getInt(3) +  ", "+
				"" + rsSelect.getInt(4) +  ", " + rsSelect.getInt(5) + "," + rsSelect.getInt(6) + "," + rsSelect.getInt(7) +  ", "+
				"" + rsSelect.getInt(8) +  ", " + rsSelect.getInt(9) + "," + rsSelect.getInt(10) + "," + rsSelect.getInt(11) +  ", "+
				"" + rsSelect.getInt(12) +  ", " + extraVar_13 + "," + rsSelect.getInt(14) + "," + rsSelect.getInt(15) +  ", "+
				"" + rsSelect.getInt(16) +  ", " + rsSelect.getInt(17) + "," + rsSelect.getInt(18) + "," + rsSelect.getInt(19) +  ", "+
				"" + rsSelect.getInt(20) +  ", " + rsSelect.getInt(21) + "," + rsSelect.getInt(22) + "," + rsSelect.getInt(23) +  ", "+
				"" + rsSelect.getInt(24) +  ", " + rsSelect.getInt(25) + "," + rsSelect.getInt(26) + "," + rsSelect.getInt(27) +  ", "+
				"" + rsSelect.getInt(28) +  ", " + extraVar_29 + "," + extraVar_30 + "," + extraVar_31 +  ", "+
				"" + rsSelect.getInt(32) +  ", " + rsSelect.getInt(33) + "," + rsSelect.getInt(34) + "," + extraVar_35 + "," + rsSelect.getInt(36) +  ", "+
				"" + rsSelect.getInt(37) +  ", " + rsSelect.getInt(38) + "," + rsSelect.getInt(39) + "," + rsSelect.getInt(40) +  ", "+
				"" + extraVar_41 +  ", " + extraVar_42 + "," + extraVar_43 +  "," + extraVar_44 +  ", "+
				"" + rsSelect.getDate(45) +  ", " + rsSelect.getDate(46) +  "," + extraVar_47 +  "," + extraVar_48 +  ", "+
				"" + extraVar_49 +  ", " + extraVar_50 + "," + rsSelect.getInt(51) + "," + extraVar_52 +  ", "+
				"" + extraVar_53 +  ", " + extraVar_54 + "," + extraVar_55 + "," + rsSelect.getInt(56) +  ", "+
				"" + rsSelect.getInt(57) + "," + extraVar_58 + " )";

				executeSql( sqlstatement );
				// After each row, maxreserved is set to that row's id. For example, with a start
				// of 42 and three source rows, the ids 42, 43 and 44 are inserted and maxreserved
				// ends at 44.
				String sql = "update maxsequence set maxreserved = "+contractSfwId+" where sequencename = 'CONTRACTSFWSEQ'";
				executeSql(sql);
				// Each row's insert and its reservation are committed together before the next row
				// is read.
				executeSql("commit");
				contractSfwId++;
			}


			// Same numbering scheme as above, applied to sfwlicense. The counter is independent of
			// contractSfwId.
			int sfwId = 0;
			ResultSet rs1 = null;
			Statement st1 = con.createStatement();
			try
			{
				rs1 = st1.executeQuery( "select max(sfwlicenseid) from sfwlicense");
				if (rs1.next())
					sfwId = rs1.getInt(1);
			}
			catch (Exception e)
			{sfwId=0;}
			finally
			{
				if (st1 != null)
				{
					st1.close();
				}
			}
			sfwId++;


			// Nineteen positions. startdate and expdate (14 and 15) are read as dates,
			// capacitydelta and associated (9 and 19) as ints, and every other position as quoted
			// text.
			String selVal2 = "select description,vendor,platform,licensetype,licenselocation,capacity,capacityunit,calccapacity,capacitydelta,cpucompliant,scope,installedused,remarks,startdate,expdate,enterprise,licensenum,orgid,associated from swlicense";
			ResultSet rsSelect2 = null;

			rsSelect2 = con.createStatement().executeQuery(selVal2);

			while (rsSelect2.next())
			{

				String extraVar_1 = stringTransform( rsSelect2.getString(1) );
				String extraVar_2 = stringTransform( rsSelect2.getString(2) );
				String extraVar_3 = stringTransform( rsSelect2.getString(3) );
				String extraVar_4 = stringTransform( rsSelect2.getString(4) );
				String extraVar_5 = stringTransform( rsSelect2.getString(5) );
				String extraVar_6 = stringTransform( rsSelect2.getString(6) );
				String extraVar_7 = stringTransform( rsSelect2.getString(7) );
				String extraVar_8 = stringTransform( rsSelect2.getString(8) );
				String extraVar_10 = stringTransform( rsSelect2.getString(10) );
				String extraVar_11 = stringTransform( rsSelect2.getString(11) );
				String extraVar_12 = stringTransform( rsSelect2.getString(12) );
				String extraVar_13 = stringTransform( rsSelect2.getString(13) );
				String extraVar_16 = stringTransform( rsSelect2.getString(16) );
				String extraVar_17 = stringTransform( rsSelect2.getString(17) );
				String extraVar_18 = stringTransform( rsSelect2.getString(18) );

				// New ids come from sfwId, not from the source swlicense id. Like the contract
				// insert, the column list has no rowstamp.
				String sqlstatement = "insert into sfwlicense (sfwlicenseid,description,vendor,platform,licensetype,licenselocation,capacity,capacityunit,calccapacity,capacitydelta,cpucompliant,scope,installedused,remarks,startdate,expdate,enterprise,licensenum,orgid,associated) values (" + "" + sfwId + ", " + extraVar_1 +  ","+
				"" + extraVar_2 +  "," + extraVar_3 +  ", "+
				"" + extraVar_4 +  ", " + extraVar_5 +  ","+
				"" + extraVar_6 +  "," + extraVar_7 +  ", "+
				"" + extraVar_8 +  "," + rsSelect2.getInt(9) +  ", "+
				"" + extraVar_10 +  "," + extraVar_11 +  ","+
				"" + extraVar_12 +  ", " + extraVar_13 +  ", "+
				"" + rsSelect2.getDate(14) +  "," + rsSelect2.getDate(15) +  ","+
				"" + extraVar_16 +  ", " + extraVar_17 +  ", "+
				"" + extraVar_18 +  "," + rsSelect2.getInt(19) +  ") ";

				executeSql( sqlstatement );
				// Keeps SFWLICENSESEQ's maxreserved equal to the last id used, which advances by
				// one for each copied license.
				String sql2 = "update maxsequence set maxreserved = "+sfwId+" where sequencename = 'SFWLICENSESEQ'";
				executeSql(sql2);
				executeSql("commit");
				sfwId++;
			}

			// Same max-plus-one numbering again, this time for contsfwlic.
			int contSfw = 0;
			ResultSet rs2 = null;
			Statement st2 = null;
			st2 = con.createStatement();
			try
			{
				rs2 = st2.executeQuery( "select max(contsfwlicid) from contsfwlic");
				if (rs2.next())
				contSfw = rs2.getInt(1);
			}
			catch (Exception e)
			{contSfw=0;}
			finally
			{
				if (st2 != null)
				{
					st2.close();
				}
			}
			contSfw++;

			// Position 3 (orgid) is the only text column. The other three are read with getInt.
			String selVal3 = "select contractid,contractlineid,orgid,swlicenseid from contlicense";
			ResultSet rsSelect3 = null;
			rsSelect3 = con.createStatement().executeQuery(selVal3);

			while (rsSelect3.next())
			{

				String extraVar_3 = stringTransform( rsSelect3.getString(3) );

				// The source swlicenseid is written into sfwlicenseid unchanged, next to the
				// freshly numbered contsfwlicid.
				String sqlstatement = "insert into contsfwlic (contsfwlicid,contractid,contractlineid,orgid,sfwlicenseid) values (" + "" + contSfw + ", " + rsSelect3.getInt(1) + "," + rsSelect3.getInt(2) +  ","+
				"" + extraVar_3 +  "," + rsSelect3.getInt(4) +  ") ";
				executeSql( sqlstatement );
				// Keeps CONTSFWLICSEQ's maxreserved equal to the last contsfwlicid written.
				String sql2 = "update maxsequence set maxreserved = "+contSfw+" where sequencename = 'CONTSFWLICSEQ'";
				executeSql(sql2);
				executeSql("commit");
				contSfw++;
			}

		}
		else if ( util.dbIn == 3 )
		{
			// Same copies as branch 1, but written with "nextval for" sequence syntax. This
			// contractsfw insert lists no fullylic column, unlike the other two branches.
			executeSql( "insert into contractsfw (contractsfwid,contractnum,addlinesonuse,chgpriceonuse,chgqtyonuse,maxvol,maxrelvol,shippingloss,deliveryloss,acceptanceloss,acceptperiod,enforcebundle,amtremaining,orgid,createrel,canexceedvolume,revisionnum,mainthierarchy,global,lickey,transfer,acceptance,perpetuity,autorenewal,confidentiality,warrantyperiod,disasterrecov,divestright,divperiod,addproddiscount,addtraindiscount,latepmtpenalty,portability,assignability,maint,maintfee,enhancement,fixes,newrelease,newversion,updates,addsitecost,addservcost,capratio,cancelnotice,reinstatdate,enddate,suppservers,suppsites,supplevels,servcoverage,dedicsuppteam,suppteam,versupport,prodcoverage,gencoverage,websupport,sfwlictype,rowstamp) select nextval for contractsfwseq,contractnum,addlinesonuse,chgpriceonuse,chgqtyonuse,maxvol,maxrelvol,shippingloss,deliveryloss,acceptanceloss,acceptperiod,enforcebundle,amtremaining,orgid,createrel,canexceedvolume,revisionnum,mainthierchy,global,lickey,transfer,acceptance,perpetuity,autorenewal,confidentiality,warrantyperiod,disasterrecov,divestright,divperiod,addproddiscount,addtraindiscount,latepmtpenalty,portability,assignability,maint,maintfee,enhancement,fixes,newrelease,newversion,updates,addsitecost,addservcost,capratio,cancelnotice,reinstatdate,enddate,suppservers,suppsites,supplevels,servcoverage,dedicsuppteam,suppteam,versupport,prodcoverage,gencoverage,websupport,swlictype,nextval for maxseq from contractsw");
			executeSql( "insert into sfwlicense (sfwlicenseid,description,vendor,platform,licensetype,licenselocation,capacity,capacityunit,calccapacity,capacitydelta,cpucompliant,scope,installedused,remarks,startdate,expdate,enterprise,licensenum,orgid,associated,rowstamp) select nextval for sfwlicenseseq,description,vendor,platform,licensetype,licenselocation,capacity,capacityunit,calccapacity,capacitydelta,cpucompliant,scope,installedused,remarks,startdate,expdate,enterprise,licensenum,orgid,associated,nextval for maxseq from swlicense" );
			executeSql( "insert into contsfwlic (contsfwlicid,contractid,contractlineid,orgid,sfwlicenseid,rowstamp) select nextval for contsfwlicseq,contractid,contractlineid,orgid,swlicenseid,nextval for maxseq from contlicense" );
			executeSql( "commit" );
		}

		// Both old type ids, SWCONTRACT and SWLICENSE, are renamed to SFWCONTRACT, along with
		// their maxcontracttype and description.
		executeSql( "update contracttype set contracttypeid='SFWCONTRACT',maxcontracttype='SFWCONTRACT',description='Software Contract' where contracttypeid='SWCONTRACT'" );
		executeSql( "update contracttype set contracttypeid='SFWCONTRACT',maxcontracttype='SFWCONTRACT',description='Software Contract' where contracttypeid='SWLICENSE'" );


		// Only SWLICENSE defaults are renamed here. SWCONTRACT defaults are deleted a few steps
		// below.
		executeSql( "update contractdefault set maxcontracttype='SFWCONTRACT' where maxcontracttype='SWLICENSE'" );



		// Contracts and contract lines of either old type are retyped, so no rows keep a retired
		// type.
		executeSql( "update contract set contracttype='SFWCONTRACT' where contracttype='SWLICENSE'" );
		executeSql( "update contract set contracttype='SFWCONTRACT' where contracttype='SWCONTRACT'" );

		executeSql( "update contractline set contracttype='SFWCONTRACT' where contracttype='SWLICENSE'" );
		executeSql( "update contractline set contracttype='SFWCONTRACT' where contracttype='SWCONTRACT'" );

		executeSql( "Commit" );

		// Removes every remaining SWCONTRACT default and property association, whatever the
		// property.
		executeSql( "delete from contractdefault where maxcontracttype = 'SWCONTRACT'" );
		executeSql( "delete from propertyassoc where maxcontracttype ='SWCONTRACT'" );

		executeSql( "Commit" );

		// These deletes repeat the previous two for five named properties. They also clear the
		// matching propertydefault rows, keyed by contracttypeid.
		executeSql( "delete from contractdefault where maxcontracttype='SWCONTRACT' and propertyid in ('GLOBALUSAGE','INCLUDESMAINT','LICENSEKEYSUSED','METRIC','TRANSFERABLE')" );
		executeSql( "delete from propertyassoc  where maxcontracttype='SWCONTRACT' and propertyid in ('GLOBALUSAGE','INCLUDESMAINT','LICENSEKEYSUSED','METRIC','TRANSFERABLE')" );
		executeSql( "delete from propertydefault where contracttypeid='SWCONTRACT' and propertyid in ('GLOBALUSAGE','INCLUDESMAINT','LICENSEKEYSUSED','METRIC','TRANSFERABLE')" );

		executeSql( "Commit" );

		// Drops the CONTSW and SWLICVIEW application entries and the SWLICVIEW service.
		executeSql( "delete from maxapps where app='CONTSW'" );
		executeSql( "delete from maxapps where app='SWLICVIEW'" );
		executeSql( "delete from maxservice where servicename='SWLICVIEW'" );

		executeSql( "Commit" );

		// Removes the SWVIEWCHGSTAT object and its attributes from both the live and the cfg
		// metadata tables.
		executeSql( "delete from maxobject where objectname ='SWVIEWCHGSTAT'" );
		executeSql( "delete from maxobjectcfg where objectname ='SWVIEWCHGSTAT'" );
		executeSql( "delete from maxattribute where objectname ='SWVIEWCHGSTAT'" );
		executeSql( "delete from maxattributecfg where objectname ='SWVIEWCHGSTAT'" );
		executeSql( "Commit" );

		// Clears the relationships, domain value, menus, signature options and authorizations that
		// still name the retired apps or the CONTLICENSE object. It also removes the SWITEMS
		// domain.
		executeSql( "delete from maxrelationship where name='CONTLICENSE'" );
		executeSql( "delete from maxrelationship where name='CONTLICENSE_SWLICID'" );
		executeSql( "delete from maxrelationship where name='CONTLICENSE_CONTLINE'" );
		executeSql( "delete from synonymdomain where domainid='CONTRACTTYPE' and maxvalue='SWCONTRACT'" );
		executeSql( "delete from maxmenu where moduleapp in ('CONTSW','SWLICVIEW')" );
		executeSql( "delete from sigoption where app in ('CONTSW','SWLICVIEW')" );
		executeSql( "delete from applicationauth where app in ('CONTSW','SWLICVIEW')" );
		executeSql( "delete from maxdomain where domainid='SWITEMS'" );
		executeSql( "delete from maxtabledomain where domainid='SWITEMS'" );
		executeSql( "Commit" );

		// Copies each value into the column of the same name with a 1 suffix, row by row. This
		// happens before the original columns are flagged in maxattributecfg.
		executeSql( "update dpanetdevice set description1=description" );
		executeSql( "update dpanetdevice set netsourceid1=netsourceid" );
		executeSql( "update dpaos set characterset1=characterset" );
		executeSql( "update dpacomputer set plantcode1=plantcode" );
		executeSql( "update dpacomputer set msus1=msus" );
		executeSql( "update dpacomputer set capacitymodel1=capacitymodel" );
		executeSql( "update dpacomputer set numcpuconfig1=numcpuconfig" );
		executeSql( "update dpacomputer set numcputotal1=numcputotal" );
		executeSql( "update dpacomputer set mips1=mips" );
		// Sets changed to 'R' on the four old software objects. The flags are in place before
		// runConfigRestoreAndDrop is called at the end.
		executeSql( "update maxobjectcfg set changed = 'R' where objectname = 'CONTRACTSW'" );
		executeSql( "update maxobjectcfg set changed = 'R' where objectname = 'SWLICENSE'" );
		executeSql( "update maxobjectcfg set changed = 'R' where objectname = 'CONTLICENSE'" );
		executeSql( "update maxobjectcfg set changed = 'R' where objectname = 'SWVIEW'" );
		// For each retired column, the attribute row is flagged 'R' and its owning object 'M'.
		executeSql( "update maxattributecfg set changed = 'R' where objectname = 'DPANETDEVICE' and attributename = 'DESCRIPTION'" );
		executeSql( "update maxattributecfg set changed = 'R' where objectname = 'DPANETDEVICE' and attributename = 'NETSOURCEID'" );
		executeSql( "update maxobjectcfg set changed = 'M' where objectname = 'DPANETDEVICE'" );
		// Runs after dpaos characterset has been copied into characterset1. It removes the
		// CHARACTERSET column from the DPACOS view text and metadata.
		updateDPACOSView();
		executeSql( "Commit" );

		// Same attribute 'R', object 'M' pattern, for the DPAOS, DPACOMPUTER and CONTRACTLINE
		// columns whose values were copied above.
		executeSql( "update maxattributecfg set changed = 'R' where objectname = 'DPAOS' and attributename = 'CHARACTERSET'" );
		executeSql( "update maxobjectcfg set changed = 'M' where objectname = 'DPAOS'" );
		executeSql( "update maxattributecfg set changed = 'R' where objectname = 'DPACOMPUTER' and attributename = 'PLANTCODE'" );
		executeSql( "update maxattributecfg set changed = 'R' where objectname = 'DPACOMPUTER' and attributename = 'MSUS'" );
		executeSql( "update maxattributecfg set changed = 'R' where objectname = 'DPACOMPUTER' and attributename = 'CAPACITYMODEL'" );
		executeSql( "update maxattributecfg set changed = 'R' where objectname = 'DPACOMPUTER' and attributename = 'NUMCPUCONFIG'" );
		executeSql( "update maxattributecfg set changed = 'R' where objectname = 'DPACOMPUTER' and attributename = 'NUMCPUTOTAL'" );
		executeSql( "update maxattributecfg set changed = 'R' where objectname = 'DPACOMPUTER' and attributename = 'MIPS'" );
		executeSql( "update maxobjectcfg set changed = 'M' where objectname = 'DPACOMPUTER'" );
		executeSql( "update maxattributecfg set changed = 'R' where objectname = 'CONTRACTLINE' and attributename = 'LICENSED'" );
		executeSql( "update maxobjectcfg set changed = 'M' where objectname = 'CONTRACTLINE'" );


		// These objects carry the same retired column names. Their attributes are flagged 'R' and
		// the objects are flagged 'A' instead of 'M'.
		executeSql( "update maxattributecfg set changed = 'R' where objectname = 'NETDEVICE' and attributename = 'NETSOURCEID'" );
		executeSql( "update maxobjectcfg set changed = 'A' where objectname = 'NETDEVICE'" );
		executeSql( "update maxattributecfg set changed = 'R' where objectname = 'DPACOS' and attributename = 'CHARACTERSET'" );
		executeSql( "update maxobjectcfg set changed = 'A' where objectname = 'DPACOS'" );
		executeSql( "update maxattributecfg set changed = 'R' where objectname = 'COMPUTERSYSTEM' and attributename = 'PLANTCODE'" );
		executeSql( "update maxattributecfg set changed = 'R' where objectname = 'COMPUTERSYSTEM' and attributename = 'MSUS'" );
		executeSql( "update maxattributecfg set changed = 'R' where objectname = 'COMPUTERSYSTEM' and attributename = 'CAPACITYMODEL'" );
		executeSql( "update maxattributecfg set changed = 'R' where objectname = 'COMPUTERSYSTEM' and attributename = 'NUMCPUCONFIG'" );
		executeSql( "update maxattributecfg set changed = 'R' where objectname = 'COMPUTERSYSTEM' and attributename = 'NUMCPUTOTAL'" );
		executeSql( "update maxattributecfg set changed = 'R' where objectname = 'COMPUTERSYSTEM' and attributename = 'MIPS'" );
		executeSql( "update maxobjectcfg set changed = 'A' where objectname = 'COMPUTERSYSTEM'" );
		executeSql( "update maxattributecfg set changed = 'R' where objectname = 'LEASEVIEWLINE' and attributename = 'LICENSED'" );
		executeSql( "update maxobjectcfg set changed = 'A' where objectname = 'LEASEVIEWLINE'" );
		executeSql( "update maxattributecfg set changed = 'R' where objectname = 'WARRANTYVIEWLINE' and attributename = 'LICENSED'" );
		executeSql( "update maxobjectcfg set changed = 'A' where objectname = 'WARRANTYVIEWLINE'" );

		executeSql( "update maxattributecfg set changed = 'R' where objectname = 'SFWVIEWLINE' and attributename = 'LICENSED'" );
		executeSql( "update maxobjectcfg set changed = 'A' where objectname = 'SFWVIEWLINE'" );

		executeSql( "Commit" );


		// Called only on the ITSW path, after every flag above has been committed.
		runConfigRestoreAndDrop();
	}
	else
	{
		// there is no maxvar terms
		// will need to port data from appropriate tables in sw modules

		// ITSW was NOT installed
		if ( util.dbIn == 1 )
		{
			// Builds contractsfw rows from the join of contractswlic and contractpurch on
			// contractnum and revisionnum. Fields that neither source provides are set to 0.
			// Global, lickey and transfer come from globalusage, licensekeysused and transferable.
			executeSql( "insert into contractsfw(contractsfwid,contractnum,addlinesonuse,chgpriceonuse,chgqtyonuse,shippingloss,deliveryloss,acceptanceloss,fullylic,websupport,dedicsuppteam,updates,newversion,newrelease,fixes,enhancement,maint,portability,disasterrecov,divestright,global,lickey,transfer,assignability,mainthierarchy,revisionnum,enforcebundle,acceptance,perpetuity,autorenewal,confidentiality,maxvol,maxrelvol,sfwlictype,createrel,orgid,canexceedvolume,rowstamp) select contractsfwseq.nextval,b.contractnum,b.addlinesonuse,b.chgpriceonuse,b.chgqtyonuse,b.shippingloss,b.deliveryloss,b.acceptanceloss,0,0,0,0,0,0,0,0,0,0,0,0,a.globalusage,a.licensekeysused,a.transferable,0,b.mainthierchy,a.revisionnum,b.enforcebundle,0,0,0,0,b.maxvol,b.maxrelvol,b.swlictype,b.createrel,b.orgid,b.canexceedvolume,maxseq.nextval from contractswlic a, contractpurch b where a.contractnum = b.contractnum and a.revisionnum = b.revisionnum" );
		}
		else if ( util.dbIn == 2 )
		{
			// Max-plus-one numbering as in the ITSW path, but only contractsfw is filled here.
			int contractSfwId = 0;
			ResultSet rs = null;
			Statement st = con.createStatement();
			try
			{
				rs = st.executeQuery( "select max(contractsfwid) from contractsfw");
				if (rs.next())
					contractSfwId = rs.getInt(1);
			}
			catch (Exception e)
			{contractSfwId=0;}
			finally
			{
				if (st != null)
				{
					st.close();
				}
			}
			contractSfwId++;

			// Positions 8 to 19, 23 and 27 to 30 are constant 0 columns. They are read with getInt
			// like the others, so the insert's column order must still match position by position.
			String selVal = "select b.contractnum,b.addlinesonuse,b.chgpriceonuse,b.chgqtyonuse,b.shippingloss,b.deliveryloss,b.acceptanceloss,0,0,0,0,0,0,0,0,0,0,0,0,a.globalusage,a.licensekeysused,a.transferable,0,b.mainthierchy,a.revisionnum,b.enforcebundle,0,0,0,0,b.maxvol,b.maxrelvol,b.swlictype,b.createrel,b.orgid,b.canexceedvolume from contractswlic a, contractpurch b where a.contractnum = b.contractnum and a.revisionnum = b.revisionnum";

			ResultSet rsSelect = null;

			rsSelect = con.createStatement().executeQuery(selVal);

			while (rsSelect.next())
			{

				// Only swlictype (33) and orgid (35) are text. contractnum is quoted by hand
				// below.
				String extraVar_33 = stringTransform( rsSelect.getString(33) );
				String extraVar_35 = stringTransform( rsSelect.getString(35) );

				String sqlstatement ="insert into contractsfw(contractsfwid,contractnum,addlinesonuse,chgpriceonuse,chgqtyonuse,shippingloss,deliveryloss,acceptanceloss,fullylic,websupport,dedicsuppteam,updates,newversion,newrelease,fixes,enhancement,maint,portability,disasterrecov,divestright,global,lickey,transfer,assignability,mainthierarchy,revisionnum,enforcebundle,acceptance,perpetuity,autorenewal,confidentiality,maxvol,maxrelvol,sfwlictype,createrel,orgid,canexceedvolume) values (" + "" + contractSfwId + ", '" + String.valueOf( rsSelect.getString(1) ).replace( "'", "''" ) + "'," + rsSelect.getInt(2) + "," + rsSelect.getInt(3) +  ", "+
				"" + rsSelect.getInt(4) +  ", " + rsSelect.getInt(5) + "," + rsSelect.getInt(6) + "," + rsSelect.getInt(7) +  ", "+
				"" + rsSelect.getInt(8) +  ", " + rsSelect.getInt(9) + "," + rsSelect.getInt(10) + "," + rsSelect.getInt(11) +  ", "+
				"" + rsSelect.getInt(12) +  ", " + rsSelect.getInt(13) + "," + rsSelect.getInt(14) + "," + rsSelect.getInt(15) +  ", "+
				"" + rsSelect.getInt(16) +  ", " + rsSelect.getInt(17) + "," + rsSelect.getInt(18) + "," + rsSelect.getInt(19) +  ", "+
				"" + rsSelect.getInt(20) +  ", " + rsSelect.getInt(21) + "," + rsSelect.getInt(22) + "," + rsSelect.getInt(23) +  ", "+
				"" + rsSelect.getInt(24) +  ", " + rsSelect.getInt(25) + "," + rsSelect.getInt(26) + "," + rsSelect.getInt(27) +  ", "+
				"" + rsSelect.getInt(28) +  ", " + rsSelect.getInt(29) + "," + rsSelect.getInt(30) + "," + rsSelect.getInt(31) +  ", "+
				"" + rsSelect.getInt(32) +  ", " + extraVar_33 + "," + rsSelect.getInt(34) + "," + extraVar_35 +  ", "+
				"" + rsSelect.getInt(36) + ") ";

				// Each row's insert, its maxreserved update and the commit run together, as in the
				// ITSW path.
				executeSql( sqlstatement );
				String sql = "update maxsequence set maxreserved = "+contractSfwId+" where sequencename = 'CONTRACTSFWSEQ'";
				executeSql(sql);
				executeSql("commit");
				contractSfwId++;
			}
		}

		else if ( util.dbIn == 3 )
		{
			// Same copy as branch 1 in "nextval for" syntax, except that fullylic is written as
			// the text '0'.
			executeSql( "insert into contractsfw(contractsfwid,contractnum,addlinesonuse,chgpriceonuse,chgqtyonuse,shippingloss,deliveryloss,acceptanceloss,fullylic,websupport,dedicsuppteam,updates,newversion,newrelease,fixes,enhancement,maint,portability,disasterrecov,divestright,global,lickey,transfer,assignability,mainthierarchy,revisionnum,enforcebundle,acceptance,perpetuity,autorenewal,confidentiality,maxvol,maxrelvol,sfwlictype,createrel,orgid,canexceedvolume,rowstamp) select nextval for contractsfwseq,b.contractnum,b.addlinesonuse,b.chgpriceonuse,b.chgqtyonuse,b.shippingloss,b.deliveryloss,b.acceptanceloss,'0',0,0,0,0,0,0,0,0,0,0,0,a.globalusage,a.licensekeysused,a.transferable,0,b.mainthierchy,a.revisionnum,b.enforcebundle,0,0,0,0,b.maxvol,b.maxrelvol,b.swlictype,b.createrel,b.orgid,b.canexceedvolume,nextval for maxseq from contractswlic a, contractpurch b where a.contractnum = b.contractnum and a.revisionnum = b.revisionnum" );
		}
		// Commits whichever branch ran. Branches 1 and 3 have no commit of their own on this path.
		executeSql( "commit" );

		// Must run before the contract table is retyped below. The subquery finds contracts by
		// contracttype='SWLICENSE', which would match nothing once those rows are renamed or
		// deleted.
		executeSql( "delete from contractpurch where contractnum in (select contractnum from contract where contracttype='SWLICENSE')" );
		executeSql( "commit" );

		// For contracttype, contractdefault, contract and contractline in turn, this step checks
		// for SFWCONTRACT rows. If any exist, the SWLICENSE rows are deleted. If none exist, the
		// SWLICENSE rows are renamed to SFWCONTRACT.
		if (util.rowFound("Select 1 from contracttype where contracttypeid='SFWCONTRACT'"))
		{
			executeSql( "delete from contracttype where contracttypeid='SWLICENSE'"  );
			executeSql( "commit" );
		}
		else
		{
			executeSql( "update contracttype set contracttypeid='SFWCONTRACT',maxcontracttype='SFWCONTRACT',description='Software Contract' where contracttypeid='SWLICENSE'" );
			executeSql( "commit" );
		}


		if (util.rowFound("Select 1 from contractdefault where maxcontracttype='SFWCONTRACT'"))
		{
			executeSql( "delete from contractdefault where maxcontracttype='SWLICENSE'"  );
			executeSql( "commit" );
		}
		else
		{
			executeSql( "update contractdefault set maxcontracttype='SFWCONTRACT' where maxcontracttype='SWLICENSE'" );
			executeSql( "commit" );
		}

		// Here the choice removes or retypes whole contracts. If even one SFWCONTRACT contract
		// exists, every SWLICENSE contract is deleted rather than retyped.
		if (util.rowFound("Select 1 from contract where contracttype='SFWCONTRACT'"))
		{
			executeSql( "delete from contract where contracttype='SWLICENSE'"  );
			executeSql( "commit" );
		}
		else
		{
			executeSql ("update contract set contracttype='SFWCONTRACT' where contracttype='SWLICENSE'");
			executeSql ("commit");
		}

		if (util.rowFound("Select 1 from contractline where contracttype='SFWCONTRACT'"))
		{
			executeSql( "delete from contractline where contracttype='SWLICENSE'"  );
			executeSql( "commit" );
		}
		else
		{
			executeSql ("update contractline set contracttype='SFWCONTRACT' where contracttype='SWLICENSE'");
			executeSql ("Commit");
		}


	}

	// Runs on both paths. With ITSW gone, a later run of upgmxamite would take the non-ITSW path.
	executeSql ( "delete from maxvars where varname='ITSW' " );
	executeSql ( "delete from maxvars where varname='DBMXAMITE' " );
	}
}
