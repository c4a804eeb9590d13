/*
 * Supports a table-copy job that reads CULI* source tables over fromConnection and fills
 * STDS_/LMTS_ target tables over toConnection. The instance methods take a source row as a
 * column-name map. Most either return the incoming field value unchanged or return a value they
 * looked up or rewrote. getCslId finds a sub-limit id by branch, customer, currency and product.
 * getSumnInfo reuses that id to add a transaction amount into one of four STDS_SUMN totals,
 * updating an existing row or inserting a new one. Both connections are supplied by the caller and
 * are never closed here.
 */
package com.cs.transform.util;

import com.cs.transform.transform.obj.FieldMapping;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Vector;

public class LMTSUpdateUtil
{
	/**
	 * Source database, read by getCslId, checkHasSublimit and checkHasFaci.
	 */
	protected Connection fromConnection = null;
	/**
	 * Target database, read and written only by getSumnInfo.
	 */
	protected Connection toConnection = null;
	
	public LMTSUpdateUtil ( Connection fconn, Connection tconn )
	{
		fromConnection = fconn;
		toConnection = tconn;
	}

	/**
	 * Returns the CSL id for a transaction row, or the given field unchanged for any table other
	 * than STDS_TRX. If no row matches, "" is returned; if the query throws, the exception is
	 * printed and rethrown. Only the first matching row is used.
	 */
	public Object getCslId ( HashMap<String, String> map, Object field, String sTable ) throws Exception
	{
		String	sCustId ="";		// 客户号
		String	sCommId ="";		// 品种号
		String  sTrxCcy="";			// 币种
		String	sCslId  ="";		// csl_id
		String	sBnchId	="";		// branch_id
		String	querySQL="";
		
		PreparedStatement stmt = null;
		ResultSet CslSet = null;
		
		try
		{
			// Only transaction rows are looked up; getSumnInfo passes this table name itself, so
			// for it the query always runs.
			if ( "STDS_TRX".equals( sTable ) )
			{
				sCustId = map.get("C_CUST_ID");//	客户号
				sCommId = map.get("C_COMM_ID");//	品种号
				sBnchId	= map.get("C_BNCH_ID");//	branch_id
				sTrxCcy = map.get("C_TRX_CCY");//	币种
				
				// A sub-limit matches when its currency is the transaction currency or the
				// customer's base currency from CULICCL, and CULICSFL links it to the product; the
				// query has no ordering, so with several matches the first row returned wins.
				querySQL = "select a.c_csl_id c_csl_id " 
							+ "from CULICSL a,CULICCL b,CULICSFL c "
							+ "where a.c_branch_id=? and a.c_cust_id=? "
							+ "and (a.c_sub_ccy=? or a.c_sub_ccy=b.c_base_ccy) "
							+ "and a.c_branch_id=b.c_branch_id and a.c_cust_id= b.c_cust_id "
							+ "and a.c_csl_id= c.c_csl_id\t" 
							+ "and a.c_branch_id= c.c_branch_id and b.c_cust_id= c.c_cust_id" 
							+ " and c.c_comm_id=?";
				
				stmt = fromConnection.prepareStatement(querySQL);
				stmt.setString(1, sBnchId);
				stmt.setString(2, sCustId);
				stmt.setString(3, sTrxCcy);
				stmt.setString(4, sCommId);
				
				CslSet = stmt.executeQuery();
				
				// No match leaves sCslId empty, so callers get "" rather than null.
				if( CslSet.next() )
					sCslId = CslSet.getString("c_csl_id");//	csl_id
			}
			else
			{
				// 非交易表时原值返回
				return field;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw e;
		}
		finally
		{
			// Closing in finally releases the cursor and statement on both the normal and the
			// exception path; close failures are only printed, so they never replace the exception
			// being rethrown.
			if ( CslSet != null ) 
			{
				try { CslSet.close(); CslSet = null; }
				catch ( SQLException e ) { e.printStackTrace(); }

			}
			if ( stmt != null )
			{
				try { stmt.close(); stmt = null; }
				catch ( SQLException e ) { e.printStackTrace(); }
			}
		}
		return sCslId;
	}
	
	/**
	 * Only STDS_SUMN writes anything; for other table names the sub-limit lookup still runs but
	 * nothing is written. A missing or non-numeric Y_TRX_AMT throws before any query.
	 */
	public void getSumnInfo ( HashMap<String, String> map, String sTable ) throws Exception
	{
		String  sCustID  = map.get( "C_CUST_ID" );
		String  sFaciId  = map.get( "C_FACI_ID" );
		String  sBnchId  = map.get( "C_BNCH_ID" );
		String  strxCcy  = map.get( "C_TRX_CCY" );
		BigDecimal sTrxAmt = new BigDecimal ( map.get( "Y_TRX_AMT" ) );
		String  sDrCr    = map.get( "C_DRCR_MRK" );
		String  sPM      = map.get( "C_PME_FLAG" );
		String  sFileName= "";
		// The summary key uses the customer as both LM_CUST_ID and LM_RCUST_ID, and an unmatched
		// sub-limit becomes the empty string here.
		String	sCslId   = String.valueOf ( getCslId( map, "", "STDS_TRX" ) ) ;		// csl_id
		
   		String  querySQL = "";
		String  sSQL		 = "";
		
		PreparedStatement  Tostmt = null;
		ResultSet CslSet = null;
		
		boolean bIsExit = false;
		
		try
		{
			if( "STDS_SUMN".equals( sTable ) )
			{
				querySQL = "SELECT LM_CUST_ID FROM STDS_SUMN WHERE LM_CUST_ID=? AND " 
										+ "LM_RCUST_ID=? AND LM_CSL_ID=? AND " 
										+ "LM_FACI_ID=? AND LM_TRX_CCY=?";
				
				Tostmt = toConnection.prepareStatement( querySQL );
				Tostmt.setString( 1, sCustID );
				Tostmt.setString( 2, sCustID );
				Tostmt.setString( 3, sCslId );
				Tostmt.setString( 4, sFaciId );
				Tostmt.setString( 5, strxCcy );
				
				CslSet = Tostmt.executeQuery();
				
				if( CslSet.next() )
					bIsExit = true;
				
				// Picks the total column: P with D gives LM_OUTD_APL, and P with anything else
				// gives LM_OUTC_APL; any other flag, null included, takes the APV pair, e.g.
				// C_PME_FLAG=N with C_DRCR_MRK=C adds to LM_OUTC_APV.
				if( "P".equals( sPM ) )
				{
					if( "D".equals( sDrCr ) )
						sFileName = "LM_OUTD_APL";
					else
						sFileName = "LM_OUTC_APL";
				}
				else
				{
					if("D".equals( sDrCr ) )
						sFileName = "LM_OUTD_APV";
					else
						sFileName = "LM_OUTC_APV";
				}
				
				// The existence-check statement is closed before Tostmt is reassigned, because the
				// finally block only sees the last statement.
				Tostmt.close();
				
				if( bIsExit )
				{
					// The column name is concatenated because a placeholder can only stand for a
					// value; it is always one of the four constants chosen above. The amount is
					// added to the stored total rather than replacing it.
					sSQL = "UPDATE STDS_SUMN SET " + sFileName + " = " 
								 + sFileName + "+?" 
								 + " WHERE LM_CUST_ID =? AND"
								 + " LM_RCUST_ID=? AND LM_CSL_ID=? AND" 
								 + " LM_FACI_ID=? AND LM_TRX_CCY=?";
					
					Tostmt = toConnection.prepareStatement( sSQL );
					Tostmt.setBigDecimal( 1, sTrxAmt );
					Tostmt.setString( 2, sCustID );
					Tostmt.setString( 3, sCustID );
					Tostmt.setString( 4, sCslId );
					Tostmt.setString( 5, sFaciId );
					Tostmt.setString( 6, strxCcy );
				}
				else
				{
					// A new row sets the branch as C_UNIT_CODE, the key columns and only the
					// chosen total; the other three totals get the table's defaults.
					sSQL = "INSERT INTO STDS_SUMN ("
								 + "C_UNIT_CODE,LM_CUST_ID,LM_RCUST_ID,LM_CSL_ID,LM_FACI_ID,LM_TRX_CCY,"
								 + sFileName
								 + ")VALUES(?,?,?,?,?,?,?)";
					
					Tostmt = toConnection.prepareStatement( sSQL );
					Tostmt.setString( 1, sBnchId );
					Tostmt.setString( 2, sCustID );
					Tostmt.setString( 3, sCustID );
					Tostmt.setString( 4, sCslId );
					Tostmt.setString( 5, sFaciId );
					Tostmt.setString( 6, strxCcy );
					Tostmt.setBigDecimal( 7, sTrxAmt );
				}
				
				// No commit is issued here; the commit mode of toConnection decides when the write
				// persists.
				Tostmt.executeUpdate();
			}
		}catch( Exception e )
		{
			e.printStackTrace();
			throw e;
		}
		finally
		{
			if ( CslSet != null ) 
			{
				try { CslSet.close(); CslSet= null ; }
				catch ( SQLException e ) { e.printStackTrace(); }

			}
			if ( Tostmt != null )
			{
				try { Tostmt.close(); Tostmt = null; }
				catch ( SQLException e ) { e.printStackTrace(); }
			}
		}
	}
	
	//目标库源表字段中需要特殊对应值的标志
	public Object getSpecialValue ( HashMap<String, String> map, Object field, String sTable, String sToFieldName ) throws Exception
	{
		// Returns null for any other target field, and for LM_MAKE_BY or LM_RELE_BY when field is
		// null; sTable is not used.
		String sTatus = "";
		String sRtnValue = null;
			//获取客户状态，根据cleartop的对应来设置lmts的客户状态
		if( "LM_STATUS".equals( sToFieldName ) )
		{
				sRtnValue = "I";
				sTatus = map.get("C_DEAC_FLAG");
				
				//当cleartop中的C_DEAC_FLAG为N的时候，才为A，其他(null,Y)时都为作废
				if("N".equalsIgnoreCase(sTatus))
				{
					sRtnValue = "A";
				}
		}		
		else if( ("LM_MAKE_BY".equals( sToFieldName )) || ("LM_RELE_BY".equals( sToFieldName )) )
		{
			if(field != null )
			{
				// Limits the name to 16 characters. Whitespace runs are collapsed only when it is
				// longer, and then the last 16 characters are kept. For example, a 20-character
				// name with two double spaces shrinks to 18, then loses its first 2 characters.
				String sValue = String.valueOf(field).trim();
				
				// 把连续空格换成一个空格
				int ilen = sValue.length();
				if ( ilen > 16 )
				{
					sValue = sValue.trim().replaceAll("\\s+", " ");
					ilen = sValue.length();
				}
				if ( ilen > 16 )
					sValue = sValue.substring(ilen-16, ilen);
					
				sRtnValue = sValue;
			}
		}
		return sRtnValue;
	}
	
	//检查当前客户是否有挂有子额度
	public Object checkHasSublimit( HashMap<String, String> map, Object field, String sTable ) throws Exception
	{
		String sCustId = "";
		String sBnchId = "";
		String querySQL = "";
		// Starts as the field's string form, so a null field comes back as the text "null" when no
		// sub-limit exists.
		String sRtnValue = String.valueOf( field );
		
		PreparedStatement stmt = null;
		ResultSet CslSet = null;
		
		try
		{
			// Answers Y when the customer has at least one CULICSL sub-limit under the branch;
			// this map is read by C_BRANCH_ID, not the C_BNCH_ID used for transactions.
			if ( "STDS_CCL".equals( sTable ) || "LMTS_CCL".equals( sTable ) )
			{
				sCustId = map.get( "C_CUST_ID" );
				sBnchId = map.get( "C_BRANCH_ID" );
				
				querySQL = "SELECT C_CSL_ID FROM CULICSL WHERE " 
										+ "C_BRANCH_ID=? AND C_CUST_ID=?";
				
				stmt = fromConnection.prepareStatement( querySQL );
				stmt.setString( 1, sBnchId );
				stmt.setString( 2, sCustId );
				
				CslSet = stmt.executeQuery();
				
				if( CslSet.next() )
					sRtnValue = "Y";
			}
			else
			{
				return field;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if ( CslSet != null ) 
			{
				try { CslSet.close(); CslSet= null ; }
				catch ( SQLException e ) { e.printStackTrace(); }

			}
			if ( stmt != null )
			{
				try { stmt.close(); stmt = null; }
				catch ( SQLException e ) { e.printStackTrace(); }
			}
		}
		
		return sRtnValue;
	}
	
	//验证当前子额度下是否挂有业务
	public Object checkHasFaci( HashMap<String, String> map, Object field, String sTable ) throws Exception
	{
		String sCustId = "";
		String sCslId  = "";
		String sBnchId = "";
		String querySQL = "";
		String sRtnValue = String.valueOf( field );
		
		PreparedStatement stmt = null;
		ResultSet CslSet = null;
		
		try
		{
			// Works like checkHasSublimit one level down: Y when CULICSFL links any facility to
			// this branch, customer and sub-limit.
			if ( "STDS_CSL".equals( sTable ) || "LMTS_CSL".equals( sTable ) )
			{
				sCustId = map.get( "C_CUST_ID" );
				sCslId  = map.get( "C_CSL_ID" );
				sBnchId = map.get( "C_BRANCH_ID" );
				
				querySQL = "SELECT C_FACI_ID FROM CULICSFL WHERE " 
										+ "C_BRANCH_ID=? AND C_CUST_ID=? AND "
										+ "C_CSL_ID=?";
				
				stmt = fromConnection.prepareStatement( querySQL );
				stmt.setString( 1, sBnchId );
				stmt.setString( 2, sCustId );
				stmt.setString( 3, sCslId );
				
				CslSet = stmt.executeQuery();
				
				if( CslSet.next() )
					sRtnValue = "Y";
			}
			else
			{
				return field;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if ( CslSet != null ) 
			{
				try { CslSet.close(); CslSet= null ; }
				catch ( SQLException e ) { e.printStackTrace(); }

			}
			if ( stmt != null )
			{
				try { stmt.close(); stmt = null; }
				catch ( SQLException e ) { e.printStackTrace(); }
			}
		}
		
		return sRtnValue;
	}	
	
	/**
	 * Parses only the text before the first comma, so "12,500" gives 12, not 12500; null, blank or
	 * unparseable text such as " 7" with its space returns defaultValue.
	 */
	public static int getSafeInt(String text, int defaultValue)
	{
		int result = defaultValue;
		if ( text != null && text.trim().length() != 0 )
		{
			int index = text.indexOf(",");
			if ( index > -1 )
				text = text.substring(0, index);
			try
			{
				result = Integer.parseInt( text );
			}
			catch( Exception e )
			{
			}
			return result;
		}
		else
		{
			return defaultValue;
		}
	}
	
	/**
	 * The two names are checked separately, so any listed source paired with any listed target
	 * passes, e.g. CULIPARA with STDS_SUMN; matching is case-sensitive and null gives false.
	 */
	public static boolean checkSameTable( String sFromTable, String sToTable ) throws Exception
	{
		boolean  bRtn        = false;
		Vector vFromTable = new Vector( 9 );
		
		vFromTable.add( "CULIACNT" );//客户信息表
		vFromTable.add( "CULICCL" );//内部信用主文件
		vFromTable.add( "CULICSFL" );//内部授信子额度与业务关联表
		vFromTable.add( "CULICSL" );//内部授信子额度文件
		vFromTable.add( "CULIFACI" );//CleartopI-业务档案
		vFromTable.add( "CULIGCL" );//内部集团信用主文件
		vFromTable.add( "CULIINDU" );//全局行业文件
		vFromTable.add( "CULIPARA" );//全局参数文件
		vFromTable.add( "CULITRX" );//交易主表
		
		Vector vToTable = new Vector( 10 );
		vToTable.add( "STDS_ACNT" );//授信客户表
		vToTable.add( "STDS_CCL"  );//授信基本信息表
		vToTable.add( "STDS_CSFL" );//分配比例表
		vToTable.add( "STDS_CSL"  );//全局授信子额度表
		vToTable.add( "LMTS_CSLD" );//本地币交易明细表
		vToTable.add( "STDS_CSLD" );//外币交易明细表
		vToTable.add( "STDS_FACI" );//额度项下业务表
		vToTable.add( "STDS_GCL"  );//全局集团额度表
		vToTable.add( "STDS_INDU" );//行业表
		vToTable.add( "STDS_PARA" );//制度参数信息表
		vToTable.add( "STDS_SUMN" );//各机构授信单笔信息表
		
		if( vFromTable.contains( sFromTable ) && vToTable.contains( sToTable ) )
			bRtn = true;
		
		return bRtn;
	}
	
	/**
	 * Builds the same mapping whatever table is given, and only the source table name changes;
	 * nothing is read from a file.
	 */
	public FieldMapping parseMappingFile(String strFromTable) throws Exception
	{
		FieldMapping fieldMapping = new FieldMapping();
		
		fieldMapping.setFromTable(strFromTable);

		String sCSField = "C_COMM_ID";//品种号
		String sEEField = "";
		fieldMapping.setFromField( sCSField );
		fieldMapping.setToField( sEEField );
		int CSfieldLen =  35;
		fieldMapping.setFromDataLength( CSfieldLen );
		
		int EEfieldLen = 0;
		fieldMapping.setToDataLength( EEfieldLen );
		fieldMapping.setFromDataType( 12 );
		fieldMapping.setToDataType( 0 );
		fieldMapping.setMappingType( 1 );

		fieldMapping.setDefaultValue("");

		return fieldMapping;
	}	
	
	/**
	 * Uses the JVM's default time zone, so the date is that zone's calendar day.
	 */
	public String getCurrentDate()
	{
	  //当前系统日期
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Calendar  cal = Calendar.getInstance();
		   
		return dateFormat.format(cal.getTime());
	}
}
