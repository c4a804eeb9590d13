/*
 * Carries one user's department, email, phone, position, team, code, description, id, unit code
 * and user type as strings, exposed through paired getters and setters.
 */
package com.cs.transform.transform.obj.bm;

public class EEUserInfo {

	/**
	 * Every field starts as an empty string, so a getter returns "" rather than null on an object
	 * that has never been filled in. The setters store whatever they are given, so passing null
	 * replaces the empty default with null.
	 */
	private String C_DEPT_NAME = "";
	private String C_EMAIL_ADDR = "";
	private String C_PHONE_NUMBER = "";
	private String C_POSITION_ADDR = "";
	private String C_TEAM_NAME = "";
	private String C_USER_CODE = "";
	private String C_USER_DESC = "";
	private String C_USER_ID = "";
	private String C_UNIT_CODE = "";
	private String eeUserType = "";

	public String getC_DEPT_NAME() {
		return C_DEPT_NAME;
	}
	public void setC_DEPT_NAME(String c_DEPT_NAME) {
		C_DEPT_NAME = c_DEPT_NAME;
	}
	public String getC_EMAIL_ADDR() {
		return C_EMAIL_ADDR;
	}
	public void setC_EMAIL_ADDR(String c_EMAIL_ADDR) {
		C_EMAIL_ADDR = c_EMAIL_ADDR;
	}
	public String getC_PHONE_NUMBER() {
		return C_PHONE_NUMBER;
	}
	public void setC_PHONE_NUMBER(String c_PHONE_NUMBER) {
		C_PHONE_NUMBER = c_PHONE_NUMBER;
	}
	public String getC_POSITION_ADDR() {
		return C_POSITION_ADDR;
	}
	public void setC_POSITION_ADDR(String c_POSITION_ADDR) {
		C_POSITION_ADDR = c_POSITION_ADDR;
	}
	public String getC_TEAM_NAME() {
		return C_TEAM_NAME;
	}
	public void setC_TEAM_NAME(String c_TEAM_NAME) {
		C_TEAM_NAME = c_TEAM_NAME;
	}
	public String getC_USER_CODE() {
		return C_USER_CODE;
	}
	public void setC_USER_CODE(String c_USER_CODE) {
		C_USER_CODE = c_USER_CODE;
	}
	public String getC_USER_DESC() {
		return C_USER_DESC;
	}
	public void setC_USER_DESC(String c_USER_DESC) {
		C_USER_DESC = c_USER_DESC;
	}
	public String getC_USER_ID() {
		return C_USER_ID;
	}
	public void setC_USER_ID(String c_USER_ID) {
		C_USER_ID = c_USER_ID;
	}
	public String getC_UNIT_CODE() {
		return C_UNIT_CODE;
	}
	public void setC_UNIT_CODE(String c_UNIT_CODE) {
		C_UNIT_CODE = c_UNIT_CODE;
	}
	public String getEeUserType() {
		return eeUserType;
	}
	public void setEeUserType(String eeUserType) {
		this.eeUserType = eeUserType;
	}
	
	
}
