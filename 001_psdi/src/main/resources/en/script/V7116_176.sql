-- The level recorded in MAXUPG gets a fuller description; the message that tells of an upgrade.
update maxvartype set description = 'Database level of the base product' where varname = 'MAXUPG';
insert into maxmessages (msggroup, msgkey, msgid, value) values ('system', 'upgraded', 'BMXAA7001I', 'The database was upgraded to {0}.');
