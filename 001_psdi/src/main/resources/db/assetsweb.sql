-- Long descriptions, spell check, classification search and asset details in the web client:
-- the Assets and Deployed Assets apps with their dialogs, the long description of an asset (a
-- column of the asset), the speller's suggestions, the deployed-asset app of each app and who may see
-- deployed-asset details.

alter table asset add column description_longdescription varchar2(32000);
insert into maxattribute (objectname, attributename, maxtype, length, title) values ('ASSET', 'DESCRIPTION_LONGDESCRIPTION', 'ALN', 32000, 'Long Description');
insert into maxattribute (objectname, attributename, maxtype, length, persistent, title) values ('SPELLCHECK', 'SUGGESTIONS', 'ALN', 2000, 0, 'Suggestions');

-- The deployed-asset apps open a deployed asset by its node id.
update maxobject set uniqueidname = 'NODEID' where objectname = 'DEPLOYEDASSET';

-- The settings of an application by key; DPLDASSET names the deployed-asset application whose
-- DPADETAILS option the asset details need.
create table appinfo (
  app varchar2(10) not null,
  infokey varchar2(30) not null,
  infovalue varchar2(100)
);
insert into appinfo (app, infokey, infovalue) values ('ASSET', 'DPLDASSET', 'DPLDASSET');
insert into applicationauth (app, optionname, groupname) values ('DPLDASSET', 'DPADETAILS', 'MAXADMIN');

insert into maxmessages (msggroup, msgkey, msgid, value) values ('jspmessages', 'norecords', null, 'No records were found that match the specified query.');

insert into maxpresentation (app, presentation) values ('ASSET', '<presentation id="asset" mboname="ASSET">
 <page id="assets" label="Assets">
  <table id="asset_results" beanclass="psdi.webclient.system.beans.ResultsBean" label="Assets">
   <tablecol id="asset_results_num" dataattribute="assetnum" label="Asset"/>
   <tablecol id="asset_results_desc" dataattribute="description" label="Description"/>
   <tablecol id="asset_results_class" dataattribute="classstructureid" label="Class"/>
  </table>
  <pushbutton id="asset_search" event="classify" label="Search by Classification"/>
  <textbox id="asset_assetnum" dataattribute="assetnum" label="Asset"/>
  <pushbutton id="asset_viewdetails" event="assetdetails" targetid="asset_assetnum" label="Asset Details"/>
  <textbox id="asset_desc" class="psdi.webclient.system.controller.BoundComponentInstance" dataattribute="description" label="Description"/>
  <pushbutton id="asset_desc_ld" class="psdi.webclient.system.controller.BoundComponentInstance" linkedcomponent="asset_desc" event="longdesc" targetid="asset_desc_ld" label="Long Description"/>
 </page>
 <dialog id="classify" label="Search by Classification" beanclass="psdi.webclient.beans.common.ClassificationBean">
  <textbox id="classify_path" dataattribute="CLASSSTRUCTURE.HIERARCHYPATH" label="Classification (= for this class only)"/>
  <textbox id="classify_desc" dataattribute="description" label="Description"/>
  <buttongroup id="classify_bg">
   <pushbutton id="classify_find" event="defaultExec" targetid="classify" label="Find"/>
   <pushbutton id="classify_clear" event="qbeclearExec" targetid="classify" label="Clear"/>
   <pushbutton id="classify_restore" event="restoredefaultqryExec" targetid="classify" label="Restore Default Query"/>
   <pushbutton id="classify_cancel" event="qbecancel" targetid="classify" label="Cancel"/>
  </buttongroup>
 </dialog>
 <dialog id="longdesc" label="Long Description">
  <longdescription id="ld" class="psdi.webclient.controls.LongDescription">
   <textbox id="ld-longdesctext" class="psdi.webclient.system.controller.BoundComponentInstance" label="Long Description"/>
  </longdescription>
  <buttongroup id="ld_bg">
   <pushbutton id="ld_ok" event="savechanges" targetid="ld" label="OK"/>
   <pushbutton id="ld_spell" event="spellcheck" targetid="ld" label="Spell Check"/>
   <pushbutton id="ld_reset" event="resetvalue" targetid="ld" label="Reset"/>
   <pushbutton id="ld_clear" event="clearvalue" targetid="ld" label="Clear"/>
   <pushbutton id="ld_cancel" event="dialogcancel" targetid="ld" label="Cancel"/>
  </buttongroup>
 </dialog>
 <dialog id="spellcheck_dialog" label="Spell Check" beanclass="psdi.webclient.beans.common.SpellCheckBean" mboname="SPELLCHECK">
  <textbox id="spell_text" dataattribute="stringvalue" label="Text"/>
  <textbox id="spell_suggestions" dataattribute="suggestions" label="Suggestions"/>
  <textbox id="spell_word" dataattribute="word" label="Change To"/>
  <buttongroup id="spell_bg">
   <pushbutton id="spell_change" event="change" targetid="spellcheck_dialog" label="Change"/>
   <pushbutton id="spell_changeall" event="changeAll" targetid="spellcheck_dialog" label="Change All"/>
   <pushbutton id="spell_ignore" event="ignore" targetid="spellcheck_dialog" label="Ignore"/>
   <pushbutton id="spell_ignoreall" event="ignoreAll" targetid="spellcheck_dialog" label="Ignore All"/>
   <pushbutton id="spell_ok" event="okdialog" targetid="spellcheck_dialog" label="OK"/>
   <pushbutton id="spell_cancel" event="dialogcancel" targetid="spellcheck_dialog" label="Cancel"/>
  </buttongroup>
 </dialog>
</presentation>');

insert into maxpresentation (app, presentation) values ('DPLDASSET', '<presentation id="dpldasset" mboname="DEPLOYEDASSET">
 <page id="dpldassets" label="Deployed Assets">
  <table id="dpa_table" label="Deployed Assets">
   <tablecol id="dpa_table_node" dataattribute="nodeid" label="Node"/>
   <tablecol id="dpa_table_name" dataattribute="nodename" label="Node Name"/>
   <tablecol id="dpa_table_class" dataattribute="assetclass" label="Asset Class"/>
   <tablecol id="dpa_table_asset" dataattribute="assetnum" label="Asset"/>
  </table>
 </page>
</presentation>');
