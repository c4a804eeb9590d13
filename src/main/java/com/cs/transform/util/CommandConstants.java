/*
 * Defines the command names as string constants, grouped under the CSX, EE, CAS, CL, CE, IA, Eloan
 * and StandardCRM headings. There are commands that load fields, transfer single values, copy data
 * from a source, run a data migration and upload data to a target. After them come three int
 * codes, numbered 0 to 2.
 */
package com.cs.transform.util;

public class CommandConstants {

	// CSX 	
	public static final String LOAD_CSX_FIELDS	  		= "Load CSX Fields";
	
	// EE
	public static final String LOAD_EE_FIELDS	 		= "Load EE Fields";
	/**
	 * Each value is a readable label, and no two constants share the same text, so a label string
	 * identifies exactly one command.
	 */
	public static final String TRANSFER_CURRENCY		= "Transfer Currency";
	public static final String TRANSFER_COUNTRY			= "Transfer Country";
	public static final String TRANSFER_ACCOUNT_NUMBER	= "Transfer Account Number";
	public static final String TRANSFER_HOLIDAY			= "Transfer Holiday";
	
	
	// CAS
	public static final String LOAD_CAS_FIELDS	  		= "Load CAS Fields";
	public static final String LOAD_CE_FIELDS	  		= "Load CE Fields";	
	public static final String TRANSFER_ACCOUNT_TYPE	= "Transfer Account Type";
	
	
	// CL
	public static final String TRANSFER_INTEREST_RATE	= "Transfer Interest Rate";	
	
	/**
	 * The copy, migration and upload commands form their own chain per system. Changing any label
	 * text, including spacing or case, changes the value that holders of these constants see.
	 */
	public static final String COPYDATA_FROM_CSX  		= "Copy Data From CSX";	
	
	// EE
	public static final String EE_DATAMIGRATION  		= "EE Data Migration";
	public static final String UPLOAD_DATA_TOEE  		= "Upload Data to EE";
	
	// CAS
	public static final String COPYDATA_FROM_CAS  		= "Copy Data From CAS";
	
	// CE
	public static final String CE_DATAMIGRATION  		= "CE Data Migration";
	public static final String UPLOAD_DATA_TOCE  		= "Upload Data to CE";
		
	// IA
	public static final String COPYDATA_FROM_IA  		= "Copy Data From IA";
	
	// Eloan
	public static final String ELOAN_DATAMIGRATION		= "Eloan Data Migration";
	public static final String UPLOAD_DATA_TOELOAN		= "Upload Data to Eloan";
	
	public static final String COPYDATA_FROM_CL  		= "Copy Data From CL";	
	public static final String LMTS_DATAMIGRATION		= "LMTS Data Migration";
	public static final String UPLOAD_DATA_TOLMTS		= "Upload Data to LMTS";
	
	// StandardCRM
	public static final String COPYDATA_FROM_CSXSTD  	= "Copy Data From CSXSTD";
	public static final String STD_DATAMIGRATION		= "STD Data Migration";
	public static final String UPLOAD_DATA_TOEESTD		= "Upload Data to EESTD";	
	
	// SQL Generater
	public static final String LOAD_EE_FIELD_MAPPING	= "Load EE Field Mapping";
	public static final String CONVERT_EE_USER_SQL		= "Generate EE User SQL";
	
	/**
	 * These three int codes are separate from the string commands. Their values 0, 1 and 2 are
	 * distinct, so they can be told apart by equality or in a switch.
	 */
	public static final int CSFIELD_MAPPING        = 0;
	public static final int DEFAULT_VALUE          = 1;
	public static final int INTERPRETER_MAPPING    = 2;
	
}
