-- Business-object layer: the data dictionary, domains, autokeys, users, and the objects of the
-- work order, PM and craft jobs.

create table maxobject (
  objectname varchar2(30) not null primary key,
  classname varchar2(256) not null,
  servicename varchar2(18) not null,
  entityname varchar2(30),
  persistent number(1) default 1 not null,
  uniqueidname varchar2(30),
  description varchar2(256)
);

create table maxattribute (
  objectname varchar2(30) not null,
  attributename varchar2(50) not null,
  maxtype varchar2(8) not null,
  length number(10) default 0 not null,
  scale number(10) default 0 not null,
  required number(1) default 0 not null,
  persistent number(1) default 1 not null,
  defaultvalue varchar2(256),
  domainid varchar2(18),
  classname varchar2(256),
  autokeyname varchar2(40),
  searchtype varchar2(10),
  title varchar2(80),
  attributeno number(10),
  entityname varchar2(30),
  columnname varchar2(30),
  primarykeycolseq number(10),
  localizable number(1) default 0 not null,
  mlsupported number(1) default 0 not null,
  mlinuse number(1) default 0 not null,
  isldowner number(1) default 0 not null,
  primary key (objectname, attributename)
);

create table maxrelationship (
  parent varchar2(30) not null,
  name varchar2(30) not null,
  child varchar2(30) not null,
  whereclause varchar2(4000),
  primary key (parent, name)
);

create table maxdomain (
  domainid varchar2(18) not null primary key,
  domaintype varchar2(16) not null,
  maxtype varchar2(8),
  length number(10),
  description varchar2(256),
  internal number(1) default 0 not null
);

create table alndomain (
  domainid varchar2(18) not null,
  value varchar2(254) not null,
  description varchar2(256),
  valueid varchar2(256),
  alndomainid number(19) not null primary key,
  rowstamp number(19)
);

create table synonymdomain (
  domainid varchar2(18) not null,
  maxvalue varchar2(50) not null,
  value varchar2(50) not null,
  description varchar2(256),
  defaults number(1) default 0 not null,
  valueid varchar2(256),
  synonymdomainid number(19) not null primary key,
  rowstamp number(19)
);

create table autokey (
  autokeyname varchar2(40) not null,
  prefix varchar2(10),
  seed number(19) not null,
  orgid varchar2(8),
  siteid varchar2(8),
  autokeyid number(19) not null primary key
);

create table maxuser (
  userid varchar2(30) not null primary key,
  loginid varchar2(50) not null,
  password varchar2(128),
  status varchar2(20) not null,
  defsite varchar2(8),
  langcode varchar2(4) default 'EN',
  maxuserid number(19) not null
);

create table workorder (
  wonum varchar2(10) not null,
  parent varchar2(10),
  description varchar2(100),
  status varchar2(16),
  pmnum varchar2(8),
  targstartdate date,
  estdur number(15,4),
  wopriority number(10),
  siteid varchar2(8) not null,
  orgid varchar2(8) not null,
  workorderid number(19) not null primary key
);
create sequence workorderseq start with 100;

create table woancestor (
  wonum varchar2(10) not null,
  ancestor varchar2(10) not null,
  hierarchylevels number(10),
  siteid varchar2(8) not null,
  orgid varchar2(8) not null,
  woancestorid number(19) not null primary key
);
create sequence woancestorseq start with 100;

create table wplabor (
  wonum varchar2(10) not null,
  craft varchar2(8),
  skilllevel varchar2(15),
  laborhrs number(15,4),
  siteid varchar2(8) not null,
  orgid varchar2(8) not null,
  wplaborid number(19) not null primary key
);
create sequence wplaborseq start with 100;

create table craftskill (
  craft varchar2(8) not null,
  skilllevel varchar2(15),
  rate number(10,2),
  description varchar2(100),
  orgid varchar2(8) not null,
  craftskillid number(19) not null primary key
);
create sequence craftskillseq start with 100;

create table pm (
  pmnum varchar2(8) not null,
  description varchar2(100),
  frequency number(10),
  frequnit varchar2(8),
  nextdate date,
  laststartdate date,
  leadtime number(10),
  siteid varchar2(8) not null,
  orgid varchar2(8) not null,
  pmid number(19) not null primary key
);
create sequence pmseq start with 100;

insert into maxservice (servicename, classname, description) values ('SECURITY', 'psdi.security.SecurityService', 'Login');
insert into maxservice (servicename, classname, description) values ('WORKORDER', 'psdi.server.BasicService', 'Work orders');
insert into maxservice (servicename, classname, description) values ('PM', 'psdi.server.BasicService', 'Preventive maintenance');
insert into maxservice (servicename, classname, description) values ('LABOR', 'psdi.server.BasicService', 'Crafts');

insert into maxuser (userid, loginid, password, status, defsite, maxuserid) values ('MAXADMIN', 'maxadmin', 'maxadmin', 'ACTIVE', 'BEDFORD', 1);

insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('WORKORDER', 'psdi.mbo.GenericMboSet', 'WORKORDER', 'WORKORDER', 'WORKORDERID');
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('WOANCESTOR', 'psdi.mbo.GenericMboSet', 'WORKORDER', 'WOANCESTOR', 'WOANCESTORID');
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('WPLABOR', 'psdi.mbo.GenericMboSet', 'WORKORDER', 'WPLABOR', 'WPLABORID');
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('CRAFTSKILL', 'psdi.mbo.GenericMboSet', 'LABOR', 'CRAFTSKILL', 'CRAFTSKILLID');
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('PM', 'psdi.app.pm.PMSet', 'PM', 'PM', 'PMID');
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('ALNDOMAIN', 'psdi.mbo.GenericMboSet', 'LABOR', 'ALNDOMAIN', 'ALNDOMAINID');
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('SYNONYMDOMAIN', 'psdi.mbo.GenericMboSet', 'LABOR', 'SYNONYMDOMAIN', 'SYNONYMDOMAINID');

insert into maxattribute (objectname, attributename, maxtype, length, required, title, autokeyname) values ('WORKORDER', 'WONUM', 'UPPER', 10, 1, 'Work Order', 'WORKORDERNUM');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('WORKORDER', 'PARENT', 'UPPER', 10, 'Parent WO');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('WORKORDER', 'DESCRIPTION', 'ALN', 100, 'Description');
insert into maxattribute (objectname, attributename, maxtype, length, title, domainid, defaultvalue) values ('WORKORDER', 'STATUS', 'UPPER', 16, 'Status', 'WOSTATUS', 'WAPPR');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('WORKORDER', 'PMNUM', 'UPPER', 8, 'PM');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('WORKORDER', 'TARGSTARTDATE', 'DATETIME', 0, 'Target Start');
insert into maxattribute (objectname, attributename, maxtype, length, scale, title) values ('WORKORDER', 'ESTDUR', 'DURATION', 15, 4, 'Duration');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('WORKORDER', 'WOPRIORITY', 'INTEGER', 10, 'Priority');
insert into maxattribute (objectname, attributename, maxtype, length, required, title, defaultvalue) values ('WORKORDER', 'SITEID', 'UPPER', 8, 1, 'Site', 'BEDFORD');
insert into maxattribute (objectname, attributename, maxtype, length, required, title, defaultvalue) values ('WORKORDER', 'ORGID', 'UPPER', 8, 1, 'Organization', 'EAGLENA');
insert into maxattribute (objectname, attributename, maxtype, length, required, title) values ('WORKORDER', 'WORKORDERID', 'BIGINT', 19, 1, 'Work Order ID');

insert into maxattribute (objectname, attributename, maxtype, length, required, title) values ('WOANCESTOR', 'WONUM', 'UPPER', 10, 1, 'Work Order');
insert into maxattribute (objectname, attributename, maxtype, length, required, title) values ('WOANCESTOR', 'ANCESTOR', 'UPPER', 10, 1, 'Ancestor');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('WOANCESTOR', 'HIERARCHYLEVELS', 'INTEGER', 10, 'Levels');
insert into maxattribute (objectname, attributename, maxtype, length, required, title) values ('WOANCESTOR', 'SITEID', 'UPPER', 8, 1, 'Site');
insert into maxattribute (objectname, attributename, maxtype, length, required, title) values ('WOANCESTOR', 'ORGID', 'UPPER', 8, 1, 'Organization');
insert into maxattribute (objectname, attributename, maxtype, length, required, title) values ('WOANCESTOR', 'WOANCESTORID', 'BIGINT', 19, 1, 'ID');

insert into maxattribute (objectname, attributename, maxtype, length, required, title) values ('WPLABOR', 'WONUM', 'UPPER', 10, 1, 'Work Order');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('WPLABOR', 'CRAFT', 'UPPER', 8, 'Craft');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('WPLABOR', 'SKILLLEVEL', 'UPPER', 15, 'Skill Level');
insert into maxattribute (objectname, attributename, maxtype, length, scale, title) values ('WPLABOR', 'LABORHRS', 'DURATION', 15, 4, 'Hours');
insert into maxattribute (objectname, attributename, maxtype, length, required, title) values ('WPLABOR', 'SITEID', 'UPPER', 8, 1, 'Site');
insert into maxattribute (objectname, attributename, maxtype, length, required, title) values ('WPLABOR', 'ORGID', 'UPPER', 8, 1, 'Organization');
insert into maxattribute (objectname, attributename, maxtype, length, required, title) values ('WPLABOR', 'WPLABORID', 'BIGINT', 19, 1, 'ID');

insert into maxattribute (objectname, attributename, maxtype, length, required, title) values ('CRAFTSKILL', 'CRAFT', 'UPPER', 8, 1, 'Craft');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('CRAFTSKILL', 'SKILLLEVEL', 'UPPER', 15, 'Skill Level');
insert into maxattribute (objectname, attributename, maxtype, length, scale, title) values ('CRAFTSKILL', 'RATE', 'AMOUNT', 10, 2, 'Rate');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('CRAFTSKILL', 'DESCRIPTION', 'ALN', 100, 'Description');
insert into maxattribute (objectname, attributename, maxtype, length, required, title) values ('CRAFTSKILL', 'ORGID', 'UPPER', 8, 1, 'Organization');
insert into maxattribute (objectname, attributename, maxtype, length, required, title) values ('CRAFTSKILL', 'CRAFTSKILLID', 'BIGINT', 19, 1, 'ID');

insert into maxattribute (objectname, attributename, maxtype, length, required, title) values ('PM', 'PMNUM', 'UPPER', 8, 1, 'PM');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('PM', 'DESCRIPTION', 'ALN', 100, 'Description');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('PM', 'FREQUENCY', 'INTEGER', 10, 'Frequency');
insert into maxattribute (objectname, attributename, maxtype, length, title, domainid) values ('PM', 'FREQUNIT', 'UPPER', 8, 'Frequency Units', 'FREQUNIT');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('PM', 'NEXTDATE', 'DATE', 0, 'Next Due Date');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('PM', 'LASTSTARTDATE', 'DATE', 0, 'Last Start Date');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('PM', 'LEADTIME', 'INTEGER', 10, 'Lead Time');
insert into maxattribute (objectname, attributename, maxtype, length, required, title) values ('PM', 'SITEID', 'UPPER', 8, 1, 'Site');
insert into maxattribute (objectname, attributename, maxtype, length, required, title) values ('PM', 'ORGID', 'UPPER', 8, 1, 'Organization');
insert into maxattribute (objectname, attributename, maxtype, length, required, title) values ('PM', 'PMID', 'BIGINT', 19, 1, 'ID');

insert into maxattribute (objectname, attributename, maxtype, length, title) values ('ALNDOMAIN', 'DOMAINID', 'UPPER', 18, 'Domain');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('ALNDOMAIN', 'VALUE', 'ALN', 254, 'Value');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('ALNDOMAIN', 'DESCRIPTION', 'ALN', 256, 'Description');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('ALNDOMAIN', 'ALNDOMAINID', 'BIGINT', 19, 'ID');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('SYNONYMDOMAIN', 'DOMAINID', 'UPPER', 18, 'Domain');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('SYNONYMDOMAIN', 'MAXVALUE', 'UPPER', 50, 'Internal Value');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('SYNONYMDOMAIN', 'VALUE', 'UPPER', 50, 'Value');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('SYNONYMDOMAIN', 'DESCRIPTION', 'ALN', 256, 'Description');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('SYNONYMDOMAIN', 'DEFAULTS', 'YORN', 1, 'Default');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('SYNONYMDOMAIN', 'SYNONYMDOMAINID', 'BIGINT', 19, 'ID');

insert into maxrelationship (parent, name, child, whereclause) values ('WORKORDER', 'CHILDREN', 'WORKORDER', 'parent = :wonum and siteid = :siteid');
insert into maxrelationship (parent, name, child, whereclause) values ('WORKORDER', 'WPLABOR', 'WPLABOR', 'wonum = :wonum and siteid = :siteid');

insert into maxdomain (domainid, domaintype, maxtype, length, description) values ('WOSTATUS', 'SYNONYM', 'UPPER', 16, 'Work order status');
insert into maxdomain (domainid, domaintype, maxtype, length, description) values ('FREQUNIT', 'ALN', 'UPPER', 8, 'Frequency units');
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('WOSTATUS', 'WAPPR', 'WAPPR', 'Waiting on Approval', 1, 1);
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('WOSTATUS', 'APPR', 'APPR', 'Approved', 1, 2);
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('WOSTATUS', 'COMP', 'COMP', 'Completed', 1, 3);
insert into alndomain (domainid, value, description, alndomainid) values ('FREQUNIT', 'DAYS', 'Days', 1);
insert into alndomain (domainid, value, description, alndomainid) values ('FREQUNIT', 'WEEKS', 'Weeks', 2);
insert into alndomain (domainid, value, description, alndomainid) values ('FREQUNIT', 'MONTHS', 'Months', 3);
insert into alndomain (domainid, value, description, alndomainid) values ('FREQUNIT', 'YEARS', 'Years', 4);

insert into autokey (autokeyname, prefix, seed, autokeyid) values ('WORKORDERNUM', null, 1000, 1);

insert into maxmessages (msggroup, msgkey, msgid, value) values ('access', 'invaliduser', 'BMXAA7901E', 'You cannot log in at this time. Contact the system administrator.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('system', 'noattribute', 'BMXAA4200E', 'The attribute {0} does not exist.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('system', 'readonly', 'BMXAA4201E', 'Field {0} is read-only.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('system', 'null', 'BMXAA4202E', 'Field {0} must have a value.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('system', 'noobject', 'BMXAA4203E', 'The object {0} does not exist.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('system', 'norelationship', 'BMXAA4204E', 'The relationship {0} does not exist.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('system', 'invaliddate', 'BMXAA4205E', '{0} is not a valid date.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('system', 'toolong', 'BMXAA4206E', 'The value {0} is too long for {1}.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('system', 'sql', 'BMXAA4207E', 'A database error occurred: {0}');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('system', 'major', 'BMXAA4208E', 'A major exception occurred.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('system', 'invalidnullqbe', 'BMXAA4209E', 'The query value {0} is not valid.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('maxproj', 'wonum', null, 'Work Order');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('maxproj', 'craft', null, 'Craft');

create table organization (
  orgid varchar2(8) not null primary key,
  description varchar2(100)
);
create table site (
  siteid varchar2(8) not null primary key,
  orgid varchar2(8) not null,
  description varchar2(100)
);
insert into organization (orgid, description) values ('EAGLENA', 'Eagle North America');
insert into site (siteid, orgid, description) values ('BEDFORD', 'EAGLENA', 'Bedford Site');

insert into maxmessages (msggroup, msgkey, msgid, value) values ('system', 'invaliddatetime', 'BMXAA4210E', '{0} is not a valid date and time.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('system', 'invalidtime', 'BMXAA4211E', '{0} is not a valid time.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('system', 'noautokey', 'BMXAA4212E', 'The autokey {0} does not exist.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('system', 'nosrvcomm', 'BMXAA4213E', 'Server commands are not available.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('system', 'noencryption', 'BMXAA4214E', 'No encryption key is configured.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('system', 'noquery', 'BMXAA4215E', 'The attribute {0} cannot be queried.');
