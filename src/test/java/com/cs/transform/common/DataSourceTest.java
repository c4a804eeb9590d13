package com.cs.transform.common;

import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.BeforeClass;
import org.junit.Test;

import com.cs.transform.TestEnv;

public class DataSourceTest {

	@BeforeClass
	public static void setUp() throws Exception {
		TestEnv.workDir();
	}

	private static void query(Connection connection, String sql) throws Exception {
		try (Connection c = connection; ResultSet rs = c.createStatement().executeQuery(sql)) {
			assertTrue(sql, rs.next());
		}
	}

	/** Every data source a job asks for opens on its schema, where the code's fixed queries run. */
	@Test
	public void everyDataSourceOpensWithTheTablesTheCodeNames() throws Exception {
		DataSource ds = new DataSource();
		query(ds.getEETrxMigrationConnection(), "SELECT COUNT(*) totalCount FROM DATA_MIGRATE_DTAL");
		query(ds.getEESysMigrationConnection(), "SELECT MAX(LM_CSL_ID) FROM EXIMSYS.LMTS_CSL");
		query(ds.getLMTSMigrationConnection(), "SELECT COUNT(*) FROM STDS_CCL");
		query(ds.getEEUserConnection(), "SELECT COUNT(*) FROM SEC_BUSINESS_UNIT");
		query(ds.getEEMigrationConnection(), "SELECT COUNT(*) FROM IPLC_MASTER");
		query(ds.getCSBusiMigrationConnection(), "SELECT COUNT(*) FROM ECTV_LGBM");
		query(ds.getLIVEMigrationConnection(), "SELECT COUNT(*) FROM CUBKNSF");
		query(ds.getCSXMigrationConnection(), "SELECT COUNT(*) FROM CUBKPME");
		query(ds.getCSXMigrationMetaConnection(), "SELECT COUNT(*) FROM ECLBLAUT");
		query(ds.getCLMigrationConnection(), "SELECT COUNT(*) FROM CULICCL");
		query(ds.getCSIAMigrationConnection(), "SELECT 1 FROM DUAL");
		query(new DataSource().getEETrxMigrationConnection(), "SELECT COLNAME FROM SYSCAT.COLUMNS WHERE TABNAME=UPPER('IPLC_MASTER')");
	}
}
