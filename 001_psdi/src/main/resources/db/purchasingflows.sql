-- Purchasing flows across records: orders from requisitions, quotation requests, contracts from
-- requisitions and orders, releases, change orders, payment-schedule invoices, work orders from
-- job plans, material requisitions and reorders; their tables, columns, metadata and messages.

create table if not exists rfq (rfqnum varchar2(30), siteid varchar2(30), orgid varchar2(30), status varchar2(30), statusdate date,
  description varchar2(100), description_longdescription varchar2(254), billto varchar2(30), billtoattn varchar2(30), fob varchar2(30),
  freightterms varchar2(30), historyflag number(1) default 0, paymentterms varchar2(30), priority number(10), requestedby varchar2(30),
  requireddate date, rfq1 varchar2(30), rfq2 varchar2(30), rfq3 varchar2(30), rfq4 varchar2(30), rfq5 varchar2(30), rfq6 varchar2(30),
  rfq7 varchar2(30), rfq8 varchar2(30), rfq9 varchar2(30), rfq10 varchar2(30), shipto varchar2(30), shiptoattn varchar2(30),
  shipvia varchar2(30), rfqid number(19) not null primary key);
create sequence if not exists rfqseq start with 100;
create table if not exists rfqline (rfqnum varchar2(30), rfqlinenum number(10), itemnum varchar2(30), description varchar2(100),
  ponum varchar2(30), polinenum number(10), siteid varchar2(30), orgid varchar2(30), rfqlineid number(19) not null primary key);
create sequence if not exists rfqlineseq start with 100;
create table if not exists rfqstatus (rfqnum varchar2(30), siteid varchar2(30), status varchar2(30), changedate date, changeby varchar2(30),
  memo varchar2(100), rfqstatusid number(19) not null primary key);
create sequence if not exists rfqstatusseq start with 100;

create table if not exists invoice (invoicenum varchar2(30), siteid varchar2(30), orgid varchar2(30), status varchar2(30), statusdate date,
  documenttype varchar2(30), ponum varchar2(30), vendor varchar2(30), paymentterms varchar2(30), currencycode varchar2(30),
  description varchar2(100), contractrefid number(19), contractrefnum varchar2(30), contractrefrev number(10), scheduleid number(19),
  schedulenum number(10), targinvstatus varchar2(30), duedate date, totalcost number(15,2), invoiceid number(19) not null primary key);
create sequence if not exists invoiceseq start with 100;
alter table invoice add column if not exists scheduleid number(19);
alter table invoice add column if not exists schedulenum number(10);
alter table invoice add column if not exists targinvstatus varchar2(30);
alter table invoice add column if not exists duedate date;
alter table invoice add column if not exists documenttype varchar2(30);
create table if not exists invoiceline (invoicenum varchar2(30), invoicelinenum number(10), siteid varchar2(30), orgid varchar2(30),
  ponum varchar2(30), polinenum number(10), itemnum varchar2(30), itemsetid varchar2(30), description varchar2(100), invoiceqty number(15,4),
  unitcost number(15,2), linecost number(15,2), invoicelineid number(19) not null primary key);
create sequence if not exists invoicelineseq start with 100;
create table if not exists invoicestatus (invoicenum varchar2(30), siteid varchar2(30), status varchar2(30), changedate date,
  changeby varchar2(30), memo varchar2(100), invoicestatusid number(19) not null primary key);
create sequence if not exists invoicestatusseq start with 100;

create table scheduleline (scheduleid number(19), schedulelinenum number(10), action varchar2(30), daysinterval number(10),
  percentage number(15,2), targinvstatus varchar2(30), schedulelineid number(19) not null primary key);
create sequence schedulelineseq start with 100;
create table jpassetsplink (jpnum varchar2(30), itemnum varchar2(30), itemsetid varchar2(30), woreqwhenpurch number(1) default 0,
  wotypewhenpurch varchar2(30), orgid varchar2(30), siteid varchar2(30), jpassetsplinkid number(19) not null primary key);
create sequence jpassetsplinkseq start with 100;
create table if not exists jobplan (jpnum varchar2(30), description varchar2(100), orgid varchar2(30), siteid varchar2(30),
  jobplanid number(19) not null primary key);
create sequence if not exists jobplanseq start with 100;
create table if not exists doclinks (ownertable varchar2(30), ownerid number(19), document varchar2(30), doclinksid number(19) not null primary key);
create sequence if not exists doclinksseq start with 100;
create table reorder (itemnum varchar2(30), itemsetid varchar2(30), location varchar2(30), siteid varchar2(30), linetype varchar2(30),
  conditioncode varchar2(30), mrnum varchar2(30), mrlinenum number(10), reorderid number(19) not null primary key);
create sequence reorderseq start with 100;
create table sparepart (assetnum varchar2(30), itemnum varchar2(30), itemsetid varchar2(30), quantity number(15,4), siteid varchar2(30),
  orgid varchar2(30), sparepartid number(19) not null primary key);
create sequence sparepartseq start with 100;
create table if not exists mrstatus (mrnum varchar2(30), siteid varchar2(30), status varchar2(30), changedate date, changeby varchar2(30),
  memo varchar2(100), mrstatusid number(19) not null primary key);
create sequence if not exists mrstatusseq start with 100;
create table if not exists mrlinespecclass (mrlineid number(19), assetattrid varchar2(30), alnvalue varchar2(100), mrlinespecclassid number(19) not null primary key);
create sequence if not exists mrlinespecclassseq start with 100;

alter table contract add column if not exists description_longdescription varchar2(254);
alter table contract add column if not exists buyahead number(1) default 0;
alter table contract add column if not exists contact varchar2(30);
alter table contract add column if not exists customernum varchar2(30);
alter table contract add column if not exists exchangerate number(15,4);
alter table contract add column if not exists exchangedate date;
alter table contract add column if not exists freightterms_longdescription varchar2(254);
alter table contract add column if not exists purchaseagent varchar2(30);
alter table contract add column if not exists createrel number(1) default 0;
alter table contract add column if not exists leasesuspacct varchar2(30);
alter table contract add column if not exists statusdate date;
alter table contract add column if not exists ownersysid varchar2(30);
alter table contractline add column if not exists linetype varchar2(30);
alter table contractline add column if not exists description_longdescription varchar2(254);
alter table contractline add column if not exists linecost2 number(15,2);
alter table contractline add column if not exists remark varchar2(100);
alter table contractline add column if not exists remark_longdescription varchar2(254);
alter table contractline add column if not exists prnum varchar2(30);
alter table contractline add column if not exists prlinenum number(10);
alter table contractline add column if not exists sfwlicensed varchar2(30);
create table if not exists contractstatus (contractnum varchar2(30), revisionnum number(10), orgid varchar2(30), status varchar2(30),
  changedate date, changeby varchar2(30), memo varchar2(100), contractstatusid number(19) not null primary key);
create sequence if not exists contractstatusseq start with 100;
alter table schedule add column if not exists schedulenum number(10);
alter table mr add column if not exists statusdate date;
alter table invvendor add column if not exists orderqty number(15,4);
alter table item add column if not exists inspectionrequired number(1) default 0;
alter table mrline add column if not exists classstructureid varchar2(30);
alter table mrline add column if not exists completed number(1) default 0;
alter table poline add column if not exists polaln1 varchar2(30);
alter table poline add column if not exists polaln2 varchar2(30);
alter table poline add column if not exists polaln3 varchar2(30);
alter table poline add column if not exists polaln4 varchar2(30);
alter table poline add column if not exists polaln5 varchar2(30);
alter table prcost add column if not exists fincntrlid varchar2(30);
alter table pocost add column if not exists fincntrlid varchar2(30);
alter table pr add column if not exists prla1 varchar2(30);
alter table pr add column if not exists prla2 varchar2(30);
alter table pr add column if not exists prla3 varchar2(30);
alter table pr add column if not exists prla4 varchar2(30);
alter table pr add column if not exists prla5 varchar2(30);
alter table workorder add column if not exists jpnum varchar2(30);
alter table workorder add column if not exists generatedforpo varchar2(30);
alter table workorder add column if not exists genforpolineid number(19);
alter table workorder add column if not exists reportedby varchar2(30);
alter table workorder add column if not exists worktype varchar2(30);
alter table workorder add column if not exists targcompdate date;

insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('RFQ', 'psdi.app.rfq.RFQSet', 'RFQ', 'RFQ', 'RFQID');
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('RFQLINE', 'psdi.app.rfq.RFQLineSet', 'RFQ', 'RFQLINE', 'RFQLINEID');
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('RFQSTATUS', 'psdi.mbo.GenericMboSet', 'RFQ', 'RFQSTATUS', 'RFQSTATUSID');
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) select 'INVOICE', 'psdi.app.invoice.InvoiceSet', 'INVOICE', 'INVOICE', 'INVOICEID' from dual where not exists (select 1 from maxobject where objectname = 'INVOICE');
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) select 'INVOICELINE', 'psdi.app.invoice.InvoiceLineSet', 'INVOICE', 'INVOICELINE', 'INVOICELINEID' from dual where not exists (select 1 from maxobject where objectname = 'INVOICELINE');
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) select 'INVOICESTATUS', 'psdi.mbo.GenericMboSet', 'INVOICE', 'INVOICESTATUS', 'INVOICESTATUSID' from dual where not exists (select 1 from maxobject where objectname = 'INVOICESTATUS');
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('SCHEDULELINE', 'psdi.mbo.GenericMboSet', 'CONTRACT', 'SCHEDULELINE', 'SCHEDULELINEID');
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('CONTRACTSTATUS', 'psdi.mbo.GenericMboSet', 'CONTRACT', 'CONTRACTSTATUS', 'CONTRACTSTATUSID');
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('JPASSETSPLINK', 'psdi.mbo.GenericMboSet', 'WORKORDER', 'JPASSETSPLINK', 'JPASSETSPLINKID');
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('JOBPLAN', 'psdi.mbo.GenericMboSet', 'WORKORDER', 'JOBPLAN', 'JOBPLANID');
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('DOCLINKS', 'psdi.mbo.GenericMboSet', 'PR', 'DOCLINKS', 'DOCLINKSID');
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('REORDER', 'psdi.app.inventory.ReorderSet', 'INVENTORY', 'REORDER', 'REORDERID');
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('SPAREPART', 'psdi.mbo.GenericMboSet', 'ITEM', 'SPAREPART', 'SPAREPARTID');
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('MRSTATUS', 'psdi.mbo.GenericMboSet', 'PR', 'MRSTATUS', 'MRSTATUSID');
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('MRLINESPECCLASS', 'psdi.mbo.GenericMboSet', 'PR', 'MRLINESPECCLASS', 'MRLINESPECCLASSID');
update maxobject set classname = 'psdi.app.mr.MRSet' where objectname = 'MR';
update maxobject set classname = 'psdi.app.mr.MRLineSet' where objectname = 'MRLINE';

-- The new tables' and columns' attributes, typed by column type as the purchasing script does.
insert into maxattribute (objectname, attributename, maxtype, length, scale, title, attributeno)
  select c.table_name, c.column_name,
    case when c.data_type like '%CHAR%' then (case when c.column_name like 'DESCRIPTION%' or c.column_name in ('REMARK', 'MEMO') then 'ALN' else 'UPPER' end)
         when c.data_type like 'TIMESTAMP%' or c.data_type = 'DATE' then 'DATETIME'
         when c.numeric_precision = 1 then 'YORN'
         when c.numeric_scale > 0 then (case when c.numeric_scale = 2 then 'AMOUNT' else 'DECIMAL' end)
         when c.numeric_precision = 19 then 'BIGINT'
         else 'INTEGER' end,
    coalesce(c.character_maximum_length, c.numeric_precision, 0), coalesce(c.numeric_scale, 0), c.column_name, c.ordinal_position
  from information_schema.columns c
  where c.table_schema = schema() and c.table_name in (select objectname from maxobject)
    and not exists (select 1 from maxattribute a where a.objectname = c.table_name and a.attributename = c.column_name);

-- The purchase, lease and software views of a contract read and write the contract table.
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('PURCHVIEW', 'psdi.app.contract.purch.PurchViewSet', 'CONTRACT', 'CONTRACT', 'CONTRACTID');
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('LEASEVIEW', 'psdi.app.contract.lease.LeaseViewSet', 'CONTRACT', 'CONTRACT', 'CONTRACTID');
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('SFWVIEW', 'psdi.app.contract.software.SFWViewSet', 'CONTRACT', 'CONTRACT', 'CONTRACTID');
insert into maxattribute (objectname, attributename, maxtype, length, scale, title, attributeno, required, defaultvalue, domainid, autokeyname)
  select v.objectname, a.attributename, a.maxtype, a.length, a.scale, a.title, a.attributeno, a.required, a.defaultvalue, a.domainid, a.autokeyname
  from maxattribute a, maxobject v where a.objectname = 'CONTRACT' and v.objectname in ('PURCHVIEW', 'LEASEVIEW', 'SFWVIEW');
update maxattribute set defaultvalue = 'WAPPR', domainid = 'CONTRACTSTATUS' where objectname in ('CONTRACT', 'SFWVIEW', 'CONTRACTSTATUS') and attributename = 'STATUS';
update maxattribute set defaultvalue = '0' where objectname in ('CONTRACT', 'SFWVIEW') and attributename = 'REVISIONNUM';
update maxattribute set defaultvalue = 'EAGLENA' where objectname in ('CONTRACT', 'SFWVIEW', 'CONTRACTLINE', 'CONTRACTTERM', 'CONTRACTSTATUS', 'RFQ', 'RFQLINE', 'INVOICE', 'INVOICELINE', 'WORKORDER') and attributename = 'ORGID' and defaultvalue is null;
update maxattribute set defaultvalue = 'BEDFORD' where objectname in ('RFQ', 'RFQLINE', 'RFQSTATUS', 'INVOICE', 'INVOICELINE', 'INVOICESTATUS', 'WORKORDER') and attributename = 'SITEID' and defaultvalue is null;
update maxattribute set defaultvalue = 'WAPPR', domainid = 'RFQSTAT' where objectname in ('RFQ', 'RFQSTATUS') and attributename = 'STATUS';
update maxattribute set defaultvalue = 'WAPPR', domainid = 'IVSTATUS' where objectname in ('INVOICE', 'INVOICESTATUS') and attributename = 'STATUS' and domainid is null;
update maxattribute set defaultvalue = 'SET1' where objectname in ('CONTRACTLINE', 'INVOICELINE') and attributename = 'ITEMSETID';
update maxattribute set autokeyname = 'CONTRACTNUM' where objectname in ('CONTRACT', 'SFWVIEW') and attributename = 'CONTRACTNUM';
update maxattribute set autokeyname = 'RFQNUM' where objectname = 'RFQ' and attributename = 'RFQNUM';
update maxattribute set autokeyname = 'INVOICENUM' where objectname = 'INVOICE' and attributename = 'INVOICENUM' and autokeyname is null;
update maxattribute set domainid = 'CONTRACTTYPE' where objectname in ('CONTRACT', 'SFWVIEW') and attributename = 'CONTRACTTYPE';
insert into autokey (autokeyname, prefix, seed, autokeyid) values ('CONTRACTNUM', 'C', 1001, 9101);
insert into autokey (autokeyname, prefix, seed, autokeyid) values ('RFQNUM', null, 1001, 9102);
insert into autokey (autokeyname, prefix, seed, autokeyid) select 'INVOICENUM', null, 1001, 9103 from dual where not exists (select 1 from autokey where autokeyname = 'INVOICENUM');

insert into maxrelationship (parent, name, child, whereclause) values ('PRLINE', 'CONTRACTREF', 'CONTRACT', 'contractnum = :contractrefnum and revisionnum = :contractrefrev and orgid = :orgid');
insert into maxrelationship (parent, name, child, whereclause) values ('PR', 'DOCLINKS', 'DOCLINKS', 'ownertable = ''PR'' and ownerid = :prid');
insert into maxrelationship (parent, name, child, whereclause) values ('PO', 'DOCLINKS', 'DOCLINKS', 'ownertable = ''PO'' and ownerid = :poid');
insert into maxrelationship (parent, name, child, whereclause) values ('PO', 'MATRECTRANS', 'MATRECTRANS', 'ponum = :ponum and siteid = :siteid');
insert into maxrelationship (parent, name, child, whereclause) values ('PO', 'SERVRECTRANS', 'SERVRECTRANS', 'ponum = :ponum and siteid = :siteid');
insert into maxrelationship (parent, name, child, whereclause) values ('CONTRACT', 'AUTHDEFAULT', 'CONTRACTAUTH', 'contractid = :contractid');
insert into maxrelationship (parent, name, child, whereclause) values ('CONTRACT', 'PURCHVIEW', 'PURCHVIEW', 'contractid = :contractid');
insert into maxrelationship (parent, name, child, whereclause) values ('CONTRACT', 'LEASEVIEW', 'LEASEVIEW', 'contractid = :contractid');
insert into maxrelationship (parent, name, child, whereclause) values ('CONTRACT', 'CONTRACTLINE', 'CONTRACTLINE', 'contractnum = :contractnum and revisionnum = :revisionnum and orgid = :orgid');
insert into maxrelationship (parent, name, child, whereclause) values ('CONTRACT', 'CONTRACTSTATUS', 'CONTRACTSTATUS', 'contractnum = :contractnum and revisionnum = :revisionnum and orgid = :orgid');
insert into maxrelationship (parent, name, child, whereclause) values ('SFWVIEW', 'SFWVIEWLINE', 'CONTRACTLINE', 'contractnum = :contractnum and revisionnum = :revisionnum and orgid = :orgid');
insert into maxrelationship (parent, name, child, whereclause) values ('SFWVIEW', 'CONTRACTTERM', 'CONTRACTTERM', 'contractnum = :contractnum and revisionnum = :revisionnum and orgid = :orgid');
insert into maxrelationship (parent, name, child, whereclause) values ('SFWVIEW', 'CONTRACTSTATUS', 'CONTRACTSTATUS', 'contractnum = :contractnum and revisionnum = :revisionnum and orgid = :orgid');
insert into maxrelationship (parent, name, child, whereclause) values ('CONTRACTAUTH', 'COMPANY', 'COMPANIES', 'company = :vendor and orgid = :authorgid');
insert into maxrelationship (parent, name, child, whereclause) values ('POLINE', 'SCHPURCHVIEW', 'SCHEDULE', 'scheduleid = :scheduleid');
insert into maxrelationship (parent, name, child, whereclause) values ('POLINE', 'SCHEDULEINVOICE', 'INVOICE', 'ponum = :ponum and scheduleid = :scheduleid');
insert into maxrelationship (parent, name, child, whereclause) values ('SCHEDULE', 'SCHEDULELINE', 'SCHEDULELINE', 'scheduleid = :scheduleid');
insert into maxrelationship (parent, name, child, whereclause) select 'INVOICE', 'INVOICELINE', 'INVOICELINE', 'invoicenum = :invoicenum and siteid = :siteid' from dual where not exists (select 1 from maxrelationship where parent = 'INVOICE' and name = 'INVOICELINE');
insert into maxrelationship (parent, name, child, whereclause) select 'INVOICE', 'INVOICESTATUS', 'INVOICESTATUS', 'invoicenum = :invoicenum and siteid = :siteid' from dual where not exists (select 1 from maxrelationship where parent = 'INVOICE' and name = 'INVOICESTATUS');
insert into maxrelationship (parent, name, child, whereclause) values ('RFQ', 'RFQLINE', 'RFQLINE', 'rfqnum = :rfqnum and siteid = :siteid');
insert into maxrelationship (parent, name, child, whereclause) values ('RFQ', 'RFQSTATUS', 'RFQSTATUS', 'rfqnum = :rfqnum and siteid = :siteid');
insert into maxrelationship (parent, name, child, whereclause) values ('MR', 'MRLINE', 'MRLINE', 'mrnum = :mrnum and siteid = :siteid');
insert into maxrelationship (parent, name, child, whereclause) values ('MR', 'MRSTATUS', 'MRSTATUS', 'mrnum = :mrnum and siteid = :siteid');
insert into maxrelationship (parent, name, child, whereclause) values ('MRLINE', 'MRLINESPECCLASS', 'MRLINESPECCLASS', 'mrlineid = :mrlineid');

insert into maxdomain (domainid, domaintype, maxtype, length, description) select 'IVSTATUS', 'SYNONYM', 'UPPER', 16, 'ivstatus' from dual where not exists (select 1 from maxdomain where domainid = 'IVSTATUS');
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) select 'IVSTATUS', v.x, v.x, v.x, 1, v.id from (values ('SCHED', 9101), ('WAPPR', 9102), ('APPR', 9103), ('CANCEL', 9104), ('PAID', 9105)) v(x, id) where not exists (select 1 from synonymdomain s where s.domainid = 'IVSTATUS' and s.maxvalue = v.x);
insert into maxdomain (domainid, domaintype, maxtype, length, description) select 'INVTYPE', 'SYNONYM', 'UPPER', 16, 'invtype' from dual where not exists (select 1 from maxdomain where domainid = 'INVTYPE');
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) select 'INVTYPE', v.x, v.x, v.x, 1, v.id from (values ('INVOICE', 9106), ('SCHED', 9107)) v(x, id) where not exists (select 1 from synonymdomain s where s.domainid = 'INVTYPE' and s.maxvalue = v.x);
insert into maxdomain (domainid, domaintype, maxtype, length, description) values ('SCHEDACTION', 'SYNONYM', 'UPPER', 16, 'schedaction');
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('SCHEDACTION', 'POAPPR', 'POAPPR', 'On order approval', 1, 9108);
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('SCHEDACTION', 'RECEIPT', 'RECEIPT', 'On receipt', 1, 9109);
insert into maxdomain (domainid, domaintype, maxtype, length, description) values ('SFWLICENSED', 'SYNONYM', 'UPPER', 16, 'sfwlicensed');
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('SFWLICENSED', 'NOTLICENSED', 'NOTLICENSED', 'Not licensed', 1, 9110);
insert into maxdomain (domainid, domaintype, maxtype, length, description) values ('MRSTATUS', 'SYNONYM', 'UPPER', 16, 'mrstatus');
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('MRSTATUS', 'WAPPR', 'WAPPR', 'Wappr', 1, 9111);
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('MRSTATUS', 'APPR', 'APPR', 'Appr', 1, 9112);
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('MRSTATUS', 'CAN', 'CAN', 'Can', 1, 9113);
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('MRSTATUS', 'COMP', 'COMP', 'Comp', 1, 9199);
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('CONTRACTTYPE', 'SFWCONTRACT', 'SFWCONTRACT', 'Software', 1, 9114);
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('POSTATUS', 'ACKLGD', 'ACKLGD', 'Acknowledged', 1, 9115);
update maxattribute set domainid = 'MRSTATUS' where objectname in ('MR', 'MRSTATUS') and attributename = 'STATUS';

insert into maxvartype (varname, vartype, defaultvalue, description) values ('AUTOBLANKETPOREL', 'ORG', '0', 'Make and approve contract orders on requisition approval');
insert into maxvars (varname, varvalue, orgid, maxvarsid) values ('AUTOBLANKETPOREL', '0', 'EAGLENA', 9101);
insert into maxservice (servicename, classname, description) values ('RFQ', 'psdi.server.BasicService', 'Requests for quotation');
insert into maxservice (servicename, classname, description) select 'INVOICE', 'psdi.server.BasicService', 'Invoices' from dual where not exists (select 1 from maxservice where servicename = 'INVOICE');

insert into maxmessages (msggroup, msgkey, msgid, value) values ('pr', 'prishistory', 'BMXAA5001E', 'The requisition is history and cannot be changed.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('pr', 'prmustbeappr', 'BMXAA5002E', 'The requisition must be approved first.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('pr', 'linesareassigned', 'BMXAA5003E', 'All lines of the requisition are already on an order, contract or quotation request.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('pr', 'cannotcreatepo', 'BMXAA5004E', 'Orders can be made only from a requisition in status {0}.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('po', 'internalpo', 'BMXAA5005E', 'Not allowed for an internal order.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('po', 'totalposcreated', 'BMXAA5006I', '{0} orders were created, {1} to {2}.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('po', 'cannotDuplicateRelease', 'BMXAA5007E', 'A release order cannot be duplicated.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('po', 'changeordertype', 'BMXAA5008E', 'A release order cannot have a change order.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('po', 'changeorderstatus', 'BMXAA5009E', 'The order status does not allow a change order.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('po', 'hasreceiptsitems', 'BMXAA5010E', 'The order has item receipts.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('po', 'hasreceiptsservices', 'BMXAA5011E', 'The order has service receipts.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('po', 'AllowedCreationOfChangeOrder', 'BMXAA5012I', 'Cancelled by a change order.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('po', 'AllowCloseToAppr', 'BMXAA5013I', 'Approved again: an order line was removed.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('rfq', 'AllowCloseToSent', 'BMXAA5014I', 'Sent again: an order line was removed.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('contract', 'enterOrderUnit', 'BMXAA5015E', 'Line {0} needs an order unit.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('po', 'PaymentScheduleExists', 'BMXAA5016E', 'A payment schedule invoice of the line is under way.');
