/*
 * Contract for one limit-migration step that writes its outcome into a caller-supplied
 * StringBuilder.
 */
package com.cs.transform.util.bm;

import com.cs.transform.transform.CL2LMTSUpdate;
import com.cs.transform.transform.obj.TableMapping;
import com.cs.transform.transform.obj.bm.LIMTCS2EETable;

import java.util.List;

public interface BMLimitMigrationIntf {

	/**
	 * Interface fields are implicitly public static final.
	 */
	static final String PRO_RESULT_OK = "OK";
	
	public void process(CL2LMTSUpdate service, LIMTCS2EETable table,
            List<TableMapping> fields, StringBuilder result);
}
