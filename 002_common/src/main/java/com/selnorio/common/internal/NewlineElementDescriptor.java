/*
 * Represents a line break as a string element with a fixed width of one unit and the height of its
 * font metrics, so the layout still reserves a line of height for it.
 */
package com.selnorio.common.internal;

import java.awt.Font;
import java.awt.FontMetrics;

import javax.swing.text.AttributeSet;

/**
 * A NewlineElementDescriptor holds a string representing a newline character.
 */
public class NewlineElementDescriptor extends StringElementDescriptor {


    public NewlineElementDescriptor(String value, int elementType, Font font, FontMetrics fontMetrics, AttributeSet attrSet) {
        super(value, elementType, font, fontMetrics, attrSet);
    }
    

    public float getWidth() { 
        return 1.0f;
    }

    public float getHeight() {
		return getFontMetrics().getHeight();
    }

}
