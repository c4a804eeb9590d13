/*
 * Reads user rows from comma-separated data files named in an XML config and turns each row into
 * SQL that inserts the user into SEC_USER_INFO and then copies that row into SEC_USER_TEMP. The
 * single instance loads the file lists and the output attribute from the config, then caches a
 * unit-to-parent-unit map from the database, both once in the constructor. Callers get users from
 * getPCOperatorList or getBranchOperatorList and pass them to generateUserSql; branch users take
 * C_BY_UNIT_CODE from the cached map, PC users from their own unit.
 */
package com.cs.transform.util.bm;

import com.cs.core.utility.StringUtil;
import com.cs.transform.common.DataSource;
import com.cs.transform.common.Utilities;
import com.cs.transform.transform.obj.bm.EEUserInfo;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class BMGenerateUserSqlTool {
    /**
     * Config directory ending in "TFNewUser/"; both the config file name and every data file name
     * are appended to it.
     */
    private String dataPath = "";
	/**
	 * Root "output" attribute of the config, returned by getOutput; stays "" if the config cannot
	 * be read.
	 */
	private String output = "";
	
	/**
	 * Data file names in document order, relative to dataPath; each list feeds only its own
	 * getter.
	 */
	private List<String> listPCUserDataFile = new ArrayList<String>();
	private List<String> listBranchUserDataFile = new ArrayList<String>();
	
	private String USER_TYPE_PC = "PC";
	private String USER_TYPE_BR = "BR";
	
	/**
	 * Unit code to parent unit code; if a unit code repeats, the last row read wins, and the map
	 * stays empty if the query fails.
	 */
	private Map<String,String> hmBU = new HashMap<String,String>();	
	
	private EEUserLogger logger = new EEUserLogger();
	
	/**
	 * Both steps catch and print their own exceptions, so a missing config or database leaves the
	 * lists or map empty instead of stopping construction.
	 */
	private BMGenerateUserSqlTool() {
		initTool();
		initEEBUReleation();
	}
	
	private void initTool()
	{
		try
		{
			dataPath = new StringBuilder(String.valueOf(Utilities.getXMLDir())).append("TFNewUser/").toString();
			
			String fileName = new StringBuilder(dataPath).append("UserDataFileConfig.xml").toString();
			DocumentImpl dom = Utilities.xmlFileToDom(fileName);
			
            Element eRoot = dom.getDocumentElement();          
            output = eRoot.getAttribute("output");
            
            // getElementsByTagName searches the whole document, so matching elements at any depth
            // are collected, not only children of the root.
            NodeList nl = dom.getElementsByTagName("PCUserFile");
            for(int i=0;i<nl.getLength();i++) {
            	Element node = (Element)nl.item(i);
            	listPCUserDataFile.add(node.getAttribute("fileName"));
            }
            
            nl = dom.getElementsByTagName("BranchUserFile");
            for(int i=0;i<nl.getLength();i++) {
            	Element node = (Element)nl.item(i);
            	listBranchUserDataFile.add(node.getAttribute("fileName"));
            }         
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
	}
	
	private void initEEBUReleation()
	{
		Connection conn = null;
		try
		{
			DataSource ds = new DataSource();
			conn = ds.getEEUserConnection();
			
			String sqlBU = "SELECT C_UNIT_CODE,C_PARENT_UNIT FROM EXIMUSER.SEC_BUSINESS_UNIT";
			// Each row map is read by the two selected column names below.
			List<Map<String,String>> list = BMMigrationTool.queryData(conn, sqlBU);
			for (Map<String, String> map : list) 
			{
				hmBU.put(map.get("C_UNIT_CODE"), map.get("C_PARENT_UNIT"));
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally
		{
			BMMigrationTool.closeConnection(conn);
		}
	}
	
	/**
	 * Files are read in list order into one list, so users keep file order and then row order; a
	 * file that cannot be opened adds nothing.
	 */
	public List<EEUserInfo> getPCOperatorList()
	{
		List<EEUserInfo> userList = new ArrayList<EEUserInfo>();
		for(String fileName:listPCUserDataFile)
		{
			createOperatorList(userList,fileName,USER_TYPE_PC);
		}
		
		return userList;
	}
	
	public List<EEUserInfo> getBranchOperatorList()
	{
		List<EEUserInfo> userList = new ArrayList<EEUserInfo>();
		for(String fileName:listBranchUserDataFile)
		{
			createOperatorList(userList,fileName,USER_TYPE_BR);
		}
		
		return userList;
	}
	
	/**
	 * Appends to the caller's list instead of returning one, which lets several files accumulate
	 * into a single result.
	 */
	private void createOperatorList(List<EEUserInfo> userList,String fileName,String userType)
	{				
		BufferedReader br = null;
		FileInputStream inputStream = null;		
        try 
        {
        	inputStream = new FileInputStream(new StringBuilder(dataPath).append(fileName).toString());        	
        	br = new BufferedReader(new InputStreamReader(inputStream));
        	// The first line is read and dropped as a header, so a file with only one line yields
        	// no users.
        	String line = br.readLine(); // first line skip
        	
			while((line = br.readLine())!=null) 
			{				
				// Lines that isTrimNotEmpty rejects are skipped without creating a user.
				if(BMMigrationTool.isTrimNotEmpty(line))
				{
					// This is a plain comma split with no quote handling; trailing empty fields
					// are kept. A row needs at least 17 fields, or an
					// ArrayIndexOutOfBoundsException escapes the IOException catch. Columns 0, 4
					// to 9 and 14 are ignored.
					String[] s = line.split(",", -1);
					
					EEUserInfo user = new EEUserInfo();
					user.setC_USER_CODE(s[1]);
					user.setC_USER_ID(s[2]);
					user.setC_USER_DESC(s[3]);
					
					user.setC_UNIT_CODE(s[10]);
					
					user.setC_EMAIL_ADDR(s[11]);
					// Spaces are stripped from the phone number, so "12 34 56" is stored as
					// "123456".
					user.setC_PHONE_NUMBER(s[12].replaceAll(" ", ""));
					user.setC_TEAM_NAME(s[13]);
					user.setC_POSITION_ADDR(s[15]);
					user.setC_DEPT_NAME(s[16]);
					
					// This tag decides which unit code buildUserInfoTableSql writes as
					// C_BY_UNIT_CODE.
					user.setEeUserType(userType);
					
					userList.add(user);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (br != null) {
					br.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The nested class is initialised on the first getInstance call, so the config read and
	 * database query run then, once per class loader.
	 */
	private static class SingletonHolder
    {
        public static final BMGenerateUserSqlTool INSTANCE = new BMGenerateUserSqlTool();
    }
	
	public final static BMGenerateUserSqlTool getInstance()
    {
        return SingletonHolder.INSTANCE;
    }
	
	/**
	 * For each user the SEC_USER_INFO insert comes before the SEC_USER_TEMP insert, because the
	 * second statement selects the row the first creates; statements are joined by CRLF, and an
	 * empty list gives "".
	 */
	public String generateUserSql(List<EEUserInfo> userList)
	{		
		StringBuilder sbSql = new StringBuilder();
		
		for(EEUserInfo user:userList)
		{
			sbSql.append(buildUserInfoTableSql(user)).append("\r\n");
			sbSql.append(buildUserTempTableSql(user)).append("\r\n");
		}
		
		return sbSql.toString();
	}
	
	/**
	 * Column names and values are built in two parallel builders, so a column added to one must be
	 * added at the same position in the other; every entry ends with a comma except the final
	 * C_USER_DESC pair.
	 */
	private String buildUserInfoTableSql(EEUserInfo user)
	{
		StringBuilder sbSqlFld = new StringBuilder();					//sql fields
		StringBuilder sbSqlVal = new StringBuilder();					//sql values
		
		sbSqlFld.append("C_ASSIGNED_BY1,");
		sbSqlVal.append("'DMTool',");
		sbSqlFld.append("C_AUTH_LEVEL,");
		sbSqlVal.append("'',");
		sbSqlFld.append("C_BK_GROUP_ID,");
		sbSqlVal.append("'BM',");
		sbSqlFld.append("C_CNTY_CODE,");
		sbSqlVal.append("'ID',");
		sbSqlFld.append("C_LANG_ID,");
		sbSqlVal.append("'EN',");
		sbSqlFld.append("C_PASSWORD,");
		sbSqlVal.append("'MjU4ODIDZAlpA2MEaQ==',");
		sbSqlFld.append("D_ASSIGNED_DATE,");
		sbSqlVal.append("TO_DATE('2018-11-11','yyyy-MM-dd'),");
		sbSqlFld.append("I_ACCOUNT_TYPE,");
		sbSqlVal.append("1,");
		// PC users get access 0, user type 64 and their own unit as C_BY_UNIT_CODE; all other
		// users get access 16, user type 2 and the parent unit.
		if(USER_TYPE_PC.equals(user.getEeUserType()))
		{
			sbSqlFld.append("I_ASSIGNED_ACCESS,");
			sbSqlVal.append("0,");
			sbSqlFld.append("I_USER_TYPE,");
			sbSqlVal.append("64,");
			sbSqlFld.append("C_BY_UNIT_CODE,");
			sbSqlVal.append("'").append(escapeSql(user.getC_UNIT_CODE())).append("',");
		}
		else
		{
			sbSqlFld.append("I_ASSIGNED_ACCESS,");
			sbSqlVal.append("16,");
			sbSqlFld.append("I_USER_TYPE,");
			sbSqlVal.append("2,");
			sbSqlFld.append("C_BY_UNIT_CODE,");
			
			// For example, a branch user in unit "A1" gets parent "P1" if the map holds A1→P1;
			// with no entry, or an entry that StringUtil.isEmpty reports empty, the user's own
			// unit "A1" is written and a line is logged.
			String pcUnit = hmBU.get(user.getC_UNIT_CODE());
			if(StringUtil.isEmpty(pcUnit))
			{
				logger.writeInfo(new StringBuilder("!!!!!!!!").append(user.getC_UNIT_CODE())
						.append("  CAN NOT FIND PARENT UNIT CODE ,WILL USE ").append(user.getC_UNIT_CODE())
						.append("as DEAULT PARENT UNIT CODE!!!").toString());
				pcUnit = user.getC_UNIT_CODE();
			}
			
			sbSqlVal.append("'").append(escapeSql(pcUnit)).append("',");
		}
		sbSqlFld.append("I_EVENT_STATE,");
		sbSqlVal.append("16,");
		sbSqlFld.append("I_PWD_TYPE,");
		sbSqlVal.append("1,");
		sbSqlFld.append("I_PWD_TYPE2,");
		sbSqlVal.append("1,");
		sbSqlFld.append("I_USER_LEVEL,");
		sbSqlVal.append("1,");

		sbSqlFld.append("C_UNIT_CODE,");
		sbSqlVal.append("'").append(escapeSql(user.getC_UNIT_CODE())).append("',");
		sbSqlFld.append("C_USER_ID,");
		// Each value goes through format with the given length; the user id uses 32 here and in
		// the SEC_USER_TEMP WHERE clause, so both statements see the same id.
		sbSqlVal.append("'").append(escapeSql(format(user.getC_USER_ID(),32))).append("',");
		sbSqlFld.append("C_DEPT_NAME,");
		sbSqlVal.append("'").append(escapeSql(format(user.getC_DEPT_NAME(),60))).append("',");
		sbSqlFld.append("C_EMAIL_ADDR,");
		sbSqlVal.append("'").append(escapeSql(format(user.getC_EMAIL_ADDR(),100))).append("',");
		sbSqlFld.append("C_PHONE_NUMBER,");
		sbSqlVal.append("'").append(escapeSql(format(user.getC_PHONE_NUMBER(),64))).append("',");
		sbSqlFld.append("C_POSITION_ADDR,");
		sbSqlVal.append("'").append(escapeSql(format(user.getC_POSITION_ADDR(),128))).append("',");
		sbSqlFld.append("C_TEAM_NAME,");
		sbSqlVal.append("'").append(escapeSql(format(user.getC_TEAM_NAME(),60))).append("',");
		sbSqlFld.append("C_USER_CODE,");
		sbSqlVal.append("'").append(escapeSql(format(user.getC_USER_CODE(),16))).append("',");
		sbSqlFld.append("C_USER_DESC");
		sbSqlVal.append("'").append(escapeSql(format(user.getC_USER_DESC(),40))).append("'");

		StringBuilder sbSql = new StringBuilder();
		sbSql.append("INSERT INTO EXIMUSER.SEC_USER_INFO (");
		sbSql.append(sbSqlFld.toString());
		sbSql.append(") VALUES (");
		sbSql.append(sbSqlVal.toString());
		sbSql.append(");");
		
		return sbSql.toString();
	}
	
	private String buildUserTempTableSql(EEUserInfo user)
	{
		StringBuilder sbSql = new StringBuilder();
		
		// The column lists in the INSERT and SELECT parts are identical and in the same order, so
		// columns map one to one; a change to one list must be made to both.
		sbSql.append("INSERT INTO EXIMUSER.SEC_USER_TEMP(");
		sbSql.append("C_ASSIGNED_BY1,C_ASSIGNED_BY2,C_AUTH_LEVEL,C_BK_GROUP_ID,C_BY_UNIT_CODE,C_CHANGED_BY1,C_CHANGED_BY2,");
		sbSql.append("C_CNTY_CODE,C_DEPT_NAME,C_EMAIL_ADDR,C_FAX_NUMBER,C_FIRST_PWD,C_HISTORY_PWD,C_LANG_ID,C_LAST_PWD,");
		sbSql.append("C_PASSWORD,C_PHONE_NUMBER,C_POSITION_ADDR,C_TEAM_NAME,C_UNIT_CODE,C_USER_CODE,C_USER_DESC,C_USER_ID,");
		sbSql.append("D_ASSIGNED_DATE,D_CHANGED_DATE,D_PWD_EXP_DATE,D_PWD_EXP_SDATE2,I_ACCOUNT_TYPE,I_ASSIGNED_ACCESS,");
		sbSql.append("I_AUTH_LEVEL,I_CHANGE_INIT_PWD_DAYS,I_ERROR_TIMES,I_EVENT_STATE,I_PWD_CHANGE_CYCLES,I_PWD_DAYS2,");
		sbSql.append("I_PWD_EXPWARN_DAYS,I_PWD_EXPWARN_DAYS2,I_PWD_EXPWARN_DELETE_DAYS,I_PWD_TYPE,I_PWD_TYPE2,I_USER_LEVEL,I_USER_TYPE");
		sbSql.append(") SELECT " );
		sbSql.append("C_ASSIGNED_BY1,C_ASSIGNED_BY2,C_AUTH_LEVEL,C_BK_GROUP_ID,C_BY_UNIT_CODE,C_CHANGED_BY1,C_CHANGED_BY2,");
		sbSql.append("C_CNTY_CODE,C_DEPT_NAME,C_EMAIL_ADDR,C_FAX_NUMBER,C_FIRST_PWD,C_HISTORY_PWD,C_LANG_ID,C_LAST_PWD,");
		sbSql.append("C_PASSWORD,C_PHONE_NUMBER,C_POSITION_ADDR,C_TEAM_NAME,C_UNIT_CODE,C_USER_CODE,C_USER_DESC,C_USER_ID,");
		sbSql.append("D_ASSIGNED_DATE,D_CHANGED_DATE,D_PWD_EXP_DATE,D_PWD_EXP_SDATE2,I_ACCOUNT_TYPE,I_ASSIGNED_ACCESS,");
		sbSql.append("I_AUTH_LEVEL,I_CHANGE_INIT_PWD_DAYS,I_ERROR_TIMES,I_EVENT_STATE,I_PWD_CHANGE_CYCLES,I_PWD_DAYS2,");
		sbSql.append("I_PWD_EXPWARN_DAYS,I_PWD_EXPWARN_DAYS2,I_PWD_EXPWARN_DELETE_DAYS,I_PWD_TYPE,I_PWD_TYPE2,I_USER_LEVEL,I_USER_TYPE ");
		// The copy is keyed on unit code plus formatted user id, so it picks up the row just
		// inserted for this user.
		sbSql.append("FROM EXIMUSER.SEC_USER_INFO WHERE C_UNIT_CODE=");
		sbSql.append("'").append(escapeSql(user.getC_UNIT_CODE())).append("'");
		sbSql.append(" AND C_USER_ID=");
		sbSql.append("'").append(escapeSql(format(user.getC_USER_ID(),32))).append("';");
		
		return sbSql.toString();
	}
	
	private String format(String value, int length)
	{
		return BMMigrationTool.formatString(value,length,"");
	}
	
	private String escapeSql(String value)
	{
		// Doubles each single quote so the value stays inside its SQL string literal: "O'Neil"
		// becomes "O''Neil". A null is returned unchanged, and appending it writes the text null
		// between the quotes.
		return value == null ? null : value.replace("'", "''");
	}
	
	public String getOutput()
    {
    	return this.output;
    }
	
	/**
	 * Prints the SQL for one hard-coded PC user; getInstance still reads the config and queries
	 * the database first.
	 */
	public static void main(String[] args) 
	{
		EEUserInfo user = new EEUserInfo();
		user.setC_DEPT_NAME("TF Team");
		user.setC_EMAIL_ADDR("test.user@mail.example");
		user.setC_PHONE_NUMBER("123124142");
		user.setC_POSITION_ADDR("Position Address");
		user.setC_TEAM_NAME("Import Team");
		user.setC_UNIT_CODE("77106");
		user.setC_USER_CODE("User Code");
		user.setC_USER_DESC("DMTool Test");
		user.setC_USER_ID("DMTESTUSER01");
		user.setEeUserType("PC");
		
		String sql = BMGenerateUserSqlTool.getInstance().generateUserSql(Arrays.asList(user));
		System.out.println(sql);
	}
}
