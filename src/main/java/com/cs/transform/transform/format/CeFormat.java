/*
 * Format step for the CE key; FormatClass.format calls its proc.
 */
package com.cs.transform.transform.format;

public class CeFormat extends FormatClass {

    public CeFormat() {

    }

    public void proc() {

    }

}
