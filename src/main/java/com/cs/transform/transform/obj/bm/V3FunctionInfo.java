/*
 * An immutable pair of a function id and a function name, both fixed by the constructor and never
 * changed, as there are no setters.
 */
package com.cs.transform.transform.obj.bm;

public class V3FunctionInfo {

		private String functionId = null;
		private String functionName = null;

		public V3FunctionInfo(String functionId,String functionName){
			this.functionId = functionId;
			this.functionName = functionName;
		}
		public String getFunctionId() {
			return functionId;
		}
		public String getFunctionName() {
			return functionName;
		}
}
