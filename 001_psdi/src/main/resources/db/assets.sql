-- Long descriptions, spell check, classification search and asset details: assets and their
-- deployed assets, the classification tables, the lookup key map of the SYSTEM service, the
-- non-persistent SPELLCHECK object, the ASSETCATALOG and SYSTEM services and their messages.

alter table workorder add column assetnum varchar2(12);

create table asset (
  assetnum varchar2(12) not null,
  description varchar2(100),
  classstructureid varchar2(20),
  status varchar2(20),
  siteid varchar2(8) not null,
  orgid varchar2(8) not null,
  assetid number(19) not null primary key
);
create sequence assetseq start with 100;

create table deployedasset (
  nodeid number(10) not null,
  assetnum varchar2(12),
  assetclass varchar2(20),
  nodename varchar2(100),
  siteid varchar2(8),
  deployedassetid number(19) not null primary key
);
create sequence deployedassetseq start with 100;

-- A class is a classification id under its parent class; its hierarchy path joins the ids
-- from the top with backslashes.
create table classstructure (
  classstructureid varchar2(20) not null primary key,
  classificationid varchar2(30) not null,
  description varchar2(100),
  parent varchar2(20),
  hierarchypath varchar2(250),
  classstructureuid number(19) not null
);
create sequence classstructureseq start with 100;

-- One row for each class and each of its ancestors, the class itself included (level 0).
create table classancestor (
  classstructureid varchar2(20) not null,
  ancestor varchar2(20) not null,
  hierarchylevels number(10),
  classancestorid number(19) not null primary key
);
create sequence classancestorseq start with 100;

-- The objects whose records a class may classify.
create table classusewith (
  classstructureid varchar2(20) not null,
  objectname varchar2(30) not null,
  classusewithid number(19) not null primary key
);
create sequence classusewithseq start with 100;

-- The key map of a field's lookup: the attribute of the source object (sourceattr) that fills
-- each attribute of the looked-up object (targetattr).
create table maxlookupmap (
  source varchar2(30) not null,
  sourcekey varchar2(50) not null,
  target varchar2(30) not null,
  sourceattr varchar2(50) not null,
  targetattr varchar2(50) not null,
  maxlookupmapid number(19) not null primary key
);

insert into maxservice (servicename, classname, description) values ('ASSET', 'psdi.server.BasicService', 'Assets');
insert into maxservice (servicename, classname, description) values ('ASSETCATALOG', 'psdi.app.assetcatalog.AssetCatalogService', 'Classifications');
insert into maxservice (servicename, classname, description) values ('SYSTEM', 'psdi.app.system.SystemService', 'System');

insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('ASSET', 'psdi.app.asset.AssetSet', 'ASSET', 'ASSET', 'ASSETID');
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('DEPLOYEDASSET', 'psdi.app.dpldasset.DeployedAssetSet', 'ASSET', 'DEPLOYEDASSET', 'DEPLOYEDASSETID');
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('CLASSSTRUCTURE', 'psdi.mbo.GenericMboSet', 'ASSETCATALOG', 'CLASSSTRUCTURE', 'CLASSSTRUCTUREUID');
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('CLASSANCESTOR', 'psdi.mbo.GenericMboSet', 'ASSETCATALOG', 'CLASSANCESTOR', 'CLASSANCESTORID');
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('CLASSUSEWITH', 'psdi.mbo.GenericMboSet', 'ASSETCATALOG', 'CLASSUSEWITH', 'CLASSUSEWITHID');
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('MAXLOOKUPMAP', 'psdi.mbo.GenericMboSet', 'SYSTEM', 'MAXLOOKUPMAP', 'MAXLOOKUPMAPID');
insert into maxobject (objectname, classname, servicename, entityname, persistent) values ('SPELLCHECK', 'psdi.app.common.virtual.SpellCheckSet', 'SYSTEM', null, 0);

insert into maxattribute (objectname, attributename, maxtype, length, title) values ('WORKORDER', 'ASSETNUM', 'UPPER', 12, 'Asset');

insert into maxattribute (objectname, attributename, maxtype, length, required, title) values ('ASSET', 'ASSETNUM', 'UPPER', 12, 1, 'Asset');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('ASSET', 'DESCRIPTION', 'ALN', 100, 'Description');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('ASSET', 'CLASSSTRUCTUREID', 'UPPER', 20, 'Class Structure');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('ASSET', 'STATUS', 'UPPER', 20, 'Status');
insert into maxattribute (objectname, attributename, maxtype, length, required, title, defaultvalue) values ('ASSET', 'SITEID', 'UPPER', 8, 1, 'Site', 'BEDFORD');
insert into maxattribute (objectname, attributename, maxtype, length, required, title, defaultvalue) values ('ASSET', 'ORGID', 'UPPER', 8, 1, 'Organization', 'EAGLENA');
insert into maxattribute (objectname, attributename, maxtype, length, required, title) values ('ASSET', 'ASSETID', 'BIGINT', 19, 1, 'ID');

insert into maxattribute (objectname, attributename, maxtype, length, required, title) values ('DEPLOYEDASSET', 'NODEID', 'INTEGER', 10, 1, 'Node');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('DEPLOYEDASSET', 'ASSETNUM', 'UPPER', 12, 'Asset');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('DEPLOYEDASSET', 'ASSETCLASS', 'UPPER', 20, 'Asset Class');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('DEPLOYEDASSET', 'NODENAME', 'ALN', 100, 'Node Name');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('DEPLOYEDASSET', 'SITEID', 'UPPER', 8, 'Site');
insert into maxattribute (objectname, attributename, maxtype, length, required, title) values ('DEPLOYEDASSET', 'DEPLOYEDASSETID', 'BIGINT', 19, 1, 'ID');

insert into maxattribute (objectname, attributename, maxtype, length, required, title) values ('CLASSSTRUCTURE', 'CLASSSTRUCTUREID', 'UPPER', 20, 1, 'Class Structure');
insert into maxattribute (objectname, attributename, maxtype, length, required, title) values ('CLASSSTRUCTURE', 'CLASSIFICATIONID', 'UPPER', 30, 1, 'Classification');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('CLASSSTRUCTURE', 'DESCRIPTION', 'ALN', 100, 'Description');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('CLASSSTRUCTURE', 'PARENT', 'UPPER', 20, 'Parent');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('CLASSSTRUCTURE', 'HIERARCHYPATH', 'UPPER', 250, 'Classification Path');
insert into maxattribute (objectname, attributename, maxtype, length, required, title) values ('CLASSSTRUCTURE', 'CLASSSTRUCTUREUID', 'BIGINT', 19, 1, 'ID');

insert into maxattribute (objectname, attributename, maxtype, length, required, title) values ('CLASSANCESTOR', 'CLASSSTRUCTUREID', 'UPPER', 20, 1, 'Class Structure');
insert into maxattribute (objectname, attributename, maxtype, length, required, title) values ('CLASSANCESTOR', 'ANCESTOR', 'UPPER', 20, 1, 'Ancestor');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('CLASSANCESTOR', 'HIERARCHYLEVELS', 'INTEGER', 10, 'Levels');
insert into maxattribute (objectname, attributename, maxtype, length, required, title) values ('CLASSANCESTOR', 'CLASSANCESTORID', 'BIGINT', 19, 1, 'ID');

insert into maxattribute (objectname, attributename, maxtype, length, required, title) values ('CLASSUSEWITH', 'CLASSSTRUCTUREID', 'UPPER', 20, 1, 'Class Structure');
insert into maxattribute (objectname, attributename, maxtype, length, required, title) values ('CLASSUSEWITH', 'OBJECTNAME', 'UPPER', 30, 1, 'Object');
insert into maxattribute (objectname, attributename, maxtype, length, required, title) values ('CLASSUSEWITH', 'CLASSUSEWITHID', 'BIGINT', 19, 1, 'ID');

insert into maxattribute (objectname, attributename, maxtype, length, required, title) values ('MAXLOOKUPMAP', 'SOURCE', 'UPPER', 30, 1, 'Source');
insert into maxattribute (objectname, attributename, maxtype, length, required, title) values ('MAXLOOKUPMAP', 'SOURCEKEY', 'UPPER', 50, 1, 'Source Key');
insert into maxattribute (objectname, attributename, maxtype, length, required, title) values ('MAXLOOKUPMAP', 'TARGET', 'UPPER', 30, 1, 'Target');
insert into maxattribute (objectname, attributename, maxtype, length, required, title) values ('MAXLOOKUPMAP', 'SOURCEATTR', 'UPPER', 50, 1, 'Source Attribute');
insert into maxattribute (objectname, attributename, maxtype, length, required, title) values ('MAXLOOKUPMAP', 'TARGETATTR', 'UPPER', 50, 1, 'Target Attribute');
insert into maxattribute (objectname, attributename, maxtype, length, required, title) values ('MAXLOOKUPMAP', 'MAXLOOKUPMAPID', 'BIGINT', 19, 1, 'ID');

insert into maxattribute (objectname, attributename, maxtype, length, persistent, title) values ('SPELLCHECK', 'STRINGVALUE', 'ALN', 4000, 0, 'Text');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, title) values ('SPELLCHECK', 'WORD', 'ALN', 100, 0, 'Change To');

insert into maxrelationship (parent, name, child, whereclause) values ('ASSET', 'DEPLOYEDASSET', 'DEPLOYEDASSET', 'assetnum = :assetnum and siteid = :siteid');
insert into maxrelationship (parent, name, child, whereclause) values ('ASSET', 'CLASSANCESTOR', 'CLASSANCESTOR', 'classstructureid = :classstructureid');
insert into maxrelationship (parent, name, child, whereclause) values ('ASSET', 'CLASSSTRUCTURE', 'CLASSSTRUCTURE', 'classstructureid = :classstructureid');
insert into maxrelationship (parent, name, child, whereclause) values ('WORKORDER', 'ASSET', 'ASSET', 'assetnum = :assetnum and siteid = :siteid');

insert into maxlookupmap (source, sourcekey, target, sourceattr, targetattr, maxlookupmapid) values ('WORKORDER', 'ASSETNUM', 'ASSET', 'ASSETNUM', 'ASSETNUM', 1);
insert into maxlookupmap (source, sourcekey, target, sourceattr, targetattr, maxlookupmapid) values ('WORKORDER', 'ASSETNUM', 'ASSET', 'SITEID', 'SITEID', 2);

insert into maxmessages (msggroup, msgkey, msgid, value) values ('jspmessages', 'SpellingCancelled', null, 'Spell check cancelled.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('jspmessages', 'SpellingComplete', null, 'Spell check complete. {0} word(s) changed.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('jspmessages', 'SpellingNoErrors', null, 'Spell check complete. No spelling errors were found.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('jspmessages', 'NoDictionary', null, 'No dictionary was found for your language: {0}');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('jspmessages', 'SpellingLexiconError', null, 'The spell check dictionaries could not be used.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('jspmessages', 'LexiconFileNotFound', null, 'The dictionary file {0} was not found.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('jspmessages', 'LexiconBadFileFormat', null, 'The dictionary file {0} is not in a readable format.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('jspmessages', 'LexiconFileLoadingError', null, 'The dictionary file {0} could not be loaded.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('jspmessages', 'ALL_RECORDS', null, 'All Records');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('asset', 'deployedAssetNotFound', null, 'No deployed asset record exists for this asset.');

-- Spell check options: 1 turns an option on.
insert into maxmessages (msggroup, msgkey, value) values ('spellingsettings', 'ALLOW_ACCENTED_CAPS_OPT', '1');
insert into maxmessages (msggroup, msgkey, value) values ('spellingsettings', 'IGNORE_CAPPED_WORD_OPT', '0');
insert into maxmessages (msggroup, msgkey, value) values ('spellingsettings', 'IGNORE_ALL_CAPS_WORD_OPT', '1');
insert into maxmessages (msggroup, msgkey, value) values ('spellingsettings', 'IGNORE_DOMAIN_NAMES_OPT', '1');
insert into maxmessages (msggroup, msgkey, value) values ('spellingsettings', 'IGNORE_MIXED_CASE_OPT', '0');
insert into maxmessages (msggroup, msgkey, value) values ('spellingsettings', 'IGNORE_MIXED_DIGITS_OPT', '1');
insert into maxmessages (msggroup, msgkey, value) values ('spellingsettings', 'IGNORE_NON_ALPHA_WORD_OPT', '1');
insert into maxmessages (msggroup, msgkey, value) values ('spellingsettings', 'REPORT_UNCAPPED_OPT', '0');
insert into maxmessages (msggroup, msgkey, value) values ('spellingsettings', 'REPORT_MIXED_CASE_OPT', '0');
insert into maxmessages (msggroup, msgkey, value) values ('spellingsettings', 'REPORT_MIXED_DIGITS_OPT', '0');
insert into maxmessages (msggroup, msgkey, value) values ('spellingsettings', 'REPORT_DOUBLED_WORD_OPT', '0');
insert into maxmessages (msggroup, msgkey, value) values ('spellingsettings', 'CASE_SENSITIVE_OPT', '0');
insert into maxmessages (msggroup, msgkey, value) values ('spellingsettings', 'SPLIT_HYPHENATED_WORDS_OPT', '0');
insert into maxmessages (msggroup, msgkey, value) values ('spellingsettings', 'SPLIT_CONTRACTED_WORDS_OPT', '0');
insert into maxmessages (msggroup, msgkey, value) values ('spellingsettings', 'SPLIT_WORDS_OPT', '0');
insert into maxmessages (msggroup, msgkey, value) values ('spellingsettings', 'STRIP_POSSESSIVES_OPT', '1');
insert into maxmessages (msggroup, msgkey, value) values ('spellingsettings', 'SUGGEST_SPLIT_WORDS_OPT', '0');
