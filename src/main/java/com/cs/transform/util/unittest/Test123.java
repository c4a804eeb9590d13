/*
 * Prints a fixed long value twice, then the string held by a new instance's strStatic, which is
 * "123".
 */
package com.cs.transform.util.unittest;

public class Test123 {
	public String strStatic = "123";
	
	/**
	 * strStatic is an instance field, so this static method has to create an object to read it.
	 */
	public static String output(){
		Test123 t = new Test123();
		return t.strStatic;
	}
	
	public static void main(String[] args) {
		System.out.println(17777L);
		System.out.println(17777L);
		System.out.println(output());

	}
}
