/*
 * Inserts one hard-coded row into IPLC_MASTER over the transaction migration connection, using a
 * literal SQL string run through a plain Statement.
 */
package com.cs.transform.util.unittest;

import com.cs.transform.common.DataSource;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public class TestInsert {

	public static void main(String[] args) {
        DataSource ds = new DataSource();
        Connection conn = null;
        Statement stat = null;
		try {
			conn = ds.getEETrxMigrationConnection();

			String sql="Insert into IPLC_MASTER " 
					  + "(c_main_ref,c_unit_code,ACK_DT,APIT_EXPIRY_DT,EXPIRY_DT,ISSUE_DT,"
					  + "LTST_SHIP_DT,NXT_REV_DT,TRX_DT,D_CREA_DATE) values ";
			
			// Values follow the column list order, and date and timestamp columns receive quoted
			// text literals, so their conversion is left to the database.
			sql = sql + "(" + "'123321'," +
			                  "'3322'," + 
					          "'1970-01-01 00:00:00.0'," +
			                  "'1970-01-01'," + 
					          "'2015-04-30'," +
			                  "'1970-01-01'," + 
					          "'1970-01-01'," +
			                  "'1970-01-01'," + 
					          "'2014-11-28'," +
			                  "'2018-02-08 14:00:10.0'" + 
					  ")"; 
			
            stat = conn.createStatement();
    		
            //execute the sql statement
            stat.executeUpdate(sql);

		} catch (Exception e) {
			e.printStackTrace();
			// On failure the connection is closed and then the statement, each in its own try so
			// one close error does not skip the other.
			try {
				if (conn != null) {
					conn.close();
				}
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			try {
				if (stat != null) {
					stat.close();
				}
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}

	}

}
