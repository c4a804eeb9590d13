/*
 * Converts field values held as strings into the typed values a database write needs: Timestamp,
 * Time, length-limited String, Double, BigDecimal and int. Blank or unparsable input yields a
 * fallback instead of an exception: the default timestamp, 0 or 0.00. The one exception is
 * convertStr2Time, which returns null for empty input and rethrows parse errors. getTimestamp
 * needs an instance, because its default Timestamp is built in the constructor. Of the
 * FieldMapping arguments, only getString's is read, for its target length.
 */
package com.cs.transform.util;

import com.cs.transform.common.Utilities;
import com.cs.transform.transform.obj.FieldMapping;

import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;

public class DBConvertUtil {
    private static String default_datetime = "1970-01-01 00:00:00";
    private Timestamp defaultDT = null;

    public DBConvertUtil(){
		defaultDT = Timestamp.valueOf(default_datetime);
    }

    public Timestamp getTimestamp(String value){
		try {
		    if (value.trim().length() == 0){
				return defaultDT;
		    } else {
				// A 10-character value in yyyy-mm-dd form gets a midnight time appended, because
				// Timestamp.valueOf requires a time part. If parsing still fails, the catch block
				// sees this padded text.
				if (value.length() == 10) value += " 00:00:00";
				Timestamp ts = Timestamp.valueOf(value);
				// Results at or before the default are replaced by it, so the returned Timestamp
				// is never earlier than the default.
				if (ts.after(defaultDT)){
				    return ts;
				} else {
				    return defaultDT;
				}
		    } // end-if (value.trim().length() == 0)

		} catch (Exception e){
		    // A null value arrives here through the NullPointerException from trim(). Text with
		    // surrounding spaces gets one retry in trimmed form; any other parse failure returns
		    // the default.
		    if (value == null) return defaultDT;

		    String neV = value.trim();
		    if (neV.length() != value.length()){
				return getTimestamp(value.trim());
		    } else {
				return defaultDT;
		    }

		} // end-try
    }
    
    public static Time convertStr2Time(String strDate) throws Exception {
        try {
	        if(Utilities.isEmpty(strDate)){
	            return null;
	        }
	        
	        SimpleDateFormat sdf = null;
	        // The pattern is chosen with indexOf > 0. A '-' after the first character means a
	        // date, and a ':' as well means date and time; otherwise the text is a time only. A
	        // date-only string gives a Time holding that day's midnight instant.
	        if(strDate.indexOf("-")>0){
	            if(strDate.indexOf(":") > 0){
	                sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	            } else {
	                sdf = new SimpleDateFormat("yyyy-MM-dd");
	            }
	        }else{
	            sdf = new SimpleDateFormat("HH:mm:ss");
	        }
	        java.util.Date date = sdf.parse(strDate);
	        return new Time(date.getTime());
	    } catch (Exception e) {
	    	throw e;
	    }
	}

    public static void main(String[] args){
        try {
        	DBConvertUtil u = new DBConvertUtil();
        	// "1.2119E5" parses with scale -1, so it is not rounded, and intValue() prints 121190.
        	BigDecimal ss = u.getBigDecimal("","1.2119E5");
        	System.out.println(ss.intValue());
        } catch (Exception e){
        	e.printStackTrace();
        }
    }

    public String getString(FieldMapping dbField, String value){

        // Cuts the value to the target length, so with length 5 "ABCDEFG" becomes "ABCDE". A null
        // value throws a NullPointerException.
        if (value.length() > dbField.getToDataLength()){
        	return value.substring(0, dbField.getToDataLength());
        }
        return value;
    }
    
    /**
     * Any parse failure, including a null or blank value, yields 0.00.
     */
    public Double getMoney(FieldMapping dbField, String value){
    	try{
    		return Double.parseDouble(value);
    	}catch(Exception e){
    		return 0.00;
    	}
    }
    public BigDecimal getBigDecimal(String toField, String value){
    	try {
			if (value.trim().length() == 0){
					return BigDecimal.valueOf(0.0);
			} else {
				BigDecimal retB = new BigDecimal(value.trim());
				// Only scales above 3 are rounded half up to three places, so "2.34567" becomes
				// 2.346 while "2.5" keeps scale 1.
				if ( retB.scale() > 3 ){
				    retB = retB.setScale(3, BigDecimal.ROUND_HALF_UP);
				}
				return retB;
			}
    	} catch (Exception e){
    		// The rejected text is printed between bars so that surrounding spaces show, and zero
    		// is returned.
    		System.err.println("|"+value+"|");
    		return BigDecimal.valueOf(0L);
    	}
    }    
    public int getInt(FieldMapping dbField, String value){
    	try {
			// Blank text, a null value (via the NullPointerException) and non-integer text all
			// return 0.
			if (value.trim().length() == 0){
					return 0;
			} else {
				return Integer.parseInt(value.trim());
			}
    	} catch (Exception e){
    		System.err.println("|"+value+"|");
    		return 0;
    	}    	
    }
}
