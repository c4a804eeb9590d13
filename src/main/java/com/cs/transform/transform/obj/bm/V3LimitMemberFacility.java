/*
 * Holds a facility id together with two separate descriptions, one for V3 and one for TF, as plain
 * strings. Each stays null until its setter is called.
 */
package com.cs.transform.transform.obj.bm;

public class V3LimitMemberFacility {
	private String facilityId;
	private String facilityDescV3;
	private String facilityDescTF;
	
	public String getFacilityId() {
		return facilityId;
	}
	public void setFacilityId(String facilityId) {
		this.facilityId = facilityId;
	}
	public String getFacilityDescV3() {
		return facilityDescV3;
	}
	public void setFacilityDescV3(String facilityDescV3) {
		this.facilityDescV3 = facilityDescV3;
	}
	public String getFacilityDescTF() {
		return facilityDescTF;
	}
	public void setFacilityDescTF(String facilityDescTF) {
		this.facilityDescTF = facilityDescTF;
	}
}
