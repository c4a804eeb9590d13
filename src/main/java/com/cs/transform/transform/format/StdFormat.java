/*
 * Rebuilds the day-by-day rate grid in EXIMTRX.STD_RATE_MAPPING from dated rate values. proc reads
 * STD_RATE_TABLE rows in turn. For each key, scanRateValue loads the matching STD_RATE_VALUE rows
 * in date order and, for rate numbers 1 to 8, calls processRateNo. processRateNo spreads each
 * row's rate from its date to the day before the next row's date, with one year-month row per
 * month. Rows collect in an in-memory RecordsDatas that saveToDB writes after deleting the 'B'
 * generation and flipping the current 'N' rows to 'B'. A zero rate is replaced by the nearest
 * earlier nonzero value of the same rate number.
 */
package com.cs.transform.transform.format;

import com.cs.transform.util.CDate;

import java.math.BigDecimal;
import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.HashMap;

/**
 * Runs as a FormatClass step through proc, using the inherited connection con for every query and
 * update.
 */
public class StdFormat extends FormatClass{
	
//****************************************************************	
	@Override
	public void proc() {
		// Any Exception raised during the rebuild is printed rather than thrown, so proc returns
		// normally even when the mapping was only partly written.
		genRateTableMapping();
	}//proc()

//****************************************************************
	private void genRateTableMapping(){
		Statement stmtT = null;
		ResultSet rsRateTable = null;

		try{			
			String strSql = "SELECT * FROM EXIMTRX.STD_RATE_TABLE";

			stmtT = con.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			rsRateTable = stmtT.executeQuery(strSql);

			while (rsRateTable.next()){
				String pstrBkGroupID = this.getFieldValue(rsRateTable, "C_BK_GROUP_ID");
				String pstrCntyCode = this.getFieldValue(rsRateTable,  "C_CNTY_CODE");
				String ptrUnitCode = this.getFieldValue(rsRateTable,  "C_UNIT_CODE");
				String pstrRateID = this.getFieldValue(rsRateTable,  "C_RATE_ID");
				String pstrRateType = this.getFieldValue(rsRateTable,  "I_RATE_TYPE");
				// The unit code is only carried through to be stored; it takes no part in the
				// value search condition.
				scanRateValue(pstrBkGroupID, pstrCntyCode, ptrUnitCode, pstrRateID, pstrRateType);
			}//while

		} catch (Exception err){
			err.printStackTrace();
		} finally{
			// The result set is closed before its statement, and each close has its own catch so
			// that a failure on one still lets the other run.
			if(rsRateTable != null){
				try{
					rsRateTable.close();
					rsRateTable = null;
				}catch(SQLException ex){
					ex.printStackTrace();
				}
			}//
			if(stmtT != null){
				try{
					stmtT.close();
					stmtT = null;
				}catch(SQLException ex){
					ex.printStackTrace();
				}
			}//

		}//try

	}//genRateTableMapping()
	
//****************************************************************
	private void scanRateValue(String pstrBkGroupID, String pstrCntyCode, String ptrUnitCode, String pstrRateID, String pstrRateType) throws Exception{

		// Builds the rate grid for one key. The condition uses only bank group, country and rate
		// ID, so rate type and unit code narrow neither the value rows read nor the mapping rows
		// that saveToDB later deletes and flips.
		String lstrCondition = "";
		int lnReturn = 0;
		int lnRecNo = 0;
		CDate ldValDate = null;
		CDate ldNextValDate = null;
		BigDecimal lnRateVal = null;
		StringBuffer sb = new StringBuffer();

		// build condition for search rows from Rate Value table
		lstrCondition = sb.append("C_BK_GROUP_ID=")
						  .append(quoteLiteral(pstrBkGroupID))
						  .append(" AND ")
						  .append("C_CNTY_CODE=")
						  .append(quoteLiteral(pstrCntyCode))
						  .append(" AND ")				  
						  .append("C_RATE_ID=")
						  .append(quoteLiteral(pstrRateID))
						  .toString();
		// The buffer is reused for every string built below, so each build must clear it
		// afterwards; a missed reset would prefix the next SQL or field name with the old text.
		sb.setLength(0);

		// create an RecodeData object to hold the records of rate mapping result 
		RecordsDatas rsRateMap = new RecordsDatas();

		// create a statement and get records from RateValue table
		Statement stmtV = con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		ResultSet rsRateVal = null;
		try{
			// search the rows that righting to Rate Value Table
			String strSql = sb.append("SELECT * FROM EXIMTRX.STD_RATE_VALUE WHERE ")
							.append(lstrCondition)
							.append(" ORDER BY D_VAL_DATE").toString();
			sb.setLength(0);
			// The cursor must be scrollable because the loops below rewind with beforeFirst, peek
			// ahead with next, step back with previous and jump with absolute. The ORDER BY is
			// what makes the following row carry the next date.
			rsRateVal = stmtV.executeQuery(strSql);

			if(rsRateVal == null){
				return;
			}//if

			// for each rate number
			int lnRateNO = 1;
			// Each of the eight passes rereads every value row for one column, N_RAT_VAL1 to
			// N_RAT_VAL8, all into the same rsRateMap. The rate number is part of each mapping
			// row's key, so the passes fill separate rows.
			while (lnRateNO <= 8){

				// Rewinds so each pass starts again from the earliest date.
				rsRateVal.beforeFirst();

				// for each rec in RateValue table
				while (rsRateVal.next()){

					// copy value of "D_VAL_DATE" to ldValDate
					ldValDate = new CDate(getFieldValue(rsRateVal, "D_VAL_DATE"));											

					// set ldNextValDate to next record's D_VAL_DATE, else set it equal to ldValDate
					lnRecNo = rsRateVal.getRow();
					// Peeks at the following row for its date, then steps back so the outer next
					// still visits that row. For the last row the span ends on its own date.
					// Example: dates 2020-01-15 and 2020-03-10 give row 1 the span 2020-01-15 to
					// 2020-03-10.
					if (!rsRateVal.isLast()){
						rsRateVal.next();
						ldNextValDate = new CDate(getFieldValue(rsRateVal, "D_VAL_DATE"));
						rsRateVal.previous();
					}else{
						ldNextValDate = new CDate(ldValDate);
					}//if

					// copy value of N_RAT_VALx to lnRateVal
					String strN_RAT_VALNo = sb.append("N_RAT_VAL")
											  .append(ALLTRIM(String.valueOf(lnRateNO)))
											  .toString();
					sb.setLength(0);
					// A DECIMAL column arrives as a double's text, for example "1.5" or "0.0". A
					// null text makes new BigDecimal throw, which ends every remaining pass for
					// this key. saveToDB is then skipped, so the saved rows for this key stay as they are.
					lnRateVal = new BigDecimal(getFieldValue(rsRateVal, strN_RAT_VALNo));					

					// while the value is 0, take it from the previous records
					int lnTempRecNo = lnRecNo;
					boolean lbBof   = false;
			
					// A zero falls back to the nearest earlier nonzero value of the same column.
					// From row 3 the loop reads row 2, then row 1. If both are zero, one more
					// previous steps before the first row, lnTempRecNo reaches 0, lbBof stops the
					// loop and the rate stays zero. Row 1 never enters because of lnRecNo > 1.
					while  ((lnRateVal.compareTo(new BigDecimal(0)) == 0) && (lnRecNo > 1) && !lbBof) {
						rsRateVal.previous();

						if (--lnTempRecNo == 0) {
							lbBof   = true; 
						}//endif
	    					
						if (lnTempRecNo > 0){							
							lnRateVal = new BigDecimal(getFieldValue(rsRateVal, strN_RAT_VALNo));						
						}//endif
					}//while

					// Puts the cursor back on the current row after the fallback walk, since the
					// outer next depends on this position.
					rsRateVal.absolute(lnRecNo);

					// Codes the row's place in the date order: 2 for a single row, 0 for the first
					// of several, 1 for the last of several, 3 for any row in between.
					// processRateNo uses it to pick the day range.
					int lnFirstOrLast = this.IIF(rsRateVal.getRow() == 1 && rsRateVal.isLast(), 2, 
									     this.IIF(rsRateVal.getRow() == 1 && !rsRateVal.isLast(), 0,
    											this.IIF(rsRateVal.isLast(), 1, 3)));							

    					// The live cursor is passed in because processRateNo may walk it backward
    					// again; it restores the position with absolute after each walk.
    					lnReturn =  processRateNo(pstrBkGroupID, 
									  pstrCntyCode,
									  pstrRateID,
									  pstrRateType,
									  ldValDate, 
									  ldNextValDate,
									  lnRateNO, 
									  lnRateVal,
									  lnFirstOrLast,
									  ptrUnitCode,
									  rsRateVal,
									  rsRateMap);
					if (lnReturn == 0){
						throw new Exception("????????????????????????????????????????????????");
					}//if
				}//while

				// next RATE_NO
				lnRateNO++;

			}//for lnRateNO = 1 to 8

		}catch(Exception ex){
			// On any failure for this key the method returns before saveToDB, so nothing for this
			// key is deleted, flipped or inserted.
			ex.printStackTrace();
			return;
		}finally{
			// Both are closed before saveToDB runs, including on the early return. A close that
			// throws here propagates out to genRateTableMapping.
			if(rsRateVal != null){
				rsRateVal.close();
				rsRateVal = null;
			}//if
		
			if(stmtV != null){
				stmtV.close();
				stmtV = null;
			}
		}

		// save records to DB
		lnReturn = saveToDB(lstrCondition, rsRateMap);

	}//scanRateValue(pstrBkGroupID, pstrCntyCode, ptrUnitCode, pstrRateID, pstrRateType)

//****************************************************************
	private int processRateNo(String pstrBkGroupID, String pstrCntyCode, String pstrRateID, String pstrRateType, 
				       CDate pdValDate, CDate pdNextValDate, int pnRateNo, BigDecimal pnRateVal, 
				       int pnFirstOrLast, String pstrUnitCode, ResultSet prsRateVal, RecordsDatas rsRateMap)  throws Exception{

		// Writes one rate value into the day columns of each year-month row spanned by pdValDate
		// to pdNextValDate, creating rows in rsRateMap as needed. Each loop turn handles one
		// month, and after the first month pdValDate is moved to day 1 of the next month. Both
		// exits return 1.
		int lnCurrYM = 0;
		int lnNextYM = 0;
		int lnFromDay = 0;
		int lnToDay = 0;
		int lnYear = 0;
		int lnMonth = 0;
		int lnRecNo = 0;
		boolean lbFound = false;
		String lstrSearchKey = "";

		StringBuffer sb = new StringBuffer();

		// Year-month as an int from the first six characters of yyyyMMdd, e.g. 2020-01-15 gives
		// 202001. Integer order matches date order, which the loop condition relies on.
		lnCurrYM = this.VAL(this.LEFT(pdValDate.toString("yyyyMMdd"), 6));
		lnNextYM = this.VAL(this.LEFT(pdNextValDate.toString("yyyyMMdd"), 6));

		// Key example: group G1, country HK, rate R, rate number 3, type 1 and month 202001 give
		// G1HKR31202001N. Stored rows are matched by rebuilding the same concatenation from their
		// trimmed fields.
		lstrSearchKey = sb.append( this.ALLTRIM(pstrBkGroupID))
				      .append( this.ALLTRIM(pstrCntyCode))
				      .append( this.ALLTRIM(pstrRateID))
				      .append( this.ALLTRIM(this.CSTR(pnRateNo)))
				      .append( this.ALLTRIM(pstrRateType))
				      .append( this.ALLTRIM(this.CSTR(lnCurrYM)))
				      .append( "N")
				      .toString();
		sb.setLength(0);
				      
		// while current yearmonth <= next yearmonth in RatalValue record
		while (lnCurrYM <= lnNextYM){
			
			// create an index by BkGroupID + CntyCode + RateID + RateNo + RateType + YM + "N"			
			// whether this key exists in RateMapping table
			lbFound = false;
			// Linear scan over every row built so far, comparing keys without regard to case; on a
			// match lnRecNo holds that row's index.
			lnRecNo = rsRateMap.getRow();
			for ( int i = 0; i < rsRateMap.getRows(); i++ ){
				rsRateMap.goTo(i);
    				String lstrBkGroup = this.ALLTRIM(rsRateMap.getFieldValue("C_BK_GROUP_ID"));
				String lstrCntyCode = this.ALLTRIM(rsRateMap.getFieldValue("C_CNTY_CODE"));
				String lstrRateID = this.ALLTRIM(rsRateMap.getFieldValue("C_RATE_ID"));
				String lstrRateNo = this.ALLTRIM(rsRateMap.getFieldValue("I_RATE_NUM"));
				String lstrRateType = this.ALLTRIM(rsRateMap.getFieldValue("I_RATE_TYPE"));
				String lstrYearMonth = this.ALLTRIM(rsRateMap.getFieldValue("C_YEARMONTH"));
				String lstrCtrlFlag = this.ALLTRIM(rsRateMap.getFieldValue("C_REC_FLAG"));
				String lstrIndexKey = sb.append(lstrBkGroup)
					       .append(lstrCntyCode)
					       .append(lstrRateID)
					       .append(lstrRateNo)
					       .append(lstrRateType)
					       .append(lstrYearMonth)
					       .append(lstrCtrlFlag)
					       .toString();
				sb.setLength(0);

				if (lstrSearchKey.equalsIgnoreCase(lstrIndexKey)){
					lnRecNo = rsRateMap.getRow();
					lbFound = true;
					break;
				}//if

			}//for

			// If not found, append one row in RateMapping
			if(!lbFound){
				// insertRow makes the new row current, so the puts below and the day writes fill
				// it. Day columns never written stay absent, and saveToDB stores 0.0 for them.
				rsRateMap.insertRow();
				rsRateMap.putFieldValue("C_BK_GROUP_ID", this.ALLTRIM(pstrBkGroupID));
				rsRateMap.putFieldValue("C_CNTY_CODE", this.ALLTRIM(pstrCntyCode));
				rsRateMap.putFieldValue("C_UNIT_CODE", pstrUnitCode);
				rsRateMap.putFieldValue("C_RATE_ID", this.ALLTRIM(pstrRateID));
				rsRateMap.putFieldValue("I_RATE_NUM", this.ALLTRIM(this.CSTR(pnRateNo)));
				rsRateMap.putFieldValue("I_RATE_TYPE", this.ALLTRIM(pstrRateType));
				rsRateMap.putFieldValue("C_YEARMONTH", this.ALLTRIM(this.CSTR(lnCurrYM)));
				rsRateMap.putFieldValue("C_REC_FLAG", "N");				
			} else {
				// Makes the matched row current for the day writes. A later value row ending or
				// starting in the same month adds its days to this row and keeps the days already
				// there.
				rsRateMap.goTo(lnRecNo);
			}//if

			// Determine the day that will be stored
			// OBS : pnFirstOrLast	0 = first, 1 = last, 2 = "first" and last, 3 = neither		
			if (lnCurrYM == lnNextYM){
				switch (pnFirstOrLast){
				case 0 : 
					lnFromDay = 1;
					lnToDay = this.DAY(pdNextValDate) - 1;
					break;
				case 1:
					lnFromDay = this.DAY(pdValDate);
					// For the last row pdNextValDate equals pdValDate, so only its own month is
					// filled, from its date to day 31.
					lnToDay = 31;
					break;
				case 2:
					// A single row fills the whole month of its date, days 1 to 31.
					lnFromDay = 1;
					lnToDay = 31;
					break;
				default :
					lnFromDay = this.DAY(pdValDate);
					lnToDay = this.DAY(pdNextValDate) - 1;
				}//switch
			} else {
				// find out which day, of the new month, to fetch data from
				if (pnFirstOrLast == 0){	// "first"
					lnFromDay = 1;
				} else {
					lnFromDay = this.DAY(pdValDate);
				}//if
				// Day 31 is used for every month, so short months also get the columns past their
				// last date.
				lnToDay = 31;	// set to the last day, that is, 31st						
			}//if
			
			// For each day
			for (int i = lnFromDay; i <= lnToDay; i++){
				// field name
				String lstrFldID = new StringBuilder("N_RATE_DAY").append(this.ALLTRIM(this.CSTR(i))).toString();
					
				// A still-zero value triggers the same backward search over prsRateVal as in
				// scanRateValue, with the cursor restored by absolute. A value that stays zero is
				// written as the text 0.00.
				if (pnRateVal == null || pnRateVal.compareTo(new BigDecimal(0)) == 0){

					int lnTablRecNo = prsRateVal.getRow();
					int lnTempRecNo = lnTablRecNo;
					boolean lbBof   = false;

					while  ( (pnRateVal.compareTo(new BigDecimal(0)) == 0) && (lnTablRecNo > 1) && !lbBof){
						prsRateVal.previous();

						if (--lnTempRecNo == 0) {
							lbBof   = true; 
						}//endif

						if (lnTempRecNo > 0) {
							String strN_RAT_VALNo = sb.append("N_RAT_VAL")
											  .append(this.ALLTRIM(this.CSTR(pnRateNo)))
											  .toString();
							sb.setLength(0);
							pnRateVal = new BigDecimal(getFieldValue(prsRateVal, strN_RAT_VALNo));						
						}//endif
					}//while

					prsRateVal.absolute(lnTablRecNo);

					if (pnRateVal != null && pnRateVal.compareTo(new BigDecimal(0)) != 0){
						rsRateMap.putFieldValue(lstrFldID, this.ALLTRIM(this.CSTR(pnRateVal)));						
					} else {
						rsRateMap.putFieldValue(lstrFldID, "0.00");
					}//if					
					
				}else	{
					// Stored as the BigDecimal's text, which saveToDB parses back into a decimal
					// when binding.
					rsRateMap.putFieldValue(lstrFldID, this.ALLTRIM(this.CSTR(pnRateVal)));
				}//if
			}//for

			// Get New Yearmonth
			lnYear  = this.VAL( this.LEFT( this.ALLTRIM(this.CSTR(lnCurrYM)), 4) );
			lnMonth = this.VAL( this.RIGHT( this.ALLTRIM(this.CSTR(lnCurrYM)), 2) );
			if (++lnMonth > 12) {
				lnYear++;
				lnMonth = 1;
			}//if

			// Parse the date and save the newYearMonth		
			String lstrValDate = sb.append(this.ALLTRIM(this.CSTR(lnYear)))
					    .append("-") 	     
			                    .append(this.ALLTRIM(this.CSTR(lnMonth)))
					    .append("-01")
					    .toString();
			sb.setLength(0);
			pdValDate = new CDate(lstrValDate);
	    		// Stops when day 1 of the new month is exactly the next row's date, so no month
	    		// row is opened for a span ending on its first day. For example, 2020-01-15 to
	    		// 2020-02-01 fills only 202001 days 15 to 31.
	    		if (pdValDate.toString("yyyyMMdd").equalsIgnoreCase(pdNextValDate.toString("yyyyMMdd"))){
				return 1;     // This loop will end because of this statement
			}//endif

			lnCurrYM = this.VAL(this.LEFT(pdValDate.toString("yyyyMMdd"), 6));

			// create an index by BkGroupID + CntyCode + RateID + RateNo + RateType + YM + "N"								
			lstrSearchKey = sb.append(this.ALLTRIM(pstrBkGroupID))
				    .append(this.ALLTRIM(pstrCntyCode))
				    .append(this.ALLTRIM(pstrRateID))
				    .append(this.ALLTRIM(this.CSTR(pnRateNo)))
				    .append(this.ALLTRIM(pstrRateType))
				    .append(this.ALLTRIM(this.CSTR(lnCurrYM)))
				    .append("N")
				    .toString();
			sb.setLength(0);
				    
		}//while		
		
		// Reached when the month after the final one exceeds lnNextYM.
		return 1;

	}//processRateNo(pstrBkGroupID, pstrCntyCode, pstrRateID, pstrRateType, pdValDate, pdNextValDate, pnRateNo, pnRateVal, pnFirstOrLast, pstrUnitCode, prsRateVal, rsRateMap) 

//****************************************************************
	private int saveToDB(String pstrCondition, RecordsDatas rsRateMap) throws Exception{

		// Rotates the stored generations for the key condition, then writes the built rows. Old
		// 'B' rows are deleted, current 'N' rows become 'B', and every rsRateMap row is inserted.
		// Errors are printed and rethrown, and both statements are closed either way.
		String lstrSQL = "";
		String lstrFieldsList = "";
		String lstrValuesList = "";
		// Bound for any day column that was never written in rsRateMap.
		String lstrDefaValue = "0.0";

		StringBuffer sb = new StringBuffer();

		Statement stmtM = null;
		PreparedStatement pstmtI = null;
		try{
			// create a Statement object
			stmtM = con.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
		
			// Delete old record that has been moved in last time		
			lstrSQL = sb.append("DELETE FROM EXIMTRX.STD_RATE_MAPPING WHERE ")
				    .append(pstrCondition)
				    .append(" AND C_REC_FLAG='B'")
				    .toString();
			sb.setLength(0);
			// The delete must come before the update; in the other order the rows just flipped to
			// 'B' would be deleted too and no earlier generation would remain.
			stmtM.executeUpdate(lstrSQL);

		
			// Refresh "new" back to "old" record
			lstrSQL = sb.append("UPDATE EXIMTRX.STD_RATE_MAPPING SET C_REC_FLAG='B' WHERE ")
				    .append(pstrCondition)
				    .append(" AND C_REC_FLAG='N'")
				    .toString();
			sb.setLength(0);
			stmtM.executeUpdate(lstrSQL);
	
			// Format fields name
			lstrFieldsList = sb.append("C_BK_GROUP_ID,")
					   .append("C_CNTY_CODE,")			
					   .append("C_UNIT_CODE,")
					   .append("C_RATE_ID,")
					   .append("I_RATE_NUM,")
					   .append("I_RATE_TYPE,")
					   .append("C_YEARMONTH,")
					   .append("C_REC_FLAG,")
					   .append("N_RATE_DAY1,")
					   .append("N_RATE_DAY2,")
					   .append("N_RATE_DAY3,")
					   .append("N_RATE_DAY4,")			
					   .append("N_RATE_DAY5,")
					   .append("N_RATE_DAY6,")
					   .append("N_RATE_DAY7,")
					   .append("N_RATE_DAY8,")
					   .append("N_RATE_DAY9,")			
					   .append("N_RATE_DAY10,")
					   .append("N_RATE_DAY11,")
					   .append("N_RATE_DAY12,")
					   .append("N_RATE_DAY13,")
					   .append("N_RATE_DAY14,")					   
					   .append("N_RATE_DAY15,")
					   .append("N_RATE_DAY16,")
					   .append("N_RATE_DAY17,")
					   .append("N_RATE_DAY18,")
					   .append("N_RATE_DAY19,")			
					   .append("N_RATE_DAY20,")
					   .append("N_RATE_DAY21,")
					   .append("N_RATE_DAY22,")
					   .append("N_RATE_DAY23,")
					   .append("N_RATE_DAY24,")					   
					   .append("N_RATE_DAY25,")
					   .append("N_RATE_DAY26,")
					   .append("N_RATE_DAY27,")
					   .append("N_RATE_DAY28,")
					   .append("N_RATE_DAY29,")	
					   .append("N_RATE_DAY30,")
					   .append("N_RATE_DAY31")
					   .toString();
			sb.setLength(0);

			// Format values placeholders
			sb.append("?,?,?,?,?,?,?,?");
			// Eight key placeholders plus 31 day placeholders, 39 in all, matching the column list
			// above in order.
			for(int j = 1; j <= 31; j++){
				sb.append(",?");
			}//for
			lstrValuesList = sb.toString();
			sb.setLength(0);

			lstrSQL = sb.append("INSERT INTO EXIMTRX.STD_RATE_MAPPING(").append(lstrFieldsList).append(")")
				    .append(" VALUES(").append(lstrValuesList).append(")")
				    .toString();
			sb.setLength(0);
			// Prepared once and executed per row; each setter below overwrites the previous row's
			// parameter.
			pstmtI = con.prepareStatement(lstrSQL);

			// save rate mapping datas to table
			for(int i = 0; i < rsRateMap.getRows(); i++ ){
				rsRateMap.goTo(i);

				pstmtI.setString(1, String.valueOf(this.ALLTRIM(rsRateMap.getFieldValue("C_BK_GROUP_ID"))));
				pstmtI.setString(2, String.valueOf(this.ALLTRIM(rsRateMap.getFieldValue("C_CNTY_CODE"))));
				pstmtI.setString(3, String.valueOf(this.ALLTRIM(rsRateMap.getFieldValue("C_UNIT_CODE"))));
				pstmtI.setString(4, String.valueOf(this.ALLTRIM(rsRateMap.getFieldValue("C_RATE_ID"))));
				// Rate number and type are bound as decimals parsed from their trimmed text. A
				// non-numeric value makes new BigDecimal throw, which ends the insert loop.
				setDecimal(pstmtI, 5, this.ALLTRIM(rsRateMap.getFieldValue("I_RATE_NUM")));
				setDecimal(pstmtI, 6, this.ALLTRIM(rsRateMap.getFieldValue("I_RATE_TYPE")));
				pstmtI.setString(7, String.valueOf(this.ALLTRIM(rsRateMap.getFieldValue("C_YEARMONTH"))));
				pstmtI.setString(8, String.valueOf(this.ALLTRIM(rsRateMap.getFieldValue("C_REC_FLAG"))));
				for(int d = 1; d <= 31; d++){
					String lstrDayVal = rsRateMap.getFieldValue("N_RATE_DAY" + d);
					// Day n goes to parameter 8 + n, e.g. day 1 to parameter 9 and day 31 to
					// parameter 39. Unset days take 0.0.
					setDecimal(pstmtI, 8 + d, this.IIF(lstrDayVal == null, lstrDefaValue, this.ALLTRIM(lstrDayVal)));
				}//for
				pstmtI.executeUpdate();

			}//for
			
		}catch(Exception ex){
			ex.printStackTrace();
			// Rethrown out of scanRateValue, whose call sits outside its own try, and caught in
			// genRateTableMapping.
			throw ex;			
		}finally{		
			if(pstmtI != null){
				pstmtI.close();
				pstmtI = null;
			}//if
			if(stmtM != null){
				stmtM.close();
				stmtM = null;
			}//if		
		}//try	

		return 1;

	}//saveToDB(lstrCondition, rsRateMap)

//****************************************************************
	private static String quoteLiteral(String str){
		// Doubles each single quote for a SQL literal, e.g. A'B becomes 'A''B'. A null becomes the
		// quoted text 'null', not SQL NULL, so it only matches a stored string with that text.
		if(str == null) return "'null'";
		return "'" + str.replace("'", "''") + "'";
	}//quoteLiteral(String str)

//****************************************************************
	private static void setDecimal(PreparedStatement ps, int idx, String val) throws SQLException{
		// A null value binds SQL NULL typed as DECIMAL; any other text must parse as a BigDecimal.
		if(val == null){
			ps.setNull(idx, Types.DECIMAL);
		}else{
			ps.setBigDecimal(idx, new BigDecimal(val));
		}//if
	}//setDecimal(PreparedStatement ps, int idx, String val)

//****************************************************************
	private void unusedValuesList(RecordsDatas rsRateMap, String lstrDefaValue, StringBuffer sb) throws Exception{
				String lstrValuesList = sb.append("'").append(this.ALLTRIM(rsRateMap.getFieldValue("C_BK_GROUP_ID"))).append("',")
						   .append("'").append(this.ALLTRIM(rsRateMap.getFieldValue("C_CNTY_CODE"))).append("',")
						   .append("'").append(this.ALLTRIM(rsRateMap.getFieldValue("C_UNIT_CODE"))).append("',")
						   .append("'").append(this.ALLTRIM(rsRateMap.getFieldValue("C_RATE_ID"))).append("',")
						   .append(this.ALLTRIM(rsRateMap.getFieldValue("I_RATE_NUM"))).append(",")
						   .append(this.ALLTRIM(rsRateMap.getFieldValue("I_RATE_TYPE"))).append(",")
						   .append("'").append(this.ALLTRIM(rsRateMap.getFieldValue("C_YEARMONTH"))).append("',")
						   .append("'").append(this.ALLTRIM(rsRateMap.getFieldValue("C_REC_FLAG"))).append("',")
						   .append(this.IIF((rsRateMap.getFieldValue("N_RATE_DAY1")) == null, lstrDefaValue, this.ALLTRIM(rsRateMap.getFieldValue("N_RATE_DAY1")))).append(",")
						   .append(this.IIF((rsRateMap.getFieldValue("N_RATE_DAY2")) == null, lstrDefaValue, this.ALLTRIM(rsRateMap.getFieldValue("N_RATE_DAY2")))).append(",")
						   .append(this.IIF((rsRateMap.getFieldValue("N_RATE_DAY3")) == null, lstrDefaValue, this.ALLTRIM(rsRateMap.getFieldValue("N_RATE_DAY3")))).append(",")
						   .append(this.IIF((rsRateMap.getFieldValue("N_RATE_DAY4")) == null, lstrDefaValue, this.ALLTRIM(rsRateMap.getFieldValue("N_RATE_DAY4")))).append(",")
					           .append(this.IIF((rsRateMap.getFieldValue("N_RATE_DAY5")) == null, lstrDefaValue, this.ALLTRIM(rsRateMap.getFieldValue("N_RATE_DAY5")))).append(",")
						   .append(this.IIF((rsRateMap.getFieldValue("N_RATE_DAY6")) == null, lstrDefaValue, this.ALLTRIM(rsRateMap.getFieldValue("N_RATE_DAY6")))).append(",")
						   .append(this.IIF((rsRateMap.getFieldValue("N_RATE_DAY7")) == null, lstrDefaValue, this.ALLTRIM(rsRateMap.getFieldValue("N_RATE_DAY7")))).append(",")
						   .append(this.IIF((rsRateMap.getFieldValue("N_RATE_DAY8")) == null, lstrDefaValue, this.ALLTRIM(rsRateMap.getFieldValue("N_RATE_DAY8")))).append(",")
					 	   .append(this.IIF((rsRateMap.getFieldValue("N_RATE_DAY9")) == null, lstrDefaValue, this.ALLTRIM(rsRateMap.getFieldValue("N_RATE_DAY9")))).append(",")
						   .append(this.IIF((rsRateMap.getFieldValue("N_RATE_DAY10")) == null, lstrDefaValue, this.ALLTRIM(rsRateMap.getFieldValue("N_RATE_DAY10")))).append(",")
						   .append(this.IIF((rsRateMap.getFieldValue("N_RATE_DAY11")) == null, lstrDefaValue, this.ALLTRIM(rsRateMap.getFieldValue("N_RATE_DAY11")))).append(",")
						   .append(this.IIF((rsRateMap.getFieldValue("N_RATE_DAY12")) == null, lstrDefaValue, this.ALLTRIM(rsRateMap.getFieldValue("N_RATE_DAY12")))).append(",")
						   .append(this.IIF((rsRateMap.getFieldValue("N_RATE_DAY13")) == null, lstrDefaValue, this.ALLTRIM(rsRateMap.getFieldValue("N_RATE_DAY13")))).append(",")
						   .append(this.IIF((rsRateMap.getFieldValue("N_RATE_DAY14")) == null, lstrDefaValue, this.ALLTRIM(rsRateMap.getFieldValue("N_RATE_DAY14")))).append(",")
					 	   .append(this.IIF((rsRateMap.getFieldValue("N_RATE_DAY15")) == null, lstrDefaValue, this.ALLTRIM(rsRateMap.getFieldValue("N_RATE_DAY15")))).append(",")
						   .append(this.IIF((rsRateMap.getFieldValue("N_RATE_DAY16")) == null, lstrDefaValue, this.ALLTRIM(rsRateMap.getFieldValue("N_RATE_DAY16")))).append(",")
						   .append(this.IIF((rsRateMap.getFieldValue("N_RATE_DAY17")) == null, lstrDefaValue, this.ALLTRIM(rsRateMap.getFieldValue("N_RATE_DAY17")))).append(",")
						   .append(this.IIF((rsRateMap.getFieldValue("N_RATE_DAY18")) == null, lstrDefaValue, this.ALLTRIM(rsRateMap.getFieldValue("N_RATE_DAY18")))).append(",")
					           .append(this.IIF((rsRateMap.getFieldValue("N_RATE_DAY19")) == null, lstrDefaValue, this.ALLTRIM(rsRateMap.getFieldValue("N_RATE_DAY19")))).append(",")
						   .append(this.IIF((rsRateMap.getFieldValue("N_RATE_DAY20")) == null, lstrDefaValue, this.ALLTRIM(rsRateMap.getFieldValue("N_RATE_DAY20")))).append(",")
						   .append(this.IIF((rsRateMap.getFieldValue("N_RATE_DAY21")) == null, lstrDefaValue, this.ALLTRIM(rsRateMap.getFieldValue("N_RATE_DAY21")))).append(",")
						   .append(this.IIF((rsRateMap.getFieldValue("N_RATE_DAY22")) == null, lstrDefaValue, this.ALLTRIM(rsRateMap.getFieldValue("N_RATE_DAY22")))).append(",")
					 	   .append(this.IIF((rsRateMap.getFieldValue("N_RATE_DAY23")) == null, lstrDefaValue, this.ALLTRIM(rsRateMap.getFieldValue("N_RATE_DAY23")))).append(",")
						   .append(this.IIF((rsRateMap.getFieldValue("N_RATE_DAY24")) == null, lstrDefaValue, this.ALLTRIM(rsRateMap.getFieldValue("N_RATE_DAY24")))).append(",")
						   .append(this.IIF((rsRateMap.getFieldValue("N_RATE_DAY25")) == null, lstrDefaValue, this.ALLTRIM(rsRateMap.getFieldValue("N_RATE_DAY25")))).append(",")
						   .append(this.IIF((rsRateMap.getFieldValue("N_RATE_DAY26")) == null, lstrDefaValue, this.ALLTRIM(rsRateMap.getFieldValue("N_RATE_DAY26")))).append(",")
					 	   .append(this.IIF((rsRateMap.getFieldValue("N_RATE_DAY27")) == null, lstrDefaValue, this.ALLTRIM(rsRateMap.getFieldValue("N_RATE_DAY27")))).append(",")
						   .append(this.IIF((rsRateMap.getFieldValue("N_RATE_DAY28")) == null, lstrDefaValue, this.ALLTRIM(rsRateMap.getFieldValue("N_RATE_DAY28")))).append(",")
						   .append(this.IIF((rsRateMap.getFieldValue("N_RATE_DAY29")) == null, lstrDefaValue, this.ALLTRIM(rsRateMap.getFieldValue("N_RATE_DAY29")))).append(",")
						   .append(this.IIF((rsRateMap.getFieldValue("N_RATE_DAY30")) == null, lstrDefaValue, this.ALLTRIM(rsRateMap.getFieldValue("N_RATE_DAY30")))).append(",")
						   .append(this.IIF((rsRateMap.getFieldValue("N_RATE_DAY31")) == null, lstrDefaValue, this.ALLTRIM(rsRateMap.getFieldValue("N_RATE_DAY31"))))
						   .toString();
				sb.setLength(0);
	}//unusedValuesList

//****************************************************************
	public static String ALLTRIM(String str) throws Exception{
		// Null-safe trim: null comes back as null.
		if(str == null) return null;
		return str.trim();
	}//ALLTRIM(String str)

//****************************************************************
	public static int IIF(boolean lExpression, int eExpression1, int eExpression2) throws Exception{
    		// Unlike a conditional expression, both branch values are computed before the call, so
    		// each must be safe to evaluate whatever the condition is.
    		return lExpression ? eExpression1 : eExpression2;
	}//IIF(boolean lExpression, int eExpression1, int eExpression2)

//****************************************************************
	public static String IIF(boolean lExpression, String eExpression1, String eExpression2) throws Exception{
    		return lExpression ? eExpression1 : eExpression2;
	}//IIF(boolean lExpression, String eExpression1, String eExpression2)

//****************************************************************
	public static String LEFT(String str, int iLen) throws Exception{
		// Throws StringIndexOutOfBoundsException when str is shorter than iLen.
		return str.substring(0, iLen);
	}//LEFT(String str, int iLen)

//****************************************************************
	public static String RIGHT(String str,int index) throws Exception{		    	
		// Returns the whole string when it is no longer than index, so a two-character request on
		// a one-character text returns it unchanged.
		if(str.length() <= index)
			return str;
		else			
			return str.substring(str.length() - index);
	}//RIGHT(String str,int index);

//****************************************************************	
	public static int DAY(CDate strDate) throws Exception{
		return strDate.getDay();
	}//DAY(CDate strDate)

//****************************************************************
	public static String CSTR(BigDecimal val) throws Exception{
		return val.toString();
	}//CSTR(BigDecimal val)

//****************************************************************
	public static int VAL(String cExpression) throws Exception{
		// Any text that does not parse as an int, including null, gives 0. An unreadable date
		// therefore yields year-month 0. The -1 start value is always overwritten.
		int i = -1;

		try{
    			i = Integer.parseInt(cExpression);
		}catch(Exception e){
			i = 0;
		}//try

		return i;
	}//VAL(String cExpression) throws Exception

//****************************************************************
	public static String CSTR(int val) throws Exception{
		return String.valueOf(val);
	}//CSTR(int val)

//****************************************************************
	public String getFieldValue(ResultSet rs, String fldName) throws Exception{

		String value = null;
        
		if(rs != null){
			// The column's SQL type from the metadata chooses the getter below.
			int nType = rs.getMetaData().getColumnType( rs.findColumn(fldName));
        		// if is CLOB type
			if(nType == Types.CLOB){
				Clob clob = rs.getClob(fldName);
				if(clob!=null){
					// A CLOB is read whole, with its length cast to int.
					value = clob.getSubString(1L, (int)clob.length());
				}////if(clob!=null)
			}else if(nType == Types.DECIMAL){
				// Per JDBC, getDouble returns 0 for SQL NULL, so a null DECIMAL reads as 0.0
				// rather than null.
				value = String.valueOf(rs.getDouble(fldName));
			}// if(nType == Types.CLOB)
        		// if is DATE or TIMESTAMP type
			else if(nType == Types.DATE || nType == Types.TIMESTAMP) {
				// Only the date part is kept: java.sql.Date text is yyyy-mm-dd, even for a
				// TIMESTAMP column.
				if(rs.getDate(fldName) == null){
					value = null;
				}else{
					value = rs.getDate(fldName).toString();
				}//if
			}// if(nType == Types.DATE || nType == Types.TIMESTAMP)
			else{
				value = rs.getString(fldName);
			}//if
		}
		// Null passes through untouched; any other value is trimmed of surrounding blanks.
		if(value == null){			
			return value;
		} else {						
			return value.trim(); 			
		}//if		

	}//getFieldValue(ResultSet rs, String fldName)

//****************************************************************	
	class RecordsDatas{
		
/*****************************************************
|                                                    |
| The class is a model of RecodeDatas that is        |
|                                                    |   
| easy to operate like recodeset.                    |
|                                                    |
*****************************************************/
		
		private HashMap m_vecRecode = new HashMap();
		/**
		 * Field map of the current row. It is null until the first insertRow or goTo, so field
		 * access before either fails.
		 */
		private HashMap m_vecFldVal;
		/**
		 * Row count. Row indices run from 0 to rows - 1 and, as strings, are the keys of
		 * m_vecRecode.
		 */
		private int rows = 0;
		private int row;
		
		public RecordsDatas(){}
		
		public RecordsDatas(ResultSet rs){}

		/**
		 * Appends an empty row at index rows and makes it current.
		 */
		public void insertRow(){
			
			m_vecFldVal = new HashMap();
			
			m_vecRecode.put(String.valueOf(rows), m_vecFldVal);
			
			row = rows;
			rows ++;			
		}

		/**
		 * Rejects an index at or past rows with an exception that has an empty message.
		 */
		public void goTo(int row) throws Exception{			
			if(row >= rows){
				throw new Exception("");
			}else{
				this.row = row;
				m_vecFldVal = (HashMap)m_vecRecode.get(String.valueOf(this.row));
			}//if
		}
	
		public String getFieldValue(String fieldName){	    	
			String fieleVale = (String)m_vecFldVal.get(fieldName);		
			return fieleVale;
		}	
	
		public void putFieldValue(String fieldName, String fieleVale){
			m_vecFldVal.put(fieldName, fieleVale);	    
		}
  
		public int getRows(){
			return rows;
		}
	
		public int getRow() {
			return row;
		}
	}

//****************************************************************	
   	 public static void main(String[] args){   	
	}//main(String[])
}//StdFormat
