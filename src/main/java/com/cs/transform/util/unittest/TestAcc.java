/*
 * Splits each LMTS_ACNT row into one printed record per split column. Columns named as keys of the
 * static map with a non-null value each start their own record. All other columns are collected
 * once per row and copied into each of those records before they join the shared result list,
 * whose size and contents are then printed.
 */
package com.cs.transform.util.unittest;

import com.cs.transform.common.DataSource;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class TestAcc {
	
	/**
	 * Only the keys decide which columns are split; the values are never read.
	 */
	static HashMap<String,String> map = new HashMap<String, String>();
	
	static{
		 //管理公司
		map.put("LM_ACNT_ID", "1111");
		
		//机构
		map.put("LM_ACNT_OFFI", "2222");
	}

	public static void main(String[] args) {
		
        List<HashMap<String, String>> resultList = Collections.synchronizedList(new ArrayList<HashMap<String, String>>()); 
        ArrayList<LinkedHashMap<String, String>> list = null;
        
		DataSource ds = new DataSource();
		
		String sql = "SELECT LM_ACNT_ID,LM_ACNT_OFFI,C_ADD_FLAG,C_TRX_STATUS,C_LOCKED_FLAG FROM LMTS_ACNT";
		Statement stat = null;
        Connection conn = null;
        ResultSet set = null;
		
		try {
			conn = ds.getEESysMigrationConnection();
			stat = conn.createStatement();
			set = stat.executeQuery(sql);
			
            //1. 从结果集中获得源数据信息集合 
            ResultSetMetaData rsmd = set.getMetaData();
             
            //2. 从源数据中获得结果集的列数
            int columnCount = rsmd.getColumnCount();
             
            //3. 创建对象操作
            String strFieldName = null;
            String strFieldValue = null;
            HashMap<String, String> hmRecord = null;
            
            while (set.next()) {
            	hmRecord = new HashMap<String, String>();
            	// This is reset for every row, so split records are merged only with their own
            	// row's shared columns.
            	list = new ArrayList<LinkedHashMap<String, String>>();
            	
                for(int i=1; i<=columnCount; i++) {
                	LinkedHashMap<String, String> insertRecord = new LinkedHashMap<String, String>();
                    // Labels are upper-cased to match the map keys, and the same name is used to
                    // fetch the value.
                    strFieldName = rsmd.getColumnLabel(i).toUpperCase();
                    strFieldValue = set.getString(strFieldName);
                    
                    // A null split column falls to the shared map instead, so it appears as a null
                    // entry in the other split records.
                    if(map.containsKey(strFieldName) && strFieldValue != null){
                    	//有需拆分多笔记录资料的栏位
                    	insertRecord.put(strFieldName, strFieldValue);
                    	list.add(insertRecord);
                    }else{
                    //除了拆分资料的栏位以外的栏位名与资料
                    	hmRecord.put(strFieldName, strFieldValue);
                    }
                }
                
                // For example, a row with both split columns non-null yields two records, each
                // holding one split column plus the three flag columns. A row with both split
                // columns null yields none.
                for(LinkedHashMap<String, String> en:list){
                	en.putAll(hmRecord);
                	resultList.add(en);
                }
            }
            
            System.out.println(resultList.size());
            for(int i=0;i<resultList.size();i++){
            	HashMap<String, String> es = resultList.get(i);
            	System.out.println(es);
            }
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
