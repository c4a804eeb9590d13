/*
 * Pairs a customer id with its CIF number. Both values must be passed to the only constructor and
 * can be replaced later through the setters.
 */
package com.cs.transform.transform.obj.bm;

public class V3Customer {

		private String customerIdV3 = null;
		private String customerCIFNo = null;
		
		public V3Customer(String custId,String cifNo){
			this.customerIdV3 = custId;
			this.customerCIFNo = cifNo;
		}
		public String getCustomerIdV3() {
			return customerIdV3;
		}
		public void setCustomerIdV3(String customerIdV3) {
			this.customerIdV3 = customerIdV3;
		}
		public String getCustomerCIFNo() {
			return customerCIFNo;
		}
		public void setCustomerCIFNo(String customerCIFNo) {
			this.customerCIFNo = customerCIFNo;
		}
		
}
