/*
 * Checks that TableMapping.getTabKeyList returns the primary-key columns of a named table from the
 * connection's schema, over two EE databases.
 */
package com.cs.transform.transform.obj;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.cs.transform.TestEnv;
import com.cs.transform.common.DataSource;

public class TableMappingTest {

	@BeforeClass
	public static void setUp() throws Exception {
		// Called only to prepare the working directory and configuration; the File is not used.
		TestEnv.workDir();
	}

	private static List<String> keys(String table, Connection connection) {
		TableMapping mapping = new TableMapping();
		mapping.setToTableName(table);
		// The result is a map keyed by table name. The list is sorted so the order of catalog rows
		// doesn't matter.
		List<String> keys = mapping.getTabKeyList(mapping, connection).get(table);
		Collections.sort(keys);
		return keys;
	}

	/** The key lookup reads the DB2 catalog views; keys of tables in two schemas must not mix. */
	@Test
	public void primaryKeyLookupReturnsTheKeyColumnsOfTheTable() throws Exception {
		DataSource ds = new DataSource();
		try (Connection sys = ds.getEESysMigrationConnection(); Connection trx = ds.getEETrxMigrationConnection()) {
			assertEquals(Arrays.asList("C_AC_NUMBER", "C_CURRENCY"), keys("STT_AC_NUMBER", sys));
			assertEquals(Arrays.asList("C_MAIN_REF"), keys("STAT_MASTER", trx));
			// A table without a primary key must give an empty list, since a null here would fail
			// in Collections.sort.
			assertEquals(Collections.emptyList(), keys("DATA_MIGRATE_DTAL", trx));
		}
	}
}
