/*
 * Pairs a bank id with an agreement id. Both are supplied to the only constructor and can be
 * replaced through the setters, with no validation of either value.
 */
package com.cs.transform.transform.obj.bm;

public class V3LimitBank {
	private String bankId;
	private String agreementId;
	
	public V3LimitBank(String bankId, String agreementId) {
		this.bankId = bankId;
		this.agreementId = agreementId;
	}
	
	public String getBankId() {
		return bankId;
	}
	public void setBankId(String bankId) {
		this.bankId = bankId;
	}
	public String getAgreementId() {
		return agreementId;
	}
	public void setAgreementId(String agreementId) {
		this.agreementId = agreementId;
	}
}
