-- The parser service, the one-row table its SQL fallback tries an expression on, and the messages
-- of the parser and the e-mail listener's tag remover.

create table dummy_table (
  dummy varchar2(1)
);
insert into dummy_table (dummy) values ('X');

insert into maxservice (servicename, classname, description) values ('PARSER', 'psdi.common.parse.ParserService', 'Expression parser');

insert into maxobject (objectname, classname, servicename, entityname) values ('DUMMY_TABLE', 'psdi.mbo.GenericMboSet', 'PARSER', 'DUMMY_TABLE');
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('DUMMY_TABLE', 'DUMMY', 'ALN', 1, 'Dummy');

insert into maxmessages (msggroup, msgkey, msgid, value) values ('parse', 'TestingExpression', 'BMXAA7301I', 'Testing expression {0}');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('parse', 'RewriteExpression', 'BMXAA7302W', 'The expression {0} is a query on the object''s own table. Rewrite it as an expression.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('parse', 'parseError', 'BMXAA7303E', 'The expression is not valid.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('parse', 'unknownType', 'BMXAA7304E', 'The type of the expression is not known.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('parse', 'invalidType', 'BMXAA7305E', 'The expression has no {0} value.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('emaillstner', 'errorhtmltag', 'BMXAA7306E', 'The HTML tags could not be removed from the body of e-mail {0}.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('emaillstner', 'errorhtmlcallback', 'BMXAA7307E', 'An error occurred while the HTML body of e-mail {0} was parsed: {1}');
