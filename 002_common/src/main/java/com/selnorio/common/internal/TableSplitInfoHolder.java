/*
 * Public, mutable record of a split table: the table, its column count, a repeat-header flag, and
 * two untyped Vectors whose items the getters cast to LineDescriptor, throwing ClassCastException
 * for any other type.
 */
package com.selnorio.common.internal;

import java.io.Serializable;
import java.util.Vector;

import javax.swing.JTable;

public class TableSplitInfoHolder implements Serializable
{
    public JTable table;
    public int columnCount;
    public boolean isRepeatHeader = false;

    public Vector headerLineElements = new Vector();
    public Vector rowLineElements = new Vector();

    public LineDescriptor getHeaderLineElement(int index)
    {
        return (LineDescriptor)headerLineElements.get(index);
    }

    public LineDescriptor getRowLineDescriptor(int i)
    {
        return (LineDescriptor)rowLineElements.get(i);
    }
}//class TableSplitInfoHolder
