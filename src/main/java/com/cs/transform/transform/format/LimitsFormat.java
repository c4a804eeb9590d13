/*
 * Format step for the limits key; FormatClass.format calls its proc.
 */
package com.cs.transform.transform.format;

public class LimitsFormat extends FormatClass
{

    public LimitsFormat()
    {
    }

    public void proc()
    {

    }
}
