package psdi.webclient.controls;

import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.BoundComponentInstance;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/*
 *  This control is designed for use in a dialog.
 */
public class LongDescription extends ControlInstance implements SpellCheckControl
{
    private String pageId = "";
    private String dataAttribute = null;
    private String originalLongDescValue = "";
    private DataBean controlBean = null;


    /**
     * Takes its label, attribute, input mode and bean from the textbox linked to the component
     * that raised the event.
     */
    public void initialize()
    {
        super.initialize();
        pageId = getWebClientSession().getCurrentPageId();
        WebClientEvent currentEvent = getWebClientSession().getCurrentEvent();
    	// The casts require the source component and its linked component to be bound components.
    	BoundComponentInstance sourceComponentInstance = (BoundComponentInstance) currentEvent.getSourceComponentInstance();
    	BoundComponentInstance linkedComponentInstance = (BoundComponentInstance) sourceComponentInstance.getLinkedComponentInstance();
    	
    	if (linkedComponentInstance == null)
    	{
    		//Linked component not found.
    		System.out.println("FATAL ERROR in LongDesciption control configuration.  Image must be linked to textbox component in source control definition.");
    		return;
    	}
    	else
    	{
    		//set the label of this control to the label of the linked textbox.
    		setProperty("label", linkedComponentInstance.getProperty("label"));
    		
    		//The data attribute to edit is the long description of the linked textbox's attribute.
    		dataAttribute = linkedComponentInstance.getProperty("dataattribute") + "_longdescription";
    		
            // For example, dataattribute "description" becomes "description_longdescription".
            setProperty("dataattribute", dataAttribute);
            
            //Check the linked component to see if its inputmode property is set to readonly
            String inputmode = linkedComponentInstance.getProperty("inputmode");
            if (inputmode != null && inputmode.toLowerCase().indexOf("readonly") > -1)
            {
            	setProperty("inputmode", "readonly");
            }
            
      
            //a source textbox may be configured with longdescreadonly = true. 
            //This check will catch that situation and set the dialog control to a readonly state.
            inputmode = linkedComponentInstance.getProperty("longdescreadonly");
            // longdescreadonly overrides the linked inputmode: "true" forces readonly, "false"
            // clears it even if the textbox is readonly, and other values change nothing.
            if (inputmode != null)
            {
            	if (inputmode.equalsIgnoreCase("true"))
            		setProperty("inputmode", "readonly");
            	else if (inputmode.equalsIgnoreCase("false"))
            		setProperty("inputmode", "");
            	
            }

    		controlBean = sourceComponentInstance.getDataBean();
    		setProperty("datasrc", controlBean.getId());
    		// Captured once, so resetvalue and dialogcancel can restore the text as it was when
    		// the dialog opened.
    		originalLongDescValue = controlBean.getString(dataAttribute);
		}
    }

    public int resetvalue()
    {
        // Targets this control's child text box, whose id is this id plus "-longdesctext".
        return WebClientRuntime.sendEvent(new WebClientEvent("setvalue", getId() + "-longdesctext", originalLongDescValue, getWebClientSession()));
    }

    public int clearvalue()
    {
        return WebClientRuntime.sendEvent(new WebClientEvent("setvalue", getId() + "-longdesctext", "", getWebClientSession()));
    }


    public int spellcheck()
    {
    	// A read-only description is never spell checked.
    	if (getProperty("inputmode").equalsIgnoreCase("readonly"))
    		return 1;
    	
		String value = controlBean.getString(dataAttribute);
		//only open the spell check dialog when there is text to check.
		if (value != null && !value.equals(""))
			WebClientRuntime.sendEvent(new WebClientEvent("spellcheck_dialog", this.getId(), this, getWebClientSession()));
		return 1;
    }

	/**
	 * return the long description text
	 */
    public String getCurrentValue()
    {
    	return controlBean.getString(dataAttribute);
    }

    /**
     * Text has been returned by the spellcheck dialog- put it in the text box
     */
    public int spellcheckreturn()
    {
        String spellCheckValue = getWebClientSession().getCurrentEvent().getValueString();
        return WebClientRuntime.sendEvent(new WebClientEvent("setvalue", getId() + "-longdesctext", spellCheckValue, getWebClientSession()));
    }

    public int savechanges()
    {
    	// Closes without resetting, so the edited text remains in the bean.
    	return WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", pageId, null, getWebClientSession()));
    }

    /**
     * Close the dialog.
     */
    public int dialogcancel()
    {
		//first reset the value to the initial value.
    	resetvalue();
        WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", pageId, null, getWebClientSession()));
        return 1;
    }
    
    public boolean isHTML()
    {
    	return false;
    }
}
