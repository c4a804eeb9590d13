/*
 * Implementors turn one HashMap into another and report data generation as a boolean.
 */
package com.cs.eximap.miscintf;

import java.util.HashMap;

public interface ConvIntf {
	public HashMap formatData(HashMap hmData) throws Exception;

	public boolean generateData() throws Exception;
}
