package com.selnorio.common.resource;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts of the library, read from the bundle com/selnorio/common/resource/messages.properties.
 */
public class AtCommonResource
{
	public static final AtCommonResource MESSAGE_RESOURCE = new AtCommonResource("com.selnorio.common.resource.messages");

	private ResourceBundle bundle;

	private AtCommonResource(String bundleName)
	{
		bundle = ResourceBundle.getBundle(bundleName);
	}

	/**
	 * A key missing from the bundle gives the key itself.
	 */
	public String getText(String key)
	{
		try
		{
			return bundle.getString(key);
		}
		catch(MissingResourceException e)
		{
			return key;
		}
	}
}//class AtCommonResource
