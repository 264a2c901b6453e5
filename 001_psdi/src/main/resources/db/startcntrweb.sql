-- The start center app (STARTCNTR) with its template list and chart settings dialogs, the
-- layout setup app (SCCONFIG) and the actions portlet setup app (ACTIONSCFG); the start center's
-- questions answer yes or no (options 8 + 16).

insert into maxpresentation (app, presentation) values ('STARTCNTR', '<presentation id="startcntr" beanclass="psdi.webclient.beans.startcntr.StartCenterAppBean" mboname="SCCONFIG">
 <page id="startcenterpage" label="Start Center">
  <startcenter id="startcenter" class="psdi.webclient.controls.StartCenter" beanclass="psdi.webclient.system.beans.DataBean" relationship="LAYOUT"/>
 </page>
 <dialog id="modifytemplates" label="Templates" beanclass="psdi.webclient.beans.startcntr.ModifyTemplates" mboname="SCTEMPLATE">
  <table id="modifytemplates_table" label="Templates">
   <tablecol id="modifytemplates_desc" dataattribute="description" event="selectrecord" label="Template"/>
   <tablecol id="modifytemplates_layout" dataattribute="pagelayout" label="Layout"/>
   <tablecol id="modifytemplates_delete" dataattribute="sctemplateid" event="deleterow" label="Delete"/>
  </table>
  <pushbutton id="modifytemplates_close" event="dialogclose" targetid="modifytemplates" label="Close"/>
 </dialog>
 <dialog id="rsdisplay" label="Chart Settings" beanclass="psdi.webclient.beans.startcntr.ModifyRSDisplay">
  <textbox id="rsdisplay_showchart" dataattribute="showchart" label="Show Chart"/>
  <textbox id="rsdisplay_charttype" dataattribute="charttype" label="Chart Type"/>
  <textbox id="rsdisplay_attr" dataattribute="rsgraphattr" label="Chart Attribute"/>
  <pushbutton id="rsdisplay_ok" event="dialogok" targetid="rsdisplay" label="OK"/>
  <pushbutton id="rsdisplay_cancel" event="dialogcancel" targetid="rsdisplay" label="Cancel"/>
 </dialog>
</presentation>');

insert into maxpresentation (app, presentation) values ('SCCONFIG', '<presentation id="scconfig" beanclass="psdi.webclient.beans.startcntr.PortletAppBean" mboname="SCCONFIG">
 <page id="scconfigpage" label="Layout">
  <textbox id="scconfig_desc" dataattribute="description" label="Description"/>
  <textbox id="scconfig_layout" dataattribute="pagelayout" label="Layout (EQ, NW or WN)"/>
  <pushbutton id="scconfig_ok" event="gotostartcenter" label="Save and Return"/>
  <pushbutton id="scconfig_cancel" event="cancel" label="Cancel"/>
 </page>
</presentation>');

insert into maxpresentation (app, presentation) values ('ACTIONSCFG', '<presentation id="actionscfg" beanclass="psdi.webclient.beans.startcntr.PortletAppBean" mboname="LAYOUT">
 <page id="actionscfgpage" label="Actions Setup">
  <table id="actionssectiontable" beanclass="psdi.webclient.system.beans.DataBean" relationship="ACTIONSCFG" label="Actions">
   <tablecol id="actions_app" dataattribute="app" label="Application"/>
   <tablecol id="actions_option" dataattribute="optionname" label="Action"/>
   <tablecol id="actions_template" dataattribute="templateid" label="Template"/>
  </table>
  <pushbutton id="actions_new" event="insert" targetid="actionssectiontable" label="New Row"/>
  <textbox id="actions_newapp" datasrc="actionssectiontable" dataattribute="app" label="Application"/>
  <textbox id="actions_newoption" datasrc="actionssectiontable" dataattribute="optionname" label="Action"/>
  <textbox id="actions_newtemplate" datasrc="actionssectiontable" dataattribute="templateid" label="Template"/>
  <pushbutton id="actions_ok" event="gotostartcenter" label="OK"/>
  <pushbutton id="actions_cancel" event="cancel" label="Cancel"/>
 </page>
</presentation>');

update maxmessages set options = 24 where msggroup = 'startcntr' and msgkey in ('deletetemplate', 'updatescconfirm', 'cancelchanges');
