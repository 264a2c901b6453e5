package com.selnorio.common.internal;

import java.io.Serializable;

/**
 * A SplittedElement holds the two parts of an element that may have been split.
 */
public class SplittedElement implements Serializable {
    public ElementDescriptor element1;
    public ElementDescriptor element2;
    public boolean splitted = false;
    public int elmType = -1;


    /**
     * Leaves both parts null and splitted false.
     */
    public SplittedElement() {
    }
    /**
     * splitted is taken as given, whatever element2 holds; elmType stays -1 unless set directly.
     */
    public SplittedElement(ElementDescriptor element1, ElementDescriptor element2, boolean splitted) {
        this.element1 = element1;
        this.element2 = element2;
        this.splitted = splitted;
    }
}
