/*
 * Format step for the EE key; FormatClass.format calls its proc.
 */
package com.cs.transform.transform.format;

public class EeFormat extends FormatClass {
    public EeFormat() {
    }
    public void proc() {
    }

}
