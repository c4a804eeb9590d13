/*
 * Describes a sub-limit by id, description and agreement id, and keeps its member facilities in a
 * map of V3LimitMemberFacility objects.
 */
package com.cs.transform.transform.obj.bm;

import java.util.HashMap;
import java.util.Map;

public class V3LimitSubLimit {
	private String subLimitId;
	private String subLimitDesc;
	private String agreementId;
	/**
	 * The map starts as an empty HashMap, so the getter returns null only if the setter has stored
	 * null. The getter hands out the live map, so entries put into it change this object directly.
	 */
	private Map<String,V3LimitMemberFacility> memberFacilityMap = new HashMap<String, V3LimitMemberFacility>();
	
	public String getSubLimitId() {
		return subLimitId;
	}
	public void setSubLimitId(String subLimitId) {
		this.subLimitId = subLimitId;
	}
	public String getSubLimitDesc() {
		return subLimitDesc;
	}
	public void setSubLimitDesc(String subLimitDesc) {
		this.subLimitDesc = subLimitDesc;
	}
	public String getAgreementId() {
		return agreementId;
	}
	public void setAgreementId(String agreementId) {
		this.agreementId = agreementId;
	}
	public Map<String, V3LimitMemberFacility> getMemberFacilityMap() {
		return memberFacilityMap;
	}
	public void setMemberFacilityMap(Map<String, V3LimitMemberFacility> memberFacilityMap) {
		this.memberFacilityMap = memberFacilityMap;
	}
}
