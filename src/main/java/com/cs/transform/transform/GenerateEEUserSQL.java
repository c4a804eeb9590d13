/*
 * Generates user SQL, first for Process Center operators and then for branch operators. Each
 * operator list is fetched from the shared BMGenerateUserSqlTool and turned into one SQL string,
 * which is written to the EEUserLogger and printed to standard output. run sets upDateStatus to R
 * before both steps and to S after them, then shows a dialog naming the result file. The mapping
 * and connection overrides return null, and run does not call them.
 */
package com.cs.transform.transform;

import com.cs.transform.common.SysFlag;
import com.cs.transform.transform.obj.bm.EEUserInfo;
import com.cs.transform.util.bm.BMGenerateUserSqlTool;
import com.cs.transform.util.bm.EEUserLogger;

import java.sql.Connection;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class GenerateEEUserSQL extends Update {


	/**
	 * Both build steps write their SQL through this single logger.
	 */
	private EEUserLogger logger = new EEUserLogger();

	private BMGenerateUserSqlTool tool = BMGenerateUserSqlTool.getInstance();

	/**
	 * @throws Exception
	 */
	public GenerateEEUserSQL(JLabel message) throws Exception {
		super(message);
	}

	public void run() {
		SysFlag sysFlag = SysFlag.getInstance();
		// The flag becomes S only after both steps finish; if either step throws, run leaves it at
		// R and shows no dialog.
		sysFlag.setFlagValue("upDateStatus", "R");

		//build Process Center user SQL
		buildPCOperatorSQL();

		//build Branch User Sql
		System.out.println("-------------------------------------------------------------------------------------");
		buildBranchOperatorSQL();
		
		sysFlag.setFlagValue("upDateStatus", "S");

		JOptionPane.showMessageDialog(null, "SQL create successfully end, Please get the SQL from 'User_ProcessResult.txt'!");
	}

	/**
	 * Override this function
	 */
	public List getTableMapping() throws Exception {return null;};

	/**
	 * Override this function
	 */
	public Connection getFromConnection() throws Exception {return null;}

	/**
	 * Override this function
	 */
	public Connection getToTrxConnection() throws Exception {return null;}
	
	/**
	 * Override this function
	 */
	public Connection getToSysConnection() throws Exception {return null;}
	
	/**
	 * Both build methods fetch, generate, log and print in the same way and differ only in which
	 * operator list they request.
	 */
	private void buildPCOperatorSQL() {
		List<EEUserInfo> uList = tool.getPCOperatorList();
		String sql = tool.generateUserSql(uList);
		logger.writeOKInfo(new StringBuilder("The SQL for Process Center Operator Ready!!!!\r\n").append(sql).toString());
		System.out.println(sql);
	}
	
	private void buildBranchOperatorSQL() {
		List<EEUserInfo> uList = tool.getBranchOperatorList();
		String sql = tool.generateUserSql(uList);
		logger.writeOKInfo(new StringBuilder("The SQL for Branch Operator Ready!!!!\r\n").append(sql).toString());
		System.out.println(sql);
	}

}
