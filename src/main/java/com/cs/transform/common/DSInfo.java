/*
 * Holds the five settings of one data source as plain mutable fields filled through setters;
 * dsName has no getter and is read only by toString.
 */
package com.cs.transform.common;

/**
 * One data source of XML/datasource.xml.
 */
public class DSInfo {

	private String driver;
	private String dsName;
	private String url;
	private String user;
	private String password;

	public String getDriver() {
		return driver;
	}
	public void setDriver(String driver) {
		this.driver = driver;
	}
	public void setDsName(String dsName) {
		this.dsName = dsName;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getUser() {
		return user;
	}
	public void setUser(String user) {
		this.user = user;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Printed on every connection, so the password is left out.
	 */
	public String toString() {
		// A field that was never set prints as the word null, since string concatenation converts
		// it.
		return "DataSource " + dsName + ": driver=" + driver + ", url=" + url + ", user=" + user;
	}
}
