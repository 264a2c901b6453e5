-- Server core: system variables, messages, services.

create table maxvartype (
  varname varchar2(18) not null primary key,
  vartype varchar2(8) not null,
  defaultvalue varchar2(512),
  description varchar2(256)
);

create table maxvars (
  varname varchar2(18) not null,
  varvalue varchar2(512),
  orgid varchar2(8),
  siteid varchar2(8),
  maxvarsid number(19) not null primary key
);
create sequence maxvarsseq start with 100;

-- The id sequence of each table's unique id column, and each table's last row stamp.
create table maxsequence (
  tbname varchar2(30) not null,
  name varchar2(30) not null,
  sequencename varchar2(30) not null,
  maxreserved number(19) default 0 not null,
  primary key (tbname, name)
);

create table maxrowstamp (
  maxrowstampid number(19) not null primary key,
  curmaxrowstamp number(19),
  changedate date,
  tablename varchar2(30) not null
);
create sequence maxrowstampseq start with 1;

create table maxmessages (
  msggroup varchar2(30) not null,
  msgkey varchar2(40) not null,
  msgid varchar2(12),
  value varchar2(2000),
  displaymethod varchar2(10),
  options number(10),
  maxmessagesid number(19),
  primary key (msggroup, msgkey)
);

create table maxservice (
  servicename varchar2(18) not null primary key,
  classname varchar2(256) not null,
  description varchar2(256)
);

insert into maxservice (servicename, classname, description) values ('MAXVARS', 'psdi.server.MaxVarService', 'System variables');

insert into maxvartype (varname, vartype, description) values ('BASELANGUAGE', 'SYSTEM', 'Base language');
insert into maxvartype (varname, vartype, description) values ('MAXUPG', 'SYSTEM', 'Database level');
insert into maxvartype (varname, vartype, description) values ('PRAPPROVAL', 'ORG', 'Approve requisitions');
insert into maxvars (varname, varvalue, maxvarsid) values ('BASELANGUAGE', 'EN', 1);
insert into maxvars (varname, varvalue, maxvarsid) values ('MAXUPG', 'V7116-173', 2);
insert into maxvars (varname, varvalue, orgid, maxvarsid) values ('PRAPPROVAL', '1', 'EAGLENA', 3);

insert into maxmessages (msggroup, msgkey, msgid, value) values ('system', 'conref01', 'BMXAA6353E', 'The connection to the database has been closed.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('system', 'maxvarservice01', 'BMXAA6430E', 'The MaxVarService could not be initialized.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('system', 'version01', 'BMXAA6940E', 'Information about the version was not found in the product description files.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('system', 'version02', 'BMXAA6941E', 'Information about the version was not found.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('system', 'notvalidmaxvarvalue', 'BMXAA4186E', 'The system variable does not hold a valid value.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('system', 'invalidnumber', 'BMXAA4187E', '{0} is not a valid number.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('system', 'invalidboolean', 'BMXAA4188E', '{0} is not a valid yes or no value.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('system', 'noservice', 'BMXAA4189E', 'The service {0} is not running.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('system', 'dbconnect', 'BMXAA4190E', 'The database {0} could not be reached.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('system', 'cachereload', 'BMXAA4191E', 'The cache {0} could not be reloaded.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('system', 'noproperties', 'BMXAA4192E', 'The file maximo.properties was not found.');
