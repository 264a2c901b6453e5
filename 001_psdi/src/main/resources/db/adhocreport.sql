-- Ad-hoc reports: the report builder record USERREPORT with its columns, filter values
-- and schedule, the object structures usable for reporting with their group authorizations, the
-- relationship cardinality a report's joins read, the report messages, and the app WOREPORT whose
-- report dialogs build a report on work orders.

alter table maxrelationship add column cardinality varchar2(8);
alter table maxrelationship add column dbjoinrequired number(1) default 0 not null;
alter table maxintobject add column usewith varchar2(20);
alter table maxintobject add column app varchar2(10);
alter table maxintobjdetail add column objectid number(10);
alter table maxintobjdetail add column parentobjid number(10);
alter table maxintobjdetail add column description varchar2(256);

create table reportosauth (
  intobjectname varchar2(18) not null,
  groupname varchar2(30) not null,
  primary key (intobjectname, groupname)
);

insert into maxobject (objectname, classname, servicename, entityname, persistent, uniqueidname, description) values ('USERREPORT', 'psdi.app.report.virtual.UserReportSet', 'BIRTREPORT', null, 0, null, 'Report builder');
insert into maxobject (objectname, classname, servicename, entityname, persistent, uniqueidname, description) values ('USERREPORTCOL', 'psdi.mbo.GenericMboSet', 'BIRTREPORT', null, 0, null, 'Report builder column');
insert into maxobject (objectname, classname, servicename, entityname, persistent, uniqueidname, description) values ('USERREPORTPARAM', 'psdi.mbo.GenericMboSet', 'BIRTREPORT', null, 0, null, 'Report builder filter value');
insert into maxobject (objectname, classname, servicename, entityname, persistent, uniqueidname, description) values ('REPORTPARAMETER', 'psdi.mbo.GenericMboSet', 'BIRTREPORT', null, 0, null, 'Report run schedule');
insert into maxobject (objectname, classname, servicename, entityname, persistent, uniqueidname, description) values ('MAXATTRIBUTE', 'psdi.mbo.GenericMboSet', 'BIRTREPORT', 'MAXATTRIBUTE', 1, null, 'Attributes');
insert into maxobject (objectname, classname, servicename, entityname, persistent, uniqueidname, description) values ('MAXINTOBJECT', 'psdi.mbo.GenericMboSet', 'BIRTREPORT', 'MAXINTOBJECT', 1, null, 'Object structures');
insert into maxobject (objectname, classname, servicename, entityname, persistent, uniqueidname, description) values ('MAXINTOBJDETAIL', 'psdi.mbo.GenericMboSet', 'BIRTREPORT', 'MAXINTOBJDETAIL', 1, null, 'Objects of object structures');

insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('USERREPORT', 'APPNAME', 'UPPER', 30, 0, null, 'Application');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('USERREPORT', 'APPDESCRIPTION', 'ALN', 256, 0, null, 'Application Description');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('USERREPORT', 'OBJECTNAME', 'UPPER', 30, 0, null, 'Object');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('USERREPORT', 'REPORTOBJECT', 'UPPER', 18, 0, null, 'Object Structure');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('USERREPORT', 'STYLE', 'UPPER', 10, 0, null, 'Style');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('USERREPORT', 'REPORTNAME', 'ALN', 100, 0, null, 'Report Name');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('USERREPORT', 'TITLE', 'ALN', 254, 0, null, 'Title');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('USERREPORT', 'SAVEREPORT', 'YORN', 1, 0, '1', 'Save Report');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('USERREPORT', 'SAVEQUERY', 'YORN', 1, 0, '0', 'Save Query');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('USERREPORT', 'ISPUBLIC', 'YORN', 1, 0, '0', 'Public');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('USERREPORT', 'CLOSEWINDOW', 'YORN', 1, 0, '1', 'Close Window');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('USERREPORT', 'WHERECLAUSE', 'ALN', 4000, 0, null, 'Where Clause');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('USERREPORT', 'ORGID', 'UPPER', 8, 0, null, 'Organization');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('USERREPORT', 'SITEID', 'UPPER', 8, 0, null, 'Site');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('USERREPORT', 'SORTOBJECTNAME1', 'UPPER', 30, 0, null, 'Sort Object 1');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('USERREPORT', 'SORTATTRIBUTENAME1', 'UPPER', 50, 0, null, 'Sort Attribute 1');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('USERREPORT', 'SORTCATEGORY1', 'ALN', 256, 0, null, 'Sort Category 1');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('USERREPORT', 'SORTDESCRIPTION1', 'ALN', 256, 0, null, 'Sort Description 1');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('USERREPORT', 'SORTASCENDING1', 'YORN', 1, 0, '1', 'Sort Ascending 1');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('USERREPORT', 'SORTOBJECTNAME2', 'UPPER', 30, 0, null, 'Sort Object 2');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('USERREPORT', 'SORTATTRIBUTENAME2', 'UPPER', 50, 0, null, 'Sort Attribute 2');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('USERREPORT', 'SORTCATEGORY2', 'ALN', 256, 0, null, 'Sort Category 2');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('USERREPORT', 'SORTDESCRIPTION2', 'ALN', 256, 0, null, 'Sort Description 2');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('USERREPORT', 'SORTASCENDING2', 'YORN', 1, 0, '1', 'Sort Ascending 2');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('USERREPORT', 'SORTOBJECTNAME3', 'UPPER', 30, 0, null, 'Sort Object 3');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('USERREPORT', 'SORTATTRIBUTENAME3', 'UPPER', 50, 0, null, 'Sort Attribute 3');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('USERREPORT', 'SORTCATEGORY3', 'ALN', 256, 0, null, 'Sort Category 3');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('USERREPORT', 'SORTDESCRIPTION3', 'ALN', 256, 0, null, 'Sort Description 3');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('USERREPORT', 'SORTASCENDING3', 'YORN', 1, 0, '1', 'Sort Ascending 3');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('USERREPORT', 'GROUPOBJECTNAME1', 'UPPER', 30, 0, null, 'Group Object 1');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('USERREPORT', 'GROUPATTRIBUTENAME1', 'UPPER', 50, 0, null, 'Group Attribute 1');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('USERREPORT', 'GROUPCATEGORY1', 'ALN', 256, 0, null, 'Group Category 1');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('USERREPORT', 'GROUPDESCRIPTION1', 'ALN', 256, 0, null, 'Group Description 1');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('USERREPORT', 'GROUPASCENDING1', 'YORN', 1, 0, '1', 'Group Ascending 1');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('USERREPORT', 'GROUPOBJECTNAME2', 'UPPER', 30, 0, null, 'Group Object 2');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('USERREPORT', 'GROUPATTRIBUTENAME2', 'UPPER', 50, 0, null, 'Group Attribute 2');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('USERREPORT', 'GROUPCATEGORY2', 'ALN', 256, 0, null, 'Group Category 2');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('USERREPORT', 'GROUPDESCRIPTION2', 'ALN', 256, 0, null, 'Group Description 2');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('USERREPORT', 'GROUPASCENDING2', 'YORN', 1, 0, '1', 'Group Ascending 2');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('USERREPORT', 'GROUPOBJECTNAME3', 'UPPER', 30, 0, null, 'Group Object 3');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('USERREPORT', 'GROUPATTRIBUTENAME3', 'UPPER', 50, 0, null, 'Group Attribute 3');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('USERREPORT', 'GROUPCATEGORY3', 'ALN', 256, 0, null, 'Group Category 3');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('USERREPORT', 'GROUPDESCRIPTION3', 'ALN', 256, 0, null, 'Group Description 3');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('USERREPORT', 'GROUPASCENDING3', 'YORN', 1, 0, '1', 'Group Ascending 3');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('USERREPORT', 'FILTEROBJECTNAME1', 'UPPER', 30, 0, null, 'Filter Object 1');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('USERREPORT', 'FILTERATTRIBUTENAME1', 'UPPER', 50, 0, null, 'Filter Attribute 1');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('USERREPORT', 'FILTERCATEGORY1', 'ALN', 256, 0, null, 'Filter Category 1');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('USERREPORT', 'FILTERDESCRIPTION1', 'ALN', 256, 0, null, 'Filter Description 1');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('USERREPORT', 'FILTERSINGLEVALUE1', 'YORN', 1, 0, '1', 'Single Value 1');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('USERREPORT', 'FILTEROBJECTNAME2', 'UPPER', 30, 0, null, 'Filter Object 2');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('USERREPORT', 'FILTERATTRIBUTENAME2', 'UPPER', 50, 0, null, 'Filter Attribute 2');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('USERREPORT', 'FILTERCATEGORY2', 'ALN', 256, 0, null, 'Filter Category 2');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('USERREPORT', 'FILTERDESCRIPTION2', 'ALN', 256, 0, null, 'Filter Description 2');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('USERREPORT', 'FILTERSINGLEVALUE2', 'YORN', 1, 0, '1', 'Single Value 2');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('USERREPORT', 'FILTEROBJECTNAME3', 'UPPER', 30, 0, null, 'Filter Object 3');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('USERREPORT', 'FILTERATTRIBUTENAME3', 'UPPER', 50, 0, null, 'Filter Attribute 3');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('USERREPORT', 'FILTERCATEGORY3', 'ALN', 256, 0, null, 'Filter Category 3');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('USERREPORT', 'FILTERDESCRIPTION3', 'ALN', 256, 0, null, 'Filter Description 3');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('USERREPORT', 'FILTERSINGLEVALUE3', 'YORN', 1, 0, '1', 'Single Value 3');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('USERREPORTCOL', 'ATTRIBUTENAME', 'UPPER', 50, 0, null, 'Attribute');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('USERREPORTCOL', 'OBJECTNAME', 'UPPER', 30, 0, null, 'Object');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('USERREPORTCOL', 'DESCRIPTION', 'ALN', 254, 0, null, 'Column Title');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('USERREPORTCOL', 'CATEGORY', 'ALN', 256, 0, null, 'Category');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('USERREPORTCOL', 'COLUMNORDER', 'INTEGER', 10, 0, null, 'Order');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('USERREPORTCOL', 'OBJECTID', 'INTEGER', 10, 0, null, 'Object ID');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('USERREPORTPARAM', 'ATTRIBUTENAME', 'UPPER', 50, 0, null, 'Attribute');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('USERREPORTPARAM', 'VALUE', 'ALN', 254, 0, null, 'Value');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('REPORTPARAMETER', 'RUNTYPE', 'UPPER', 10, 0, null, 'Run Type');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('REPORTPARAMETER', 'SCHEDULETYPE', 'ALN', 20, 0, null, 'Schedule');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('REPORTPARAMETER', 'ONCEDATETIME', 'DATETIME', 0, 0, null, 'Run Once At');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('REPORTPARAMETER', 'EMAILTO', 'ALN', 254, 0, null, 'E-mail To');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('REPORTPARAMETER', 'EMAILSUBJECT', 'ALN', 254, 0, null, 'E-mail Subject');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('REPORTPARAMETER', 'EMAILCOMMENTS', 'ALN', 1000, 0, null, 'E-mail Comments');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('REPORTPARAMETER', 'SCHEDULEDISP', 'ALN', 254, 0, null, 'Schedule');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('REPORTPARAMETER', 'EMAILFILETYPE', 'UPPER', 10, 0, null, 'File Type');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('MAXATTRIBUTE', 'OBJECTNAME', 'UPPER', 30, 1, null, 'Object');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('MAXATTRIBUTE', 'ATTRIBUTENAME', 'UPPER', 50, 1, null, 'Attribute');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('MAXATTRIBUTE', 'TITLE', 'ALN', 80, 1, null, 'Title');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('MAXATTRIBUTE', 'MAXTYPE', 'UPPER', 8, 1, null, 'Type');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('MAXINTOBJECT', 'INTOBJECTNAME', 'UPPER', 18, 1, null, 'Object Structure');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('MAXINTOBJECT', 'DESCRIPTION', 'ALN', 256, 1, null, 'Description');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('MAXINTOBJECT', 'USEWITH', 'UPPER', 20, 1, null, 'Use With');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('MAXINTOBJECT', 'APP', 'UPPER', 10, 1, null, 'Application');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('MAXINTOBJDETAIL', 'INTOBJECTNAME', 'UPPER', 18, 1, null, 'Object Structure');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('MAXINTOBJDETAIL', 'OBJECTNAME', 'UPPER', 30, 1, null, 'Object');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('MAXINTOBJDETAIL', 'OBJECTID', 'INTEGER', 10, 1, null, 'Object ID');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('MAXINTOBJDETAIL', 'PARENTOBJID', 'INTEGER', 10, 1, null, 'Parent Object ID');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('MAXINTOBJDETAIL', 'PARENTOBJNAME', 'UPPER', 30, 1, null, 'Parent Object');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('MAXINTOBJDETAIL', 'RELATION', 'UPPER', 30, 1, null, 'Relationship');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('MAXINTOBJDETAIL', 'DESCRIPTION', 'ALN', 256, 1, null, 'Description');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, defaultvalue, title) values ('MAXINTOBJDETAIL', 'OBJECTORDER', 'INTEGER', 10, 1, null, 'Order');

insert into maxrelationship (parent, name, child, whereclause) values ('USERREPORT', 'USERREPORTCOL', 'USERREPORTCOL', '1=1');
insert into maxrelationship (parent, name, child, whereclause) values ('USERREPORT', 'USERREPORTPARAM', 'USERREPORTPARAM', '1=1');
insert into maxrelationship (parent, name, child, whereclause) values ('USERREPORT', 'REPORTPARAMETER', 'REPORTPARAMETER', '1=1');
insert into maxrelationship (parent, name, child, whereclause) values ('USERREPORT', 'MAXATTRIBUTE', 'MAXATTRIBUTE', '1=1');
update maxrelationship set cardinality = 'MULTIPLE' where parent = 'WORKORDER' and name = 'WPLABOR';

insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('INTUSEWITH', 'REPORTING', 'REPORTING', 'Reporting', 1, 18001);
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('REPORTTYPES', 'BIRT', 'BIRT', 'BIRT report', 1, 18002);
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('RPTCARDINALITY', 'SINGLE', 'SINGLE', 'Single', 1, 18003);
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('RPTCARDINALITY', 'MULTIPLE', 'MULTIPLE', 'Multiple', 1, 18004);

-- The work orders with their planned labor, for reports of the app WOREPORT by administrators.
insert into maxintobject (intobjectname, description, usewith, app) values ('RPTWO', 'Work orders', 'REPORTING', 'WOREPORT');
insert into maxintobjdetail (intobjectname, objectname, parentobjname, relation, objectorder, objectid, parentobjid, description) values ('RPTWO', 'WORKORDER', null, null, 1, 1, null, 'Work Order');
insert into maxintobjdetail (intobjectname, objectname, parentobjname, relation, objectorder, objectid, parentobjid, description) values ('RPTWO', 'WPLABOR', 'WORKORDER', 'WPLABOR', 2, 2, 1, 'Planned Labor');
insert into reportosauth (intobjectname, groupname) values ('RPTWO', 'MAXADMIN');


insert into maxmessages (msggroup, msgkey, msgid, value) values ('reports', 'zeroColumnCount', 'BMXAA8800E', 'Select at least one column for the report.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('reports', 'QBRTitleExists', 'BMXAA8801E', 'You already have a report with this title. Replace it?');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('reports', 'BIRTTitleExists', 'BMXAA8802E', 'A public report with this title exists in the application. Enter another title.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('reports', 'overloadQBR', 'BMXAA8803E', 'The report engine runs as many reports as it may. Try again later.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('reports', 'zeroConcurrentRun', 'BMXAA8804E', 'The report engine is set to run no reports at once. Contact the system administrator.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('reports', 'unsuppencoding', 'BMXAA8805E', 'The address of the report {0} could not be encoded.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('reports', 'SubreportJoinDisallowed', 'BMXAA8806E', 'An object joined by a subquery must be directly below the main object.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('reports', 'changeStyleToDetailSubquery', 'BMXAA8807E', 'This object is joined by a subquery, so the report changes to the detail style. Continue?');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('reports', 'changeStyleToDetail', 'BMXAA8808E', 'A second object with several rows per record changes the report to the detail style. Continue?');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('reports', 'ParentNotSelected', 'BMXAA8809E', 'Select a field of the parent object first.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('reports', 'MultipleJoinDisallowed', 'BMXAA8810E', 'An object with several rows per record is allowed only directly below the main object.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('reports', 'DuplicateObjectSelected', 'BMXAA8811E', 'This object is already selected elsewhere in the report.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('reports', 'FieldUsedInSortOrGroup', 'BMXAA8812E', 'The field is used to sort, group or filter. Remove it there first.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('reports', 'HasSelectedChildren', 'BMXAA8813E', 'Fields of objects below this one are selected. Remove them first.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('reports', 'reportNameExists', 'BMXAA8814E', 'A report of this name exists. Use a new name?');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('reports', 'reportNotFound', 'BMXAA8815E', 'The report was not found.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('reports', 'filtersOnlyOnMainObj', 'BMXAA8816E', 'Filters are allowed only on fields of the main object.');

-- The app WOREPORT: work orders, their reports and the dialog that builds a report.
insert into maxpresentation (app, presentation) values ('WOREPORT', '<presentation id="woreport" mboname="WORKORDER">
 <page id="woreport_main" label="Work Order Reports">
  <table id="woreport_table" label="Work Orders">
   <tablecol id="woreport_table_wonum" dataattribute="wonum" label="Work Order"/>
   <tablecol id="woreport_table_desc" dataattribute="description" label="Description"/>
  </table>
  <pushbutton id="woreport_reports" event="reportFilesWOREPORT" label="Reports"/>
 </page>
 <dialog id="reportFilesWOREPORT" label="Reports">
  <table id="reportFilesWOREPORT_table" label="Reports" beanclass="psdi.webclient.system.beans.DataBean" mboname="REPORT">
   <tablecol id="reportFilesWOREPORT_table_name" dataattribute="reportname" label="Report Name"/>
   <tablecol id="reportFilesWOREPORT_table_desc" dataattribute="description" label="Title"/>
  </table>
  <buttongroup id="reportFilesWOREPORT_bg">
   <pushbutton id="reportFilesWOREPORT_create" event="CREATEREPT" targetid="reportFilesWOREPORT" label="Create Report"/>
   <pushbutton id="reportFilesWOREPORT_close" event="dialogcancel" targetid="reportFilesWOREPORT" label="Close"/>
  </buttongroup>
 </dialog>
 <dialog id="CREATEREPT" label="Create Report" beanclass="psdi.webclient.beans.report.CreateReportBean" mboname="USERREPORT">
  <textbox id="createrept_title" dataattribute="title" label="Title"/>
  <textbox id="createrept_savereport" dataattribute="savereport" label="Save Report"/>
  <textbox id="createrept_savequery" dataattribute="savequery" label="Save Query"/>
  <textbox id="createrept_closewindow" dataattribute="closewindow" label="Close Window"/>
  <table id="available_field_table" label="Available Fields" beanclass="psdi.webclient.system.beans.DataBean" relationship="MAXATTRIBUTE">
   <tablecol id="available_field_table_attr" dataattribute="attributename" label="Field"/>
   <tablecol id="available_field_table_title" dataattribute="title" label="Title"/>
  </table>
  <pushbutton id="createrept_addall" event="addAll" targetid="CREATEREPT" label="Add All"/>
  <pushbutton id="createrept_removeall" event="removeAll" targetid="CREATEREPT" label="Remove All"/>
  <table id="selected_field_table" label="Selected Fields" beanclass="psdi.webclient.system.beans.DataBean" relationship="USERREPORTCOL">
   <tablecol id="selected_field_table_order" dataattribute="columnorder" label="Order" inputmode="edit"/>
   <tablecol id="selected_field_table_attr" dataattribute="attributename" label="Field"/>
   <tablecol id="selected_field_table_desc" dataattribute="description" label="Column Title"/>
  </table>
  <pushbutton id="createrept_refresh" event="refresh" targetid="CREATEREPT" label="Refresh Order"/>
  <section id="createrept_group" label="Group By">
   <textbox id="createrept_groupobj1" dataattribute="groupobjectname1" label="Group Object"/>
   <textbox id="createrept_groupattr1" dataattribute="groupattributename1" label="Group Field"/>
   <pushbutton id="createrept_removegroup" event="removeGroupFields" targetid="CREATEREPT" label="Clear Groups"/>
  </section>
  <section id="createrept_sort" label="Sort By">
   <textbox id="createrept_sortobj1" dataattribute="sortobjectname1" label="Sort Object"/>
   <textbox id="createrept_sortattr1" dataattribute="sortattributename1" label="Sort Field"/>
   <textbox id="createrept_sortasc1" dataattribute="sortascending1" label="Ascending"/>
   <pushbutton id="createrept_removesort" event="removeSortFields" targetid="CREATEREPT" label="Clear Sorts"/>
  </section>
  <section id="createrept_filter" label="Filter By">
   <textbox id="createrept_filterobj1" dataattribute="filterobjectname1" label="Filter Object"/>
   <textbox id="createrept_filterattr1" dataattribute="filterattributename1" label="Filter Field"/>
   <table id="params_table" label="Filter Values" beanclass="psdi.webclient.system.beans.DataBean" relationship="USERREPORTPARAM">
    <tablecol id="params_table_attr" dataattribute="attributename" label="Field" inputmode="edit"/>
    <tablecol id="params_table_value" dataattribute="value" label="Value" inputmode="edit"/>
   </table>
   <pushbutton id="createrept_removefilter" event="removeFilterFields" targetid="CREATEREPT" label="Clear Filters"/>
  </section>
  <buttongroup id="createrept_bg">
   <pushbutton id="createrept_submit" event="createuserreport" targetid="CREATEREPT" label="Submit"/>
   <pushbutton id="createrept_cancel" event="dialogcancel" targetid="CREATEREPT" label="Cancel"/>
  </buttongroup>
 </dialog>
</presentation>');
