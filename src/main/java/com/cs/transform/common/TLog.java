/*
 * Appends timestamped text entries to four log files in the tool working directory: an error log,
 * a success log, a process log and an eloan log. Each public synchronized write method builds the
 * entry text and passes it to a private helper. The helper creates the file if it is absent, opens
 * a FileWriter in append mode, writes a timestamp line followed by the message, then closes the
 * writer and clears its field. Because each helper closes its writer before returning, no file
 * handle stays open between calls, and I/O failures are printed to standard error without reaching
 * the caller.
 */
package com.cs.transform.common;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TLog
{
	
	/**
	 * Default paths are built once per instance by joining Utilities.getWorkingDir() directly to
	 * the file name, with no separator added here.
	 */
	private String errorLogFileName = Utilities.getWorkingDir()+"errorlog.txt";
	private String okLogFileName =  Utilities.getWorkingDir() +"successfullog.txt";;
	private String procLogFileName = Utilities.getWorkingDir() +"processlog.txt";;
	private String eloanLogFileName = Utilities.getWorkingDir() +"eloanlog.txt";;
	
	/**
	 * Each helper opens, writes, closes and nulls its writer, so the writer fields are non-null
	 * only inside a helper call and each write reopens its file.
	 */
	private FileWriter  errorLogWriter = null;
	private FileWriter okLogWriter = null;
	private FileWriter procLogWriter = null;
	private FileWriter eloanLogWriter = null;
	
	public TLog()
	{
		
	}
	
	
	
	/**
	 * Only the error, success and process paths are replaced; the eloan path keeps its
	 * working-directory default.
	 */
	public TLog(String errorLogFileName, String okLogFileName, String procLogFileName)
	{
		super();
		// prefix each file name with the tool working dir
		this.errorLogFileName = Utilities.getWorkingDir() + errorLogFileName;
		this.okLogFileName = Utilities.getWorkingDir() + okLogFileName;
		this.procLogFileName = Utilities.getWorkingDir() + procLogFileName;
	}
	
	/**
	 * open log file and write the message to the file
	 * @param msg
	 */
	private	void writeMsg2File(String msg)
	{
		try
		{
			// createNewFile throws IOException if the parent directory does not exist; the catch
			// below prints it and the message is not written.
			File fCatalogFile = new File(errorLogFileName);
			if (!fCatalogFile.exists())
			{
				fCatalogFile.createNewFile();
			}
			if (null == errorLogWriter)
				errorLogWriter = new FileWriter(errorLogFileName, true);
			
			Calendar calendar = Calendar.getInstance();
			// Each entry is the timestamp, a newline, the message and then CRLF; the pattern SS
			// prints milliseconds with at least two digits, so 7 ms shows as 07 and 123 ms as 123.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SS") ;   
			errorLogWriter.write(sdf.format(calendar.getTime()) + "\n" + msg + "\r\n");
			// Closing flushes the entry to disk at once, and nulling the field makes the next call
			// open a fresh appending writer.
			errorLogWriter.close();
			errorLogWriter = null;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	
	
	/**
	 * open log file and write the message to the file
	 * @param msg
	 */
	private	void writeInfo2File(String msg)
	{
		try
		{
			// Targets the error log file with the same steps and format as writeMsg2File.
			File fCatalogFile = new File(errorLogFileName);
			if (!fCatalogFile.exists())
			{
				fCatalogFile.createNewFile();
			}
			if (null == errorLogWriter)
				errorLogWriter = new FileWriter(errorLogFileName, true);
			
			Calendar calendar = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SS") ;   
			errorLogWriter.write(sdf.format(calendar.getTime()) + "\n" + msg + "\r\n");
			errorLogWriter.close();
			errorLogWriter = null;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * open log file and write the message to the file
	 * @param msg
	 */
	private	void writeOKMsg2File(String msg)
	{
		try
		{
			// Same create, append and close sequence as the error helper, aimed at the success log
			// file.
			File fCatalogFile = new File(okLogFileName);
			if (!fCatalogFile.exists())
			{
				fCatalogFile.createNewFile();
			}
			if (null == okLogWriter)
				okLogWriter = new FileWriter(okLogFileName, true);
			Calendar calendar = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SS") ;   
			okLogWriter.write(sdf.format(calendar.getTime()) + "\n" + msg  + "\r\n");
			okLogWriter.close();
			okLogWriter = null;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * open log file and write the message to the file
	 * @param msg
	 */
	private	void writeOKInfo2File(String msg)
	{
		try
		{
			File fCatalogFile = new File(okLogFileName);
			if (!fCatalogFile.exists())
			{
				fCatalogFile.createNewFile();
			}
			if (null == okLogWriter)
				okLogWriter = new FileWriter(okLogFileName, true);
			
			Calendar calendar = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SS") ;   
			okLogWriter.write(sdf.format(calendar.getTime()) + "\n" +  msg  + "\r\n");
			okLogWriter.close();
			okLogWriter = null;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	private	void writeEloanMsg2File(String msg)
	{
		try
		{
			// Uses eloanLogFileName, which neither constructor takes as an argument.
			File fCatalogFile = new File(eloanLogFileName);
			if (!fCatalogFile.exists())
			{
				fCatalogFile.createNewFile();
			}
			if (null == eloanLogWriter)
			eloanLogWriter = new FileWriter(eloanLogFileName, true);
			
			Calendar calendar = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SS") ;   
			eloanLogWriter.write(sdf.format(calendar.getTime()) + "\n" + msg + "\r\n");
			eloanLogWriter.close();
			eloanLogWriter = null;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	
	
	/**
	 * open log file and write the message to the file
	 * @param msg
	 */
	private	void writeProcMsg2File(String msg)
	{
		try
		{
			File fCatalogFile = new File(procLogFileName);
			if (!fCatalogFile.exists())
			{
				fCatalogFile.createNewFile();
			}
			
			if (null == procLogWriter)
				procLogWriter = new FileWriter(procLogFileName, true);
			Calendar calendar = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SS") ;   
			procLogWriter.write(sdf.format(calendar.getTime()) + "\n" + msg + "\r\n");
			procLogWriter.close();
			procLogWriter = null;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * open log file and write the message to the file
	 * @param msg
	 */
	private	void writeProcInfo2File(String msg)
	{
		try
		{
			File fCatalogFile = new File(procLogFileName);
			if (!fCatalogFile.exists())
			{
				fCatalogFile.createNewFile();
			}
			
			if (null == procLogWriter)
				procLogWriter = new FileWriter(procLogFileName, true);
			Calendar calendar = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SS") ;   
			procLogWriter.write(sdf.format(calendar.getTime()) + "\n" + msg + "\r\n");
			procLogWriter.close();
			procLogWriter = null;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * close files
	 */
	private void close()
	{
		try
		{
			// Each helper already closes and nulls its writer, so after any completed write both
			// checks find null and nothing is closed here.
			if (null != errorLogWriter)
			{
				errorLogWriter.close();
				errorLogWriter = null;
			}
			
			if (null != okLogWriter)
			{
				okLogWriter.close();
				okLogWriter = null;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * write the log message 
	 * @param msgType
	 * @param msg
	 */
	public synchronized void writeLog(String msgType, String msg)
	{
		// The lock is this instance, so writes through one TLog never interleave; separate TLog
		// instances writing the same file are not coordinated by it.
		try
		{
			// This newline plus the helper's CRLF leaves a blank line after each error entry:
			// writeLog("ERR", "disk full") writes the timestamp line, then "ERR: disk full", an LF
			// and a CRLF.
			String strErrMsg = msgType + ": " + msg + "\n";
			writeMsg2File(strErrMsg);
		}
		catch(Exception ep)
		{
			ep.printStackTrace();
		}
	}
	
	
	
	/**
	 * write the log message 
	 * @param msg
	 */
	public synchronized void writeInfo(String msg)
	{
		try
		{
			// Goes to the error log file, with no type prefix added.
			writeInfo2File(msg);
		}
		catch(Exception ep)
		{
			ep.printStackTrace();
		}
	}
	
	
	/**
	 * write the log message 
	 * @param msgType
	 * @param msg
	 */
	public synchronized void writeOKLog(String msgType, String msg)
	{
		try
		{
			// Unlike writeLog, no newline is appended here, so a success entry ends with only the
			// helper's CRLF.
			String strErrMsg = msgType + ": " + msg;
			writeOKMsg2File(strErrMsg);
		}
		catch(Exception ep)
		{
			ep.printStackTrace();
		}
	}
	
	
	/**
	 * write the log message 
	 * @param msg
	 */
	public synchronized void writeOKInfo(String msg)
	{
		try
		{
			writeOKInfo2File(msg);
		}
		catch(Exception ep)
		{
			ep.printStackTrace();
		}
	}
	
	/**
	 * write the log message 
	 * @param msgType
	 * @param msg
	 */
	public synchronized void writeProcLog(String msgType, String msg)
	{
		try
		{
			// Same "type: message" prefix as writeOKLog, sent to the process log.
			String strErrMsg = msgType + ": " + msg;
			writeProcMsg2File(strErrMsg);
		}
		catch(Exception ep)
		{
			ep.printStackTrace();
		}
	}
	
	/**
	 * write the log message 
	 * @param msg
	 */
	public synchronized void writeEloanLog(String msg)
	{
		try
		{
			
			// The message is written unchanged, with no type prefix.
			writeEloanMsg2File(msg);
		}
		catch(Exception ep)
		{
			ep.printStackTrace();
		}
	}
	
	
	/**
	 * write the log message 
	 * @param msg
	 */
	public synchronized void writeProcInfo(String msg)
	{
		try
		{
			// Same process log file and format as writeProcLog, but without a type prefix.
			writeProcInfo2File(msg);
		}
		catch(Exception ep)
		{
			ep.printStackTrace();
		}
	}

	/**
	 * @param args
	 */
	public static void main(String[] args)
	{
		
	}
	
	
}
