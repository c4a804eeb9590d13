/*
 * Pairs a swiftValue string with an address string in two public fields set by the constructor.
 */
package com.cs.transform.prepare.append.exceldb;

public class CEField {

	public String swiftValue;
	public String address;

	public CEField(String swiftValue, String address) {
		this.swiftValue = swiftValue ;
		this.address = address;
	}
}
