/*
 * Measures a string's width in a font, as a float, using metrics from an off-screen graphics.
 */
package com.selnorio.common.utils;

import com.selnorio.common.report.AtPrintUtil;

import java.awt.Font;

public class AtCommonUtil
{
	public static float stringWidth(Font font, String string)
	{
		return AtPrintUtil.getFontMetrics(font).stringWidth(string);
	}
}//class AtCommonUtil
