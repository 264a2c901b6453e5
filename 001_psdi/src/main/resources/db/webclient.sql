-- Web client core: presentations, the SIGNATURE service, the e-signature object and its log.
create table maxpresentation (
  app varchar2(30) not null primary key,
  presentation clob
);

create table logintracking (
  loginid varchar2(50),
  attemptdate timestamp,
  attemptresult varchar2(20),
  reason varchar2(255),
  objectname varchar2(30)
);

insert into maxservice (servicename, classname, description) values ('SIGNATURE', 'psdi.app.signature.SignatureService', 'Electronic signatures and passwords');
insert into maxobject (objectname, classname, servicename, persistent, description) values ('ESIG', 'psdi.app.signature.ESigSet', 'SIGNATURE', 0, 'Electronic signature');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, title) values ('ESIG', 'LOGINID', 'ALN', 50, 0, 'User Name');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, title) values ('ESIG', 'PASSWORD', 'ALN', 128, 0, 'Password');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, title) values ('ESIG', 'REASON', 'ALN', 255, 0, 'Reason for Change');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, title) values ('ESIG', 'USERID', 'UPPER', 30, 0, 'User');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, title) values ('ESIG', 'MSGTEXT', 'ALN', 2000, 0, 'Message');

insert into maxmessages (msggroup, msgkey, msgid, value) values ('jspmessages', 'blanklogin', 'BMXAA7902E', 'Enter a user name and a password.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('jspmessages', 'uisession_timeout', 'BMXAA7903E', 'Your session has timed out. Sign in again.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('jspmessages', 'session_timeout', 'BMXAA7904E', 'Your session has timed out. Sign in again.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('jspmessages', 'passwdExpiredSysAdm', 'BMXAA7905E', 'Your password has expired. Contact the system administrator.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('jspmessages', 'passwdWillExpire', 'BMXAA7906W', 'Your password expires in {0} days.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('jspmessages', 'noapp', 'BMXAA7907E', 'The application {0} has no presentation.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('jspmessages', 'nodialog', 'BMXAA7908E', 'The dialog {0} is not defined.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('jspmessages', 'nocontrolclass', 'BMXAA7909E', 'The class {0} of the presentation could not be created.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('jspmessages', 'DetailmenuCaptionSELECTVALUE', null, 'Select Value');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('jspmessages', 'searchmorelabelparam', null, ' ({0})');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('signature', 'alertInvalidESig', 'BMXAA7910E', 'The electronic signature is not valid.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('signature', 'blockedUser', 'BMXAA7911E', 'Your user account is blocked. Contact the system administrator.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('signature', 'LoggedOutByAdmin', 'BMXAA7912E', 'You were signed out by the system administrator.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('signature', 'esigrequired', 'BMXAA7913I', 'This action requires an electronic signature.');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('system', 'remoteexception', 'BMXAA7914E', 'The server could not be reached.');

insert into maxpresentation (app, presentation) values ('LIBRARY', '<presentation id="library">
 <dialog id="assetdetails" label="Asset Details" beanclass="psdi.webclient.beans.common.ViewAssetDetailsBean">
  <table id="assetdetails_table" label="Asset">
   <tablecol id="assetdetails_num" dataattribute="assetnum" label="Asset"/>
   <tablecol id="assetdetails_desc" dataattribute="description" label="Description"/>
   <tablecol id="assetdetails_site" dataattribute="siteid" label="Site"/>
  </table>
  <buttongroup id="assetdetails_bg">
   <pushbutton id="assetdetails_view" event="viewdetails" targetid="assetdetails" label="View Deployed Asset"/>
   <pushbutton id="assetdetails_close" event="dialogclose" targetid="assetdetails" label="Close"/>
  </buttongroup>
 </dialog>
 <dialog id="esiglogin" label="Electronic Signature Authentication" beanclass="psdi.webclient.beans.common.ESigLoginBean" mboname="ESIG">
  <textbox id="esig_msgtext" dataattribute="msgtext" label="Message"/>
  <textbox id="esig_loginid" dataattribute="loginid" label="User Name"/>
  <textbox id="esig_password" dataattribute="password" inputmode="password" label="Password"/>
  <textbox id="esig_reason" dataattribute="reason" label="Reason for Change"/>
  <buttongroup id="esig_bg">
   <pushbutton id="esig_ok" event="esigok" targetid="esiglogin" label="OK"/>
   <pushbutton id="esig_cancel" event="dialogcancel" targetid="esiglogin" label="Cancel"/>
  </buttongroup>
 </dialog>
</presentation>');

insert into maxpresentation (app, presentation) values ('WOTRACK', '<presentation id="wotrack" mboname="WORKORDER" esigoptions="SAVE">
 <page id="mainrec" label="Work Order Tracking">
  <table id="wo_table" label="Work Orders">
   <tablecol id="wo_table_wonum" dataattribute="wonum" label="Work Order"/>
   <tablecol id="wo_table_desc" dataattribute="description" label="Description"/>
   <tablecol id="wo_table_status" dataattribute="status" label="Status"/>
  </table>
  <textbox id="wo_description" dataattribute="description" label="Description"/>
  <textbox id="wo_assetnum" dataattribute="assetnum" label="Asset"/>
  <pushbutton id="wo_assetdetails" event="assetdetails" targetid="wo_assetnum" label="Asset Details"/>
  <pushbutton id="wo_save" event="SAVE" label="Save"/>
  <pushbutton id="wo_details" event="wodetails" label="Details"/>
 </page>
 <dialog id="wodetails" label="Work Order Details">
  <textbox id="wodetails_desc" dataattribute="description" label="Description"/>
  <buttongroup id="wodetails_bg">
   <pushbutton id="wodetails_ok" event="dialogok" targetid="wodetails" label="OK"/>
   <pushbutton id="wodetails_next" event="nextdialog" targetid="wodetails" value="woschedule" label="Schedule"/>
   <pushbutton id="wodetails_cancel" event="dialogcancel" targetid="wodetails" label="Cancel"/>
  </buttongroup>
 </dialog>
 <dialog id="woschedule" label="Schedule" advancedlongop="true">
  <textbox id="woschedule_start" dataattribute="targstartdate" label="Target Start"/>
  <buttongroup id="woschedule_bg">
   <pushbutton id="woschedule_ok" event="dialogok" targetid="woschedule" label="OK"/>
   <pushbutton id="woschedule_close" event="dialogclose" targetid="woschedule" label="Close"/>
  </buttongroup>
 </dialog>
</presentation>');
