-- Upgrade scripts V7110_352 (software contracts), UpgradeEmail and the add-on product steps of
-- UpdateDB: the contract and software licence tables, the application metadata the contract
-- script retires, e-mail addresses and product updates. The contract, contract line, presentation
-- and report label tables come from the earlier scripts.

create table contractsw (
  contractnum varchar2(100), addlinesonuse number(15,2), chgpriceonuse number(15,2),
  chgqtyonuse number(15,2), maxvol number(15,2), maxrelvol number(15,2), shippingloss number(15,2),
  deliveryloss number(15,2), acceptanceloss number(15,2), acceptperiod number(15,2),
  enforcebundle number(15,2), amtremaining number(15,2), orgid varchar2(100),
  createrel number(15,2), canexceedvolume number(15,2), revisionnum number(15,2),
  mainthierchy number(15,2), global number(15,2), lickey number(15,2), transfer number(15,2),
  acceptance number(15,2), perpetuity number(15,2), autorenewal number(15,2),
  confidentiality number(15,2), warrantyperiod number(15,2), disasterrecov number(15,2),
  divestright number(15,2), divperiod number(15,2), addproddiscount varchar2(100),
  addtraindiscount varchar2(100), latepmtpenalty varchar2(100), portability number(15,2),
  assignability number(15,2), maint number(15,2), maintfee varchar2(100), enhancement number(15,2),
  fixes number(15,2), newrelease number(15,2), newversion number(15,2), updates number(15,2),
  addsitecost varchar2(100), addservcost varchar2(100), capratio varchar2(100),
  cancelnotice varchar2(100), reinstatdate date, enddate date, suppservers varchar2(100),
  suppsites varchar2(100), supplevels varchar2(100), servcoverage varchar2(100),
  dedicsuppteam number(15,2), suppteam varchar2(100), versupport varchar2(100),
  prodcoverage varchar2(100), gencoverage varchar2(100), websupport number(15,2),
  fullylic number(15,2), swlictype varchar2(100)
);
create table contractsfw (
  contractsfwid number(19) not null primary key, contractnum varchar2(100), addlinesonuse number(15,2),
  chgpriceonuse number(15,2), chgqtyonuse number(15,2), maxvol number(15,2),
  maxrelvol number(15,2), shippingloss number(15,2), deliveryloss number(15,2),
  acceptanceloss number(15,2), acceptperiod number(15,2), enforcebundle number(15,2),
  amtremaining number(15,2), orgid varchar2(100), createrel number(15,2),
  canexceedvolume number(15,2), revisionnum number(15,2), mainthierarchy number(15,2),
  global number(15,2), lickey number(15,2), transfer number(15,2), acceptance number(15,2),
  perpetuity number(15,2), autorenewal number(15,2), confidentiality number(15,2),
  warrantyperiod number(15,2), disasterrecov number(15,2), divestright number(15,2),
  divperiod number(15,2), addproddiscount varchar2(100), addtraindiscount varchar2(100),
  latepmtpenalty varchar2(100), portability number(15,2), assignability number(15,2),
  maint number(15,2), maintfee varchar2(100), enhancement number(15,2), fixes number(15,2),
  newrelease number(15,2), newversion number(15,2), updates number(15,2),
  addsitecost varchar2(100), addservcost varchar2(100), capratio varchar2(100),
  cancelnotice varchar2(100), reinstatdate date, enddate date, suppservers varchar2(100),
  suppsites varchar2(100), supplevels varchar2(100), servcoverage varchar2(100),
  dedicsuppteam number(15,2), suppteam varchar2(100), versupport varchar2(100),
  prodcoverage varchar2(100), gencoverage varchar2(100), websupport number(15,2),
  fullylic number(15,2), sfwlictype varchar2(100), rowstamp number(15,2)
);
create table swlicense (
  swlicenseid number(19),
  description varchar2(100), vendor varchar2(100), platform varchar2(100),
  licensetype varchar2(100), licenselocation varchar2(100), capacity varchar2(100),
  capacityunit varchar2(100), calccapacity number(19), capacitydelta varchar2(100),
  cpucompliant varchar2(100), scope varchar2(100), installedused varchar2(100),
  remarks varchar2(100), startdate date, expdate date, enterprise varchar2(100),
  licensenum varchar2(100), orgid varchar2(100), associated number(19)
);
create table sfwlicense (
  sfwlicenseid number(19) not null primary key,
  description varchar2(100), vendor varchar2(100), platform varchar2(100),
  licensetype varchar2(100), licenselocation varchar2(100), capacity varchar2(100),
  capacityunit varchar2(100), calccapacity number(19), capacitydelta varchar2(100),
  cpucompliant varchar2(100), scope varchar2(100), installedused varchar2(100),
  remarks varchar2(100), startdate date, expdate date, enterprise varchar2(100),
  licensenum varchar2(100), orgid varchar2(100), associated number(19),
  rowstamp number(19)
);
create table contlicense (contractid number(19), contractlineid number(19), orgid varchar2(8), swlicenseid number(19));
create table contsfwlic (contsfwlicid number(19) not null primary key, contractid number(19), contractlineid number(19),
  orgid varchar2(8), sfwlicenseid number(19), rowstamp number(19));
create table contractswlic (contractnum varchar2(100), revisionnum number(15,2), globalusage number(15,2),
  licensekeysused number(15,2), transferable number(15,2));
create table contractpurch (contractnum varchar2(100), revisionnum number(15,2), addlinesonuse number(15,2),
  chgpriceonuse number(15,2), chgqtyonuse number(15,2), shippingloss number(15,2), deliveryloss number(15,2),
  acceptanceloss number(15,2), mainthierchy number(15,2), enforcebundle number(15,2), maxvol number(15,2),
  maxrelvol number(15,2), swlictype varchar2(100), createrel number(15,2), orgid varchar2(100), canexceedvolume number(15,2));
create sequence contractsfwseq start with 1;
create sequence sfwlicenseseq start with 1;
create sequence contsfwlicseq start with 1;
create sequence if not exists maxseq start with 1;

create table if not exists contracttype (contracttypeid varchar2(20) not null primary key, maxcontracttype varchar2(20),
  description varchar2(100));
create table if not exists contractdefault (maxcontracttype varchar2(20), propertyid varchar2(20));
alter table contractline add column if not exists contracttype varchar2(20);
create table if not exists propertyassoc (maxcontracttype varchar2(20), propertyid varchar2(20));
create table if not exists propertydefault (contracttypeid varchar2(20), propertyid varchar2(20));

create table if not exists maxapps (app varchar2(10) not null primary key);
create table if not exists maxmenu (maxmenuid number(19), menutype varchar2(10), moduleapp varchar2(10),
  elementtype varchar2(10), keyvalue varchar2(30), position number(10), subposition number(10));
create table if not exists sigoption (sigoptionid number(19), app varchar2(10), optionname varchar2(25),
  description varchar2(100));
create table if not exists applicationauth (app varchar2(10), optionname varchar2(25), groupname varchar2(30));
create table if not exists maxtabledomain (domainid varchar2(18), validtnwhereclause varchar2(4000));
create table if not exists maxviewcfg (viewname varchar2(30) not null primary key, viewselect varchar2(4000));
create table if not exists maxviewcolumncfg (viewname varchar2(30) not null, viewcolumnname varchar2(30) not null);
create table dpanetdevice (description varchar2(100), description1 varchar2(100), netsourceid varchar2(100),
  netsourceid1 varchar2(100));
create table dpaos (characterset varchar2(100), characterset1 varchar2(100));
create table dpacomputer (plantcode varchar2(100), plantcode1 varchar2(100), msus number(15,2), msus1 number(15,2),
  capacitymodel varchar2(100), capacitymodel1 varchar2(100), numcpuconfig number(10), numcpuconfig1 number(10),
  numcputotal number(10), numcputotal1 number(10), mips number(15,2), mips1 number(15,2));

-- E-mail addresses the V600 e-mail correction step rewrites.
create table if not exists email (emailid number(19) not null primary key, emailaddress varchar2(256));

-- Add-on products: the class names UpdateDB sets in the configuration tables, the screen updates
-- already applied per product.
alter table maxobjectcfg add column if not exists classname varchar2(256);
alter table maxattributecfg add column if not exists classname varchar2(256);
create table productupdate (productupdateid number(19) not null primary key, sourceproduct varchar2(30),
  targetproduct varchar2(30), extendattr varchar2(30), baseattr varchar2(30), installvalue varchar2(256));
create sequence productupdateseq start with 1;
insert into maxsequence (tbname, name, sequencename) values ('PRODUCTUPDATE', 'PRODUCTUPDATEID', 'PRODUCTUPDATESEQ');
