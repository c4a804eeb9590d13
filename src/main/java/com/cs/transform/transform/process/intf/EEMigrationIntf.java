/*
 * Declares the contract for migrating one row: an implementation gets the current source row, its
 * table mapping, an update helper, a prepared statement, target DOM documents and the eloan
 * takedown helper with its request document.
 */
package com.cs.transform.transform.process.intf;

import com.cs.transform.transform.obj.TableMapping;
import com.cs.transform.util.AutoEloanTakeDown;
import com.cs.transform.util.CSX2EEUpdateUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.w3c.dom.Document;

public interface EEMigrationIntf 
{

	/**
	 * For table/IA table which has multiple handling logic.
	 */
	abstract void insertRecord(ResultSet rsX , TableMapping tableMap , CSX2EEUpdateUtil updateUtil , PreparedStatement pstmt , Document eeRow , AutoEloanTakeDown eloanObj , Document eloanDom) throws Exception;
	
	
	/**
	 * Same as the overload above, with an extra due-date document for tables whose handling needs
	 * it.
	 */
	abstract void insertRecord(ResultSet rsX , TableMapping tableMap , CSX2EEUpdateUtil updateUtil , PreparedStatement pstmt , Document eeRow , AutoEloanTakeDown eloanObj , Document eloanDom ,Document dueDt) throws Exception;

}
