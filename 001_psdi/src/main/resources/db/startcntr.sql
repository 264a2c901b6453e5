-- Start centers: the user's start centers (SCCONFIG), the templates they are built from
-- (SCTEMPLATE, assigned to security groups), their portlets (LAYOUT), the portlet labels
-- (PORTLETDISPLAY), the result-set portlets' columns (RSCONFIG), the action portlets' actions
-- (ACTIONSCFG) and the SCCONFIG service.

alter table scconfig add column description varchar2(100);
alter table scconfig add column pagelayout varchar2(2) default 'EQ';
alter table scconfig add column sctemplateid number(19);
alter table scconfig add column groupname varchar2(30);
alter table scconfig add column istemplate number(1) default 0;
alter table scconfig add column createdate date;
create sequence scconfigseq start with 100;

alter table layout add column scconfigid number(19);
alter table layout add column sctemplateid number(19);
alter table layout add column portletid varchar2(18);
alter table layout add column columnnum number(10) default 0;
alter table layout add column ordernum number(10) default 0;
alter table layout add column minormax number(1) default 0;
alter table layout add column rsgraphattr varchar2(50);
alter table layout add column charttype varchar2(20);
alter table layout add column showchart number(1) default 0;
create sequence layoutseq start with 100;

alter table rsconfig add column layoutid number(19);
alter table rsconfig add column attributename varchar2(50);
alter table rsconfig add column ordernum number(10) default 0;
alter table rsconfig add column isgraphattr number(1) default 0;
create sequence rsconfigseq start with 100;

alter table actionscfg add column layoutid number(19);
alter table actionscfg add column app varchar2(10);
alter table actionscfg add column optionname varchar2(25);
alter table actionscfg add column templateid varchar2(30);
create sequence actionscfgseq start with 100;

create table sctemplate (
  sctemplateid number(19) not null primary key,
  description varchar2(100),
  pagelayout varchar2(2) default 'EQ',
  changedate date
);
create sequence sctemplateseq start with 100;

create table portlet (
  portletid varchar2(18) not null primary key,
  controlname varchar2(50) not null,
  description varchar2(100)
);

create table portletdisplay (
  portletdisplayid number(19) not null primary key,
  layoutid number(19) not null,
  langcode varchar2(4),
  label varchar2(100)
);
create sequence portletdisplayseq start with 100;

create table maxgroup (
  groupname varchar2(30) not null primary key,
  description varchar2(100),
  sctemplateid number(19),
  scadmin number(1) default 0 not null
);

create table groupuser (
  groupname varchar2(30) not null,
  userid varchar2(30) not null,
  groupuserid number(19) not null primary key
);
create sequence groupuserseq start with 100;

insert into maxservice (servicename, classname, description) values ('SCCONFIG', 'psdi.app.scconfig.SCConfigService', 'Start centers');

insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('SCCONFIG', 'psdi.app.scconfig.SCConfigSet', 'SCCONFIG', 'SCCONFIG', 'SCCONFIGID');
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('SCTEMPLATE', 'psdi.app.scconfig.SCTemplateSet', 'SCCONFIG', 'SCTEMPLATE', 'SCTEMPLATEID');
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('LAYOUT', 'psdi.app.scconfig.LayoutSet', 'SCCONFIG', 'LAYOUT', 'LAYOUTID');
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('RSCONFIG', 'psdi.app.rsconfig.RSConfigSet', 'SCCONFIG', 'RSCONFIG', 'RSCONFIGID');
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('ACTIONSCFG', 'psdi.mbo.GenericMboSet', 'SCCONFIG', 'ACTIONSCFG', 'ACTIONSCFGID');
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('PORTLET', 'psdi.mbo.GenericMboSet', 'SCCONFIG', 'PORTLET', null);
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('PORTLETDISPLAY', 'psdi.mbo.GenericMboSet', 'SCCONFIG', 'PORTLETDISPLAY', 'PORTLETDISPLAYID');
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('MAXGROUP', 'psdi.mbo.GenericMboSet', 'SCCONFIG', 'MAXGROUP', null);
insert into maxobject (objectname, classname, servicename, entityname, uniqueidname) values ('GROUPUSER', 'psdi.mbo.GenericMboSet', 'SCCONFIG', 'GROUPUSER', 'GROUPUSERID');

insert into maxattribute (objectname, attributename, maxtype, length, required, title) values ('SCCONFIG', 'SCCONFIGID', 'BIGINT', 19, 1, 'Start Center ID');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('SCCONFIG', 'USERID', 'UPPER', 30, 'User');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('SCCONFIG', 'DESCRIPTION', 'ALN', 100, 'Description');
insert into maxattribute (objectname, attributename, maxtype, length, title, defaultvalue) values ('SCCONFIG', 'PAGELAYOUT', 'UPPER', 2, 'Layout', 'EQ');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('SCCONFIG', 'SCTEMPLATEID', 'BIGINT', 19, 'Template');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('SCCONFIG', 'GROUPNAME', 'UPPER', 30, 'Group');
insert into maxattribute (objectname, attributename, maxtype, length, title, defaultvalue) values ('SCCONFIG', 'ISTEMPLATE', 'YORN', 1, 'Template Being Edited', '0');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('SCCONFIG', 'CREATEDATE', 'DATETIME', 0, 'Created');

insert into maxattribute (objectname, attributename, maxtype, length, required, title) values ('SCTEMPLATE', 'SCTEMPLATEID', 'BIGINT', 19, 1, 'Template ID');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('SCTEMPLATE', 'DESCRIPTION', 'ALN', 100, 'Description');
insert into maxattribute (objectname, attributename, maxtype, length, title, defaultvalue) values ('SCTEMPLATE', 'PAGELAYOUT', 'UPPER', 2, 'Layout', 'EQ');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('SCTEMPLATE', 'CHANGEDATE', 'DATETIME', 0, 'Changed');

insert into maxattribute (objectname, attributename, maxtype, length, required, title) values ('LAYOUT', 'LAYOUTID', 'BIGINT', 19, 1, 'Layout ID');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('LAYOUT', 'USERID', 'UPPER', 30, 'User');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('LAYOUT', 'SCCONFIGID', 'BIGINT', 19, 'Start Center ID');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('LAYOUT', 'SCTEMPLATEID', 'BIGINT', 19, 'Template');
insert into maxattribute (objectname, attributename, maxtype, length, required, title) values ('LAYOUT', 'PORTLETID', 'UPPER', 18, 1, 'Portlet');
insert into maxattribute (objectname, attributename, maxtype, length, title, defaultvalue) values ('LAYOUT', 'COLUMNNUM', 'INTEGER', 10, 'Column', '0');
insert into maxattribute (objectname, attributename, maxtype, length, title, defaultvalue) values ('LAYOUT', 'ORDERNUM', 'INTEGER', 10, 'Order', '0');
insert into maxattribute (objectname, attributename, maxtype, length, title, defaultvalue) values ('LAYOUT', 'MINORMAX', 'YORN', 1, 'Minimized', '0');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('LAYOUT', 'RSGRAPHATTR', 'UPPER', 50, 'Chart Attribute');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('LAYOUT', 'CHARTTYPE', 'UPPER', 20, 'Chart Type');
insert into maxattribute (objectname, attributename, maxtype, length, title, defaultvalue) values ('LAYOUT', 'SHOWCHART', 'YORN', 1, 'Show Chart', '0');

insert into maxattribute (objectname, attributename, maxtype, length, required, title) values ('RSCONFIG', 'RSCONFIGID', 'BIGINT', 19, 1, 'ID');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('RSCONFIG', 'USERID', 'UPPER', 30, 'User');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('RSCONFIG', 'LAYOUTID', 'BIGINT', 19, 'Layout ID');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('RSCONFIG', 'ATTRIBUTENAME', 'UPPER', 50, 'Attribute');
insert into maxattribute (objectname, attributename, maxtype, length, title, defaultvalue) values ('RSCONFIG', 'ORDERNUM', 'INTEGER', 10, 'Order', '0');
insert into maxattribute (objectname, attributename, maxtype, length, title, defaultvalue) values ('RSCONFIG', 'ISGRAPHATTR', 'YORN', 1, 'Chart Attribute', '0');

insert into maxattribute (objectname, attributename, maxtype, length, required, title) values ('ACTIONSCFG', 'ACTIONSCFGID', 'BIGINT', 19, 1, 'ID');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('ACTIONSCFG', 'USERID', 'UPPER', 30, 'User');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('ACTIONSCFG', 'LAYOUTID', 'BIGINT', 19, 'Layout ID');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('ACTIONSCFG', 'APP', 'UPPER', 10, 'Application');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('ACTIONSCFG', 'OPTIONNAME', 'UPPER', 25, 'Action');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('ACTIONSCFG', 'TEMPLATEID', 'UPPER', 30, 'Template');

insert into maxattribute (objectname, attributename, maxtype, length, title) values ('PORTLET', 'PORTLETID', 'UPPER', 18, 'Portlet');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('PORTLET', 'CONTROLNAME', 'ALN', 50, 'Control');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('PORTLET', 'DESCRIPTION', 'ALN', 100, 'Description');

insert into maxattribute (objectname, attributename, maxtype, length, required, title) values ('PORTLETDISPLAY', 'PORTLETDISPLAYID', 'BIGINT', 19, 1, 'ID');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('PORTLETDISPLAY', 'LAYOUTID', 'BIGINT', 19, 'Layout ID');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('PORTLETDISPLAY', 'LANGCODE', 'UPPER', 4, 'Language');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('PORTLETDISPLAY', 'LABEL', 'ALN', 100, 'Label');

insert into maxattribute (objectname, attributename, maxtype, length, title) values ('MAXGROUP', 'GROUPNAME', 'UPPER', 30, 'Group');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('MAXGROUP', 'DESCRIPTION', 'ALN', 100, 'Description');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('MAXGROUP', 'SCTEMPLATEID', 'BIGINT', 19, 'Start Center Template');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('MAXGROUP', 'SCADMIN', 'YORN', 1, 'Start Center Administrator');

insert into maxattribute (objectname, attributename, maxtype, length, title) values ('GROUPUSER', 'GROUPNAME', 'UPPER', 30, 'Group');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('GROUPUSER', 'USERID', 'UPPER', 30, 'User');
insert into maxattribute (objectname, attributename, maxtype, length, required, title) values ('GROUPUSER', 'GROUPUSERID', 'BIGINT', 19, 1, 'ID');

insert into maxrelationship (parent, name, child, whereclause) values ('SCCONFIG', 'LAYOUT', 'LAYOUT', 'scconfigid = :scconfigid');
insert into maxrelationship (parent, name, child, whereclause) values ('SCCONFIG', 'SCTEMPLATE', 'SCTEMPLATE', 'sctemplateid = :sctemplateid');
insert into maxrelationship (parent, name, child, whereclause) values ('SCTEMPLATE', 'LAYOUT', 'LAYOUT', 'sctemplateid = :sctemplateid and scconfigid is null');
insert into maxrelationship (parent, name, child, whereclause) values ('LAYOUT', 'RSCONFIG', 'RSCONFIG', 'layoutid = :layoutid');
insert into maxrelationship (parent, name, child, whereclause) values ('LAYOUT', 'ACTIONSCFG', 'ACTIONSCFG', 'layoutid = :layoutid');
insert into maxrelationship (parent, name, child, whereclause) values ('LAYOUT', 'PORTLETDISPLAY', 'PORTLETDISPLAY', 'layoutid = :layoutid');

insert into portlet (portletid, controlname, description) values ('RSLIST', 'resultslist', 'Result set');
insert into portlet (portletid, controlname, description) values ('BBOARD', 'bulletinboard', 'Bulletin board');
insert into portlet (portletid, controlname, description) values ('ACTIONS', 'actions', 'Actions');
insert into portlet (portletid, controlname, description) values ('FAVORITEAPP', 'favoriteapps', 'Favorite applications');

insert into sctemplate (sctemplateid, description, pagelayout, changedate) values (51, 'Administrator start center', 'NW', current_timestamp);
insert into layout (layoutid, sctemplateid, portletid, columnnum, ordernum) values (51, 51, 'FAVORITEAPP', 0, 1);
insert into layout (layoutid, sctemplateid, portletid, columnnum, ordernum) values (52, 51, 'BBOARD', 1, 1);
insert into layout (layoutid, sctemplateid, portletid, columnnum, ordernum, rsgraphattr, charttype, showchart) values (53, 51, 'RSLIST', 1, 2, 'STATUS', 'BAR', 1);
insert into rsconfig (rsconfigid, layoutid, attributename, ordernum, isgraphattr) values (51, 53, 'WONUM', 1, 0);
insert into rsconfig (rsconfigid, layoutid, attributename, ordernum, isgraphattr) values (52, 53, 'STATUS', 2, 1);
insert into maxgroup (groupname, description, sctemplateid, scadmin) values ('MAXADMIN', 'Administrators', 51, 1);
insert into groupuser (groupname, userid, groupuserid) values ('MAXADMIN', 'MAXADMIN', 1);

insert into maxmessages (msggroup, msgkey, msgid, value) values ('startcntr', 'deletetemplate', 'BMXAA4600W', 'Delete this template?');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('startcntr', 'updatescconfirm', 'BMXAA4601W', 'Replace your start center with the latest version of its template? Your changes are lost.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('startcntr', 'cancelchanges', 'BMXAA4602W', 'Discard the changes to this template?');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('startcntr', 'newtemplate', null, 'New Template');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('startcntr', 'templatesaved', 'BMXAA4603I', 'The template was saved.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('startcntr', 'templatedeleted', 'BMXAA4604I', 'The template was deleted.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('startcntr', 'scupdated', 'BMXAA4605I', 'Your start center was updated from its template.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('startcntr', 'templatebeingmodified', 'BMXAA4606E', 'The template is being modified and cannot be loaded.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('startcntr', 'duplicateaction', 'BMXAA4607E', 'The same action is listed more than once.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('startcntr', 'nographattr', 'BMXAA4608E', 'A chart needs a chart attribute and a chart type.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('startcntr', 'notemplate', 'BMXAA4609E', 'The template {0} does not exist.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('starcntr', 'nosc', null, 'No start center is assigned to your security groups.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('starcntr', 'scnoaccess', null, 'You have no access to any portlet.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('starcntr', 'sctemplatenotconfigured', null, 'This template has no portlets yet. Use Change Content to add some.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('starcntr', 'scnotconfigured', null, 'Your start center has no portlets yet. Use Change Content to add some.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('starcntr', 'noportlets', null, 'None of the portlets of this start center can be shown.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('scconfig', '1group1sc', null, 'You were removed from group {0}, so start center {1} was removed.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('scconfig', 'ngroupsnsc', null, 'You were removed from groups {0}, so start centers {1} were removed.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('scconfig', 'ngroups1sc', null, 'You were removed from groups {0}, so start center {1} was removed.');
