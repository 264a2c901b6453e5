-- Receiving, invoices and issuing: the receipt columns, invoices with their lines, cost rows,
-- matches, status history and transactions, inventory balances and usage, the GL accounts the
-- financial service checks, the receipt and issue dialogs; metadata, domains, services, messages.

alter table matrectrans add column if not exists positeid varchar2(30);
alter table matrectrans add column if not exists orgid varchar2(30);
alter table matrectrans add column if not exists itemnum varchar2(30);
alter table matrectrans add column if not exists itemsetid varchar2(30);
alter table matrectrans add column if not exists description varchar2(100);
alter table matrectrans add column if not exists description_longdescription varchar2(254);
alter table matrectrans add column if not exists remark_longdescription varchar2(254);
alter table matrectrans add column if not exists linetype varchar2(30);
alter table matrectrans add column if not exists gldebitacct varchar2(30);
alter table matrectrans add column if not exists glcreditacct varchar2(30);
alter table matrectrans add column if not exists fincntrlid varchar2(30);
alter table matrectrans add column if not exists enteredastask number(1) default 0;
alter table matrectrans add column if not exists wonum varchar2(30);
alter table matrectrans add column if not exists taskid varchar2(30);
alter table matrectrans add column if not exists refwo varchar2(30);
alter table matrectrans add column if not exists location varchar2(30);
alter table matrectrans add column if not exists mrnum varchar2(30);
alter table matrectrans add column if not exists mrlinenum number(10);
alter table matrectrans add column if not exists assetnum varchar2(30);
alter table matrectrans add column if not exists belongsto number(19);
alter table matrectrans add column if not exists isdistributed number(1) default 0;
alter table matrectrans add column if not exists costinfo number(1) default 1;
alter table matrectrans add column if not exists orderqty number(15,4);
alter table matrectrans add column if not exists qtyrequested number(15,4);
alter table matrectrans add column if not exists qtyalreadyrecvd number(15,4);
alter table matrectrans add column if not exists receiptquantity number(15,4);
alter table matrectrans add column if not exists inspectedqty number(15,4);
alter table matrectrans add column if not exists unitcost number(15,2);
alter table matrectrans add column if not exists actualcost number(15,2);
alter table matrectrans add column if not exists currencyunitcost number(15,2);
alter table matrectrans add column if not exists currencylinecost number(15,2);
alter table matrectrans add column if not exists currencyorderunitcost number(15,2);
alter table matrectrans add column if not exists loadedcost number(15,2);
alter table matrectrans add column if not exists proratecost number(15,2);
alter table matrectrans add column if not exists exchangerate number(15,4) default 1;
alter table matrectrans add column if not exists conversion number(15,4);
alter table matrectrans add column if not exists receivedunit varchar2(30);
alter table matrectrans add column if not exists tostoreloc varchar2(30);
alter table matrectrans add column if not exists tobin varchar2(30);
alter table matrectrans add column if not exists tolot varchar2(30);
alter table matrectrans add column if not exists fromstoreloc varchar2(30);
alter table matrectrans add column if not exists fromsiteid varchar2(30);
alter table matrectrans add column if not exists courier varchar2(30);
alter table matrectrans add column if not exists status varchar2(30);
alter table matrectrans add column if not exists receiptref number(19);
alter table matrectrans add column if not exists invoicenum varchar2(30);
alter table matrectrans add column if not exists ownersysid varchar2(30);
alter table matrectrans add column if not exists transdate date;
alter table matrectrans add column if not exists actualdate date;
alter table matrectrans add column if not exists enterby varchar2(30);
alter table matrectrans add column if not exists financialperiod varchar2(30);
alter table matrectrans add column if not exists tax1code varchar2(30);
alter table matrectrans add column if not exists tax2code varchar2(30);
alter table matrectrans add column if not exists tax3code varchar2(30);
alter table matrectrans add column if not exists tax4code varchar2(30);
alter table matrectrans add column if not exists tax5code varchar2(30);
alter table matrectrans add column if not exists tax1 number(15,2);
alter table matrectrans add column if not exists tax2 number(15,2);
alter table matrectrans add column if not exists tax3 number(15,2);
alter table matrectrans add column if not exists tax4 number(15,2);
alter table matrectrans add column if not exists tax5 number(15,2);
alter table matrectrans add column if not exists itin1 varchar2(30);
alter table matrectrans add column if not exists itin2 varchar2(30);
alter table matrectrans add column if not exists itin3 varchar2(30);
alter table servrectrans add column if not exists positeid varchar2(30);
alter table servrectrans add column if not exists orgid varchar2(30);
alter table servrectrans add column if not exists itemnum varchar2(30);
alter table servrectrans add column if not exists itemsetid varchar2(30);
alter table servrectrans add column if not exists description varchar2(100);
alter table servrectrans add column if not exists description_longdescription varchar2(254);
alter table servrectrans add column if not exists remark_longdescription varchar2(254);
alter table servrectrans add column if not exists linetype varchar2(30);
alter table servrectrans add column if not exists gldebitacct varchar2(30);
alter table servrectrans add column if not exists glcreditacct varchar2(30);
alter table servrectrans add column if not exists fincntrlid varchar2(30);
alter table servrectrans add column if not exists enteredastask number(1) default 0;
alter table servrectrans add column if not exists wonum varchar2(30);
alter table servrectrans add column if not exists taskid varchar2(30);
alter table servrectrans add column if not exists refwo varchar2(30);
alter table servrectrans add column if not exists location varchar2(30);
alter table servrectrans add column if not exists mrnum varchar2(30);
alter table servrectrans add column if not exists mrlinenum number(10);
alter table servrectrans add column if not exists assetnum varchar2(30);
alter table servrectrans add column if not exists belongsto number(19);
alter table servrectrans add column if not exists isdistributed number(1) default 0;
alter table servrectrans add column if not exists costinfo number(1) default 1;
alter table servrectrans add column if not exists orderqty number(15,4);
alter table servrectrans add column if not exists qtyrequested number(15,4);
alter table servrectrans add column if not exists qtyalreadyrecvd number(15,4);
alter table servrectrans add column if not exists receiptquantity number(15,4);
alter table servrectrans add column if not exists inspectedqty number(15,4);
alter table servrectrans add column if not exists unitcost number(15,2);
alter table servrectrans add column if not exists actualcost number(15,2);
alter table servrectrans add column if not exists currencyunitcost number(15,2);
alter table servrectrans add column if not exists currencylinecost number(15,2);
alter table servrectrans add column if not exists currencyorderunitcost number(15,2);
alter table servrectrans add column if not exists loadedcost number(15,2);
alter table servrectrans add column if not exists proratecost number(15,2);
alter table servrectrans add column if not exists exchangerate number(15,4) default 1;
alter table servrectrans add column if not exists conversion number(15,4);
alter table servrectrans add column if not exists receivedunit varchar2(30);
alter table servrectrans add column if not exists tostoreloc varchar2(30);
alter table servrectrans add column if not exists tobin varchar2(30);
alter table servrectrans add column if not exists tolot varchar2(30);
alter table servrectrans add column if not exists fromstoreloc varchar2(30);
alter table servrectrans add column if not exists fromsiteid varchar2(30);
alter table servrectrans add column if not exists courier varchar2(30);
alter table servrectrans add column if not exists status varchar2(30);
alter table servrectrans add column if not exists receiptref number(19);
alter table servrectrans add column if not exists invoicenum varchar2(30);
alter table servrectrans add column if not exists ownersysid varchar2(30);
alter table servrectrans add column if not exists transdate date;
alter table servrectrans add column if not exists actualdate date;
alter table servrectrans add column if not exists enterby varchar2(30);
alter table servrectrans add column if not exists financialperiod varchar2(30);
alter table servrectrans add column if not exists tax1code varchar2(30);
alter table servrectrans add column if not exists tax2code varchar2(30);
alter table servrectrans add column if not exists tax3code varchar2(30);
alter table servrectrans add column if not exists tax4code varchar2(30);
alter table servrectrans add column if not exists tax5code varchar2(30);
alter table servrectrans add column if not exists tax1 number(15,2);
alter table servrectrans add column if not exists tax2 number(15,2);
alter table servrectrans add column if not exists tax3 number(15,2);
alter table servrectrans add column if not exists tax4 number(15,2);
alter table servrectrans add column if not exists tax5 number(15,2);
alter table servrectrans add column if not exists itin1 varchar2(30);
alter table servrectrans add column if not exists itin2 varchar2(30);
alter table servrectrans add column if not exists itin3 varchar2(30);
alter table servrectrans add column if not exists qtytoreceive number(15,4);
alter table servrectrans add column if not exists amttoreceive number(15,2);
alter table servrectrans add column if not exists percentage number(15,4);
alter table servrectrans add column if not exists linecostalreadyrecvd number(15,2);
alter table servrectrans add column if not exists sspl1 varchar2(30);
alter table servrectrans add column if not exists sspl2 varchar2(30);
alter table servrectrans add column if not exists sspl3 varchar2(30);

create table if not exists invoice (invoicenum varchar2(30), siteid varchar2(30), orgid varchar2(30), invoiceid number(19) not null primary key);
create sequence if not exists invoiceseq start with 100;
alter table invoice add column if not exists vendor varchar2(30);
alter table invoice add column if not exists ponum varchar2(30);
alter table invoice add column if not exists positeid varchar2(30);
alter table invoice add column if not exists description varchar2(100);
alter table invoice add column if not exists status varchar2(30);
alter table invoice add column if not exists statusdate date;
alter table invoice add column if not exists documenttype varchar2(30);
alter table invoice add column if not exists currencycode varchar2(30);
alter table invoice add column if not exists exchangerate number(15,4) default 1;
alter table invoice add column if not exists enterdate date;
alter table invoice add column if not exists enterby varchar2(30);
alter table invoice add column if not exists duedate date;
alter table invoice add column if not exists financialperiod varchar2(30);
alter table invoice add column if not exists contact varchar2(30);
alter table invoice add column if not exists paymentterms varchar2(30);
alter table invoice add column if not exists bankaccount varchar2(30);
alter table invoice add column if not exists banknum varchar2(30);
alter table invoice add column if not exists remitaddress1 varchar2(100);
alter table invoice add column if not exists remitaddress2 varchar2(100);
alter table invoice add column if not exists remitaddress3 varchar2(100);
alter table invoice add column if not exists remitaddress4 varchar2(100);
alter table invoice add column if not exists remitaddress5 varchar2(100);
alter table invoice add column if not exists phone varchar2(30);
alter table invoice add column if not exists companyname varchar2(100);
alter table invoice add column if not exists apcontrolacct varchar2(30);
alter table invoice add column if not exists apsuspenseacct varchar2(30);
alter table invoice add column if not exists inclusive1 number(1) default 0;
alter table invoice add column if not exists inclusive2 number(1) default 0;
alter table invoice add column if not exists inclusive3 number(1) default 0;
alter table invoice add column if not exists inclusive4 number(1) default 0;
alter table invoice add column if not exists inclusive5 number(1) default 0;
alter table invoice add column if not exists contractrefnum varchar2(30);
alter table invoice add column if not exists contractrefid number(19);
alter table invoice add column if not exists contractrefrev number(10);
alter table invoice add column if not exists scheduleid number(19);
alter table invoice add column if not exists schedulenum number(10);
alter table invoice add column if not exists targinvstatus varchar2(30);
alter table invoice add column if not exists totalcost number(15,2);
alter table invoice add column if not exists historyflag number(1) default 0;

create table if not exists invoiceline (invoicenum varchar2(30), invoicelinenum number(10), siteid varchar2(30), orgid varchar2(30), invoicelineid number(19) not null primary key);
create sequence if not exists invoicelineseq start with 100;
alter table invoiceline add column if not exists vendor varchar2(30);
alter table invoiceline add column if not exists ponum varchar2(30);
alter table invoiceline add column if not exists polinenum number(10);
alter table invoiceline add column if not exists positeid varchar2(30);
alter table invoiceline add column if not exists linetype varchar2(30);
alter table invoiceline add column if not exists itemnum varchar2(30);
alter table invoiceline add column if not exists itemsetid varchar2(30);
alter table invoiceline add column if not exists description varchar2(100);
alter table invoiceline add column if not exists storeloc varchar2(30);
alter table invoiceline add column if not exists invoiceqty number(15,4);
alter table invoiceline add column if not exists unitcost number(15,2);
alter table invoiceline add column if not exists linecost number(15,2);
alter table invoiceline add column if not exists proratecost number(15,2);
alter table invoiceline add column if not exists conversion number(15,4);
alter table invoiceline add column if not exists receiptreqd number(1) default 0;
alter table invoiceline add column if not exists isdistributed number(1) default 0;
alter table invoiceline add column if not exists issue number(1) default 0;
alter table invoiceline add column if not exists tax1code varchar2(30);
alter table invoiceline add column if not exists tax2code varchar2(30);
alter table invoiceline add column if not exists tax3code varchar2(30);
alter table invoiceline add column if not exists tax4code varchar2(30);
alter table invoiceline add column if not exists tax5code varchar2(30);
alter table invoiceline add column if not exists tax1 number(15,2);
alter table invoiceline add column if not exists tax2 number(15,2);
alter table invoiceline add column if not exists tax3 number(15,2);
alter table invoiceline add column if not exists tax4 number(15,2);
alter table invoiceline add column if not exists tax5 number(15,2);

create table invoicecost (invoicenum varchar2(30), invoicelinenum number(10), costlinenum number(10), siteid varchar2(30), orgid varchar2(30), tositeid varchar2(30), vendor varchar2(30), quantity number(15,4), unitcost number(15,2), linecost number(15,2), percentage number(15,4), gldebitacct varchar2(30), glcreditacct varchar2(30), fincntrlid varchar2(30), wonum varchar2(30), taskid varchar2(30), refwo varchar2(30), assetnum varchar2(30), location varchar2(30), chargestore number(1) default 0, enteredastask number(1) default 0, ict1 varchar2(30), ict2 varchar2(30), ict3 varchar2(30), invoicecostid number(19) not null primary key);
create sequence invoicecostseq start with 100;
create table invoicematch (invoicenum varchar2(30), invoicelinenum number(10), costlinenum number(10), siteid varchar2(30), orgid varchar2(30), ponum varchar2(30), polinenum number(10), transdate date, quantity number(15,4), linecost number(15,2), vendor varchar2(30), conversion number(15,4), servrectransid number(19), matrectransid number(19), transtype varchar2(30), invoicematchid number(19) not null primary key);
create sequence invoicematchseq start with 100;
create table if not exists invoicestatus (invoicenum varchar2(30), status varchar2(30), changedate date, changeby varchar2(30), memo varchar2(100), siteid varchar2(30), invoicestatusid number(19) not null primary key);
create sequence if not exists invoicestatusseq start with 100;
alter table invoicestatus add column if not exists orgid varchar2(30);
create table invoicetrans (invoicenum varchar2(30), transtype varchar2(30), linecost number(15,2), transdate date, siteid varchar2(30), orgid varchar2(30), invoicetransid number(19) not null primary key);
create sequence invoicetransseq start with 100;

create table if not exists matusetrans (itemnum varchar2(30), storeloc varchar2(30), siteid varchar2(30), matusetransid number(19) not null primary key);
create sequence if not exists matusetransseq start with 100;
alter table matusetrans add column if not exists itemsetid varchar2(30);
alter table matusetrans add column if not exists orgid varchar2(30);
alter table matusetrans add column if not exists tositeid varchar2(30);
alter table matusetrans add column if not exists issuetype varchar2(30);
alter table matusetrans add column if not exists quantity number(15,4);
alter table matusetrans add column if not exists unitcost number(15,2);
alter table matusetrans add column if not exists linecost number(15,2);
alter table matusetrans add column if not exists actualdate date;
alter table matusetrans add column if not exists transdate date;
alter table matusetrans add column if not exists enterby varchar2(30);
alter table matusetrans add column if not exists gldebitacct varchar2(30);
alter table matusetrans add column if not exists glcreditacct varchar2(30);
alter table matusetrans add column if not exists wonum varchar2(30);
alter table matusetrans add column if not exists refwo varchar2(30);
alter table matusetrans add column if not exists assetnum varchar2(30);
alter table matusetrans add column if not exists location varchar2(30);
alter table matusetrans add column if not exists mrnum varchar2(30);
alter table matusetrans add column if not exists mrlinenum number(10);
alter table matusetrans add column if not exists binnum varchar2(30);
alter table matusetrans add column if not exists lotnum varchar2(30);
alter table matusetrans add column if not exists conditioncode varchar2(30);
alter table matusetrans add column if not exists rotassetnum varchar2(30);
alter table matusetrans add column if not exists curbal number(15,4);
alter table matusetrans add column if not exists issueto varchar2(30);
create table invbalances (itemnum varchar2(30), itemsetid varchar2(30), location varchar2(30), siteid varchar2(30), orgid varchar2(30), binnum varchar2(30), lotnum varchar2(30), conditioncode varchar2(30), curbal number(15,4), useby date, invbalancesid number(19) not null primary key);
create sequence invbalancesseq start with 100;
create table shipmentline (ponum varchar2(30), polinenum number(10), siteid varchar2(30), rectransid number(19), shippedqty number(15,4), packingslipnum varchar2(30), shipmentlineid number(19) not null primary key);
create sequence shipmentlineseq start with 100;
create table if not exists chartofaccounts (glaccount varchar2(30), orgid varchar2(30), active number(1) default 1, chartofaccountsid number(19) not null primary key);
alter table inventory add column if not exists binnum varchar2(30);
alter table asset add column if not exists invcost number(15,2) default 0;
alter table invcost add column if not exists controlacc varchar2(30);
alter table invcost add column if not exists glaccount varchar2(30);
alter table inventory add column if not exists avblbalance number(15,4);
alter table item add column if not exists lottype varchar2(30);
alter table item add column if not exists conditionenabled number(1) default 0;
alter table item add column if not exists outside number(1) default 0;
alter table item add column if not exists inspectionrequired number(1) default 0;
alter table companies add column if not exists parentcompany varchar2(30);
alter table companies add column if not exists useparentremitto number(1) default 0;
alter table companies add column if not exists disabled number(1) default 0;
alter table companies add column if not exists remitcontact varchar2(30);
alter table companies add column if not exists bankaccount varchar2(30);
alter table companies add column if not exists banknum varchar2(30);
alter table companies add column if not exists apcontrolacc varchar2(30);
alter table companies add column if not exists apsuspenseacc varchar2(30);
alter table companies add column if not exists phone varchar2(30);
alter table companies add column if not exists remitaddress1 varchar2(100);
alter table companies add column if not exists remitaddress2 varchar2(100);
alter table companies add column if not exists remitaddress3 varchar2(100);
alter table companies add column if not exists remitaddress4 varchar2(100);
alter table companies add column if not exists remitaddress5 varchar2(100);
alter table companies add column if not exists inclusive1 number(1) default 0;
alter table companies add column if not exists inclusive2 number(1) default 0;
alter table companies add column if not exists inclusive3 number(1) default 0;
alter table companies add column if not exists inclusive4 number(1) default 0;
alter table companies add column if not exists inclusive5 number(1) default 0;

-- Payment schedule lines of order lines; the order flows may make them first.
alter table schedule add column if not exists schedulenum number(10);
create table if not exists scheduleline (scheduleid number(19), schedulelinenum number(10), action varchar2(30), daysinterval number(10), percentage number(15,2), targinvstatus varchar2(30), schedulelineid number(19) not null primary key);
create sequence if not exists schedulelineseq start with 100;
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname)
  select 'SCHEDULELINE', 'psdi.mbo.GenericMboSet', 'CONTRACT', 'SCHEDULELINE', 'SCHEDULELINEID' from dual where not exists (select 1 from maxobject where objectname = 'SCHEDULELINE');
insert into maxrelationship (parent, name, child, whereclause)
  select 'POLINE', 'SCHPURCHVIEW', 'SCHEDULE', 'scheduleid = :scheduleid'
  from dual where not exists (select 1 from maxrelationship where parent = 'POLINE' and name = 'SCHPURCHVIEW');
insert into maxrelationship (parent, name, child, whereclause)
  select 'SCHEDULE', 'SCHEDULELINE', 'SCHEDULELINE', 'scheduleid = :scheduleid' from dual where not exists (select 1 from maxrelationship where parent = 'SCHEDULE' and name = 'SCHEDULELINE');
insert into maxdomain (domainid, domaintype, maxtype, length, description)
  select 'SCHEDACTION', 'SYNONYM', 'UPPER', 16, 'schedaction' from dual where not exists (select 1 from maxdomain where domainid = 'SCHEDACTION');
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid)
  select 'SCHEDACTION', 'POAPPR', 'POAPPR', 'On order approval', 1, 9167 from dual where not exists (select 1 from synonymdomain where domainid = 'SCHEDACTION' and maxvalue = 'POAPPR');
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid)
  select 'SCHEDACTION', 'RECEIPT', 'RECEIPT', 'On receipt', 1, 9168 from dual where not exists (select 1 from synonymdomain where domainid = 'SCHEDACTION' and maxvalue = 'RECEIPT');

-- The dialogs' rows have no table: their attributes are read from a table made only for that.
create table receiptinput (ponum varchar2(30), polinenum number(10), linetype varchar2(30), orderqty number(15,4), qtyrequested number(15,4), receiptquantity number(15,4), receivedqty number(15,4), currencylinecost number(15,2), currencyamtrcved number(15,2), currencyamttorcv number(15,2), tostoreloc varchar2(30), tobin varchar2(30), tolot varchar2(30), inspectionrequired number(1), remark varchar2(100), itemnum varchar2(30), itemsetid varchar2(30), conditioncode varchar2(30), description varchar2(100), asn number(1), packingslipnum varchar2(30), siteid varchar2(30), orgid varchar2(30), matrectransid number(19), exchangerate number(15,4), gldebitacct varchar2(30), transdate date, enterby varchar2(30), invoicenum varchar2(30), assetnum varchar2(30));
create table issuecurrentitem as select * from matusetrans where 1 = 2;
alter table issuecurrentitem drop column matusetransid;
alter table issuecurrentitem add column avblbalance number(15,4);
alter table issuecurrentitem add column outside number(1);
alter table issuecurrentitem add column rotating number(1);
alter table issuecurrentitem add column islot number(1);

insert into maxservice (servicename, classname, description) values ('FINANCIAL', 'psdi.app.financial.FinancialService', 'GL accounts');
insert into maxservice (servicename, classname, description)
  select 'INVOICE', 'psdi.server.BasicService', 'Invoices' from dual where not exists (select 1 from maxservice where servicename = 'INVOICE');
update maxobject set classname = 'psdi.app.inventory.MatRecTransSet' where objectname = 'MATRECTRANS';
update maxobject set classname = 'psdi.app.labor.ServRecTransSet' where objectname = 'SERVRECTRANS';
delete from maxobject where objectname in ('INVOICE', 'INVOICELINE', 'INVOICESTATUS', 'MATUSETRANS');
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('INVOICE', 'psdi.app.invoice.InvoiceSet', 'INVOICE', 'INVOICE', 'INVOICEID');
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('INVOICELINE', 'psdi.app.invoice.InvoiceLineSet', 'INVOICE', 'INVOICELINE', 'INVOICELINEID');
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('INVOICECOST', 'psdi.app.invoice.InvoiceCostSet', 'INVOICE', 'INVOICECOST', 'INVOICECOSTID');
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('INVOICEMATCH', 'psdi.app.invoice.InvoiceMatchSet', 'INVOICE', 'INVOICEMATCH', 'INVOICEMATCHID');
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('INVOICESTATUS', 'psdi.mbo.GenericMboSet', 'INVOICE', 'INVOICESTATUS', 'INVOICESTATUSID');
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('INVOICETRANS', 'psdi.mbo.GenericMboSet', 'INVOICE', 'INVOICETRANS', 'INVOICETRANSID');
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('MATUSETRANS', 'psdi.app.inventory.MatUseTransSet', 'INVENTORY', 'MATUSETRANS', 'MATUSETRANSID');
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('INVBALANCES', 'psdi.mbo.GenericMboSet', 'INVENTORY', 'INVBALANCES', 'INVBALANCESID');
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('SHIPMENTLINE', 'psdi.mbo.GenericMboSet', 'PO', 'SHIPMENTLINE', 'SHIPMENTLINEID');
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('CHARTOFACCOUNTS', 'psdi.mbo.GenericMboSet', 'FINANCIAL', 'CHARTOFACCOUNTS', 'CHARTOFACCOUNTSID');
insert into maxobject (objectname, classname, servicename, entityname, persistent) values ('RECEIPTINPUT', 'psdi.app.po.virtual.ReceiptInputSet', 'PO', 'RECEIPTINPUT', 0);
insert into maxobject (objectname, classname, servicename, entityname, persistent) values ('ISSUECURRENTITEM', 'psdi.app.inventory.virtual.IssueCurrentItemSet', 'INVENTORY', 'ISSUECURRENTITEM', 0);
delete from maxattribute where objectname in ('INVOICE', 'INVOICELINE', 'INVOICESTATUS', 'MATUSETRANS');
insert into maxattribute (objectname, attributename, maxtype, length, scale, title, attributeno)
  select c.table_name, c.column_name,
    case when c.data_type like '%CHAR%' then (case when c.column_name like 'DESCRIPTION%' or c.column_name in ('REMARK', 'MEMO', 'NAME', 'COMPANYNAME') or c.column_name like 'REMITADDRESS%' then 'ALN' else 'UPPER' end)
         when c.data_type like 'TIMESTAMP%' or c.data_type = 'DATE' then 'DATETIME'
         when c.numeric_precision = 1 then 'YORN'
         when c.numeric_scale > 0 then (case when c.numeric_scale = 2 then 'AMOUNT' else 'DECIMAL' end)
         when c.numeric_precision = 19 then 'BIGINT'
         else 'INTEGER' end,
    coalesce(c.character_maximum_length, c.numeric_precision, 0), coalesce(c.numeric_scale, 0), c.column_name, c.ordinal_position
  from information_schema.columns c
  where c.table_schema = schema() and c.table_name in ('MATRECTRANS', 'SERVRECTRANS', 'INVOICE', 'INVOICELINE', 'INVOICECOST', 'INVOICEMATCH', 'INVOICESTATUS',
      'INVOICETRANS', 'MATUSETRANS', 'INVBALANCES', 'SHIPMENTLINE', 'CHARTOFACCOUNTS', 'RECEIPTINPUT', 'ISSUECURRENTITEM', 'INVENTORY', 'INVCOST', 'ITEM', 'COMPANIES', 'ASSET', 'SCHEDULE', 'SCHEDULELINE')
    and not exists (select 1 from maxattribute a where a.objectname = c.table_name and a.attributename = c.column_name);
drop table receiptinput;
drop table issuecurrentitem;

update maxattribute set classname = 'psdi.app.common.receipt.FldMatServQuantity' where objectname in ('MATRECTRANS', 'SERVRECTRANS') and attributename = 'QUANTITY';
update maxattribute set classname = 'psdi.app.common.receipt.FldReceiptPOLineNum' where objectname in ('MATRECTRANS', 'SERVRECTRANS') and attributename = 'POLINENUM';
update maxattribute set classname = 'psdi.app.invoice.FldInvoiceVendor' where objectname = 'INVOICE' and attributename = 'VENDOR';
update maxattribute set domainid = 'ISSUETYP' where objectname in ('MATRECTRANS', 'SERVRECTRANS', 'MATUSETRANS', 'ISSUECURRENTITEM') and attributename = 'ISSUETYPE';
update maxattribute set domainid = 'RECEIPTSTATUS' where objectname = 'MATRECTRANS' and attributename = 'STATUS';
update maxattribute set domainid = 'IVSTATUS' where objectname in ('INVOICE', 'INVOICESTATUS') and attributename = 'STATUS';
update maxattribute set domainid = 'INVTYPE', defaultvalue = 'INVOICE' where objectname = 'INVOICE' and attributename = 'DOCUMENTTYPE';
update maxattribute set defaultvalue = 'BEDFORD' where objectname in ('MATRECTRANS', 'SERVRECTRANS', 'INVOICE', 'INVOICELINE', 'INVOICECOST', 'INVOICEMATCH', 'INVOICESTATUS', 'INVOICETRANS', 'MATUSETRANS', 'RECEIPTINPUT') and attributename = 'SITEID';
update maxattribute set defaultvalue = 'EAGLENA' where objectname in ('MATRECTRANS', 'SERVRECTRANS', 'INVOICE', 'INVOICELINE', 'INVOICECOST', 'INVOICEMATCH', 'INVOICESTATUS', 'INVOICETRANS', 'MATUSETRANS', 'RECEIPTINPUT') and attributename = 'ORGID';
update maxattribute set autokeyname = 'INVOICENUM' where objectname = 'INVOICE' and attributename = 'INVOICENUM';
insert into autokey (autokeyname, prefix, seed, autokeyid)
  select 'INVOICENUM', 'IV', 1001, 9151 from dual where not exists (select 1 from autokey where autokeyname = 'INVOICENUM');

insert into maxrelationship (parent, name, child, whereclause)
  select 'PO', 'MATRECTRANS', 'MATRECTRANS', 'ponum = :ponum and positeid = :siteid' from dual where not exists (select 1 from maxrelationship where parent = 'PO' and name = 'MATRECTRANS');
insert into maxrelationship (parent, name, child, whereclause) values ('PO', 'PARENTMATRECTRANS', 'MATRECTRANS', 'ponum = :ponum and positeid = :siteid and belongsto is null');
insert into maxrelationship (parent, name, child, whereclause) values ('PO', 'RECEIPTTYPEMATREC', 'MATRECTRANS', 'ponum = :ponum and positeid = :siteid and belongsto is null and issuetype = ''RECEIPT''');
insert into maxrelationship (parent, name, child, whereclause)
  select 'PO', 'SERVRECTRANS', 'SERVRECTRANS', 'ponum = :ponum and positeid = :siteid and belongsto is null' from dual where not exists (select 1 from maxrelationship where parent = 'PO' and name = 'SERVRECTRANS');
insert into maxrelationship (parent, name, child, whereclause) values ('PO', 'NOCOSTSERVRECTRANS', 'SERVRECTRANS', 'ponum = :ponum and positeid = :siteid and belongsto is null');
insert into maxrelationship (parent, name, child, whereclause) values ('PO', 'MATRECEIPTINPUT', 'RECEIPTINPUT', '');
insert into maxrelationship (parent, name, child, whereclause) values ('PO', 'SERVRECEIPTINPUT', 'RECEIPTINPUT', '');
insert into maxrelationship (parent, name, child, whereclause) values ('PO', 'RETURNRECEIPTINPUT', 'RECEIPTINPUT', '');
insert into maxrelationship (parent, name, child, whereclause) values ('PO', 'INVOICELINE', 'INVOICELINE', 'ponum = :ponum and positeid = :siteid');
insert into maxrelationship (parent, name, child, whereclause) values ('POLINE', 'SHIPMENTLINE', 'SHIPMENTLINE', 'ponum = :ponum and polinenum = :polinenum and siteid = :siteid');
insert into maxrelationship (parent, name, child, whereclause) values ('MATRECTRANS', 'POLINE', 'POLINE', 'ponum = :ponum and polinenum = :polinenum and siteid = :positeid');
insert into maxrelationship (parent, name, child, whereclause) values ('MATRECTRANS', 'MATRECTRANS', 'MATRECTRANS', 'belongsto = :matrectransid');
insert into maxrelationship (parent, name, child, whereclause) values ('MATRECTRANS', 'RETURNRECEIPTS', 'MATRECTRANS', 'receiptref = :matrectransid and issuetype = ''RETURN''');
insert into maxrelationship (parent, name, child, whereclause) values ('MATRECTRANS', 'FROMLOCATION', 'LOCATIONS', 'location = :fromstoreloc and siteid = :fromsiteid');
insert into maxrelationship (parent, name, child, whereclause) values ('SERVRECTRANS', 'POLINE', 'POLINE', 'ponum = :ponum and polinenum = :polinenum and siteid = :positeid');
insert into maxrelationship (parent, name, child, whereclause) values ('SERVRECTRANS', 'SERVRECTRANS', 'SERVRECTRANS', 'belongsto = :servrectransid');
insert into maxrelationship (parent, name, child, whereclause) values ('INVOICE', 'PO', 'PO', 'ponum = :ponum and siteid = :positeid');
insert into maxrelationship (parent, name, child, whereclause)
  select 'INVOICE', 'INVOICELINE', 'INVOICELINE', 'invoicenum = :invoicenum and siteid = :siteid' from dual where not exists (select 1 from maxrelationship where parent = 'INVOICE' and name = 'INVOICELINE');
insert into maxrelationship (parent, name, child, whereclause)
  select 'INVOICE', 'INVOICESTATUS', 'INVOICESTATUS', 'invoicenum = :invoicenum and siteid = :siteid' from dual where not exists (select 1 from maxrelationship where parent = 'INVOICE' and name = 'INVOICESTATUS');
insert into maxrelationship (parent, name, child, whereclause) values ('INVOICE', 'INVOICETRANS', 'INVOICETRANS', 'invoicenum = :invoicenum and siteid = :siteid');
insert into maxrelationship (parent, name, child, whereclause) values ('INVOICELINE', 'INVOICECOST', 'INVOICECOST', 'invoicenum = :invoicenum and invoicelinenum = :invoicelinenum and siteid = :siteid');
insert into maxrelationship (parent, name, child, whereclause) values ('INVOICELINE', 'INVOICEMATCH', 'INVOICEMATCH', 'invoicenum = :invoicenum and invoicelinenum = :invoicelinenum and siteid = :siteid');
insert into maxrelationship (parent, name, child, whereclause) values ('INVOICELINE', 'POLINE', 'POLINE', 'ponum = :ponum and polinenum = :polinenum and siteid = :positeid');
insert into maxrelationship (parent, name, child, whereclause) values ('COMPANIES', 'COMPANYCHILDREN', 'COMPANIES', 'company = :parentcompany and orgid = :orgid');
insert into maxrelationship (parent, name, child, whereclause) values ('INVENTORY', 'ITEM', 'ITEM', 'itemnum = :itemnum and itemsetid = :itemsetid');
insert into maxrelationship (parent, name, child, whereclause) values ('INVENTORY', 'ISSUECURRENTITEM', 'ISSUECURRENTITEM', '');
insert into maxrelationship (parent, name, child, whereclause) values ('INVENTORY', 'MATUSETRANS', 'MATUSETRANS', 'itemnum = :itemnum and storeloc = :location and siteid = :siteid');

insert into maxdomain (domainid, domaintype, maxtype, length, description)
  select 'IVSTATUS', 'SYNONYM', 'UPPER', 16, 'ivstatus' from dual where not exists (select 1 from maxdomain where domainid = 'IVSTATUS');
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid)
  select 'IVSTATUS', 'WAPPR', 'WAPPR', 'Wappr', 1, 9151 from dual where not exists (select 1 from synonymdomain where domainid = 'IVSTATUS' and maxvalue = 'WAPPR');
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid)
  select 'IVSTATUS', 'APPR', 'APPR', 'Appr', 1, 9152 from dual where not exists (select 1 from synonymdomain where domainid = 'IVSTATUS' and maxvalue = 'APPR');
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid)
  select 'IVSTATUS', 'SCHED', 'SCHED', 'Sched', 1, 9153 from dual where not exists (select 1 from synonymdomain where domainid = 'IVSTATUS' and maxvalue = 'SCHED');
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid)
  select 'IVSTATUS', 'PAID', 'PAID', 'Paid', 1, 9154 from dual where not exists (select 1 from synonymdomain where domainid = 'IVSTATUS' and maxvalue = 'PAID');
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid)
  select 'IVSTATUS', 'CANCEL', 'CANCEL', 'Cancel', 1, 9155 from dual where not exists (select 1 from synonymdomain where domainid = 'IVSTATUS' and maxvalue = 'CANCEL');
insert into maxdomain (domainid, domaintype, maxtype, length, description)
  select 'INVTYPE', 'SYNONYM', 'UPPER', 16, 'invtype' from dual where not exists (select 1 from maxdomain where domainid = 'INVTYPE');
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid)
  select 'INVTYPE', 'INVOICE', 'INVOICE', 'Invoice', 1, 9156 from dual where not exists (select 1 from synonymdomain where domainid = 'INVTYPE' and maxvalue = 'INVOICE');
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid)
  select 'INVTYPE', 'CREDIT', 'CREDIT', 'Credit', 1, 9157 from dual where not exists (select 1 from synonymdomain where domainid = 'INVTYPE' and maxvalue = 'CREDIT');
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid)
  select 'INVTYPE', 'SCHED', 'SCHED', 'Sched', 1, 9158 from dual where not exists (select 1 from synonymdomain where domainid = 'INVTYPE' and maxvalue = 'SCHED');
insert into maxdomain (domainid, domaintype, maxtype, length, description)
  select 'RECEIPTSTATUS', 'SYNONYM', 'UPPER', 16, 'receiptstatus' from dual where not exists (select 1 from maxdomain where domainid = 'RECEIPTSTATUS');
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid)
  select 'RECEIPTSTATUS', 'COMP', 'COMP', 'Comp', 1, 9159 from dual where not exists (select 1 from synonymdomain where domainid = 'RECEIPTSTATUS' and maxvalue = 'COMP');
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid)
  select 'RECEIPTSTATUS', 'WINSP', 'WINSP', 'Winsp', 1, 9160 from dual where not exists (select 1 from synonymdomain where domainid = 'RECEIPTSTATUS' and maxvalue = 'WINSP');
insert into maxdomain (domainid, domaintype, maxtype, length, description)
  select 'TRXTYPE', 'SYNONYM', 'UPPER', 16, 'trxtype' from dual where not exists (select 1 from maxdomain where domainid = 'TRXTYPE');
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid)
  select 'TRXTYPE', 'SERVICE', 'SERVICE', 'Service', 1, 9161 from dual where not exists (select 1 from synonymdomain where domainid = 'TRXTYPE' and maxvalue = 'SERVICE');
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid)
  select 'TRXTYPE', 'PURCHORDR', 'PURCHORDR', 'Purchordr', 1, 9162 from dual where not exists (select 1 from synonymdomain where domainid = 'TRXTYPE' and maxvalue = 'PURCHORDR');
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid)
  select 'WOSTATUS', 'CLOSE', 'CLOSE', 'Closed', 1, 9166 from dual where not exists (select 1 from synonymdomain where domainid = 'WOSTATUS' and maxvalue = 'CLOSE');
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid)
  select 'ISSUETYP', 'ISSUE', 'ISSUE', 'Issue', 1, 9163 from dual where not exists (select 1 from synonymdomain where domainid = 'ISSUETYP' and maxvalue = 'ISSUE');
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid)
  select 'ISSUETYP', 'INVOICE', 'INVOICE', 'Invoice', 1, 9164 from dual where not exists (select 1 from synonymdomain where domainid = 'ISSUETYP' and maxvalue = 'INVOICE');
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid)
  select 'ISSUETYP', 'POCOST', 'POCOST', 'Pocost', 1, 9165 from dual where not exists (select 1 from synonymdomain where domainid = 'ISSUETYP' and maxvalue = 'POCOST');

insert into maxvartype (varname, vartype, defaultvalue, description) values ('UPDATEINVENTORY', 'ORG', '0', 'Invoice variances update inventory');
insert into maxvartype (varname, vartype, defaultvalue, description) values ('GLREQUIREDFORTRANS', 'ORG', '1', 'Transactions need both GL accounts');
insert into maxvartype (varname, vartype, defaultvalue, description) values ('NEGATIVEBALANCE', 'ORG', '0', 'Balances may go negative');
insert into maxvars (varname, varvalue, orgid, maxvarsid) values ('UPDATEINVENTORY', '0', 'EAGLENA', 9151);
insert into maxvars (varname, varvalue, orgid, maxvarsid) values ('GLREQUIREDFORTRANS', '1', 'EAGLENA', 9152);
insert into maxvars (varname, varvalue, orgid, maxvarsid) values ('NEGATIVEBALANCE', '0', 'EAGLENA', 9153);

insert into chartofaccounts (glaccount, orgid, active, chartofaccountsid) values ('6210-100', 'EAGLENA', 1, 9151);
insert into chartofaccounts (glaccount, orgid, active, chartofaccountsid) values ('6600-200', 'EAGLENA', 1, 9152);
insert into chartofaccounts (glaccount, orgid, active, chartofaccountsid) values ('6000-100', 'EAGLENA', 1, 9153);
update companies set remitcontact = 'JONES', bankaccount = '123-45', banknum = 'BK1', apcontrolacc = '2100-000', apsuspenseacc = '2110-000', phone = '555-0100', remitaddress1 = '1 Acme Way', inclusive1 = 1 where company = 'ACME';
update companies set parentcompany = 'ACME', useparentremitto = 1 where company = 'BETA';
update inventory set binnum = 'A1', avblbalance = 20, glaccount = '6000-100', controlacc = '6210-100' where itemnum = 'PUMP' and location = 'CENTRAL';
update invcost set controlacc = '6210-100', glaccount = '6000-100' where itemnum = 'PUMP' and location = 'CENTRAL';
insert into invbalances (itemnum, itemsetid, location, siteid, orgid, binnum, curbal, invbalancesid) values ('PUMP', 'SET1', 'CENTRAL', 'BEDFORD', 'EAGLENA', 'A1', 20, 9151);

insert into maxmessages (msggroup, msgkey, msgid, value) values ('inventory', 'OrderQuantityExceeded', 'BMXAA5201W', 'Receiving {0} on line {1} exceeds the ordered {2} by {3}.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('inventory', 'mxcollabRC', 'BMXAA5202E', 'Receipts for this order come through integration.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('po', 'InvalidPOLineNum', 'BMXAA5203E', 'Line {0}is not on purchase order {1}.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('po', 'NotAPPROrINPRG', 'BMXAA5204E', 'Only approved or in-progress orders can be received.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('po', 'CreateReceiptFail', 'BMXAA5205E', 'Receipt {0} could not be created: {1}');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('po', 'ReceiptsSetInvalid', 'BMXAA5206E', 'The set cannot hold receipts.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('po', 'poLineNotFound', 'BMXAA5207E', 'The order line of the receipt is not found.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('dateselector', 'zerorepeat', 'BMXAA5208E', 'The quantity cannot be zero.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('invoice', 'WrongPOVendor', 'BMXAA5209E', 'The vendor is not the vendor of purchase order {0}.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('invoice', 'AtLeastOneCost', 'BMXAA5210E', 'An invoice line needs at least one cost line.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('invoice', 'NotDeleteReadOnlyCost', 'BMXAA5211E', 'This cost line cannot be deleted.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('invoice', 'InvalidGLAccount', 'BMXAA5212E', 'GL account {0} is not valid.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('invoice', 'WOAssetLocGLDebitNull', 'BMXAA5213E', 'Enter a work order, asset, location or GL debit account.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('company', 'invalidcompany', 'BMXAA5214E', 'Company {0} is not valid.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('inventory', 'matusetransNullChargeTo', 'BMXAA5215E', 'Enter a work order, asset, location, GL debit account or MR.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('inventory', 'InvalidGLAccount', 'BMXAA5216E', 'GL account {0} is not valid.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('inventory', 'matusetransNullRotassetnum', 'BMXAA5217E', 'A rotating item needs its asset.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('inventory', 'matusetransEmtpyRotLocation', 'BMXAA5218E', 'A rotating item needs a location.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('inventory', 'rotItemIssueToStore', 'BMXAA5219E', 'Rotating item {0} cannot be issued to storeroom {1}.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('inventory', 'matusetransNoBalances', 'BMXAA5220E', 'No balance record matches the bin, lot and condition.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('inventory', 'expiredLot', 'BMXAA5221E', 'The lot has expired.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('inventory', 'negativeBalance', 'BMXAA5222E', 'Issuing {0} leaves a negative balance of {1}.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('financial', 'GLRequiredForTrans', 'BMXAA5223E', 'Both GL accounts are needed.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('workorder', 'WOHistory', 'BMXAA5224E', 'Work order {0} is history.');
