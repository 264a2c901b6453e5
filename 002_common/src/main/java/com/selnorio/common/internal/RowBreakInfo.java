package com.selnorio.common.internal;

import java.io.Serializable;

/**
 * A RowBreakInfo contains inforamtion about the rows to be rendered in a page
 */
public class RowBreakInfo implements Serializable {
    //!! Index of the first element to display in this row broken page.
    public int fromRowIndex;
    //!! Index of the last element to display in this row broken page.
    public int toRowIndex;

    /**
     * Both indices are stored as given, with no check of their order.
     */
    public RowBreakInfo(int fromRowIndex, int toRowIndex) {
        this.fromRowIndex = fromRowIndex;
        this.toRowIndex = toRowIndex;
    }
}
