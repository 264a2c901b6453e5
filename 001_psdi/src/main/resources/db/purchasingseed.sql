-- Purchasing seed rows: the asset statuses that purchasing lines accept, and the messages of the
-- keys the purchasing and receiving code throws. Messages are merged by key, so a row another
-- script already holds is replaced rather than refused.

insert into maxdomain (domainid, domaintype, maxtype, length, description) values ('LOCASSETSTATUS', 'SYNONYM', 'UPPER', 20, 'locassetstatus');
insert into synonymdomain (domainid, maxvalue, value, description, defaults, synonymdomainid) values ('LOCASSETSTATUS', 'OPERATING', 'OPERATING', 'Operating', 1, 22001);

merge into maxmessages (msggroup, msgkey, msgid, value) key (msggroup, msgkey) values ('access', 'CantGenAutoKey', 'BMXAA5301E', 'No number can be generated for {0}.');
merge into maxmessages (msggroup, msgkey, msgid, value) key (msggroup, msgkey) values ('inventory', 'conversionDoesNotExistNullMU', 'BMXAA5302E', 'No conversion exists: a unit of measure is empty.');
merge into maxmessages (msggroup, msgkey, msgid, value) key (msggroup, msgkey) values ('invoice', 'SaveBeforeDistCost', 'BMXAA5303E', 'Save the record before distributing its costs.');
merge into maxmessages (msggroup, msgkey, msgid, value) key (msggroup, msgkey) values ('item', 'ActionNotAllowedInvalidStatus', 'BMXAA5304E', 'Item {0} is not active or planned in its {1} record.');
merge into maxmessages (msggroup, msgkey, msgid, value) key (msggroup, msgkey) values ('po', 'AssetNumNull', 'BMXAA5305E', 'Line {0} is charged to the storeroom and needs an asset.');
merge into maxmessages (msggroup, msgkey, msgid, value) key (msggroup, msgkey) values ('po', 'MRInvalidForAPPR', 'BMXAA5306E', 'The material requisition of the line is cancelled.');
merge into maxmessages (msggroup, msgkey, msgid, value) key (msggroup, msgkey) values ('po', 'MRMissing', 'BMXAA5307E', 'The material requisition of the line does not exist.');
merge into maxmessages (msggroup, msgkey, msgid, value) key (msggroup, msgkey) values ('po', 'OwnerMustBePO', 'BMXAA5308E', 'An order line needs a purchase order.');
merge into maxmessages (msggroup, msgkey, msgid, value) key (msggroup, msgkey) values ('po', 'RequestWillBeSent', 'BMXAA5309E', 'Purchase order {0} is already being sent to vendor {1}.');
merge into maxmessages (msggroup, msgkey, msgid, value) key (msggroup, msgkey) values ('po', 'StoreLocIsNull', 'BMXAA5310E', 'Line {0} of an internal record needs a storeroom.');
merge into maxmessages (msggroup, msgkey, msgid, value) key (msggroup, msgkey) values ('po', 'atLeastOnePOCost', 'BMXAA5311E', 'Line {0} needs at least one cost line.');
merge into maxmessages (msggroup, msgkey, msgid, value) key (msggroup, msgkey) values ('po', 'cannotCompleteLine', 'BMXAA5312E', 'Receipts can be completed only on an approved or in-progress order.');
merge into maxmessages (msggroup, msgkey, msgid, value) key (msggroup, msgkey) values ('po', 'cannotCreatePOCost', 'BMXAA5313E', 'Only a direct-issue line can have more cost lines.');
merge into maxmessages (msggroup, msgkey, msgid, value) key (msggroup, msgkey) values ('po', 'cannotCreatePOCostForProrate', 'BMXAA5314E', 'A prorated service line cannot have more cost lines.');
merge into maxmessages (msggroup, msgkey, msgid, value) key (msggroup, msgkey) values ('po', 'cannotCreatePOCostForRot', 'BMXAA5315E', 'A line of a rotating item cannot have more cost lines.');
merge into maxmessages (msggroup, msgkey, msgid, value) key (msggroup, msgkey) values ('po', 'cannotDistIfNoCost', 'BMXAA5316E', 'A line without a cost cannot be distributed.');
merge into maxmessages (msggroup, msgkey, msgid, value) key (msggroup, msgkey) values ('po', 'cannotaddmorelines', 'BMXAA5317E', 'The contract has no line for this item and takes no more lines.');
merge into maxmessages (msggroup, msgkey, msgid, value) key (msggroup, msgkey) values ('po', 'costcannotlessthanreceived', 'BMXAA5318E', 'The line cost cannot be less than the received cost, {0}.');
merge into maxmessages (msggroup, msgkey, msgid, value) key (msggroup, msgkey) values ('po', 'hasReceipts', 'BMXAA5319E', 'The line has receipts and cannot be deleted.');
merge into maxmessages (msggroup, msgkey, msgid, value) key (msggroup, msgkey) values ('po', 'invalidstatus', 'BMXAA5320E', '{0} is not a purchase order status.');
merge into maxmessages (msggroup, msgkey, msgid, value) key (msggroup, msgkey) values ('po', 'notdelivered', 'BMXAA5321W', 'The vendor delivers item {0} after the required date {1}.');
merge into maxmessages (msggroup, msgkey, msgid, value) key (msggroup, msgkey) values ('po', 'novendor', 'BMXAA5322E', 'Enter a vendor for the purchase order.');
merge into maxmessages (msggroup, msgkey, msgid, value) key (msggroup, msgkey) values ('po', 'onlyWapprPOs', 'BMXAA5323E', 'Only a purchase order waiting for approval can be changed this way.');
merge into maxmessages (msggroup, msgkey, msgid, value) key (msggroup, msgkey) values ('po', 'polinenotservice', 'BMXAA5324E', 'The order line is not a service line.');
merge into maxmessages (msggroup, msgkey, msgid, value) key (msggroup, msgkey) values ('po', 'potypeisrequired', 'BMXAA5325E', 'Enter the purchase order type.');
merge into maxmessages (msggroup, msgkey, msgid, value) key (msggroup, msgkey) values ('po', 'tooManyAgreements', 'BMXAA5326W', 'More than one contract covers item {0}.');
merge into maxmessages (msggroup, msgkey, msgid, value) key (msggroup, msgkey) values ('pr', 'OwnerMustBePR', 'BMXAA5327E', 'A requisition line needs a requisition.');
merge into maxmessages (msggroup, msgkey, msgid, value) key (msggroup, msgkey) values ('pr', 'alreadyinPO', 'BMXAA5328E', 'Line {0} is on a purchase order and cannot be deleted.');
merge into maxmessages (msggroup, msgkey, msgid, value) key (msggroup, msgkey) values ('pr', 'alreadyinRFQ', 'BMXAA5329E', 'Line {0} is on a request for quotation and cannot be deleted.');
merge into maxmessages (msggroup, msgkey, msgid, value) key (msggroup, msgkey) values ('pr', 'atLeastOnePRCost', 'BMXAA5330E', 'Line {0} needs at least one cost line.');
merge into maxmessages (msggroup, msgkey, msgid, value) key (msggroup, msgkey) values ('pr', 'cannotCreatePRCost', 'BMXAA5331E', 'Only a direct-issue line can have more cost lines.');
merge into maxmessages (msggroup, msgkey, msgid, value) key (msggroup, msgkey) values ('pr', 'cannotCreatePRCostForProrate', 'BMXAA5332E', 'A prorated service line cannot have more cost lines.');
merge into maxmessages (msggroup, msgkey, msgid, value) key (msggroup, msgkey) values ('pr', 'cannotCreatePRCostForRot', 'BMXAA5333E', 'A line of a rotating item cannot have more cost lines.');
merge into maxmessages (msggroup, msgkey, msgid, value) key (msggroup, msgkey) values ('pr', 'invalidstatus', 'BMXAA5334E', '{0} is not a requisition status.');
merge into maxmessages (msggroup, msgkey, msgid, value) key (msggroup, msgkey) values ('pr', 'onlywapprpr', 'BMXAA5335E', 'Only a requisition waiting for approval can be changed this way.');
merge into maxmessages (msggroup, msgkey, msgid, value) key (msggroup, msgkey) values ('system', 'invalidlinetype', 'BMXAA5336E', 'Line type {0} is not valid.');
