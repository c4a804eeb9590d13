/*
 * Format step for the loan key; proc calls formatACC, then formatAMZ.
 */
package com.cs.transform.transform.format;

public class EloanFormat extends FormatClass {

    public EloanFormat() {
    }

    public void proc() {
        formatACC();
        formatAMZ();
    }

    private void formatACC() {

    }

    private void formatAMZ() {

    }

}
