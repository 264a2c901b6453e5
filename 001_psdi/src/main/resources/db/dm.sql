-- Data migration: migration packages, their definitions, staging, distribution
-- targets and tracking, messages and status history; the process monitor of the database
-- configuration (CONFIGURE service) with the columns it reads from the object and attribute
-- configuration tables; Oracle dictionary views over H2's information schema for the index
-- checks; value lists and messages.

insert into maxservice (servicename, classname, description) values ('DM', 'psdi.server.BasicService', 'Data migration');
insert into maxservice (servicename, classname, description) values ('CONFIGURE', 'psdi.app.configure.ConfigureService', 'Database configuration');

create table dmpackagedef (
  dmpackagedefid number(19) not null primary key,
  pkgdefname varchar2(40),
  source varchar2(40),
  description varchar2(100),
  active number(1) default 0,
  locked number(1) default 0,
  xmlaction varchar2(20)
);
create sequence dmpackagedefseq start with 1;
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('DMPACKAGEDEF', 'psdi.dm.DMPackageDefSet', 'DM', 'DMPACKAGEDEF', 'DMPACKAGEDEFID');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('DMPACKAGEDEF', 'DMPACKAGEDEFID', 'BIGINT', 19, 'Id');
insert into maxattribute (objectname, attributename, maxtype, length, required, persistent, domainid, title) values ('DMPACKAGEDEF', 'PKGDEFNAME', 'UPPER', 40, 1, 1, null, 'Package Definition');
insert into maxattribute (objectname, attributename, maxtype, length, required, persistent, domainid, title) values ('DMPACKAGEDEF', 'SOURCE', 'UPPER', 40, 0, 1, null, 'Source');
insert into maxattribute (objectname, attributename, maxtype, length, required, persistent, domainid, title) values ('DMPACKAGEDEF', 'DESCRIPTION', 'ALN', 100, 0, 1, null, 'Description');
insert into maxattribute (objectname, attributename, maxtype, length, required, persistent, domainid, title) values ('DMPACKAGEDEF', 'ACTIVE', 'YORN', 1, 0, 1, null, 'Active');
insert into maxattribute (objectname, attributename, maxtype, length, required, persistent, domainid, title) values ('DMPACKAGEDEF', 'LOCKED', 'YORN', 1, 0, 1, null, 'Locked');
insert into maxattribute (objectname, attributename, maxtype, length, required, persistent, domainid, title) values ('DMPACKAGEDEF', 'XMLACTION', 'UPPER', 20, 0, 1, 'DMXMLACTION', 'XML Action');
insert into maxattribute (objectname, attributename, maxtype, length, required, persistent, domainid, title) values ('DMPACKAGEDEF', 'NP_XMLACTION', 'UPPER', 20, 0, 0, 'DMXMLACTION', 'XML Action');

create table dmpackage (
  dmpackageid number(19) not null primary key,
  package varchar2(100),
  pkgdefname varchar2(40),
  source varchar2(40),
  readme varchar2(2000),
  status varchar2(30),
  progressstatus varchar2(30),
  createby varchar2(30),
  createdate timestamp,
  changeby varchar2(30),
  statusdate timestamp,
  contentid varchar2(50),
  filename varchar2(254),
  ispreview number(1) default 0,
  previewsql number(1) default 0,
  rollbackpoint varchar2(20)
);
create sequence dmpackageseq start with 1;
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('DMPACKAGE', 'psdi.dm.pkg.DMPackageSet', 'DM', 'DMPACKAGE', 'DMPACKAGEID');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('DMPACKAGE', 'DMPACKAGEID', 'BIGINT', 19, 'Id');
insert into maxattribute (objectname, attributename, maxtype, length, required, persistent, domainid, title) values ('DMPACKAGE', 'PACKAGE', 'UPPER', 100, 1, 1, null, 'Package');
insert into maxattribute (objectname, attributename, maxtype, length, required, persistent, domainid, title) values ('DMPACKAGE', 'PKGDEFNAME', 'UPPER', 40, 0, 1, null, 'Package Definition');
insert into maxattribute (objectname, attributename, maxtype, length, required, persistent, domainid, title) values ('DMPACKAGE', 'SOURCE', 'UPPER', 40, 0, 1, null, 'Source');
insert into maxattribute (objectname, attributename, maxtype, length, required, persistent, domainid, title) values ('DMPACKAGE', 'DIRECTION', 'UPPER', 20, 0, 0, 'DMPKGDIRECTION', 'Direction');
insert into maxattribute (objectname, attributename, maxtype, length, required, persistent, domainid, title) values ('DMPACKAGE', 'README', 'ALN', 2000, 0, 1, null, 'Readme');
insert into maxattribute (objectname, attributename, maxtype, length, required, persistent, domainid, title) values ('DMPACKAGE', 'STATUS', 'UPPER', 30, 0, 1, 'DMPACKAGESTATUS', 'Status');
insert into maxattribute (objectname, attributename, maxtype, length, required, persistent, domainid, title) values ('DMPACKAGE', 'PROGRESSSTATUS', 'UPPER', 30, 0, 1, 'DMPKGPRGSTATUS', 'Progress Status');
insert into maxattribute (objectname, attributename, maxtype, length, required, persistent, domainid, title) values ('DMPACKAGE', 'CREATEBY', 'UPPER', 30, 0, 1, null, 'Created By');
insert into maxattribute (objectname, attributename, maxtype, length, required, persistent, domainid, title) values ('DMPACKAGE', 'CREATEDATE', 'DATETIME', 0, 0, 1, null, 'Created');
insert into maxattribute (objectname, attributename, maxtype, length, required, persistent, domainid, title) values ('DMPACKAGE', 'CHANGEBY', 'UPPER', 30, 0, 1, null, 'Changed By');
insert into maxattribute (objectname, attributename, maxtype, length, required, persistent, domainid, title) values ('DMPACKAGE', 'STATUSDATE', 'DATETIME', 0, 0, 1, null, 'Status Date');
insert into maxattribute (objectname, attributename, maxtype, length, required, persistent, domainid, title) values ('DMPACKAGE', 'CONTENTID', 'ALN', 50, 0, 1, null, 'Content');
insert into maxattribute (objectname, attributename, maxtype, length, required, persistent, domainid, title) values ('DMPACKAGE', 'FILENAME', 'ALN', 254, 0, 1, null, 'File Name');
insert into maxattribute (objectname, attributename, maxtype, length, required, persistent, domainid, title) values ('DMPACKAGE', 'ISPREVIEW', 'YORN', 1, 0, 1, null, 'Preview');
insert into maxattribute (objectname, attributename, maxtype, length, required, persistent, domainid, title) values ('DMPACKAGE', 'PREVIEWSQL', 'YORN', 1, 0, 1, null, 'Preview SQL');
insert into maxattribute (objectname, attributename, maxtype, length, required, persistent, domainid, title) values ('DMPACKAGE', 'ROLLBACKPOINT', 'UPPER', 20, 0, 1, 'MMROLLBACK', 'Rollback Point');

create table dmpkgstaging (
  dmpkgstagingid number(19) not null primary key,
  package varchar2(100),
  type varchar2(20),
  cfgdataorder number(10),
  content blob,
  filename varchar2(254),
  objectstructure varchar2(30),
  recordcount number(10),
  cmpsrcfilename varchar2(254)
);
create sequence dmpkgstagingseq start with 1;
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('DMPKGSTAGING', 'psdi.dm.pkg.DMPkgStagingSet', 'DM', 'DMPKGSTAGING', 'DMPKGSTAGINGID');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('DMPKGSTAGING', 'DMPKGSTAGINGID', 'BIGINT', 19, 'Id');
insert into maxattribute (objectname, attributename, maxtype, length, required, persistent, domainid, title) values ('DMPKGSTAGING', 'PACKAGE', 'UPPER', 100, 0, 1, null, 'Package');
insert into maxattribute (objectname, attributename, maxtype, length, required, persistent, domainid, title) values ('DMPKGSTAGING', 'TYPE', 'UPPER', 20, 0, 1, null, 'Type');
insert into maxattribute (objectname, attributename, maxtype, length, required, persistent, domainid, title) values ('DMPKGSTAGING', 'CFGDATAORDER', 'INTEGER', 10, 0, 1, null, 'Order');
insert into maxattribute (objectname, attributename, maxtype, length, required, persistent, domainid, title) values ('DMPKGSTAGING', 'CONTENT', 'BLOB', 0, 0, 1, null, 'Content');
insert into maxattribute (objectname, attributename, maxtype, length, required, persistent, domainid, title) values ('DMPKGSTAGING', 'FILENAME', 'ALN', 254, 0, 1, null, 'File Name');
insert into maxattribute (objectname, attributename, maxtype, length, required, persistent, domainid, title) values ('DMPKGSTAGING', 'OBJECTSTRUCTURE', 'UPPER', 30, 0, 1, null, 'Object Structure');
insert into maxattribute (objectname, attributename, maxtype, length, required, persistent, domainid, title) values ('DMPKGSTAGING', 'RECORDCOUNT', 'INTEGER', 10, 0, 1, null, 'Records');
insert into maxattribute (objectname, attributename, maxtype, length, required, persistent, domainid, title) values ('DMPKGSTAGING', 'CMPSRCFILENAME', 'ALN', 254, 0, 1, null, 'Compiled Source File');

create table dmmessage (
  dmmessageid number(19) not null primary key,
  package varchar2(100),
  msglevel varchar2(10),
  msgkey varchar2(50),
  message varchar2(2000),
  detail clob,
  msgdate timestamp
);
create sequence dmmessageseq start with 1;
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('DMMESSAGE', 'psdi.mbo.GenericMboSet', 'DM', 'DMMESSAGE', 'DMMESSAGEID');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('DMMESSAGE', 'DMMESSAGEID', 'BIGINT', 19, 'Id');
insert into maxattribute (objectname, attributename, maxtype, length, required, persistent, domainid, title) values ('DMMESSAGE', 'PACKAGE', 'UPPER', 100, 0, 1, null, 'Package');
insert into maxattribute (objectname, attributename, maxtype, length, required, persistent, domainid, title) values ('DMMESSAGE', 'MSGLEVEL', 'UPPER', 10, 0, 1, null, 'Level');
insert into maxattribute (objectname, attributename, maxtype, length, required, persistent, domainid, title) values ('DMMESSAGE', 'MSGKEY', 'ALN', 50, 0, 1, null, 'Key');
insert into maxattribute (objectname, attributename, maxtype, length, required, persistent, domainid, title) values ('DMMESSAGE', 'MESSAGE', 'ALN', 2000, 0, 1, null, 'Message');
insert into maxattribute (objectname, attributename, maxtype, length, required, persistent, domainid, title) values ('DMMESSAGE', 'DETAIL', 'CLOB', 0, 0, 1, null, 'Detail');
insert into maxattribute (objectname, attributename, maxtype, length, required, persistent, domainid, title) values ('DMMESSAGE', 'MSGDATE', 'DATETIME', 0, 0, 1, null, 'Date');

create table dmpkgcmpsrc (
  dmpkgcmpsrcid number(19) not null primary key,
  package varchar2(100),
  cmpsrcfile varchar2(254)
);
create sequence dmpkgcmpsrcseq start with 1;
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('DMPKGCMPSRC', 'psdi.mbo.GenericMboSet', 'DM', 'DMPKGCMPSRC', 'DMPKGCMPSRCID');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('DMPKGCMPSRC', 'DMPKGCMPSRCID', 'BIGINT', 19, 'Id');
insert into maxattribute (objectname, attributename, maxtype, length, required, persistent, domainid, title) values ('DMPKGCMPSRC', 'PACKAGE', 'UPPER', 100, 0, 1, null, 'Package');
insert into maxattribute (objectname, attributename, maxtype, length, required, persistent, domainid, title) values ('DMPKGCMPSRC', 'CMPSRCFILE', 'ALN', 254, 0, 1, null, 'Compiled Source File');

create table dmpkgdist (
  dmpkgdistid number(19) not null primary key,
  pkgdefname varchar2(40),
  targetname varchar2(40)
);
create sequence dmpkgdistseq start with 1;
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('DMPKGDIST', 'psdi.mbo.GenericMboSet', 'DM', 'DMPKGDIST', 'DMPKGDISTID');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('DMPKGDIST', 'DMPKGDISTID', 'BIGINT', 19, 'Id');
insert into maxattribute (objectname, attributename, maxtype, length, required, persistent, domainid, title) values ('DMPKGDIST', 'PKGDEFNAME', 'UPPER', 40, 0, 1, null, 'Package Definition');
insert into maxattribute (objectname, attributename, maxtype, length, required, persistent, domainid, title) values ('DMPKGDIST', 'TARGETNAME', 'UPPER', 40, 0, 1, null, 'Target');

create table dmpkgdsttrgt (
  dmpkgdsttrgtid number(19) not null primary key,
  targetname varchar2(40),
  type varchar2(20),
  fileurl varchar2(254),
  dburl varchar2(254),
  dbuser varchar2(30),
  dbpassword varchar2(30)
);
create sequence dmpkgdsttrgtseq start with 1;
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('DMPKGDSTTRGT', 'psdi.mbo.GenericMboSet', 'DM', 'DMPKGDSTTRGT', 'DMPKGDSTTRGTID');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('DMPKGDSTTRGT', 'DMPKGDSTTRGTID', 'BIGINT', 19, 'Id');
insert into maxattribute (objectname, attributename, maxtype, length, required, persistent, domainid, title) values ('DMPKGDSTTRGT', 'TARGETNAME', 'UPPER', 40, 1, 1, null, 'Target');
insert into maxattribute (objectname, attributename, maxtype, length, required, persistent, domainid, title) values ('DMPKGDSTTRGT', 'TYPE', 'UPPER', 20, 0, 1, 'DMPKGTRGTTYPE', 'Type');
insert into maxattribute (objectname, attributename, maxtype, length, required, persistent, domainid, title) values ('DMPKGDSTTRGT', 'FILEURL', 'ALN', 254, 0, 1, null, 'Folder');
insert into maxattribute (objectname, attributename, maxtype, length, required, persistent, domainid, title) values ('DMPKGDSTTRGT', 'DBURL', 'ALN', 254, 0, 1, null, 'Database URL');
insert into maxattribute (objectname, attributename, maxtype, length, required, persistent, domainid, title) values ('DMPKGDSTTRGT', 'DBUSER', 'ALN', 30, 0, 1, null, 'Database User');
insert into maxattribute (objectname, attributename, maxtype, length, required, persistent, domainid, title) values ('DMPKGDSTTRGT', 'DBPASSWORD', 'ALN', 30, 0, 1, null, 'Database Password');

create table dmpkgdisttrack (
  dmpkgdisttrackid number(19) not null primary key,
  package varchar2(100),
  targetname varchar2(40),
  status varchar2(30),
  statusmsg varchar2(2000)
);
create sequence dmpkgdisttrackseq start with 1;
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('DMPKGDISTTRACK', 'psdi.mbo.GenericMboSet', 'DM', 'DMPKGDISTTRACK', 'DMPKGDISTTRACKID');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('DMPKGDISTTRACK', 'DMPKGDISTTRACKID', 'BIGINT', 19, 'Id');
insert into maxattribute (objectname, attributename, maxtype, length, required, persistent, domainid, title) values ('DMPKGDISTTRACK', 'PACKAGE', 'UPPER', 100, 0, 1, null, 'Package');
insert into maxattribute (objectname, attributename, maxtype, length, required, persistent, domainid, title) values ('DMPKGDISTTRACK', 'TARGETNAME', 'UPPER', 40, 0, 1, null, 'Target');
insert into maxattribute (objectname, attributename, maxtype, length, required, persistent, domainid, title) values ('DMPKGDISTTRACK', 'STATUS', 'UPPER', 30, 0, 1, 'DMPKGDISTSTATUS', 'Status');
insert into maxattribute (objectname, attributename, maxtype, length, required, persistent, domainid, title) values ('DMPKGDISTTRACK', 'STATUSMSG', 'ALN', 2000, 0, 1, null, 'Message');

create table dmpkgstatus (
  dmpkgstatusid number(19) not null primary key,
  package varchar2(100),
  status varchar2(30),
  progressstatus varchar2(30),
  changedate timestamp,
  changeby varchar2(30),
  memo varchar2(2000)
);
create sequence dmpkgstatusseq start with 1;
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('DMPKGSTATUS', 'psdi.mbo.GenericMboSet', 'DM', 'DMPKGSTATUS', 'DMPKGSTATUSID');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('DMPKGSTATUS', 'DMPKGSTATUSID', 'BIGINT', 19, 'Id');
insert into maxattribute (objectname, attributename, maxtype, length, required, persistent, domainid, title) values ('DMPKGSTATUS', 'PACKAGE', 'UPPER', 100, 0, 1, null, 'Package');
insert into maxattribute (objectname, attributename, maxtype, length, required, persistent, domainid, title) values ('DMPKGSTATUS', 'STATUS', 'UPPER', 30, 0, 1, 'DMPACKAGESTATUS', 'Status');
insert into maxattribute (objectname, attributename, maxtype, length, required, persistent, domainid, title) values ('DMPKGSTATUS', 'PROGRESSSTATUS', 'UPPER', 30, 0, 1, 'DMPKGPRGSTATUS', 'Progress Status');
insert into maxattribute (objectname, attributename, maxtype, length, required, persistent, domainid, title) values ('DMPKGSTATUS', 'CHANGEDATE', 'DATETIME', 0, 0, 1, null, 'Changed');
insert into maxattribute (objectname, attributename, maxtype, length, required, persistent, domainid, title) values ('DMPKGSTATUS', 'CHANGEBY', 'UPPER', 30, 0, 1, null, 'Changed By');
insert into maxattribute (objectname, attributename, maxtype, length, required, persistent, domainid, title) values ('DMPKGSTATUS', 'MEMO', 'ALN', 2000, 0, 1, null, 'Memo');

insert into maxobject (objectname, classname, servicename, persistent) values ('PROCESSMONITOR', 'psdi.app.configure.virtual.ProcessMonitorSet', 'CONFIGURE', 0);
insert into maxattribute (objectname, attributename, maxtype, length, persistent, title) values ('PROCESSMONITOR', 'COMPLETIONSTATUS', 'INTEGER', 10, 0, 'Completion Status');

-- The object and attribute configurations that ConfigDB applies.
alter table maxobjectcfg add column if not exists classname varchar2(256);
alter table maxobjectcfg add column if not exists servicename varchar2(18);
alter table maxobjectcfg add column if not exists entityname varchar2(30);
alter table maxobjectcfg add column if not exists description varchar2(256);
alter table maxattributecfg add column if not exists maxtype varchar2(8);
alter table maxattributecfg add column if not exists length number(10) default 0;
alter table maxattributecfg add column if not exists scale number(10) default 0;
alter table maxattributecfg add column if not exists required number(1) default 0;
alter table maxattributecfg add column if not exists title varchar2(80);

insert into maxrelationship (parent, name, child, whereclause) values ('DMPACKAGEDEF', 'DMPACKAGE', 'DMPACKAGE', 'pkgdefname = :pkgdefname');
insert into maxrelationship (parent, name, child, whereclause) values ('DMPACKAGE', 'DMPACKAGEDEF', 'DMPACKAGEDEF', 'pkgdefname = :pkgdefname');
insert into maxrelationship (parent, name, child, whereclause) values ('DMPACKAGE', 'DMPKGSTAGING', 'DMPKGSTAGING', 'package = :package');
insert into maxrelationship (parent, name, child, whereclause) values ('DMPACKAGE', 'DMDDMETASTAGE', 'DMPKGSTAGING', 'package = :package and type = ''DDMETADATA''');
insert into maxrelationship (parent, name, child, whereclause) values ('DMPACKAGE', 'DMCFGMETASTAGE', 'DMPKGSTAGING', 'package = :package and type = ''CFGDATA''');
insert into maxrelationship (parent, name, child, whereclause) values ('DMPACKAGE', 'DMCMPSRCSTAGE', 'DMPKGSTAGING', 'package = :package and type = ''CMPSRC''');
insert into maxrelationship (parent, name, child, whereclause) values ('DMPACKAGE', 'DMMESSAGE', 'DMMESSAGE', 'package = :package');
insert into maxrelationship (parent, name, child, whereclause) values ('DMPACKAGE', 'DMPKGCMPSRC', 'DMPKGCMPSRC', 'package = :package');
insert into maxrelationship (parent, name, child, whereclause) values ('DMPACKAGE', 'DMPKGDISTTRACK', 'DMPKGDISTTRACK', 'package = :package');
insert into maxrelationship (parent, name, child, whereclause) values ('DMPACKAGE', 'DMPKGSTATUS', 'DMPKGSTATUS', 'package = :package');
insert into maxrelationship (parent, name, child, whereclause) values ('DMPACKAGE', 'DMPKGDIST', 'DMPKGDIST', 'pkgdefname = :pkgdefname');
insert into maxrelationship (parent, name, child, whereclause) values ('DMPKGDIST', 'DMPKGDISTTARGET', 'DMPKGDSTTRGT', 'targetname = :targetname');
insert into maxrelationship (parent, name, child, whereclause) values ('DMPKGDIST', 'DMPKGDISTTRACK', 'DMPKGDISTTRACK', 'targetname = :targetname');
insert into maxrelationship (parent, name, child, whereclause) values ('DMPKGCMPSRC', 'DMPKGSTAGING', 'DMPKGSTAGING', 'package = :package');

insert into maxdomain (domainid, domaintype, maxtype, length, description) values ('DMPKGDIRECTION', 'SYNONYM', 'UPPER', 30, 'Dmpkgdirection');
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('DMPKGDIRECTION', 'OUTBOUND', 'OUTBOUND', 'Outbound', 1, 19001);
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('DMPKGDIRECTION', 'INBOUND', 'INBOUND', 'Inbound', 1, 19002);
insert into maxdomain (domainid, domaintype, maxtype, length, description) values ('DMPACKAGESTATUS', 'SYNONYM', 'UPPER', 30, 'Dmpackagestatus');
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('DMPACKAGESTATUS', 'CREATE_NEW', 'CREATE_NEW', 'Create New', 1, 19003);
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('DMPACKAGESTATUS', 'CREATE_INPROGRESS', 'CREATE_INPROGRESS', 'Create Inprogress', 1, 19004);
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('DMPACKAGESTATUS', 'CREATED', 'CREATED', 'Created', 1, 19005);
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('DMPACKAGESTATUS', 'DEPLOY_INPROGRESS', 'DEPLOY_INPROGRESS', 'Deploy Inprogress', 1, 19006);
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('DMPACKAGESTATUS', 'DEPLOYED', 'DEPLOYED', 'Deployed', 1, 19007);
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('DMPACKAGESTATUS', 'DEPLOY_ERROR', 'DEPLOY_ERROR', 'Deploy Error', 1, 19008);
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('DMPACKAGESTATUS', 'DEPLOY_PREVIEW_COMPLETE', 'DEPLOY_PREVIEW_COMPLETE', 'Deploy Preview Complete', 1, 19009);
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('DMPACKAGESTATUS', 'DEPLOY_PREVIEW_ERROR', 'DEPLOY_PREVIEW_ERROR', 'Deploy Preview Error', 1, 19010);
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('DMPACKAGESTATUS', 'REDISTRIBUTED', 'REDISTRIBUTED', 'Redistributed', 1, 19011);
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('DMPACKAGESTATUS', 'REDISTRIBUTE_ERROR', 'REDISTRIBUTE_ERROR', 'Redistribute Error', 1, 19012);
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('DMPACKAGESTATUS', 'CLOSED', 'CLOSED', 'Closed', 1, 19013);
insert into maxdomain (domainid, domaintype, maxtype, length, description) values ('DMPKGPRGSTATUS', 'SYNONYM', 'UPPER', 30, 'Dmpkgprgstatus');
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('DMPKGPRGSTATUS', 'CREATE_NEW', 'CREATE_NEW', 'Create New', 1, 19014);
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('DMPKGPRGSTATUS', 'CREATED', 'CREATED', 'Created', 1, 19015);
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('DMPKGPRGSTATUS', 'DEPLOYED_PKGMETADATA', 'DEPLOYED_PKGMETADATA', 'Deployed Pkgmetadata', 1, 19016);
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('DMPKGPRGSTATUS', 'DEPLOYED_CMPSRC', 'DEPLOYED_CMPSRC', 'Deployed Cmpsrc', 1, 19017);
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('DMPKGPRGSTATUS', 'DEPLOYED_DDMETADATA', 'DEPLOYED_DDMETADATA', 'Deployed Ddmetadata', 1, 19018);
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('DMPKGPRGSTATUS', 'DEPLOY_DDMETADATAERROR', 'DEPLOY_DDMETADATAERROR', 'Deploy Ddmetadataerror', 1, 19019);
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('DMPKGPRGSTATUS', 'DEPLOYED_CONFIGDB', 'DEPLOYED_CONFIGDB', 'Deployed Configdb', 1, 19020);
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('DMPKGPRGSTATUS', 'DEPLOY_CONFIGDBERROR', 'DEPLOY_CONFIGDBERROR', 'Deploy Configdberror', 1, 19021);
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('DMPKGPRGSTATUS', 'DEPLOYED_CFGDATA', 'DEPLOYED_CFGDATA', 'Deployed Cfgdata', 1, 19022);
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('DMPKGPRGSTATUS', 'DEPLOY_CFGDATAERROR', 'DEPLOY_CFGDATAERROR', 'Deploy Cfgdataerror', 1, 19023);
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('DMPKGPRGSTATUS', 'DEPLOYED', 'DEPLOYED', 'Deployed', 1, 19024);
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('DMPKGPRGSTATUS', 'DEPLOY_ERROR', 'DEPLOY_ERROR', 'Deploy Error', 1, 19025);
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('DMPKGPRGSTATUS', 'DEPLOY_PREVIEW_COMPLETE', 'DEPLOY_PREVIEW_COMPLETE', 'Deploy Preview Complete', 1, 19026);
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('DMPKGPRGSTATUS', 'DEPLOY_PREVIEW_ERROR', 'DEPLOY_PREVIEW_ERROR', 'Deploy Preview Error', 1, 19027);
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('DMPKGPRGSTATUS', 'REDISTRIBUTED', 'REDISTRIBUTED', 'Redistributed', 1, 19028);
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('DMPKGPRGSTATUS', 'REDISTRIBUTE_ERROR', 'REDISTRIBUTE_ERROR', 'Redistribute Error', 1, 19029);
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('DMPKGPRGSTATUS', 'CLOSED', 'CLOSED', 'Closed', 1, 19030);
insert into maxdomain (domainid, domaintype, maxtype, length, description) values ('DMPKGTRGTTYPE', 'SYNONYM', 'UPPER', 30, 'Dmpkgtrgttype');
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('DMPKGTRGTTYPE', 'FILE', 'FILE', 'File', 1, 19031);
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('DMPKGTRGTTYPE', 'DATABASE', 'DATABASE', 'Database', 1, 19032);
insert into maxdomain (domainid, domaintype, maxtype, length, description) values ('DMPKGDISTSTATUS', 'SYNONYM', 'UPPER', 30, 'Dmpkgdiststatus');
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('DMPKGDISTSTATUS', 'DISTRIBUTED', 'DISTRIBUTED', 'Distributed', 1, 19033);
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('DMPKGDISTSTATUS', 'DISTRIBUTE_ERROR', 'DISTRIBUTE_ERROR', 'Distribute Error', 1, 19034);
insert into maxdomain (domainid, domaintype, maxtype, length, description) values ('DMXMLACTION', 'SYNONYM', 'UPPER', 30, 'Dmxmlaction');
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('DMXMLACTION', 'REPLACE', 'REPLACE', 'Replace', 1, 19035);
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('DMXMLACTION', 'ADDCHANGE', 'ADDCHANGE', 'Addchange', 1, 19036);
insert into maxdomain (domainid, domaintype, maxtype, length, description) values ('MMROLLBACK', 'SYNONYM', 'UPPER', 30, 'Mmrollback');
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('MMROLLBACK', 'XML', 'XML', 'Xml', 1, 19037);
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('MMROLLBACK', 'OBJSTRUCT', 'OBJSTRUCT', 'Objstruct', 1, 19038);
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('MMROLLBACK', 'MIGGROUP', 'MIGGROUP', 'Miggroup', 1, 19039);

insert into maxvartype (varname, vartype, description) values ('DMSOURCENAME', 'SYSTEM', 'Migration source name of this server');
insert into maxvars (varname, varvalue, maxvarsid) values ('DMSOURCENAME', 'LOCAL', 1901);

-- Oracle dictionary views of indexes and keys, which the index checks of psdi.configure.Util read.
create view all_indexes as select index_schema owner, index_name, table_name from information_schema.indexes;
create view all_ind_columns as select index_schema index_owner, index_name, table_name, column_name, ordinal_position column_position from information_schema.index_columns;
create view all_constraints as select constraint_schema owner, constraint_name, case constraint_type when 'PRIMARY KEY' then 'P' when 'UNIQUE' then 'U' else 'R' end constraint_type, table_name, index_name from information_schema.table_constraints;

insert into maxmessages (msggroup, msgkey, msgid, value) values ('dm', 'CantDelPkg', 'BMXAA19001E', 'Package {0} cannot be deleted while its status is {1}.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('dm', 'CantDistribute', 'BMXAA19002E', 'Package {0} cannot be distributed while its status is {1}.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('dm', 'StatusChangeFailure', 'BMXAA19003E', 'The status of package {0} could not be changed to {1} ({2}).');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('dm', 'writemostoxml', 'BMXAA19004E', 'Object structure {0} could not be written to package {1}.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('dm', 'dmdistok', 'BMXAA19005E', 'Package file {0} was distributed to target {1}.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('dm', 'dmdistfail', 'BMXAA19006E', 'The package could not be distributed to target {0}.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('dm', 'dmdisttargetFail', 'BMXAA19007E', 'Package {0} could not be distributed to target {1}.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('dm', 'dmsuccessstatus', 'BMXAA19008E', 'Source {0}: {2} completed from progress status {1}.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('dm', 'dmactionredist', 'BMXAA19009E', 'Redistribution');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('dm', 'dmactiondeploy', 'BMXAA19010E', 'Deployment');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('dm', 'dmactionarchive', 'BMXAA19011E', 'Closing');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('dm', 'ArchiveError', 'BMXAA19012E', 'Package {0} could not be moved to {1}.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('dm', 'UploadCmpSrcError', 'BMXAA19013E', 'Compiled source file {0} could not be uploaded to package {1}.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('dm', 'PkgFileNotExists', 'BMXAA19014E', 'The file {0} of package {1} does not exist.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('dm', 'NoCmpSrcInStaging', 'BMXAA19015E', 'Compiled source file {0} is not staged.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('dm', 'FailedWriteTempFile', 'BMXAA19016E', 'The file could not be written.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('dm', 'previewlognotexist', 'BMXAA19017E', 'The preview log {0} of package {1} does not exist.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('dm', 'scriptlognotexist', 'BMXAA19018E', 'The script log {0} of package {1} does not exist.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('dm', 'DEPPKG_CONFIGDB', 'BMXAA19019E', 'The database configuration of package {0} failed.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('dm', 'DEPPKG_CONFIGDBOK', 'BMXAA19020E', 'The database configuration of package {0} completed.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('dm', 'PREVIEW_CONFIGDBOK', 'BMXAA19021E', 'The database configuration preview of package {0} completed.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('dm', 'DEPPKG_TYPESUCCESS', 'BMXAA19022E', '{0} of package {1} was deployed.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('dm', 'PREVIEW_TYPESUCCESS', 'BMXAA19023E', '{0} of package {1} was previewed.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('dm', 'DEPPKG_DDMETADATAIMPORT', 'BMXAA19024E', 'The data dictionary metadata of package {0} could not be loaded.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('dm', 'DEPPKG_CFGDATAIMPORT', 'BMXAA19025E', 'The configuration data of package {0} could not be loaded.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('dm', 'DMDD_METADATA', 'BMXAA19026E', 'Data dictionary metadata');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('dm', 'DMCFG_METADATA', 'BMXAA19027E', 'Configuration data');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('dm', 'dmdeploymetafail', 'BMXAA19028E', '{0} of package {1} could not be deployed.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('dm', 'dmdeploypkgok', 'BMXAA19029E', 'Package {0} was deployed.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('dm', 'dmdeploypkgfail', 'BMXAA19030E', 'Package {0} could not be deployed.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('dm', 'pkgdeployfailnoupd', 'BMXAA19031E', 'Package {0} could not be deployed, and its status could not be updated.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('dm', 'deployinfo', 'BMXAA19032E', 'Package {0}: loading {1} XML {2}.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('dm', 'deployfaildebug', 'BMXAA19033E', 'Package {0}: {1} XML {2} failed.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('dm', 'errorxml', 'BMXAA19034E', 'Package {0} has XML that failed to load.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('dm', 'logdetailmsg', 'BMXAA19035E', 'See the log for details.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('dm', 'memoryinfo', 'BMXAA19036E', 'Free memory: {0} %.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('dm', 'previewmemexceed', 'BMXAA19037E', 'The preview stopped: free memory fell below {0} %.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('dm', 'previewinfo', 'BMXAA19038E', 'Preview of package ');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('dm', 'rollbacklevel', 'BMXAA19039E', 'Rollback point: ');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('dm', 'previewend', 'BMXAA19040E', 'The preview ended.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('dm', 'previewcomplete', 'BMXAA19041E', 'The preview of package {0} completed.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('dm', 'previewstop', 'BMXAA19042E', 'The preview of package {0} stopped.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('dm', 'previewfail', 'BMXAA19043E', 'The preview of package {0} failed.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('dm', 'previewerrortrue', 'BMXAA19044E', 'The preview found errors.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('dm', 'previewerrorfalse', 'BMXAA19045E', 'The preview found no errors.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('dm', 'previewfileexist', 'BMXAA19046E', 'These log files can be downloaded:');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('dm', 'previewdownload', 'BMXAA19047E', 'Download them from the package.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('dm', 'pkgclosed', 'BMXAA19048E', 'Package {0} is closed.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('dm', 'pkgdeflocked', 'BMXAA19049E', 'Package definition {0} is locked.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('dm', 'badmanifest', 'BMXAA19050E', 'The package manifest cannot be read.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('dm', 'dmzipfail', 'BMXAA19051E', 'The package file {0} could not be written.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('dm', 'dmcopyfail', 'BMXAA19052E', 'The package file {0} could not be copied to {1}.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('dm', 'dmstagefail', 'BMXAA19053E', 'The package could not be staged in the database of target {0}.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('dm', 'dmobjout', 'BMXAA19054E', 'The objects to leave out of the migration could not be read.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('dm', 'indexprocess', 'BMXAA19055E', 'Index {0} could not be checked.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('dm', 'dmndxutil', 'BMXAA19056E', 'The index checks could not start.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('dm', 'dmndx', 'BMXAA19057E', 'Index {1} of {0} could not be processed.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('configure', 'NothingToConfigure', 'BMXAA19058E', 'There are no configuration changes to apply.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('configure', 'configdbfail', 'BMXAA19059E', 'The database configuration failed: {0}');

-- The object and attribute configurations as business objects, and the object structure of
-- data dictionary metadata that packages carry (out: DMMaxObjOutProcess; in: DMMaxObjProcess).
create sequence maxobjectcfgseq start with 1;
alter table maxobjectcfg add column if not exists maxobjectcfgid number(19) default next value for maxobjectcfgseq;
create sequence maxattributecfgseq start with 1;
alter table maxattributecfg add column if not exists maxattributecfgid number(19) default next value for maxattributecfgseq;
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('MAXOBJECTCFG', 'psdi.app.configure.MaxObjectCfgSet', 'CONFIGURE', 'MAXOBJECTCFG', 'MAXOBJECTCFGID');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('MAXOBJECTCFG', 'MAXOBJECTCFGID', 'BIGINT', 19, 'Id');
insert into maxattribute (objectname, attributename, maxtype, length, required, primarykeycolseq, title) values ('MAXOBJECTCFG', 'OBJECTNAME', 'UPPER', 30, 1, 1, 'Object');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('MAXOBJECTCFG', 'CLASSNAME', 'ALN', 256, 'Class');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('MAXOBJECTCFG', 'SERVICENAME', 'UPPER', 18, 'Service');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('MAXOBJECTCFG', 'ENTITYNAME', 'UPPER', 30, 'Table');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('MAXOBJECTCFG', 'DESCRIPTION', 'ALN', 256, 'Description');
insert into maxattribute (objectname, attributename, maxtype, length, defaultvalue, title) values ('MAXOBJECTCFG', 'CHANGED', 'UPPER', 1, 'N', 'Changed');
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('MAXATTRIBUTECFG', 'psdi.app.configure.MaxAttributeCfgSet', 'CONFIGURE', 'MAXATTRIBUTECFG', 'MAXATTRIBUTECFGID');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('MAXATTRIBUTECFG', 'MAXATTRIBUTECFGID', 'BIGINT', 19, 'Id');
insert into maxattribute (objectname, attributename, maxtype, length, required, primarykeycolseq, title) values ('MAXATTRIBUTECFG', 'OBJECTNAME', 'UPPER', 30, 1, 1, 'Object');
insert into maxattribute (objectname, attributename, maxtype, length, required, primarykeycolseq, title) values ('MAXATTRIBUTECFG', 'ATTRIBUTENAME', 'UPPER', 50, 1, 2, 'Attribute');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('MAXATTRIBUTECFG', 'MAXTYPE', 'UPPER', 8, 'Type');
insert into maxattribute (objectname, attributename, maxtype, length, defaultvalue, title) values ('MAXATTRIBUTECFG', 'LENGTH', 'INTEGER', 10, '0', 'Length');
insert into maxattribute (objectname, attributename, maxtype, length, defaultvalue, title) values ('MAXATTRIBUTECFG', 'SCALE', 'INTEGER', 10, '0', 'Scale');
insert into maxattribute (objectname, attributename, maxtype, length, defaultvalue, title) values ('MAXATTRIBUTECFG', 'REQUIRED', 'YORN', 1, '0', 'Required');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('MAXATTRIBUTECFG', 'TITLE', 'ALN', 80, 'Title');
insert into maxattribute (objectname, attributename, maxtype, length, defaultvalue, title) values ('MAXATTRIBUTECFG', 'CHANGED', 'UPPER', 1, 'N', 'Changed');
insert into maxrelationship (parent, name, child, whereclause) values ('MAXOBJECTCFG', 'MAXATTRIBUTECFG', 'MAXATTRIBUTECFG', 'objectname = :objectname');
alter table maxattributecfg add column if not exists autokeyname varchar2(40);
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('MAXATTRIBUTECFG', 'AUTOKEYNAME', 'UPPER', 40, 'Autokey');
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('AUTOKEY', 'psdi.mbo.GenericMboSet', 'SYSTEM', 'AUTOKEY', 'AUTOKEYID');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('AUTOKEY', 'AUTOKEYID', 'BIGINT', 19, 'Id');
insert into maxattribute (objectname, attributename, maxtype, length, required, title) values ('AUTOKEY', 'AUTOKEYNAME', 'UPPER', 40, 1, 'Autokey');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('AUTOKEY', 'PREFIX', 'UPPER', 10, 'Prefix');
insert into maxattribute (objectname, attributename, maxtype, length, required, title) values ('AUTOKEY', 'SEED', 'BIGINT', 19, 1, 'Seed');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('AUTOKEY', 'ORGID', 'UPPER', 8, 'Organization');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('AUTOKEY', 'SITEID', 'UPPER', 8, 'Site');
create sequence autokeyseq start with 1000;
create table maxsysindexes (
  maxsysindexesid number(19) not null primary key,
  name varchar2(30) not null,
  tbname varchar2(30) not null,
  uniquerule varchar2(1),
  changed varchar2(1) default 'N' not null
);
create sequence maxsysindexesseq start with 1;
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('MAXSYSINDEXES', 'psdi.mbo.GenericMboSet', 'CONFIGURE', 'MAXSYSINDEXES', 'MAXSYSINDEXESID');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('MAXSYSINDEXES', 'MAXSYSINDEXESID', 'BIGINT', 19, 'Id');
insert into maxattribute (objectname, attributename, maxtype, length, required, primarykeycolseq, title) values ('MAXSYSINDEXES', 'NAME', 'UPPER', 30, 1, 1, 'Index');
insert into maxattribute (objectname, attributename, maxtype, length, required, title) values ('MAXSYSINDEXES', 'TBNAME', 'UPPER', 30, 1, 'Table');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('MAXSYSINDEXES', 'UNIQUERULE', 'UPPER', 1, 'Unique');
insert into maxattribute (objectname, attributename, maxtype, length, defaultvalue, title) values ('MAXSYSINDEXES', 'CHANGED', 'UPPER', 1, 'N', 'Changed');
create table maxsyskeys (
  maxsyskeysid number(19) not null primary key,
  ixname varchar2(30) not null,
  colname varchar2(30) not null,
  colseq number(10) not null,
  changed varchar2(1) default 'N' not null
);
create sequence maxsyskeysseq start with 1;
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('MAXSYSKEYS', 'psdi.mbo.GenericMboSet', 'CONFIGURE', 'MAXSYSKEYS', 'MAXSYSKEYSID');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('MAXSYSKEYS', 'MAXSYSKEYSID', 'BIGINT', 19, 'Id');
insert into maxattribute (objectname, attributename, maxtype, length, required, primarykeycolseq, title) values ('MAXSYSKEYS', 'IXNAME', 'UPPER', 30, 1, 1, 'Index');
insert into maxattribute (objectname, attributename, maxtype, length, required, primarykeycolseq, title) values ('MAXSYSKEYS', 'COLNAME', 'UPPER', 30, 1, 2, 'Column');
insert into maxattribute (objectname, attributename, maxtype, length, required, title) values ('MAXSYSKEYS', 'COLSEQ', 'INTEGER', 10, 1, 'Sequence');
insert into maxattribute (objectname, attributename, maxtype, length, defaultvalue, title) values ('MAXSYSKEYS', 'CHANGED', 'UPPER', 1, 'N', 'Changed');
insert into maxrelationship (parent, name, child, whereclause) values ('MAXATTRIBUTECFG', 'AUTOKEY', 'AUTOKEY', 'autokeyname = :autokeyname');
insert into maxrelationship (parent, name, child, whereclause) values ('MAXOBJECTCFG', 'MAXSYSINDEXES', 'MAXSYSINDEXES', 'tbname = :entityname');
insert into maxrelationship (parent, name, child, whereclause) values ('MAXSYSINDEXES', 'MAXSYSKEYS', 'MAXSYSKEYS', 'ixname = :name');
insert into maxintobject (intobjectname, description, defclass, processclass) values ('DMMAXOBJECTCFG', 'Object configurations with their attributes', 'psdi.dm.procclass.DMMaxObjOutProcess', 'psdi.dm.procclass.DMMaxObjProcess');
insert into maxintobjdetail (intobjectname, objectname, parentobjname, relation, objectorder) values ('DMMAXOBJECTCFG', 'MAXOBJECTCFG', null, null, 1);
insert into maxintobjdetail (intobjectname, objectname, parentobjname, relation, objectorder) values ('DMMAXOBJECTCFG', 'MAXATTRIBUTECFG', 'MAXOBJECTCFG', 'MAXATTRIBUTECFG', 2);
insert into maxintobjdetail (intobjectname, objectname, parentobjname, relation, objectorder) values ('DMMAXOBJECTCFG', 'AUTOKEY', 'MAXATTRIBUTECFG', 'AUTOKEY', 3);
insert into maxintobjdetail (intobjectname, objectname, parentobjname, relation, objectorder) values ('DMMAXOBJECTCFG', 'MAXSYSINDEXES', 'MAXOBJECTCFG', 'MAXSYSINDEXES', 4);
insert into maxintobjdetail (intobjectname, objectname, parentobjname, relation, objectorder) values ('DMMAXOBJECTCFG', 'MAXSYSKEYS', 'MAXSYSINDEXES', 'MAXSYSKEYS', 5);

-- What the outbound rules of DMMAXOBJECTCFG leave out: interface tables of the enterprise
-- services and publish channels, and queue tables of interface-table cron tasks.
create table maxifacein (
  maxifaceinid number(19) not null primary key,
  ifacename varchar2(20) not null,
  ifacetbname varchar2(30)
);
create sequence maxifaceinseq start with 1;
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('MAXIFACEIN', 'psdi.mbo.GenericMboSet', 'MIC', 'MAXIFACEIN', 'MAXIFACEINID');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('MAXIFACEIN', 'MAXIFACEINID', 'BIGINT', 19, 'Id');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('MAXIFACEIN', 'IFACENAME', 'UPPER', 20, 'Enterprise Service');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('MAXIFACEIN', 'IFACETBNAME', 'UPPER', 30, 'Interface Table');
create table maxifaceout (
  maxifaceoutid number(19) not null primary key,
  ifacename varchar2(20) not null,
  ifacetbname varchar2(30)
);
create sequence maxifaceoutseq start with 1;
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('MAXIFACEOUT', 'psdi.mbo.GenericMboSet', 'MIC', 'MAXIFACEOUT', 'MAXIFACEOUTID');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('MAXIFACEOUT', 'MAXIFACEOUTID', 'BIGINT', 19, 'Id');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('MAXIFACEOUT', 'IFACENAME', 'UPPER', 20, 'Publish Channel');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('MAXIFACEOUT', 'IFACETBNAME', 'UPPER', 30, 'Interface Table');
create table crontaskdef (
  crontaskname varchar2(128) not null primary key,
  classname varchar2(256)
);
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('CRONTASKPARAM', 'psdi.mbo.GenericMboSet', 'CONFIGURE', 'CRONTASKPARAM', 'CRONTASKPARAMID');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('CRONTASKPARAM', 'CRONTASKPARAMID', 'BIGINT', 19, 'Id');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('CRONTASKPARAM', 'CRONTASKNAME', 'ALN', 128, 'Cron Task');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('CRONTASKPARAM', 'INSTANCENAME', 'ALN', 64, 'Instance');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('CRONTASKPARAM', 'PARAMETER', 'ALN', 128, 'Parameter');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('CRONTASKPARAM', 'VALUE', 'ALN', 512, 'Value');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('dm', 'NothingToConfigure', 'BMXAA19060I', 'There are no configuration changes to apply.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('dm', 'AdminModeRequired', 'BMXAA19061E', 'The database configuration needs administration mode.');

-- Domains as business objects with their values and value conditions, and the object structure
-- of domains that packages carry (in: DMMaxDomainProcess).
create sequence maxdomainseq start with 1;
alter table maxdomain add column if not exists maxdomainid number(19) default next value for maxdomainseq;
create sequence alndomainseq start with 19000;
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('MAXDOMAIN', 'psdi.app.system.MaxDomainSet', 'SYSTEM', 'MAXDOMAIN', 'MAXDOMAINID');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('MAXDOMAIN', 'MAXDOMAINID', 'BIGINT', 19, 'Id');
insert into maxattribute (objectname, attributename, maxtype, length, required, primarykeycolseq, title) values ('MAXDOMAIN', 'DOMAINID', 'UPPER', 18, 1, 1, 'Domain');
insert into maxattribute (objectname, attributename, maxtype, length, required, domainid, title) values ('MAXDOMAIN', 'DOMAINTYPE', 'UPPER', 16, 1, 'DOMAINTYPE', 'Type');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('MAXDOMAIN', 'MAXTYPE', 'UPPER', 8, 'Data Type');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('MAXDOMAIN', 'LENGTH', 'INTEGER', 10, 'Length');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('MAXDOMAIN', 'DESCRIPTION', 'ALN', 256, 'Description');
insert into maxattribute (objectname, attributename, maxtype, length, defaultvalue, title) values ('MAXDOMAIN', 'INTERNAL', 'YORN', 1, '0', 'Internal');
insert into maxdomain (domainid, domaintype, maxtype, length, description) values ('DOMAINTYPE', 'SYNONYM', 'UPPER', 16, 'Domain types');
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('DOMAINTYPE', 'ALN', 'ALN', 'Alphanumeric', 1, 19040);
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('DOMAINTYPE', 'NUMERIC', 'NUMERIC', 'Numeric', 1, 19041);
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('DOMAINTYPE', 'SYNONYM', 'SYNONYM', 'Synonym', 1, 19042);
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('DOMAINTYPE', 'TABLE', 'TABLE', 'Table', 1, 19043);
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('DOMAINTYPE', 'CROSSOVER', 'CROSSOVER', 'Crossover', 1, 19044);
create table maxdomvalcond (
  maxdomvalcondid number(19) not null primary key,
  domainid varchar2(18) not null,
  valueid varchar2(256) not null,
  conditionnum varchar2(25) not null
);
create sequence maxdomvalcondseq start with 1;
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('MAXDOMVALCOND', 'psdi.mbo.GenericMboSet', 'SYSTEM', 'MAXDOMVALCOND', 'MAXDOMVALCONDID');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('MAXDOMVALCOND', 'MAXDOMVALCONDID', 'BIGINT', 19, 'Id');
insert into maxattribute (objectname, attributename, maxtype, length, required, title) values ('MAXDOMVALCOND', 'DOMAINID', 'UPPER', 18, 1, 'Domain');
insert into maxattribute (objectname, attributename, maxtype, length, required, primarykeycolseq, classname, title) values ('MAXDOMVALCOND', 'VALUEID', 'ALN', 256, 1, 1, 'psdi.app.system.FldMaxDomValCondValueId', 'Value');
insert into maxattribute (objectname, attributename, maxtype, length, required, primarykeycolseq, title) values ('MAXDOMVALCOND', 'CONDITIONNUM', 'UPPER', 25, 1, 2, 'Condition');
insert into maxrelationship (parent, name, child, whereclause) values ('MAXDOMAIN', 'ALNDOMAIN', 'ALNDOMAIN', 'domainid = :domainid');
insert into maxrelationship (parent, name, child, whereclause) values ('MAXDOMAIN', 'MAXDOMVALCOND', 'MAXDOMVALCOND', 'domainid = :domainid');
insert into maxintobject (intobjectname, description, processclass) values ('DMMAXDOMAIN', 'Domains with their values and value conditions', 'psdi.dm.procclass.DMMaxDomainProcess');
insert into maxintobjdetail (intobjectname, objectname, parentobjname, relation, objectorder) values ('DMMAXDOMAIN', 'MAXDOMAIN', null, null, 1);
insert into maxintobjdetail (intobjectname, objectname, parentobjname, relation, objectorder) values ('DMMAXDOMAIN', 'ALNDOMAIN', 'MAXDOMAIN', 'ALNDOMAIN', 2);
insert into maxintobjdetail (intobjectname, objectname, parentobjname, relation, objectorder) values ('DMMAXDOMAIN', 'MAXDOMVALCOND', 'MAXDOMAIN', 'MAXDOMVALCOND', 3);
insert into maxmessages (msggroup, msgkey, msgid, value) values ('system', 'invalidvalueid', 'BMXAA19062E', 'The value {0} is not a value of domain {1}.');
