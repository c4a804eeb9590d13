/*
 * Holds shared table names as string constants. The CFNC names carry the "EXIMSYS." schema prefix,
 * which is the form ProcessFieldMappingUtil compares against; the other names have no prefix.
 */
package com.cs.transform.util;

/**
 * 一些常用的表名称保存
 */
public class TableNameUtil {
	
	public static final String TAB_IPLC_MASTER = "IPLC_MASTER";
	
	public static final String TAB_IPLC_LEDGER = "IPLC_LEDGER";
	
	public static final String TAB_EPLC_MASTER = "EPLC_MASTER";
	
	public static final String TAB_EPLC_LEDGER = "EPLC_LEDGER";
	
	public static final String TAB_GTEE_EM_STL = "GTEE_EM_STL";
	
	public static final String TAB_GTEE_MASTER = "GTEE_MASTER";
	
	public static final String TAB_GTEE_EM_AMD = "GTEE_EM_AMD";
	
	public static final String TAB_GTEE_EM_ISS = "GTEE_EM_ISS";
	
	public static final String TAB_GTEE_LEDGER = "GTEE_LEDGER";
	
	public static final String TAB_CFNC_MAIN = "EXIMSYS.CFNC_MAIN";
	
	public static final String TAB_CFNC_TEMP = "EXIMSYS.CFNC_TEMP";
}
