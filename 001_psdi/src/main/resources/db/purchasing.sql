-- Purchasing records: requisitions and orders, their lines, cost lines, status histories and
-- terms; the companies, items, storerooms, inventory and contracts they read; their metadata,
-- domains, autokeys, system variables, services and messages.

create table pr (
  assetnum varchar2(30),
  autoblanketporel number(1) default 0,
  billto varchar2(30),
  billtoaddress varchar2(30),
  billtoaddresscode varchar2(30),
  billtoattn varchar2(30),
  billtolaborcode varchar2(30),
  buyahead number(1) default 0,
  buyercompany varchar2(30),
  c1 varchar2(30),
  canedit number(1) default 0,
  cannotdeletepo varchar2(30),
  cannotdeletepr varchar2(30),
  catalogcode varchar2(30),
  category varchar2(30),
  changeby varchar2(30),
  changedate date,
  changeorderstatus varchar2(30),
  changeordertype varchar2(30),
  chargestore number(1) default 0,
  classstructureid varchar2(30),
  commodity varchar2(30),
  commoditygroup varchar2(30),
  conditioncode varchar2(30),
  contact varchar2(30),
  contract varchar2(30),
  contractid number(19),
  contractnum varchar2(30),
  contractrefid number(19),
  contractrefnum varchar2(30),
  contractrefrev number(10),
  contracttype varchar2(30),
  contreflineid number(19),
  contreleaseseq number(10),
  conversion number(15,4),
  converttocontract number(1) default 0,
  converttorfq number(1) default 0,
  createrel number(1) default 0,
  currencycode varchar2(30),
  currencylinecost number(15,2),
  customernum varchar2(30),
  daysinterval number(10),
  description varchar2(100),
  description_longdescription varchar2(254),
  duedate date,
  enddate date,
  enteredastask number(1) default 0,
  exchangedate date,
  exchangerate number(15,4),
  exchangerate2 number(15,4),
  fincntrlid varchar2(30),
  fob varchar2(30),
  freightterms varchar2(30),
  freightterms_longdescription varchar2(254),
  fromsiterequired varchar2(30),
  glcreditacct varchar2(30),
  gldebitacct varchar2(30),
  hasreceiptsservices varchar2(30),
  historyflag number(1) default 0,
  inclusive1 number(1) default 0,
  inclusive2 number(1) default 0,
  inclusive3 number(1) default 0,
  inclusive4 number(1) default 0,
  inclusive5 number(1) default 0,
  inspectionrequired number(1) default 0,
  internal number(1) default 0,
  issue number(1) default 0,
  issuedate date,
  issuetype varchar2(30),
  itemnum varchar2(30),
  itemsetid varchar2(30),
  lastcost number(15,2),
  linecost number(15,2),
  linecost2 number(15,2),
  linecostalreadyrecvd number(15,2),
  linetype varchar2(30),
  loadedcost number(15,2),
  location varchar2(30),
  manufacturer varchar2(30),
  mnetsent number(1) default 0,
  modelnum varchar2(30),
  mrid number(19),
  mrlineid number(19),
  mrlinenum number(10),
  mrnum varchar2(30),
  novendor number(1) default 0,
  onlywapprpr varchar2(30),
  orderdate date,
  orderqty number(15,4),
  orderunit varchar2(30),
  orgid varchar2(30),
  originalponum varchar2(30),
  ownersysid varchar2(30),
  paymentterms varchar2(30),
  payonreceipt number(1) default 0,
  pcardexpdate date,
  pcardnum varchar2(100),
  pcardtype varchar2(30),
  pcardverification varchar2(100),
  po varchar2(30),
  poid number(19),
  polineid number(19),
  polinenum number(10),
  ponum varchar2(30),
  positeid varchar2(30),
  potype varchar2(30),
  potypemode varchar2(30),
  pr varchar2(30),
  pr1 varchar2(30),
  pr10 varchar2(30),
  pr2 varchar2(30),
  pr3 varchar2(30),
  pr4 varchar2(30),
  pr5 varchar2(30),
  pr6 varchar2(30),
  pr7 varchar2(30),
  pr8 varchar2(30),
  pr9 varchar2(30),
  prapproval number(1) default 0,
  prchange number(1) default 0,
  pretaxtotal number(15,2),
  priority number(10),
  prlineid number(19),
  prlinenum number(10),
  prnum varchar2(30),
  proratecost number(15,2),
  prorateservice number(1) default 0,
  prspecialdirect number(1) default 0,
  purchaseagent varchar2(30),
  qtyalreadyrecvd number(15,4),
  qtyrequested number(15,4),
  receiptreqd number(1) default 0,
  receipts varchar2(30),
  receiptscomplete number(1) default 0,
  receivedqty number(15,4),
  receivedtotalcost number(15,2),
  receivedunitcost number(15,2),
  refwo varchar2(30),
  rejectedqty number(15,4),
  remark varchar2(100),
  remark_longdescription varchar2(254),
  reqdeliverydate date,
  requestedby varchar2(30),
  requireddate date,
  revisionnum number(10),
  rfq varchar2(30),
  rfqnum varchar2(30),
  scheduleid number(19),
  schedulenum varchar2(30),
  shipto varchar2(30),
  shiptoaddress varchar2(30),
  shiptoaddresscode varchar2(30),
  shiptoattn varchar2(30),
  shiptolaborcode varchar2(30),
  shipvia varchar2(30),
  siteid varchar2(30),
  startdate date,
  status varchar2(30),
  statusdate date,
  storeloc varchar2(30),
  storelocsiteid varchar2(30),
  supervisor varchar2(30),
  taskid varchar2(30),
  tax1 number(15,2),
  tax1code varchar2(30),
  tax2 number(15,2),
  tax2code varchar2(30),
  tax3 number(15,2),
  tax3code varchar2(30),
  tax4 number(15,2),
  tax4code varchar2(30),
  tax5 number(15,2),
  tax5code varchar2(30),
  totalbasecost number(15,2),
  totalcost number(15,2),
  totaltax1 number(15,2),
  totaltax2 number(15,2),
  totaltax3 number(15,2),
  totaltax4 number(15,2),
  totaltax5 number(15,2),
  unitcost number(15,2),
  vendeliverydate date,
  vendor varchar2(30),
  wonum varchar2(30),
  prid number(19) not null primary key
);
create sequence prseq start with 1;
create table po (
  assetnum varchar2(30),
  autoblanketporel number(1) default 0,
  billto varchar2(30),
  billtoaddress varchar2(30),
  billtoaddresscode varchar2(30),
  billtoattn varchar2(30),
  billtolaborcode varchar2(30),
  buyahead number(1) default 0,
  buyercompany varchar2(30),
  c1 varchar2(30),
  canedit number(1) default 0,
  cannotdeletepo varchar2(30),
  cannotdeletepr varchar2(30),
  catalogcode varchar2(30),
  category varchar2(30),
  changeby varchar2(30),
  changedate date,
  changeorderstatus varchar2(30),
  changeordertype varchar2(30),
  chargestore number(1) default 0,
  classstructureid varchar2(30),
  commodity varchar2(30),
  commoditygroup varchar2(30),
  conditioncode varchar2(30),
  contact varchar2(30),
  contract varchar2(30),
  contractid number(19),
  contractnum varchar2(30),
  contractrefid number(19),
  contractrefnum varchar2(30),
  contractrefrev number(10),
  contracttype varchar2(30),
  contreflineid number(19),
  contreleaseseq number(10),
  conversion number(15,4),
  converttocontract number(1) default 0,
  converttorfq number(1) default 0,
  createrel number(1) default 0,
  currencycode varchar2(30),
  currencylinecost number(15,2),
  customernum varchar2(30),
  daysinterval number(10),
  description varchar2(100),
  description_longdescription varchar2(254),
  duedate date,
  enddate date,
  enteredastask number(1) default 0,
  exchangedate date,
  exchangerate number(15,4),
  exchangerate2 number(15,4),
  fincntrlid varchar2(30),
  fob varchar2(30),
  freightterms varchar2(30),
  freightterms_longdescription varchar2(254),
  fromsiterequired varchar2(30),
  glcreditacct varchar2(30),
  gldebitacct varchar2(30),
  hasreceiptsservices varchar2(30),
  historyflag number(1) default 0,
  inclusive1 number(1) default 0,
  inclusive2 number(1) default 0,
  inclusive3 number(1) default 0,
  inclusive4 number(1) default 0,
  inclusive5 number(1) default 0,
  inspectionrequired number(1) default 0,
  internal number(1) default 0,
  issue number(1) default 0,
  issuedate date,
  issuetype varchar2(30),
  itemnum varchar2(30),
  itemsetid varchar2(30),
  lastcost number(15,2),
  linecost number(15,2),
  linecost2 number(15,2),
  linecostalreadyrecvd number(15,2),
  linetype varchar2(30),
  loadedcost number(15,2),
  location varchar2(30),
  manufacturer varchar2(30),
  mnetsent number(1) default 0,
  modelnum varchar2(30),
  mrid number(19),
  mrlineid number(19),
  mrlinenum number(10),
  mrnum varchar2(30),
  novendor number(1) default 0,
  onlywapprpr varchar2(30),
  orderdate date,
  orderqty number(15,4),
  orderunit varchar2(30),
  orgid varchar2(30),
  originalponum varchar2(30),
  ownersysid varchar2(30),
  paymentterms varchar2(30),
  payonreceipt number(1) default 0,
  pcardexpdate date,
  pcardnum varchar2(100),
  pcardtype varchar2(30),
  pcardverification varchar2(100),
  po varchar2(30),
  po1 varchar2(30),
  po10 varchar2(30),
  po2 varchar2(30),
  po3 varchar2(30),
  po4 varchar2(30),
  po5 varchar2(30),
  po6 varchar2(30),
  po7 varchar2(30),
  po8 varchar2(30),
  po9 varchar2(30),
  polineid number(19),
  polinenum number(10),
  ponum varchar2(30),
  positeid varchar2(30),
  potype varchar2(30),
  potypemode varchar2(30),
  pr varchar2(30),
  prapproval number(1) default 0,
  prchange number(1) default 0,
  pretaxtotal number(15,2),
  priority number(10),
  prlineid number(19),
  prlinenum number(10),
  prnum varchar2(30),
  proratecost number(15,2),
  prorateservice number(1) default 0,
  prspecialdirect number(1) default 0,
  purchaseagent varchar2(30),
  qtyalreadyrecvd number(15,4),
  qtyrequested number(15,4),
  receiptreqd number(1) default 0,
  receipts varchar2(30),
  receiptscomplete number(1) default 0,
  receivedqty number(15,4),
  receivedtotalcost number(15,2),
  receivedunitcost number(15,2),
  refwo varchar2(30),
  rejectedqty number(15,4),
  remark varchar2(100),
  remark_longdescription varchar2(254),
  reqdeliverydate date,
  requestedby varchar2(30),
  requireddate date,
  revisionnum number(10),
  rfq varchar2(30),
  rfqnum varchar2(30),
  scheduleid number(19),
  schedulenum varchar2(30),
  shipto varchar2(30),
  shiptoaddress varchar2(30),
  shiptoaddresscode varchar2(30),
  shiptoattn varchar2(30),
  shiptolaborcode varchar2(30),
  shipvia varchar2(30),
  siteid varchar2(30),
  startdate date,
  status varchar2(30),
  statusdate date,
  storeloc varchar2(30),
  storelocsiteid varchar2(30),
  supervisor varchar2(30),
  taskid varchar2(30),
  tax1 number(15,2),
  tax1code varchar2(30),
  tax2 number(15,2),
  tax2code varchar2(30),
  tax3 number(15,2),
  tax3code varchar2(30),
  tax4 number(15,2),
  tax4code varchar2(30),
  tax5 number(15,2),
  tax5code varchar2(30),
  totalbasecost number(15,2),
  totalcost number(15,2),
  totaltax1 number(15,2),
  totaltax2 number(15,2),
  totaltax3 number(15,2),
  totaltax4 number(15,2),
  totaltax5 number(15,2),
  unitcost number(15,2),
  vendeliverydate date,
  vendor varchar2(30),
  wonum varchar2(30),
  poid number(19) not null primary key
);
create sequence poseq start with 1;
create table prline (
  addlinesonuse number(1) default 0,
  allowsporder number(1) default 0,
  assetnum varchar2(30),
  bidprice number(15,2),
  billto varchar2(30),
  billtoattn varchar2(30),
  cannotaddmorelines varchar2(30),
  catalogcode varchar2(30),
  category varchar2(30),
  chargestore number(1) default 0,
  chgpriceonuse number(1) default 0,
  chgqtyonuse number(1) default 0,
  classstructureid varchar2(30),
  commodity varchar2(30),
  commoditygroup varchar2(30),
  conditioncode varchar2(30),
  contractid number(19),
  contractlineid number(19),
  contractlinenum number(10),
  contractnum varchar2(30),
  contractrefid number(19),
  contractrefnum varchar2(30),
  contractrefrev number(10),
  contractrev number(10),
  contracttype varchar2(30),
  contreflineid number(19),
  controlacc varchar2(30),
  conversion number(15,4),
  converttocontract number(1) default 0,
  converttorfq number(1) default 0,
  currencycode varchar2(30),
  currencylinecost number(15,2),
  description varchar2(100),
  description_longdescription varchar2(254),
  enterby varchar2(30),
  enterdate date,
  enteredastask number(1) default 0,
  estdur number(15,4),
  exchangerate2 number(15,4),
  fincntrlid varchar2(30),
  fob varchar2(30),
  freightterms varchar2(30),
  generatedforpo number(1) default 0,
  genforpolineid number(19),
  glaccount varchar2(30),
  glcreditacct varchar2(30),
  gldebitacct varchar2(30),
  hasld varchar2(30),
  inclusive1 number(1) default 0,
  inclusive2 number(1) default 0,
  inclusive3 number(1) default 0,
  inclusive4 number(1) default 0,
  inclusive5 number(1) default 0,
  inspectionrequired number(1) default 0,
  internal number(1) default 0,
  intransitqty number(15,4),
  invcost number(15,2),
  inventory varchar2(30),
  invoicenum varchar2(30),
  invoiceqty number(15,4),
  isdistributed number(1) default 0,
  issue number(1) default 0,
  issuetype varchar2(30),
  issueunit varchar2(30),
  itemnum varchar2(30),
  itemsetid varchar2(30),
  jpnum varchar2(30),
  langcode varchar2(30),
  lastcost number(15,2),
  lastdate date,
  leadtime number(10),
  leasesuspacct varchar2(30),
  linecost number(15,2),
  linecost2 number(15,2),
  linetype varchar2(30),
  loadedcost number(15,2),
  location varchar2(30),
  manufacturer varchar2(30),
  mktplcitem varchar2(30),
  modelnum varchar2(30),
  mrlinenum number(10),
  mrnum varchar2(30),
  novendor number(1) default 0,
  orderqty number(15,4),
  orderunit varchar2(30),
  orgid varchar2(30),
  ownersysid varchar2(30),
  paymentterms varchar2(30),
  pcardexpdate date,
  pcardnum varchar2(100),
  pcardtype varchar2(30),
  pcardverification varchar2(100),
  po varchar2(30),
  polineid number(19),
  polinenotservice varchar2(30),
  polinenum number(10),
  ponum varchar2(30),
  positeid varchar2(30),
  pr varchar2(30),
  pretaxtotal number(15,2),
  prid number(19),
  prlaln1 varchar2(30),
  prlaln2 varchar2(30),
  prlaln3 varchar2(30),
  prlaln4 varchar2(30),
  prlaln5 varchar2(30),
  prlinenum number(10),
  prnum varchar2(30),
  promdeliverytime number(10),
  proratecost number(15,2),
  prorateservice number(1) default 0,
  rbniacc varchar2(30),
  receiptreqd number(1) default 0,
  receipts varchar2(30),
  receiptscomplete number(1) default 0,
  receivedqty number(15,4),
  receivedtotalcost number(15,2),
  receivedunitcost number(15,2),
  refwo varchar2(30),
  rejectedqty number(15,4),
  remark varchar2(100),
  remark_longdescription varchar2(254),
  reportedby varchar2(30),
  reqdeliverydate date,
  requestedby varchar2(30),
  requireddate date,
  revisionnum number(10),
  rfqlineid number(19),
  rfqlinenum number(10),
  rfqnum varchar2(30),
  rl1 varchar2(30),
  rl10 varchar2(30),
  rl2 varchar2(30),
  rl3 varchar2(30),
  rl4 varchar2(30),
  rl5 varchar2(30),
  rl6 varchar2(30),
  rl7 varchar2(30),
  rl8 varchar2(30),
  rl9 varchar2(30),
  rlin1 varchar2(30),
  rlin2 varchar2(30),
  rlin3 varchar2(30),
  rlin4 varchar2(30),
  rlin5 varchar2(30),
  rlin6 varchar2(30),
  rlin7 varchar2(30),
  rlin8 varchar2(30),
  rlin9 varchar2(30),
  rotating number(1) default 0,
  rowstamp varchar2(30),
  scheduleid number(19),
  servreceiptdefault number(1) default 0,
  sfwlicensed number(1) default 0,
  shipto varchar2(30),
  shiptoattn varchar2(30),
  shipvia varchar2(30),
  siteid varchar2(30),
  status varchar2(30),
  storeloc varchar2(30),
  storelocsiteid varchar2(30),
  supervisor varchar2(30),
  targcompdate date,
  targstartdate date,
  taskid varchar2(30),
  tax1 number(15,2),
  tax1code varchar2(30),
  tax2 number(15,2),
  tax2code varchar2(30),
  tax3 number(15,2),
  tax3code varchar2(30),
  tax4 number(15,2),
  tax4code varchar2(30),
  tax5 number(15,2),
  tax5code varchar2(30),
  totalcost number(15,2),
  totaltax1 number(15,2),
  totaltax2 number(15,2),
  totaltax3 number(15,2),
  totaltax4 number(15,2),
  totaltax5 number(15,2),
  unitcost number(15,2),
  vendeliverydate date,
  vendor varchar2(30),
  vendorpackcode varchar2(30),
  vendorpackquantity number(10),
  vendorwarehouse varchar2(30),
  wfonpoapproval number(1) default 0,
  wonum varchar2(30),
  worktype varchar2(30),
  wotypewhenpurch varchar2(30),
  prlineid number(19) not null primary key
);
create sequence prlineseq start with 1;
create table poline (
  addlinesonuse number(1) default 0,
  allowsporder number(1) default 0,
  assetnum varchar2(30),
  bidprice number(15,2),
  billto varchar2(30),
  billtoattn varchar2(30),
  cannotaddmorelines varchar2(30),
  catalogcode varchar2(30),
  category varchar2(30),
  chargestore number(1) default 0,
  chgpriceonuse number(1) default 0,
  chgqtyonuse number(1) default 0,
  classstructureid varchar2(30),
  commodity varchar2(30),
  commoditygroup varchar2(30),
  conditioncode varchar2(30),
  contractid number(19),
  contractlineid number(19),
  contractlinenum number(10),
  contractnum varchar2(30),
  contractrefid number(19),
  contractrefnum varchar2(30),
  contractrefrev number(10),
  contractrev number(10),
  contracttype varchar2(30),
  contreflineid number(19),
  controlacc varchar2(30),
  conversion number(15,4),
  converttocontract number(1) default 0,
  converttorfq number(1) default 0,
  currencycode varchar2(30),
  currencylinecost number(15,2),
  description varchar2(100),
  description_longdescription varchar2(254),
  enterby varchar2(30),
  enterdate date,
  enteredastask number(1) default 0,
  estdur number(15,4),
  exchangerate2 number(15,4),
  fincntrlid varchar2(30),
  fob varchar2(30),
  freightterms varchar2(30),
  generatedforpo number(1) default 0,
  genforpolineid number(19),
  glaccount varchar2(30),
  glcreditacct varchar2(30),
  gldebitacct varchar2(30),
  hasld varchar2(30),
  inclusive1 number(1) default 0,
  inclusive2 number(1) default 0,
  inclusive3 number(1) default 0,
  inclusive4 number(1) default 0,
  inclusive5 number(1) default 0,
  inspectionrequired number(1) default 0,
  internal number(1) default 0,
  intransitqty number(15,4),
  invcost number(15,2),
  inventory varchar2(30),
  invoicenum varchar2(30),
  invoiceqty number(15,4),
  isdistributed number(1) default 0,
  issue number(1) default 0,
  issuetype varchar2(30),
  issueunit varchar2(30),
  itemnum varchar2(30),
  itemsetid varchar2(30),
  jpnum varchar2(30),
  langcode varchar2(30),
  lastcost number(15,2),
  lastdate date,
  leadtime number(10),
  leasesuspacct varchar2(30),
  linecost number(15,2),
  linecost2 number(15,2),
  linetype varchar2(30),
  loadedcost number(15,2),
  location varchar2(30),
  manufacturer varchar2(30),
  mktplcitem varchar2(30),
  modelnum varchar2(30),
  mrlinenum number(10),
  mrnum varchar2(30),
  novendor number(1) default 0,
  orderqty number(15,4),
  orderunit varchar2(30),
  orgid varchar2(30),
  ownersysid varchar2(30),
  paymentterms varchar2(30),
  pcardexpdate date,
  pcardnum varchar2(100),
  pcardtype varchar2(30),
  pcardverification varchar2(100),
  po varchar2(30),
  poid number(19),
  polinenotservice varchar2(30),
  polinenum number(10),
  ponum varchar2(30),
  positeid varchar2(30),
  pr varchar2(30),
  pretaxtotal number(15,2),
  prlaln1 varchar2(30),
  prlaln2 varchar2(30),
  prlaln3 varchar2(30),
  prlaln4 varchar2(30),
  prlaln5 varchar2(30),
  prlineid number(19),
  prlinenum number(10),
  prnum varchar2(30),
  promdeliverytime number(10),
  proratecost number(15,2),
  prorateservice number(1) default 0,
  rbniacc varchar2(30),
  receiptreqd number(1) default 0,
  receipts varchar2(30),
  receiptscomplete number(1) default 0,
  receivedqty number(15,4),
  receivedtotalcost number(15,2),
  receivedunitcost number(15,2),
  refwo varchar2(30),
  rejectedqty number(15,4),
  remark varchar2(100),
  remark_longdescription varchar2(254),
  reportedby varchar2(30),
  reqdeliverydate date,
  requestedby varchar2(30),
  requireddate date,
  revisionnum number(10),
  rfqlineid number(19),
  rfqlinenum number(10),
  rfqnum varchar2(30),
  rl1 varchar2(30),
  rl10 varchar2(30),
  rl2 varchar2(30),
  rl3 varchar2(30),
  rl4 varchar2(30),
  rl5 varchar2(30),
  rl6 varchar2(30),
  rl7 varchar2(30),
  rl8 varchar2(30),
  rl9 varchar2(30),
  rlin1 varchar2(30),
  rlin2 varchar2(30),
  rlin3 varchar2(30),
  rlin4 varchar2(30),
  rlin5 varchar2(30),
  rlin6 varchar2(30),
  rlin7 varchar2(30),
  rlin8 varchar2(30),
  rlin9 varchar2(30),
  rotating number(1) default 0,
  rowstamp varchar2(30),
  scheduleid number(19),
  servreceiptdefault number(1) default 0,
  sfwlicensed number(1) default 0,
  shipto varchar2(30),
  shiptoattn varchar2(30),
  shipvia varchar2(30),
  siteid varchar2(30),
  status varchar2(30),
  storeloc varchar2(30),
  storelocsiteid varchar2(30),
  supervisor varchar2(30),
  targcompdate date,
  targstartdate date,
  taskid varchar2(30),
  tax1 number(15,2),
  tax1code varchar2(30),
  tax2 number(15,2),
  tax2code varchar2(30),
  tax3 number(15,2),
  tax3code varchar2(30),
  tax4 number(15,2),
  tax4code varchar2(30),
  tax5 number(15,2),
  tax5code varchar2(30),
  totalcost number(15,2),
  totaltax1 number(15,2),
  totaltax2 number(15,2),
  totaltax3 number(15,2),
  totaltax4 number(15,2),
  totaltax5 number(15,2),
  unitcost number(15,2),
  vendeliverydate date,
  vendor varchar2(30),
  vendorpackcode varchar2(30),
  vendorpackquantity number(10),
  vendorwarehouse varchar2(30),
  wfonpoapproval number(1) default 0,
  wonum varchar2(30),
  worktype varchar2(30),
  wotypewhenpurch varchar2(30),
  polineid number(19) not null primary key
);
create sequence polineseq start with 1;

create table prcost (prnum varchar2(30), prlinenum number(10), prlineid number(19), costlinenum number(10), percentage number(15,4), linecost number(15,2), loadedcost number(15,2), quantity number(15,4), gldebitacct varchar2(30), siteid varchar2(30), orgid varchar2(30), prcostid number(19) not null primary key);
create sequence prcostseq start with 1;
create table pocost (ponum varchar2(30), polinenum number(10), polineid number(19), costlinenum number(10), percentage number(15,4), linecost number(15,2), linecost2 number(15,2), loadedcost number(15,2), quantity number(15,4), gldebitacct varchar2(30), siteid varchar2(30), orgid varchar2(30), pocostid number(19) not null primary key);
create sequence pocostseq start with 1;
create table prstatus (prnum varchar2(30), status varchar2(30), changedate date, changeby varchar2(30), memo varchar2(100), siteid varchar2(30), orgid varchar2(30), prstatusid number(19) not null primary key);
create sequence prstatusseq start with 1;
create table postatus (ponum varchar2(30), status varchar2(30), changedate date, changeby varchar2(30), memo varchar2(100), siteid varchar2(30), orgid varchar2(30), postatusid number(19) not null primary key);
create sequence postatusseq start with 1;
create table prterm (prnum varchar2(30), termid varchar2(30), description varchar2(100), seqnum number(10), canedit number(1) default 1, siteid varchar2(30), orgid varchar2(30), prtermid number(19) not null primary key);
create sequence prtermseq start with 1;
create table poterm (ponum varchar2(30), termid varchar2(30), description varchar2(100), description_longdescription varchar2(254), seqnum number(10), canedit number(1) default 1, siteid varchar2(30), orgid varchar2(30), potermid number(19) not null primary key);
create sequence potermseq start with 1;
create table terms (termid varchar2(30), description varchar2(100), description_longdescription varchar2(254), canedit number(1) default 1, defaultonpo number(1) default 0, orgid varchar2(30), termsid number(19) not null primary key);
create sequence termsseq start with 100;
create table prlinespecclass (prlineid number(19), assetattrid varchar2(30), prlinespecclassid number(19) not null primary key);
create sequence prlinespecclassseq start with 1;
create table polinespecclass (polineid number(19), assetattrid varchar2(30), polinespecclassid number(19) not null primary key);
create sequence polinespecclassseq start with 1;
create table companies (company varchar2(30), name varchar2(100), type varchar2(30), orgid varchar2(30), currencycode varchar2(30), paymentterms varchar2(30), freightterms varchar2(30), fob varchar2(30), shipvia varchar2(30), rbniacc varchar2(30), tax1code varchar2(30), tax2code varchar2(30), tax3code varchar2(30), tax4code varchar2(30), tax5code varchar2(30), companiesid number(19) not null primary key);
create sequence companiesseq start with 100;
create table itemorginfo (itemnum varchar2(30), itemsetid varchar2(30), orgid varchar2(30), status varchar2(30), category varchar2(30), tax1code varchar2(30), tax2code varchar2(30), tax3code varchar2(30), tax4code varchar2(30), tax5code varchar2(30), itemorginfoid number(19) not null primary key);
create sequence itemorginfoseq start with 100;
create table invvendor (itemnum varchar2(30), itemsetid varchar2(30), vendor varchar2(30), siteid varchar2(30), orgid varchar2(30), currencycode varchar2(30), lastcost number(15,2), lastdate date, bidprice number(15,2), orderunit varchar2(30), conversion number(15,4), manufacturer varchar2(30), modelnum varchar2(30), catalogcode varchar2(30), isdefault number(1) default 0, conditioncode varchar2(30), promdeliverytime number(10), leadtime number(10), vendorpackcode varchar2(30), vendorpackquantity number(10), vendorwarehouse varchar2(30), tax1code varchar2(30), tax2code varchar2(30), tax3code varchar2(30), tax4code varchar2(30), tax5code varchar2(30), invvendorid number(19) not null primary key);
create sequence invvendorseq start with 100;
create table inventory (itemnum varchar2(30), itemsetid varchar2(30), location varchar2(30), siteid varchar2(30), orgid varchar2(30), orderunit varchar2(30), issueunit varchar2(30), category varchar2(30), lastcost number(15,2), glaccount varchar2(30), controlacc varchar2(30), inventoryid number(19) not null primary key);
create sequence inventoryseq start with 100;
create table invcost (itemnum varchar2(30), itemsetid varchar2(30), location varchar2(30), siteid varchar2(30), orgid varchar2(30), conditioncode varchar2(30), avgcost number(15,2), lastcost number(15,2), stdcost number(15,2), invcostid number(19) not null primary key);
create sequence invcostseq start with 100;
create table conversion (frommeasureunit varchar2(30), tomeasureunit varchar2(30), itemnum varchar2(30), itemsetid varchar2(30), conversion number(15,4), conversionid number(19) not null primary key);
create sequence conversionseq start with 100;
create table locations (location varchar2(30), description varchar2(100), type varchar2(30), disabled number(1) default 0, controlacc varchar2(30), glaccount varchar2(30), siteid varchar2(30), orgid varchar2(30), locationsid number(19) not null primary key);
create sequence locationsseq start with 100;
create table exchange (currencycode varchar2(30), currencycodeto varchar2(30), exchangerate number(15,4), enterdate date, orgid varchar2(30), exchangeid number(19) not null primary key);
create sequence exchangeseq start with 100;
create table contract (contractnum varchar2(30), revisionnum number(10), description varchar2(100), contracttype varchar2(30), status varchar2(30), vendor varchar2(30), currencycode varchar2(30), paymentterms varchar2(30), freightterms varchar2(30), fob varchar2(30), shipvia varchar2(30), inclusive1 number(1) default 0, inclusive2 number(1) default 0, inclusive3 number(1) default 0, inclusive4 number(1) default 0, inclusive5 number(1) default 0, orgid varchar2(30), contractid number(19) not null primary key);
create sequence contractseq start with 100;
create table contractauth (contractnum varchar2(30), revisionnum number(10), contractid number(19), vendor varchar2(30), authsiteid varchar2(30), authorgid varchar2(30), orgid varchar2(30), billto varchar2(30), billtoattn varchar2(30), contractauthid number(19) not null primary key);
create sequence contractauthseq start with 100;
create table contractline (contractnum varchar2(30), revisionnum number(10), contractlinenum number(10), itemnum varchar2(30), itemsetid varchar2(30), description varchar2(100), linestatus varchar2(30), orderqty number(15,4), orderunit varchar2(30), unitcost number(15,2), linecost number(15,2), chgpriceonuse number(1) default 0, chgqtyonuse number(1) default 0, leadtime number(10), manufacturer varchar2(30), modelnum varchar2(30), catalogcode varchar2(30), commoditygroup varchar2(30), commodity varchar2(30), conditioncode varchar2(30), inspectionrequired number(1) default 0, orgid varchar2(30), contractlineid number(19) not null primary key);
create sequence contractlineseq start with 100;
create table contractterm (contractnum varchar2(30), revisionnum number(10), termid varchar2(30), description varchar2(100), seqnum number(10), orgid varchar2(30), contracttermid number(19) not null primary key);
create sequence contracttermseq start with 100;
create table schedule (contractnum varchar2(30), revisionnum number(10), contractlinenum number(10), scheduleid number(19) not null primary key);
create sequence scheduleseq start with 100;
create table matrectrans (ponum varchar2(30), polinenum number(10), siteid varchar2(30), quantity number(15,4), linecost number(15,2), issuetype varchar2(30), matrectransid number(19) not null primary key);
create sequence matrectransseq start with 100;
create table servrectrans (ponum varchar2(30), polinenum number(10), siteid varchar2(30), quantity number(15,4), linecost number(15,2), issuetype varchar2(30), servrectransid number(19) not null primary key);
create sequence servrectransseq start with 100;

create table mr (mrnum varchar2(30), status varchar2(30), siteid varchar2(30), mrid number(19) not null primary key);
create sequence mrseq start with 100;
create table mrline (mrnum varchar2(30), mrlinenum number(10), mrid number(19), prnum varchar2(30), itemnum varchar2(30), siteid varchar2(30), mrlineid number(19) not null primary key);
create sequence mrlineseq start with 100;
create table wpmaterial (wonum varchar2(30), itemnum varchar2(30), pr varchar2(30), prlinenum number(10), siteid varchar2(30), wpmaterialid number(19) not null primary key);
create sequence wpmaterialseq start with 100;

alter table poline add column tositeid varchar2(30);
alter table poline add column tostoreloc varchar2(30);
alter table person add column status varchar2(30) default 'ACTIVE';
alter table person add column shiptoaddress varchar2(30);
alter table person add column billtoaddress varchar2(30);
alter table site add column billtoaddresscode varchar2(30);
alter table site add column shiptoaddresscode varchar2(30);
alter table site add column billtolaborcode varchar2(30);
alter table site add column shiptolaborcode varchar2(30);
alter table organization add column basecurrency1 varchar2(30);
alter table organization add column itemsetid varchar2(30);
alter table item add column itemsetid varchar2(30) default 'SET1';
alter table item add column rotating number(1) default 0;
alter table item add column orderunit varchar2(30);
alter table item add column issueunit varchar2(30);
alter table item add column category varchar2(30);
alter table item add column status varchar2(30) default 'ACTIVE';
alter table workorder add column if not exists assetnum varchar2(30);
alter table workorder add column if not exists location varchar2(30);
create sequence if not exists itemseq start with 100;
create sequence if not exists personseq start with 100;

insert into maxservice (servicename, classname, description) values ('PR', 'psdi.server.BasicService', 'Purchase requisitions');
insert into maxservice (servicename, classname, description) values ('PO', 'psdi.server.BasicService', 'Purchase orders');
insert into maxservice (servicename, classname, description) values ('CURRENCY', 'psdi.app.currency.CurrencyService', 'Currencies and exchange rates');
insert into maxservice (servicename, classname, description) values ('INTEGRATION', 'psdi.app.integration.IntegrationService', 'Integration rules');
insert into maxservice (servicename, classname, description) values ('CONTRACT', 'psdi.app.contract.ContractService', 'Contracts');
insert into maxservice (servicename, classname, description) values ('ITEM', 'psdi.app.item.ItemService', 'Items');
insert into maxservice (servicename, classname, description) values ('INVENTORY', 'psdi.app.inventory.InventoryService', 'Inventory');

insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('PR', 'psdi.app.pr.PRSet', 'PR', 'PR', 'PRID');
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('PRLINE', 'psdi.app.pr.PRLineSet', 'PR', 'PRLINE', 'PRLINEID');
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('PRCOST', 'psdi.app.common.purchasing.PurchasingCostSet', 'PR', 'PRCOST', 'PRCOSTID');
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('PRSTATUS', 'psdi.mbo.GenericMboSet', 'PR', 'PRSTATUS', 'PRSTATUSID');
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('PRTERM', 'psdi.mbo.GenericMboSet', 'PR', 'PRTERM', 'PRTERMID');
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('PRLINESPECCLASS', 'psdi.mbo.GenericMboSet', 'PR', 'PRLINESPECCLASS', 'PRLINESPECCLASSID');
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('PO', 'psdi.app.po.POSet', 'PO', 'PO', 'POID');
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('POLINE', 'psdi.app.po.POLineSet', 'PO', 'POLINE', 'POLINEID');
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('POCOST', 'psdi.app.common.purchasing.PurchasingCostSet', 'PO', 'POCOST', 'POCOSTID');
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('POSTATUS', 'psdi.mbo.GenericMboSet', 'PO', 'POSTATUS', 'POSTATUSID');
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('POTERM', 'psdi.mbo.GenericMboSet', 'PO', 'POTERM', 'POTERMID');
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('POLINESPECCLASS', 'psdi.mbo.GenericMboSet', 'PO', 'POLINESPECCLASS', 'POLINESPECCLASSID');
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('TERMS', 'psdi.mbo.GenericMboSet', 'PO', 'TERMS', 'TERMSID');
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('COMPANIES', 'psdi.app.company.CompanySet', 'PO', 'COMPANIES', 'COMPANIESID');
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('MATRECTRANS', 'psdi.mbo.GenericMboSet', 'PO', 'MATRECTRANS', 'MATRECTRANSID');
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('SERVRECTRANS', 'psdi.mbo.GenericMboSet', 'PO', 'SERVRECTRANS', 'SERVRECTRANSID');
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('ITEM', 'psdi.app.item.ItemSet', 'ITEM', 'ITEM', 'ITEMID');
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('ITEMORGINFO', 'psdi.mbo.GenericMboSet', 'ITEM', 'ITEMORGINFO', 'ITEMORGINFOID');
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('INVVENDOR', 'psdi.mbo.GenericMboSet', 'INVENTORY', 'INVVENDOR', 'INVVENDORID');
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('INVENTORY', 'psdi.app.inventory.InventorySet', 'INVENTORY', 'INVENTORY', 'INVENTORYID');
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('INVCOST', 'psdi.mbo.GenericMboSet', 'INVENTORY', 'INVCOST', 'INVCOSTID');
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('CONVERSION', 'psdi.mbo.GenericMboSet', 'INVENTORY', 'CONVERSION', 'CONVERSIONID');
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('LOCATIONS', 'psdi.app.location.LocationSet', 'INVENTORY', 'LOCATIONS', 'LOCATIONSID');
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('EXCHANGE', 'psdi.mbo.GenericMboSet', 'CURRENCY', 'EXCHANGE', 'EXCHANGEID');
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('CONTRACT', 'psdi.app.contract.ContractSet', 'CONTRACT', 'CONTRACT', 'CONTRACTID');
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('CONTRACTAUTH', 'psdi.mbo.GenericMboSet', 'CONTRACT', 'CONTRACTAUTH', 'CONTRACTAUTHID');
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('CONTRACTLINE', 'psdi.app.contract.ContractLineSet', 'CONTRACT', 'CONTRACTLINE', 'CONTRACTLINEID');
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('MR', 'psdi.mbo.GenericMboSet', 'PR', 'MR', 'MRID');
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('MRLINE', 'psdi.mbo.GenericMboSet', 'PR', 'MRLINE', 'MRLINEID');
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('WPMATERIAL', 'psdi.mbo.GenericMboSet', 'WORKORDER', 'WPMATERIAL', 'WPMATERIALID');
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('CONTRACTTERM', 'psdi.mbo.GenericMboSet', 'CONTRACT', 'CONTRACTTERM', 'CONTRACTTERMID');
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('SCHEDULE', 'psdi.mbo.GenericMboSet', 'CONTRACT', 'SCHEDULE', 'SCHEDULEID');
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('PERSON', 'psdi.app.person.PersonSet', 'PR', 'PERSON', null);
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('SITE', 'psdi.mbo.GenericMboSet', 'PR', 'SITE', null);

-- Each column of the purchasing tables is an attribute, typed by its column type.
insert into maxattribute (objectname, attributename, maxtype, length, scale, title, attributeno)
  select c.table_name, c.column_name,
    case when c.data_type like '%CHAR%' then (case when c.column_name like 'DESCRIPTION%' or c.column_name in ('REMARK', 'MEMO', 'NAME', 'DISPLAYNAME') then 'ALN' else 'UPPER' end)
         when c.data_type like 'TIMESTAMP%' or c.data_type = 'DATE' then 'DATETIME'
         when c.numeric_precision = 1 then 'YORN'
         when c.numeric_scale > 0 then (case when c.numeric_scale = 2 then 'AMOUNT' else 'DECIMAL' end)
         when c.numeric_precision = 19 then 'BIGINT'
         else 'INTEGER' end,
    coalesce(c.character_maximum_length, c.numeric_precision, 0), coalesce(c.numeric_scale, 0), c.column_name, c.ordinal_position
  from information_schema.columns c
  where c.table_schema = schema() and c.table_name in (select objectname from maxobject)
    and not exists (select 1 from maxattribute a where a.objectname = c.table_name and a.attributename = c.column_name);

update maxattribute set classname = 'psdi.app.common.purchasing.FldPurLineCost' where objectname in ('PRLINE', 'POLINE') and attributename = 'LINECOST';
update maxattribute set classname = 'psdi.app.common.purchasing.FldPurUnitCost' where objectname in ('PRLINE', 'POLINE') and attributename = 'UNITCOST';
update maxattribute set classname = 'psdi.app.common.purchasing.FldPurLineType', domainid = 'LINETYPE', defaultvalue = 'ITEM' where objectname in ('PRLINE', 'POLINE') and attributename = 'LINETYPE';
update maxattribute set classname = 'psdi.app.pr.FldPRCostLineCost' where objectname = 'PRCOST' and attributename = 'LINECOST';
update maxattribute set defaultvalue = 'BEDFORD' where objectname in ('PR', 'PO', 'PRLINE', 'POLINE', 'PRCOST', 'POCOST', 'PRSTATUS', 'POSTATUS', 'PRTERM', 'POTERM') and attributename = 'SITEID';
update maxattribute set defaultvalue = 'EAGLENA' where objectname in ('PR', 'PO', 'PRLINE', 'POLINE', 'PRCOST', 'POCOST', 'PRSTATUS', 'POSTATUS', 'PRTERM', 'POTERM') and attributename = 'ORGID';
update maxattribute set defaultvalue = 'SET1' where objectname in ('PRLINE', 'POLINE') and attributename = 'ITEMSETID';
update maxattribute set defaultvalue = '1' where objectname in ('PRLINE', 'POLINE') and attributename in ('ORDERQTY', 'CONVERSION');
update maxattribute set required = 1 where objectname in ('PR', 'PO') and attributename in ('SITEID', 'ORGID', 'STATUS');
update maxattribute set autokeyname = 'PRNUM', required = 1 where objectname = 'PR' and attributename = 'PRNUM';
update maxattribute set autokeyname = 'PONUM', required = 1 where objectname = 'PO' and attributename = 'PONUM';
update maxattribute set autokeyname = 'ITEMNUM' where objectname = 'ITEM' and attributename = 'ITEMNUM';
update maxattribute set domainid = 'PRSTATUS' where objectname in ('PR', 'PRSTATUS') and attributename = 'STATUS';
update maxattribute set domainid = 'POSTATUS' where objectname in ('PO', 'POSTATUS') and attributename = 'STATUS';
update maxattribute set domainid = 'POTYPE' where objectname = 'PO' and attributename = 'POTYPE';
update maxattribute set domainid = 'RECEIPTS' where objectname = 'PO' and attributename = 'RECEIPTS';
update maxattribute set title = 'Work Order' where attributename = 'REFWO';
update maxattribute set title = 'Asset' where attributename = 'ASSETNUM';
update maxattribute set title = 'Location' where attributename = 'LOCATION';
update maxattribute set title = 'Storeroom' where attributename = 'STORELOC';

insert into maxrelationship (parent, name, child, whereclause) values ('PR', 'PRLINE', 'PRLINE', 'prnum = :prnum and siteid = :siteid');
insert into maxrelationship (parent, name, child, whereclause) values ('PR', 'MKTPRLINE', 'PRLINE', 'prnum = :prnum and siteid = :siteid and vendor is not null');
insert into maxrelationship (parent, name, child, whereclause) values ('PR', 'PRSTATUS', 'PRSTATUS', 'prnum = :prnum and siteid = :siteid');
insert into maxrelationship (parent, name, child, whereclause) values ('PR', 'PRTERM', 'PRTERM', 'prnum = :prnum and siteid = :siteid');
insert into maxrelationship (parent, name, child, whereclause) values ('PR', 'SITE', 'SITE', 'siteid = :siteid');
insert into maxrelationship (parent, name, child, whereclause) values ('PR', 'COMPANY', 'COMPANIES', 'company = :vendor and orgid = :orgid');
insert into maxrelationship (parent, name, child, whereclause) values ('PR', 'CONTRACTREF', 'CONTRACT', 'contractnum = :contractrefnum and revisionnum = :contractrefrev and orgid = :orgid');
insert into maxrelationship (parent, name, child, whereclause) values ('PRLINE', 'PRCOST', 'PRCOST', 'prnum = :prnum and prlinenum = :prlinenum and siteid = :siteid');
insert into maxrelationship (parent, name, child, whereclause) values ('PRLINE', 'PRLINESPECCLASS', 'PRLINESPECCLASS', 'prlineid = :prlineid');
insert into maxrelationship (parent, name, child, whereclause) values ('PO', 'POLINE', 'POLINE', 'ponum = :ponum and siteid = :siteid');
insert into maxrelationship (parent, name, child, whereclause) values ('PO', 'MKTPOLINE', 'POLINE', 'ponum = :ponum and siteid = :siteid and vendor is not null');
insert into maxrelationship (parent, name, child, whereclause) values ('PO', 'POSTATUS', 'POSTATUS', 'ponum = :ponum and siteid = :siteid');
insert into maxrelationship (parent, name, child, whereclause) values ('PO', 'POTERM', 'POTERM', 'ponum = :ponum and siteid = :siteid');
insert into maxrelationship (parent, name, child, whereclause) values ('PO', 'DEFAULTPOTERM', 'TERMS', 'defaultonpo = 1 and orgid = :orgid');
insert into maxrelationship (parent, name, child, whereclause) values ('PO', 'SITE', 'SITE', 'siteid = :siteid');
insert into maxrelationship (parent, name, child, whereclause) values ('PO', 'CONTRACTREF', 'CONTRACT', 'contractnum = :contractrefnum and revisionnum = :contractrefrev and orgid = :orgid');
insert into maxrelationship (parent, name, child, whereclause) values ('POLINE', 'POCOST', 'POCOST', 'ponum = :ponum and polinenum = :polinenum and siteid = :siteid');
insert into maxrelationship (parent, name, child, whereclause) values ('POLINE', 'POLINESPECCLASS', 'POLINESPECCLASS', 'polineid = :polineid');
insert into maxrelationship (parent, name, child, whereclause) values ('POLINE', 'MATRECTRANS', 'MATRECTRANS', 'ponum = :ponum and polinenum = :polinenum and siteid = :siteid');
insert into maxrelationship (parent, name, child, whereclause) values ('POLINE', 'SERVRECTRANS', 'SERVRECTRANS', 'ponum = :ponum and polinenum = :polinenum and siteid = :siteid');
insert into maxrelationship (parent, name, child, whereclause) values ('CONTRACTAUTH', 'CONTRACT', 'CONTRACT', 'contractid = :contractid');
insert into maxrelationship (parent, name, child, whereclause) values ('CONTRACT', 'CONTRACTAUTH', 'CONTRACTAUTH', 'contractid = :contractid');
insert into maxrelationship (parent, name, child, whereclause) values ('CONTRACT', 'CONTRACTTERM', 'CONTRACTTERM', 'contractnum = :contractnum and revisionnum = :revisionnum and orgid = :orgid');
insert into maxrelationship (parent, name, child, whereclause) values ('CONTRACTLINE', 'SCHEDULE', 'SCHEDULE', 'contractnum = :contractnum and revisionnum = :revisionnum and contractlinenum = :contractlinenum');
insert into maxrelationship (parent, name, child, whereclause) values ('PRLINE', 'COMPANIES', 'COMPANIES', 'company = :vendor and orgid = :orgid');
insert into maxrelationship (parent, name, child, whereclause) values ('PRLINE', 'VENDOR', 'COMPANIES', 'company = :vendor and orgid = :orgid');
insert into maxrelationship (parent, name, child, whereclause) values ('PRLINE', 'ITEM', 'ITEM', 'itemnum = :itemnum and itemsetid = :itemsetid');
insert into maxrelationship (parent, name, child, whereclause) values ('PRLINE', 'ITEMORGINFO', 'ITEMORGINFO', 'itemnum = :itemnum and itemsetid = :itemsetid and orgid = :orgid');
insert into maxrelationship (parent, name, child, whereclause) values ('PRLINE', 'ITEMORGINFOSTATUS', 'ITEMORGINFO', 'itemnum = :itemnum and itemsetid = :itemsetid and orgid = :orgid and status in (''ACTIVE'', ''PLANNING'')');
insert into maxrelationship (parent, name, child, whereclause) values ('PRLINE', 'INVENTORY', 'INVENTORY', 'itemnum = :itemnum and itemsetid = :itemsetid and location = :storeloc and siteid = :siteid');
insert into maxrelationship (parent, name, child, whereclause) values ('PRLINE', 'CONTRACTREFLINE', 'CONTRACTLINE', 'contractlineid = :contreflineid');
insert into maxrelationship (parent, name, child, whereclause) values ('POLINE', 'COMPANIES', 'COMPANIES', 'company = :vendor and orgid = :orgid');
insert into maxrelationship (parent, name, child, whereclause) values ('POLINE', 'VENDOR', 'COMPANIES', 'company = :vendor and orgid = :orgid');
insert into maxrelationship (parent, name, child, whereclause) values ('POLINE', 'ITEM', 'ITEM', 'itemnum = :itemnum and itemsetid = :itemsetid');
insert into maxrelationship (parent, name, child, whereclause) values ('POLINE', 'ITEMORGINFO', 'ITEMORGINFO', 'itemnum = :itemnum and itemsetid = :itemsetid and orgid = :orgid');
insert into maxrelationship (parent, name, child, whereclause) values ('POLINE', 'ITEMORGINFOSTATUS', 'ITEMORGINFO', 'itemnum = :itemnum and itemsetid = :itemsetid and orgid = :orgid and status in (''ACTIVE'', ''PLANNING'')');
insert into maxrelationship (parent, name, child, whereclause) values ('POLINE', 'INVENTORY', 'INVENTORY', 'itemnum = :itemnum and itemsetid = :itemsetid and location = :storeloc and siteid = :siteid');
insert into maxrelationship (parent, name, child, whereclause) values ('POLINE', 'CONTRACTREFLINE', 'CONTRACTLINE', 'contractlineid = :contreflineid');

insert into maxdomain (domainid, domaintype, maxtype, length, description) values ('PRSTATUS', 'SYNONYM', 'UPPER', 16, 'prstatus');
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('PRSTATUS', 'WAPPR', 'WAPPR', 'Wappr', 1, 9001);
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('PRSTATUS', 'APPR', 'APPR', 'Appr', 1, 9002);
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('PRSTATUS', 'INPRG', 'INPRG', 'Inprg', 1, 9003);
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('PRSTATUS', 'COMP', 'COMP', 'Comp', 1, 9004);
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('PRSTATUS', 'CAN', 'CAN', 'Can', 1, 9005);
insert into maxdomain (domainid, domaintype, maxtype, length, description) values ('POSTATUS', 'SYNONYM', 'UPPER', 16, 'postatus');
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('POSTATUS', 'WAPPR', 'WAPPR', 'Wappr', 1, 9006);
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('POSTATUS', 'APPR', 'APPR', 'Appr', 1, 9007);
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('POSTATUS', 'INPRG', 'INPRG', 'Inprg', 1, 9008);
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('POSTATUS', 'CLOSE', 'CLOSE', 'Close', 1, 9009);
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('POSTATUS', 'CAN', 'CAN', 'Can', 1, 9010);
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('POSTATUS', 'REVISE', 'REVISE', 'Revise', 1, 9011);
insert into maxdomain (domainid, domaintype, maxtype, length, description) values ('POTYPE', 'SYNONYM', 'UPPER', 16, 'potype');
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('POTYPE', 'STD', 'STD', 'Std', 1, 9012);
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('POTYPE', 'REL', 'REL', 'Rel', 1, 9013);
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('POTYPE', 'CHG', 'CHG', 'Chg', 1, 9014);
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('POTYPE', 'BLANKET', 'BLANKET', 'Blanket', 1, 9015);
insert into maxdomain (domainid, domaintype, maxtype, length, description) values ('RECEIPTS', 'SYNONYM', 'UPPER', 16, 'receipts');
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('RECEIPTS', 'NONE', 'NONE', 'None', 1, 9016);
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('RECEIPTS', 'PARTIAL', 'PARTIAL', 'Partial', 1, 9017);
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('RECEIPTS', 'COMPLETE', 'COMPLETE', 'Complete', 1, 9018);
insert into maxdomain (domainid, domaintype, maxtype, length, description) values ('LINETYPE', 'SYNONYM', 'UPPER', 16, 'linetype');
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('LINETYPE', 'ITEM', 'ITEM', 'Item', 1, 9019);
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('LINETYPE', 'MATERIAL', 'MATERIAL', 'Material', 1, 9020);
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('LINETYPE', 'SERVICE', 'SERVICE', 'Service', 1, 9021);
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('LINETYPE', 'STDSERVICE', 'STDSERVICE', 'Stdservice', 1, 9022);
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('LINETYPE', 'SPORDER', 'SPORDER', 'Sporder', 1, 9023);
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('LINETYPE', 'TOOL', 'TOOL', 'Tool', 1, 9024);
insert into maxdomain (domainid, domaintype, maxtype, length, description) values ('CONTRACTSTATUS', 'SYNONYM', 'UPPER', 16, 'contractstatus');
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('CONTRACTSTATUS', 'WAPPR', 'WAPPR', 'Wappr', 1, 9025);
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('CONTRACTSTATUS', 'APPR', 'APPR', 'Appr', 1, 9026);
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('CONTRACTSTATUS', 'CAN', 'CAN', 'Can', 1, 9027);
insert into maxdomain (domainid, domaintype, maxtype, length, description) values ('CONTRACTTYPE', 'SYNONYM', 'UPPER', 16, 'contracttype');
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('CONTRACTTYPE', 'PURCHASE', 'PURCHASE', 'Purchase', 1, 9028);
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('CONTRACTTYPE', 'BLANKET', 'BLANKET', 'Blanket', 1, 9029);
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('CONTRACTTYPE', 'PRICE', 'PRICE', 'Price', 1, 9030);
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('CONTRACTTYPE', 'LEASE', 'LEASE', 'Lease', 1, 9031);
insert into maxdomain (domainid, domaintype, maxtype, length, description) values ('PERSONSTATUS', 'SYNONYM', 'UPPER', 16, 'personstatus');
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('PERSONSTATUS', 'ACTIVE', 'ACTIVE', 'Active', 1, 9032);
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('PERSONSTATUS', 'INACTIVE', 'INACTIVE', 'Inactive', 1, 9033);
insert into maxdomain (domainid, domaintype, maxtype, length, description) values ('LOCTYPE', 'SYNONYM', 'UPPER', 16, 'loctype');
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('LOCTYPE', 'STOREROOM', 'STOREROOM', 'Storeroom', 1, 9034);
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('LOCTYPE', 'COURIER', 'COURIER', 'Courier', 1, 9035);
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('LOCTYPE', 'LABOR', 'LABOR', 'Labor', 1, 9036);
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('LOCTYPE', 'OPERATING', 'OPERATING', 'Operating', 1, 9037);
insert into maxdomain (domainid, domaintype, maxtype, length, description) values ('RFQSTAT', 'SYNONYM', 'UPPER', 16, 'rfqstat');
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('RFQSTAT', 'WAPPR', 'WAPPR', 'Wappr', 1, 9038);
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('RFQSTAT', 'SENT', 'SENT', 'Sent', 1, 9039);
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('RFQSTAT', 'CLOSE', 'CLOSE', 'Close', 1, 9040);
insert into maxdomain (domainid, domaintype, maxtype, length, description) values ('CATEGORY', 'SYNONYM', 'UPPER', 16, 'category');
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('CATEGORY', 'STK', 'STK', 'Stk', 1, 9041);
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('CATEGORY', 'NS', 'NS', 'Ns', 1, 9042);
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('CATEGORY', 'SP', 'SP', 'Sp', 1, 9043);
insert into maxdomain (domainid, domaintype, maxtype, length, description) values ('ISSUETYP', 'SYNONYM', 'UPPER', 16, 'issuetyp');
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('ISSUETYP', 'RECEIPT', 'RECEIPT', 'Receipt', 1, 9047);
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('ISSUETYP', 'RETURN', 'RETURN', 'Return', 1, 9048);
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('ISSUETYP', 'TRANSFER', 'TRANSFER', 'Transfer', 1, 9049);

insert into autokey (autokeyname, prefix, seed, autokeyid) values ('PRNUM', null, 1001, 9001);
insert into autokey (autokeyname, prefix, seed, autokeyid) values ('PONUM', null, 1001, 9002);
insert into autokey (autokeyname, prefix, seed, autokeyid) values ('ITEMNUM', 'SP', 1001, 9003);

insert into maxvartype (varname, vartype, defaultvalue, description) values ('INVOICEMGT', 'ORG', '0', 'Invoice management');
insert into maxvartype (varname, vartype, defaultvalue, description) values ('PRCHANGE', 'ORG', '0', 'Close requisitions when all lines are ordered');
insert into maxvartype (varname, vartype, defaultvalue, description) values ('PRSPECIALDIRECT', 'ORG', '0', 'Special-order lines issue direct');
insert into maxvartype (varname, vartype, defaultvalue, description) values ('SERVRECEIPTDEFAULT', 'ORG', '1', 'Service lines need receipts');
insert into maxvartype (varname, vartype, defaultvalue, description) values ('ALLOWSPORDER', 'ORG', '1', 'Allow special-order lines');
insert into maxvartype (varname, vartype, defaultvalue, description) values ('WFONPOAPPROVAL', 'ORG', null, 'Workflow on order approval');
insert into maxvars (varname, varvalue, orgid, maxvarsid) values ('INVOICEMGT', '0', 'EAGLENA', 9001);
insert into maxvars (varname, varvalue, orgid, maxvarsid) values ('PRCHANGE', '0', 'EAGLENA', 9002);
insert into maxvars (varname, varvalue, orgid, maxvarsid) values ('PRSPECIALDIRECT', '0', 'EAGLENA', 9003);
insert into maxvars (varname, varvalue, orgid, maxvarsid) values ('SERVRECEIPTDEFAULT', '1', 'EAGLENA', 9004);
insert into maxvars (varname, varvalue, orgid, maxvarsid) values ('ALLOWSPORDER', '1', 'EAGLENA', 9005);

update organization set basecurrency1 = 'USD', itemsetid = 'SET1' where orgid = 'EAGLENA';
update site set billtoaddresscode = 'BEDFORDBILL', shiptoaddresscode = 'BEDFORDSHIP', billtolaborcode = 'ACCTS', shiptolaborcode = 'RECV' where siteid = 'BEDFORD';
update person set status = 'ACTIVE', shiptoaddress = 'DOCK1', billtoaddress = 'HQBILL' where personid = 'MAXADMIN';
update item set itemsetid = 'SET1', orderunit = 'EACH', issueunit = 'EACH', category = 'STK' where itemnum = 'PUMP';
insert into itemorginfo (itemnum, itemsetid, orgid, status, category, tax1code, itemorginfoid) values ('PUMP', 'SET1', 'EAGLENA', 'ACTIVE', 'STK', 'VAT', 1);
insert into companies (company, name, type, orgid, currencycode, paymentterms, rbniacc, tax1code, tax2code, companiesid) values ('ACME', 'Acme Supply', 'V', 'EAGLENA', 'USD', 'NET30', '6600-200', 'VAT', 'GST', 1);
insert into companies (company, name, type, orgid, currencycode, companiesid) values ('BETA', 'Beta Parts', 'V', 'EAGLENA', 'USD', 2);
insert into locations (location, description, type, controlacc, siteid, orgid, locationsid) values ('CENTRAL', 'Central storeroom', 'STOREROOM', '6210-100', 'BEDFORD', 'EAGLENA', 1);
insert into inventory (itemnum, itemsetid, location, siteid, orgid, orderunit, issueunit, category, lastcost, inventoryid) values ('PUMP', 'SET1', 'CENTRAL', 'BEDFORD', 'EAGLENA', 'EACH', 'EACH', 'STK', 80, 1);
insert into invcost (itemnum, itemsetid, location, siteid, orgid, avgcost, lastcost, stdcost, invcostid) values ('PUMP', 'SET1', 'CENTRAL', 'BEDFORD', 'EAGLENA', 75, 80, 70, 1);
insert into invvendor (itemnum, itemsetid, vendor, siteid, orgid, currencycode, lastcost, orderunit, conversion, invvendorid) values ('PUMP', 'SET1', 'ACME', 'BEDFORD', 'EAGLENA', 'USD', 90, 'EACH', 1, 1);
insert into conversion (frommeasureunit, tomeasureunit, conversion, conversionid) values ('BOX', 'EACH', 12, 1);
insert into terms (termid, description, canedit, defaultonpo, orgid, termsid) values ('NET30', 'Payment due in 30 days', 0, 1, 'EAGLENA', 1);

insert into maxmessages (msggroup, msgkey, msgid, value) values ('pr', 'StatusChangeSuccess', 'BMXAA4900I', 'Status of requisition {0} changed to {1}.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('pr', 'StatusChangeFailure', 'BMXAA4901E', 'Status of requisition {0} could not be changed to {1}.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('pr', 'cannotdeletepr', 'BMXAA4902E', 'A requisition cannot be deleted; cancel it instead.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('pr', 'invalidstatuschange', 'BMXAA4903E', 'The status cannot change from {0} to {1}.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('po', 'invalidstatuschange', 'BMXAA4904E', 'The status cannot change from {0} to {1}.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('po', 'StatusChangeSuccess', 'BMXAA4905I', 'Status of purchase order {0} changed to {1}.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('po', 'StatusChangeFailure', 'BMXAA4906E', 'Status of purchase order {0} could not be changed to {1}.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('po', 'cannotdeletepo', 'BMXAA4907E', 'A purchase order cannot be deleted; cancel it instead.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('inventory', 'conversionDoesNotExist', 'BMXAA4908E', 'No conversion from {0} to {1} exists.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('inventory', 'conversionDoesNotExistInstruction', 'BMXAA4909E', 'Add the conversion first.');
insert into maxrelationship (parent, name, child, whereclause) values ('PR', 'COMPANIES', 'COMPANIES', 'company = :vendor and orgid = :orgid');
insert into maxrelationship (parent, name, child, whereclause) values ('PR', 'VENDOR', 'COMPANIES', 'company = :vendor and orgid = :orgid');
insert into maxrelationship (parent, name, child, whereclause) values ('PO', 'COMPANIES', 'COMPANIES', 'company = :vendor and orgid = :orgid');
insert into maxrelationship (parent, name, child, whereclause) values ('PO', 'VENDOR', 'COMPANIES', 'company = :vendor and orgid = :orgid');
insert into maxrelationship (parent, name, child, whereclause) values ('MRLINE', 'MR', 'MR', 'mrid = :mrid');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('access', 'method', 'BMXAA4910E', '{0} is not valid. {1}');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('pr', 'cannotDelete', 'BMXAA4911E', 'Lines can be deleted only while the requisition waits for approval.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('po', 'ItemOrDescIsRequired', 'BMXAA4912E', 'Line {0} needs an item or a description.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('po', 'NoItemForLineType', 'BMXAA4913E', 'This line type needs an item.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('po', 'NoQtyForLineType', 'BMXAA4914E', 'This line type needs an order quantity.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('common', 'NotValidLineType', 'BMXAA4915E', 'Special-order lines are not allowed.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('po', 'fromsiterequired', 'BMXAA4916E', 'An internal order needs the storeroom and its site.');
