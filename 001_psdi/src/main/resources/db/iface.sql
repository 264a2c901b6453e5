-- Integration: object structures (MAXINTOBJECT, one row a structure; MAXINTOBJDETAIL, one row an
-- object in it with its parent object and the relationship from the parent; for the primary
-- object of a self-referencing structure, the relationship to its children), the MIC service,
-- the key columns of the work order, and the integration and REST messages.

create table maxintobject (
  intobjectname varchar2(18) not null primary key,
  description varchar2(256),
  defclass varchar2(256),
  processclass varchar2(256),
  selfreference number(1) default 0 not null
);

create table maxintobjdetail (
  intobjectname varchar2(18) not null,
  objectname varchar2(30) not null,
  parentobjname varchar2(30),
  relation varchar2(30),
  objectorder number(10) default 1 not null,
  primary key (intobjectname, objectname)
);

insert into maxservice (servicename, classname, description) values ('MIC', 'psdi.iface.mic.MicService', 'Integration');

insert into maxintobject (intobjectname, description) values ('MXWO', 'Work orders with their planned labor');
insert into maxintobjdetail (intobjectname, objectname, parentobjname, relation, objectorder) values ('MXWO', 'WORKORDER', null, null, 1);
insert into maxintobjdetail (intobjectname, objectname, parentobjname, relation, objectorder) values ('MXWO', 'WPLABOR', 'WORKORDER', 'WPLABOR', 2);
insert into maxintobject (intobjectname, description, processclass, selfreference) values ('MXWOHIER', 'Work order hierarchy', 'psdi.iface.app.wo.MaxWOHierarchyProcess', 1);
insert into maxintobjdetail (intobjectname, objectname, parentobjname, relation, objectorder) values ('MXWOHIER', 'WORKORDER', null, 'CHILDREN', 1);

update maxattribute set primarykeycolseq = 1 where objectname = 'WORKORDER' and attributename = 'WONUM';
update maxattribute set primarykeycolseq = 2 where objectname = 'WORKORDER' and attributename = 'SITEID';

insert into maxmessages (msggroup, msgkey, msgid, value) values ('iface', 'osresourcenotfound', 'BMXAA5601E', 'The object structure {0} does not exist.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('iface', 'SKIP_TRANSACTION', 'BMXAA5602I', 'The transaction was skipped: no record to process.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('iface', 'instclass', 'BMXAA5603E', 'The integration class could not be created.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('iface', 'createxmlerror', 'BMXAA5604E', 'The XML document could not be written.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('iface', 'wrapnoexternal', 'BMXAA5605E', 'A document with a wrapper element cannot be written into an external writer.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('iface', 'xmlerror', 'BMXAA5606E', 'The XML document could not be read or written.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('iface', 'invaliddate', 'BMXAA5607E', '{0} is not a valid XML date.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('iface', 'noupdate', 'BMXAA5608E', 'The {0} record to change does not exist.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('iface', 'alreadyexists', 'BMXAA5609E', 'The {0} record to add already exists.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('iface', 'invalidparam', 'BMXAA5610E', 'The parameter {0} is not a valid name.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('iface', 'unsupportedresourcetype', 'BMXAA5611E', 'The resource {0} cannot take this request.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('access', 'notauthorized', 'BMXAA5612E', 'You are not authorized to use this resource.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('rest', 'resourcenotfound', 'BMXAA5613E', 'The resource {0} does not exist.');
