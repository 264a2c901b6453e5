-- Reports: the report labels the label tool writes out, the report rows with their lookup
-- parameters and group authorizations, the runs in progress, and the report service.

create table reportlabel (
  reportlabelid number(19) not null primary key,
  labelkey varchar2(100) not null,
  labelvalue varchar2(512),
  langcode varchar2(4),
  resourcename varchar2(254)
);
create sequence reportlabelseq start with 1;

create table l_reportlabel (
  l_reportlabelid number(19) not null primary key,
  ownerid number(19) not null,
  langcode varchar2(4) not null,
  labelvalue varchar2(512)
);
create sequence l_reportlabelseq start with 1;

create table report (
  reportid number(19) not null primary key,
  reportnum number(19),
  reportname varchar2(100) not null,
  appname varchar2(30),
  description varchar2(254),
  userid varchar2(30),
  runtype varchar2(10)
);
create sequence reportseq start with 1;

create table reportlookup (
  reportlookupid number(19) not null primary key,
  reportnum number(19) not null,
  attributename varchar2(50),
  sequence number(10),
  hidden number(1) default 0 not null,
  required number(1) default 0 not null,
  labeloverride varchar2(100),
  multilookup number(1) default 0 not null,
  lookupname varchar2(50)
);
create sequence reportlookupseq start with 1;

create table reportauth (
  reportauthid number(19) not null primary key,
  groupname varchar2(30),
  appname varchar2(30),
  reportname varchar2(100),
  reportnum number(19)
);
create sequence reportauthseq start with 1;

-- One row per report run in progress; the engine counts them against its concurrent-run limit.
create table reportrunlock (
  reportrunlockid number(19) not null primary key,
  reportname varchar2(100),
  appname varchar2(30),
  userid varchar2(30)
);

insert into maxservice (servicename, classname, description) values ('BIRTREPORT', 'com.ibm.tivoli.maximo.report.birt.admin.ReportAdminService', 'Reports');

insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('REPORT', 'psdi.app.report.ReportSet', 'BIRTREPORT', 'REPORT', 'REPORTID');
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('REPORTLOOKUP', 'psdi.mbo.GenericMboSet', 'BIRTREPORT', 'REPORTLOOKUP', 'REPORTLOOKUPID');
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('REPORTAUTH', 'psdi.mbo.GenericMboSet', 'BIRTREPORT', 'REPORTAUTH', 'REPORTAUTHID');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('REPORT', 'REPORTID', 'BIGINT', 19, 'Report ID');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('REPORT', 'REPORTNUM', 'BIGINT', 19, 'Report Number');
insert into maxattribute (objectname, attributename, maxtype, length, required, title) values ('REPORT', 'REPORTNAME', 'ALN', 100, 1, 'Report Name');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('REPORT', 'APPNAME', 'UPPER', 30, 'Application');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('REPORT', 'DESCRIPTION', 'ALN', 254, 'Title');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('REPORT', 'USERID', 'UPPER', 30, 'User');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('REPORT', 'RUNTYPE', 'UPPER', 10, 'Run Type');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('REPORTLOOKUP', 'REPORTLOOKUPID', 'BIGINT', 19, 'Lookup ID');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('REPORTLOOKUP', 'REPORTNUM', 'BIGINT', 19, 'Report Number');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('REPORTLOOKUP', 'ATTRIBUTENAME', 'UPPER', 50, 'Attribute');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('REPORTLOOKUP', 'SEQUENCE', 'INTEGER', 10, 'Sequence');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('REPORTLOOKUP', 'HIDDEN', 'YORN', 1, 'Hidden');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('REPORTLOOKUP', 'REQUIRED', 'YORN', 1, 'Required');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('REPORTLOOKUP', 'LABELOVERRIDE', 'ALN', 100, 'Label');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('REPORTLOOKUP', 'MULTILOOKUP', 'YORN', 1, 'Multiple Values');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('REPORTLOOKUP', 'LOOKUPNAME', 'ALN', 50, 'Lookup');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('REPORTAUTH', 'REPORTAUTHID', 'BIGINT', 19, 'Authorization ID');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('REPORTAUTH', 'GROUPNAME', 'UPPER', 30, 'Group');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('REPORTAUTH', 'APPNAME', 'UPPER', 30, 'Application');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('REPORTAUTH', 'REPORTNAME', 'ALN', 100, 'Report Name');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('REPORTAUTH', 'REPORTNUM', 'BIGINT', 19, 'Report Number');
insert into maxrelationship (parent, name, child, whereclause) values ('REPORT', 'REPORT_LOOKUP', 'REPORTLOOKUP', 'reportnum = :reportnum');

-- The title and work order label of the work order list report, with their German texts.
insert into reportlabel (reportlabelid, labelkey, labelvalue, langcode, resourcename) values (1, 'title', 'Work Order List', 'EN', 'wo/wolist.properties');
insert into reportlabel (reportlabelid, labelkey, labelvalue, langcode, resourcename) values (2, 'wonum', 'Work Order', 'EN', 'wo/wolist.properties');
insert into l_reportlabel (l_reportlabelid, ownerid, langcode, labelvalue) values (1, 1, 'DE', 'Arbeitsauftragsliste');
insert into l_reportlabel (l_reportlabelid, ownerid, langcode, labelvalue) values (2, 2, 'DE', 'Arbeitsauftrag');
alter sequence reportlabelseq restart with 3;
alter sequence l_reportlabelseq restart with 3;
