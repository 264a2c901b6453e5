-- Translation toolkit: the data dictionary it reads (tables, attributes, sequences, domains),
-- languages, the translated versions, and a small item table with its language table.

create table maxtable (
  tablename varchar2(30) not null primary key,
  uniquecolumnname varchar2(30),
  contentattribute varchar2(30),
  langtablename varchar2(30),
  langcolumnname varchar2(30),
  islangtable number(1) default 0 not null,
  isaudittable number(1) default 0 not null
);

create table maxviewcolumn (
  viewname varchar2(30) not null,
  viewcolumnname varchar2(30) not null,
  tablename varchar2(30),
  tablecolumnname varchar2(30)
);

create table language (
  maxlangcode varchar2(4) not null primary key,
  languagename varchar2(30),
  enabled number(1) default 0 not null
);

create table longdescription (
  ldkey number(19) not null,
  ldownertable varchar2(18) not null,
  ldownercol varchar2(18) not null,
  ldtext clob,
  langcode varchar2(4),
  longdescriptionid number(19) not null primary key,
  contentuid varchar2(50)
);
create sequence longdescriptionseq start with 1;

create table tdtversion (
  tdtversionid number(19) not null primary key,
  version varchar2(20),
  language varchar2(4),
  pmpname varchar2(30)
);
create sequence tdtversionseq start with 1;

create table person (
  personid varchar2(30) not null primary key,
  displayname varchar2(62),
  language varchar2(4)
);

-- Start-center configuration, emptied by resetStartCenter.
create table scconfig (scconfigid number(19) not null primary key, userid varchar2(30));
create table layout (layoutid number(19) not null primary key, userid varchar2(30));
create table rsconfig (rsconfigid number(19) not null primary key, userid varchar2(30));
create table inbxconfig (inbxconfigid number(19) not null primary key, userid varchar2(30));
create table faconfig (faconfigid number(19) not null primary key, userid varchar2(30));
create table kpilconfig (kpilconfigid number(19) not null primary key, userid varchar2(30));
create table kpigconfig (kpigconfigid number(19) not null primary key, userid varchar2(30));
create table actionscfg (actionscfgid number(19) not null primary key, userid varchar2(30));

create table item (
  itemnum varchar2(30) not null primary key,
  description varchar2(100),
  color varchar2(20),
  langcode varchar2(4),
  itemid number(19) not null,
  rowstamp number(19)
);

create table l_item (
  ownerid number(19) not null,
  langcode varchar2(4) not null,
  description varchar2(100),
  l_itemid number(19) not null primary key
);
create sequence l_itemseq start with 1;

insert into maxtable (tablename, uniquecolumnname, langtablename, langcolumnname) values ('ITEM', 'ITEMID', 'L_ITEM', 'LANGCODE');
insert into maxtable (tablename, uniquecolumnname, islangtable) values ('L_ITEM', 'L_ITEMID', 1);
insert into maxtable (tablename, uniquecolumnname) values ('ALNDOMAIN', 'ALNDOMAINID');
insert into maxtable (tablename, uniquecolumnname) values ('SYNONYMDOMAIN', 'SYNONYMDOMAINID');
insert into maxtable (tablename, uniquecolumnname, langcolumnname) values ('LONGDESCRIPTION', 'LONGDESCRIPTIONID', 'LANGCODE');
insert into maxtable (tablename, uniquecolumnname) values ('TDTVERSION', 'TDTVERSIONID');

insert into maxattribute (objectname, attributename, entityname, columnname, maxtype, length, primarykeycolseq) values ('ITEM', 'ITEMNUM', 'ITEM', 'ITEMNUM', 'UPPER', 30, 1);
insert into maxattribute (objectname, attributename, entityname, columnname, maxtype, length, localizable, mlsupported, mlinuse) values ('ITEM', 'DESCRIPTION', 'ITEM', 'DESCRIPTION', 'ALN', 100, 1, 1, 1);
insert into maxattribute (objectname, attributename, entityname, columnname, maxtype, length, domainid) values ('ITEM', 'COLOR', 'ITEM', 'COLOR', 'UPPER', 20, 'ITEMCOLOR');
insert into maxattribute (objectname, attributename, entityname, columnname, maxtype, length) values ('ITEM', 'LANGCODE', 'ITEM', 'LANGCODE', 'UPPER', 4);
insert into maxattribute (objectname, attributename, entityname, columnname, maxtype, length) values ('ITEM', 'ITEMID', 'ITEM', 'ITEMID', 'BIGINT', 19);
insert into maxattribute (objectname, attributename, entityname, columnname, maxtype, length, primarykeycolseq) values ('ALNDOMAIN', 'VALUEID', 'ALNDOMAIN', 'VALUEID', 'ALN', 256, 1);
update maxattribute set entityname = 'ALNDOMAIN', columnname = 'VALUE', localizable = 1 where objectname = 'ALNDOMAIN' and attributename = 'VALUE';
insert into maxattribute (objectname, attributename, entityname, columnname, maxtype, length, primarykeycolseq) values ('SYNONYMDOMAIN', 'VALUEID', 'SYNONYMDOMAIN', 'VALUEID', 'ALN', 256, 1);
update maxattribute set entityname = 'SYNONYMDOMAIN', columnname = 'VALUE', localizable = 1 where objectname = 'SYNONYMDOMAIN' and attributename = 'VALUE';

insert into maxsequence (tbname, name, maxreserved, sequencename) values ('L_ITEM', 'L_ITEMID', 0, 'L_ITEMSEQ');
insert into maxsequence (tbname, name, maxreserved, sequencename) values ('LONGDESCRIPTION', 'LONGDESCRIPTIONID', 0, 'LONGDESCRIPTIONSEQ');
insert into maxsequence (tbname, name, maxreserved, sequencename) values ('TDTVERSION', 'TDTVERSIONID', 0, 'TDTVERSIONSEQ');

insert into language (maxlangcode, languagename, enabled) values ('EN', 'English', 1);
insert into language (maxlangcode, languagename, enabled) values ('DE', 'German', 0);
insert into language (maxlangcode, languagename, enabled) values ('FR', 'French', 0);

insert into maxvartype (varname, vartype, defaultvalue, description) values ('MLSUPPORTED', 'SYSTEM', '0', 'Multiple languages');
insert into maxvartype (varname, vartype, defaultvalue, description) values ('LOCAL_LANGUAGE', 'SYSTEM', 'English', 'Name of the base language');
insert into maxvars (varname, varvalue, maxvarsid) values ('MLSUPPORTED', '0', maxvarsseq.nextval);
insert into maxvars (varname, varvalue, maxvarsid) values ('LOCAL_LANGUAGE', 'English', maxvarsseq.nextval);

insert into maxdomain (domainid, domaintype, maxtype, length, internal) values ('ITEMCOLOR', 'ALN', 'UPPER', 20, 0);
insert into maxdomain (domainid, domaintype, maxtype, length, internal) values ('ITEMSTATUS', 'SYNONYM', 'UPPER', 16, 1);
insert into maxdomain (domainid, domaintype, maxtype, length, internal) values ('LOCALE', 'SYNONYM', 'LOWER', 10, 0);
insert into alndomain (domainid, value, description, valueid, alndomainid) values ('ITEMCOLOR', 'RED', 'Red', 'ITEMCOLOR|RED', 11);
insert into alndomain (domainid, value, description, valueid, alndomainid) values ('ITEMCOLOR', 'BLUE', 'Blue', 'ITEMCOLOR|BLUE', 12);
insert into synonymdomain (domainid, maxvalue, value, description, valueid, synonymdomainid) values ('ITEMSTATUS', 'ACTIVE', 'ACTIVE', 'Active', 'ITEMSTATUS|ACTIVE', 11);
insert into synonymdomain (domainid, maxvalue, value, description, valueid, synonymdomainid) values ('LOCALE', 'en', 'en', 'English', 'LOCALE|en', 12);

insert into person (personid, displayname, language) values ('MAXADMIN', 'Administrator', 'EN');

insert into item (itemnum, description, color, langcode, itemid, rowstamp) values ('PUMP', 'Centrifugal pump', 'RED', 'EN', 1, 1);
insert into item (itemnum, description, color, langcode, itemid, rowstamp) values ('VALVE', 'Gate valve', 'BLUE', 'EN', 2, 2);
insert into item (itemnum, description, color, langcode, itemid, rowstamp) values ('FILTER', 'Oil filter', 'RED', 'EN', 3, 3);
