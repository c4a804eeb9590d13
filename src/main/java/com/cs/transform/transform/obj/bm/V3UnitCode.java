/*
 * An immutable pairing of a unit code with a switch id, both set once in the constructor.
 */
package com.cs.transform.transform.obj.bm;

public class V3UnitCode {

		private String unitCode = null;
		private String switchId = null;

		public V3UnitCode(String unitCode,String switchId){
			this.unitCode = unitCode;
			this.switchId = switchId;
		}
		public String getUnitCode() {
			return unitCode;
		}
		public String getSwitchId() {
			return switchId;
		}
}
