/*
 * Evaluates a small fixed set of string functions by name for the transform step. One lazily
 * created instance is shared through getInstants. Two public maps describe the supported
 * functions: methodHM gives each key's parameter count as text, and methodDesHM gives its
 * signature text. methodValue dispatches on the name, case-insensitively, and returns "" for an
 * empty or unknown name.
 */
package com.cs.transform.transform.obj;

import com.cs.transform.common.Utilities;

import java.util.ArrayList;
import java.util.HashMap;

public class MethodTools {
	
	
	private static MethodTools mt = null;
	
	public HashMap methodHM = new HashMap();
	public HashMap methodDesHM = new HashMap();
	/**
	 * Creates the instance on the first call and returns that same instance on every later call.
	 */
	public static MethodTools getInstants(){
		if(mt == null) mt = new MethodTools();
		return mt;
	}

	
	private MethodTools(){
		// The empty key maps to zero parameters and an empty description.
		methodHM.put("", "0");
		methodDesHM.put("", "");		
				
		//  String subString(String str, int beginIndex, int endIndex)
		methodHM.put("subString3", "3");
		methodDesHM.put("subString3", "public String subString(String str, int beginIndex, int endIndex)");
		
		//  String subString(String str)
		methodHM.put("subString1", "1");
		methodDesHM.put("subString1", "public String subString(String str)");
		
		// String add(String firstStr, String middle, String nextStr)
		methodHM.put("add", "3");
		methodDesHM.put("add", "public String add(String firstStr, String middle, String nextStr)");
		
		
		// String multiply(double firstDou, double nextDou)
		methodHM.put("multiply", "2");	
		methodDesHM.put("multiply", "public String multiply(double firstDou, double nextDou)");
	}
	
	/**
	 * Evaluates the named method with the given parameters.
	 */
	public String methodValue(String methodName, ArrayList alPara) {

		String value = "";
		if (Utilities.isEmpty(methodName))
			return value;

		if ("subString".equalsIgnoreCase(methodName)) {

			String str = String.valueOf(alPara.get(0));

			// Exactly three parameters select the range form; any other count returns the first
			// line of the first parameter.
			if (alPara.size() == 3) {
				int beginIndex = Integer.parseInt(String.valueOf(alPara.get(1)));
				int endIndex = Integer.parseInt(String.valueOf(alPara.get(2)));
				value = subString(str, beginIndex, endIndex);
			} else {
				value = subString(str);
			}

		} else if ("add".equalsIgnoreCase(methodName)) {
			String firstStr = String.valueOf(alPara.get(0));
			String middle = String.valueOf(alPara.get(1));
			String nextStr = "";
			// The third piece is optional, so ("a", "-") gives "a-".
			if(alPara.size()>2 ){
				nextStr = String.valueOf(alPara.get(2));
			}

			value = add(firstStr, middle, nextStr);
		} else if ("multiply".equalsIgnoreCase(methodName)) {
			String str1 = String.valueOf(alPara.get(0));
			String str2 = String.valueOf(alPara.get(1));
			
			// An empty operand leaves the result "". Otherwise the product is a Double, so "2" and
			// "3.5" give "7.0". Text that is not a number throws NumberFormatException.
			if(Utilities.isNotEmpty(str1) && Utilities.isNotEmpty(str2)){
				Double firstStr =  Double.valueOf(str1);
				Double nextStr = Double.valueOf(str2);
				
				value = String.valueOf(firstStr*nextStr);
			}

		}
		return value;
	}

	/**
	 * substring  subString(str, beginIndex, endIndex)   beginIndex start with 0,
	 * endIndex is capped at the string length
	 */
	private String subString(String str, int beginIndex,int endIndex) {
		if (str == null)
			return "";

		int lens = str.length();

		if (beginIndex > lens) {
			return "";
		}

		if(lens < endIndex){
			return str.substring(beginIndex, lens);
		}
		
		return str.substring(beginIndex, endIndex);
	}

	/**
	 * Returns the first line of str.
	 */
	private String subString(String str) {

		if (str == null)
			return "";
		int lens = str.length();
		if (!str.contains("\n")) {
			return str;
		}
		// For "a\nb" the result is "a"; text starting with a newline gives "".
		str = str.split("\n")[0];
		return str;
	}

	
	private String add(String firstStr, String middle, String nextStr) {
		StringBuffer sb = new StringBuffer();
		if (firstStr != null)
			sb.append(firstStr) ;
		if (middle != null)
			sb.append(middle) ;
		if (nextStr != null)
			sb.append(nextStr);

		return sb.toString();
	}
}
