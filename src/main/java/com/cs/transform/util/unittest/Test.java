/*
 * Reads two CSV files line by line into lists, then prints, one per line, each line of the second
 * file that also appears exactly as a line in the first. readFileByLines appends to the list the
 * caller passes in, after printing a timestamp and a heading. On an I/O error it prints the stack
 * trace and keeps any lines already read.
 */
package com.cs.transform.util.unittest;

import java.sql.Timestamp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Test {

	public static void readFileByLines(String fileName,
			List<String> list) {
		Timestamp t = new Timestamp(new Date().getTime());
	      System.out.println(t);
		File file = new File(fileName);
		BufferedReader reader = null;
		try {
			System.out.println("以行为单位读取文件内容，一次读一整行：");
			reader = new BufferedReader(new FileReader(file));
			String tempString = null;
			int line = 1;
			// 一次读入一行，直到读入null为文件结束
			while ((tempString = reader.readLine()) != null) {
				list.add(tempString);
				line++;
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e1) {
				}
			}
		}
	}
	
	public static void main(String[] args) throws Exception {
		ArrayList<String> clList = new ArrayList<String>();
		ArrayList<String> custList = new ArrayList<String>();
		Test.readFileByLines("C:\\Users\\Administrator\\Desktop\\cubk000001.csv", clList);
		Test.readFileByLines("C:\\Users\\Administrator\\Desktop\\cl_cust.csv", custList);
		
		StringBuffer sb = new StringBuffer();
		// Matching compares whole lines exactly. Output follows the order of the second file, and
		// a line that appears there twice is printed twice. contains scans the first list each
		// time, so the cost grows with the product of the two list sizes.
		for(int i = 0; i < custList.size(); i++) {
			String str = custList.get(i);
			if(clList.contains(str)) {
				sb.append(str).append("\n");
			}
		}
		
		System.out.println(sb);
	}

}
