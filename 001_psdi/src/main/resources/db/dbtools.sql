-- Database upgrade tool (UpdateDB) and its change framework: id sequences, the tables the tool's
-- bookkeeping and post steps read, the configuration flags of the V7116 scripts, organizations and
-- sites for the ORG and SITE system variables. Dictionary tables the business objects may also
-- define are created only if missing.

alter table maxvartype add column if not exists maxvartypeid number(19);
create sequence maxvartypeseq start with 100;

insert into maxsequence (tbname, name, sequencename) values ('MAXVARS', 'MAXVARSID', 'MAXVARSSEQ');
insert into maxsequence (tbname, name, sequencename) values ('MAXVARTYPE', 'MAXVARTYPEID', 'MAXVARTYPESEQ');
insert into maxsequence (tbname, name, sequencename) values ('MAXROWSTAMP', 'MAXROWSTAMPID', 'MAXROWSTAMPSEQ');

-- The database stands at the current hotfix level of its release.
insert into maxvartype (varname, vartype, description, maxvartypeid) values ('MAXHFDB', 'SYSTEM', 'Hotfix database level', 1);
insert into maxvars (varname, varvalue, maxvarsid) values ('MAXHFDB', 'HF7116-12', 4);

create table if not exists maxtable (tablename varchar2(30) not null primary key);
alter table maxtable add column if not exists addrowstamp number(1) default 0;
alter table maxtable add column if not exists textsearchenabled number(1) default 0;
alter table maxtable add column if not exists storagepartition varchar2(30);
create table if not exists maxattribute (objectname varchar2(30) not null, attributename varchar2(50) not null);
alter table maxattribute add column if not exists entityname varchar2(30);
alter table maxattribute add column if not exists columnname varchar2(30);
alter table maxattribute add column if not exists localizable number(1) default 0;
alter table maxattribute add column if not exists persistent number(1) default 1;
alter table maxattribute add column if not exists required number(1) default 0;
alter table maxattribute add column if not exists defaultvalue varchar2(256);
alter table maxattribute add column if not exists maxtype varchar2(8);
create table if not exists maxview (viewname varchar2(30) not null primary key);
alter table maxview add column if not exists autoselect number(1) default 0;
alter table maxview add column if not exists viewselect varchar2(4000);
create table if not exists maxviewcolumn (viewname varchar2(30) not null, viewcolumnname varchar2(30) not null);
alter table maxviewcolumn add column if not exists tablename varchar2(30);

create table if not exists maxobjectcfg (objectname varchar2(30) not null primary key);
alter table maxobjectcfg add column if not exists changed varchar2(1) default 'N' not null;
create table if not exists maxattributecfg (objectname varchar2(30) not null, attributename varchar2(50) not null);
alter table maxattributecfg add column if not exists changed varchar2(1) default 'N' not null;
merge into maxobjectcfg (objectname) key (objectname) values ('NETDEVICE');
merge into maxattributecfg (objectname, attributename) key (objectname, attributename) values ('NETDEVICE', 'DESCRIPTION');
merge into maxattributecfg (objectname, attributename) key (objectname, attributename) values ('NETDEVICE', 'DEVICETYPE');

-- Cron task instances and their parameters, which the V7115_28 script completes.
create table if not exists crontaskinstance (crontaskname varchar2(128) not null, instancename varchar2(64) not null);
create table if not exists crontaskparam (
  crontaskparamid number(19) not null primary key,
  crontaskname varchar2(128) not null,
  instancename varchar2(64) not null,
  parameter varchar2(128) not null,
  value varchar2(512)
);
create sequence if not exists crontaskparamseq start with 1;

create table if not exists organization (orgid varchar2(8) not null primary key);
create table if not exists site (siteid varchar2(8) not null primary key, orgid varchar2(8));
merge into organization (orgid) key (orgid) values ('EAGLENA'), ('EAGLEUK');
merge into site (siteid, orgid) key (siteid) values ('BEDFORD', 'EAGLENA'), ('NASHUA', 'EAGLENA'), ('LONDON', 'EAGLEUK');

-- Oracle dictionary views the tool reads, over H2's information schema.
create view user_tables as select table_name from information_schema.tables where table_schema = schema();
create view user_sequences as select sequence_name, base_value last_number from information_schema.sequences where sequence_schema = schema();
