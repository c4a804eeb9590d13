package com.cs.transform.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期控制类
 * 1. 日期的产生与解析
 * 2. 将日期转换为字符串
 * 3. 产生当前年份
 * 4. 产生当前月份
 * 5. 产生当前的日
 * 6. 把月份加1
 * 7. 把月份减1
 * 8. 把日加1
 * 9. 把日减1
 * 10. 按格式返回的日期字符串
 * 11. 比较两个日期和Compare
 * 12. 判断是否为空
 */
public class CDate {
	/**
	 * The Calendar belongs to the formatter. m_date is a separate snapshot of the same instant.
	 */
	public Date m_date = null;
	private Calendar m_cal = null;
	private DateFormat df = null;
	
	/**
	 * @return the weekday
	 * @throws Exception
	 */
	public int Weekday() throws Exception {
		// Follows Calendar: Sunday is 1 and Saturday is 7.
		return m_cal.get(Calendar.DAY_OF_WEEK);
	}
	
	/**
	 * 构造器
	 * @param oDate 日期类
	 */
	public CDate(CDate oDate) throws Exception {
		// A null source, or one without a formatter, gives a null date that isNull reports as
		// true.
		if(oDate == null || oDate.df==null)
		{
			df = null;
			m_cal = null;
			m_date = null;
		}
		else
		{
			// The copy goes through the yyyy-MM-dd text, so only year, month and day carry over;
			// the time of day is lost.
			String dateStr = oDate.toString();
			df = DateFormat.getDateInstance(DateFormat.SHORT, Locale.CHINESE);
			m_cal = df.getCalendar();
			if (dateStr.length() == 0)
			{
				m_date = new Date();
			}
			else
			{
				m_date = df.parse(dateStr);
			}
			m_cal.setTime(m_date);
			df.setCalendar(m_cal);
		}
	}
	
	/**
	 * 构造器
	 * @param dateStr 字符串格式的日期信息
	 */
	public CDate(String dateStr) throws Exception {
		if (dateStr==null)
		{
			df = null;
			m_cal = null;
			m_date = null;
		}
		else if(dateStr.length() == 0)
		{
			// An empty string means the current date and time, not a null date.
			df = DateFormat.getDateInstance(DateFormat.SHORT, Locale.CHINESE);
			m_cal = df.getCalendar();
			m_date = new Date();
			m_cal.setTime(m_date);
			df.setCalendar(m_cal);
		}
		else
		{
			df = DateFormat.getDateInstance(DateFormat.SHORT, Locale.CHINESE);
			m_cal = df.getCalendar();
			m_date = df.parse(dateStr);
			m_cal.setTime(m_date);
			df.setCalendar(m_cal);
		}
	}
	
	
	/**
	 * 构造器
	 */
	public CDate() {
		 df = DateFormat.getDateInstance(DateFormat.SHORT, Locale.CHINESE);
		 m_cal = df.getCalendar();
		 m_date = new Date();
		 m_cal.setTime(m_date);
		 df.setCalendar(m_cal);
	}
	
	
public String toString(int iModule) throws Exception {
      SimpleDateFormat sdf=null;
      if (iModule==1) 
            sdf = new SimpleDateFormat("yyyyMMddHHmmss");
      if (iModule==2) 
            sdf = new SimpleDateFormat("HH:mm:ss");
      return sdf.format(m_date);
}


	
	
	/**
	 * 比较两个日期
	 * @param date  日期
	 * @return 比较结果
     * @throws Exception
	 */
	public int compareTo(CDate date) throws Exception {
		// Compares full instants, so two dates on the same day with different times are not equal.
		return m_date.compareTo(date.m_date);
	}
	
	/**
	 * 得到年份
	 * @return int
     * @throws Exception
	 */
	public int getYear() throws Exception {
		return m_cal.get(Calendar.YEAR);
	}
	
	/**
	 * 得到月份
	 * @return int
	 * @throws Exception
	 */
	public int getMonth() throws Exception {
		// Calendar months are zero-based: January is 0 and December is 11.
		return m_cal.get(Calendar.MONTH);
	}
	
	/**
	 * 得到天
	 * @return int
	 * @throws Exception
	 */
	public int getDay() throws Exception {
		return m_cal.get(Calendar.DAY_OF_MONTH);
	}
	
	/**
	 * 加上指定的月数
	 * @param nMonth int  要加的月数
     * @throws Exception
	 */
	public void addMonth(int nMonth) throws Exception {
		// m_date is a separate snapshot, so it is refreshed after each calendar change; otherwise
		// toString and compareTo would show the old value. Adding 1 month to Jan 31 gives the last
		// day of February.
		m_cal.add(Calendar.MONTH, nMonth);
		df.setCalendar(m_cal);
		m_date = m_cal.getTime();
	}
	
	/**
	 * 加上指定的天数
	 * @param nDay int
     * @throws Exception
	 */
	public void addDay(int nDay) throws Exception {
		m_cal.add(Calendar.DAY_OF_MONTH, nDay);
		df.setCalendar(m_cal);
		m_date = m_cal.getTime();
	}
	
	/**
	 * 返回时间
	 * @param pstrDateFormat String 日期格式
	 * @return String 返回转换后的时间
	 * @throws Exception
	 */
	public String toString(String pstrDateFormat) throws Exception {
		SimpleDateFormat sdf = new SimpleDateFormat(pstrDateFormat);
		return sdf.format(m_date);
	}
	
	public String toString(){
    	// Returns null, not an empty string, when no date is held.
    	if (m_date==null) return null;
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(m_date);
	}
	
	/**
	 * 判断日期是否为空
	 * @return boolean
     * @throws Exception
	 */
	public boolean isNull() throws Exception {
		return df == null;
	}
	
	public static void main(String args[])
	{
		try {
			CDate date = new CDate("2009-01-10");
			System.out.println(date.Weekday());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
