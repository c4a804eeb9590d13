/*
 * Records debug lines per thread: marks, named variable values, method entry and exit, and
 * exceptions. Each public static call runs pick() to get or create the Debuger for the current
 * thread name. The matching private instance method then appends tagged lines to that Debuger's
 * message list. flush() runs writeDown over the list and then empties it. The caller's source
 * location comes from a fresh stack trace at a fixed depth, so each public-to-private call chain
 * must keep its frame count. comeInMethod and goOutMethod must be called in pairs from the same
 * thread name.
 */
package com.cs.transform.util;

import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;

/**
 * 1、The inside mark is the mark position in the program.
 * 2、The outside mark is the place where there is the invoking of method mark().
 */
public class Debuger {

	/**
	 * Compile-time switches. When the first is false, mark, comeInMethod and goOutMethod return
	 * without touching the pool; the second does the same for printException.
	 */
	private static final boolean MARK_IN_OPERATION   = true;
	private static final boolean PRINT_EXCEPTION_IN_OPERATION = true;
	
	private static final String  DATE_TIME_FORMAT    = "yyyy.MM.dd G '@' HH:mm:ss:SSS '('z')'";
	/**
	 * Once this many thread names are held, pick() evicts one entry before adding another.
	 */
	private static final int     DEBUGERS_POOL_SIZE  = 20;
	
	/**
	 * A single formatter shared by every Debuger, used for the header line in writeDown.
	 */
	private static DateFormat dateFormat    = new SimpleDateFormat( DATE_TIME_FORMAT );
	/**
	 * Maps a thread name to its Debuger. It is read and changed only inside the synchronized
	 * pick().
	 */
	private static Map        debugersPool  = new HashMap( DEBUGERS_POOL_SIZE );
	
	/**
	 * Identity of this Debuger, set once in the constructor. hashCode, equals and toString all
	 * derive from it.
	 */
	String uuid = "";
	/**
	 * Pending lines. The write methods only append to it, and every flush() empties it.
	 */
	private List messages;
	
	/**
	 * Ids pushed by comeInMethod and popped by goOutMethod, so each exit line carries the id of
	 * its matching entry.
	 */
	private Stack comeGoMethodStack;
	


	/**
	 * Records its own creation and flushes at once, so a new Debuger starts with an empty message
	 * list.
	 */
	private Debuger(){
		uuid = UUIDGenerator.getInstance().generateUUID();
		messages = new LinkedList();
		comeGoMethodStack = new Stack();
		writeInfo( "Create a debuger: " + this );
		flush();
	}
	
	/**
	 * Threads with the same name share one Debuger. When the pool is full, the evicted key is
	 * whichever the HashMap iterator yields first, which says nothing about age or use. The
	 * evicted Debuger's entry stack goes with it, so a later goOutMethod from that thread pops an
	 * empty stack.
	 */
	private static synchronized Debuger pick(){
		
		Object key = getKey();
		Debuger debuger = (Debuger)debugersPool.get( key );
		if( debuger == null ){
			
			int debugerPoolSize = debugersPool.size();
			if( debugerPoolSize >= DEBUGERS_POOL_SIZE ){
				Iterator iterator = debugersPool.keySet().iterator();
				Object removedKey = iterator.next();
				Debuger removedDebuger = (Debuger)debugersPool.remove( removedKey );
				removedDebuger.writeInfo( "Remove a debuger: " + removedDebuger );
				removedDebuger.flush();
			}
			
			debuger = new Debuger();
			debugersPool.put( key, debuger );
		}
		return debuger;
	}
	/**
	 * Each write method adds a bracketed tag, so the kind of each line shows in the flushed text.
	 */
	private void writeMark( String mark ){
		messages.add( "[MARK]>>> " + mark );
	}
	private void writePoint( String point ){
		messages.add( "[PONT]>>> " + point );
	}
	private void writeInfo( String info ){
		messages.add( "[INFO]>>> " + info );
	}
	private void writeWarning( String warning ){	
		messages.add( "[WARN]>>> " + warning );
	}
	private void writeError( String error ){
		messages.add( "[ERRO]>>> " + error );
	}
	private void writeException( String exception ){
		messages.add( "[EXPT]>>> " + exception );
	}
	/**
	 * writeDown must run before clear(), because it reads the very list that clear() empties.
	 */
	private void flush(){
		writeDown();
		messages.clear();
	}
	// Builds the text of the pending messages; the text is not output anywhere.
	private void writeDown(){
		StringBuffer stringBuffer = new StringBuffer( "\n" );
		stringBuffer.append( "-----------/ " );
		stringBuffer.append( dateFormat.format( Calendar.getInstance().getTime() ) );
		stringBuffer.append( ", Debuger UUID: " );
		stringBuffer.append( uuid );
		stringBuffer.append( ", Thread Name: " );
		stringBuffer.append( Thread.currentThread().getName() );
		stringBuffer.append( " /-----------" );
		stringBuffer.append( "\n" );
		
		Iterator iterator = messages.iterator();
		while( iterator.hasNext() ){
			stringBuffer.append( iterator.next() );
			stringBuffer.append( "\n" );
		}
	}
	/**
	 * The key is the thread name, not the Thread object, so a renamed thread gets a different
	 * Debuger.
	 */
	private static Object getKey(){
		String key = Thread.currentThread().getName();
		return key;
	}
	
	public static void mark( String mark ){
		if( MARK_IN_OPERATION ){
			Debuger debuger = pick();
			debuger._mark( mark );
		}
	}
	/**
	 * Level 3 skips getCallingPoint, this method and the public mark(String), landing on the code
	 * that called mark.
	 */
	private void _mark( String mark ){
		writePoint( getCallingPoint( 3 ) );
		writeMark( mark );
		flush();
	}
	public static void mark(){
		if( MARK_IN_OPERATION ){
			Debuger debuger = pick();
			debuger._mark();
		}
	}
	/**
	 * All-null arguments make markWithNoCheck write only the calling point. Going through
	 * markWithNoCheck keeps the stack depth that getCallingPoint()'s fixed level 5 expects.
	 */
	private void _mark(){
		markWithNoCheck( null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null );
	}
	
	public static void mark( String variableName1, Object variableValue1 ){
		if( MARK_IN_OPERATION ){
			Debuger debuger = pick();
			debuger._mark( variableName1, variableValue1 );
		}
	}
	private void _mark( String variableName1, Object variableValue1 ){
		// Names must be non-null, because markWithNoCheck treats a null name as an unused slot.
		// Values may be null and are written as "null".
		if( variableName1 == null ) throw new IllegalArgumentException( "Set a NULL variableName to Debuger.mark()." );
		markWithNoCheck( variableName1, variableValue1, null, null, null, null, null, null, null, null, null, null, null, null, null, null );
	}
	
	public static void mark( String variableName1, Object variableValue1, String variableName2, Object variableValue2 ){
		if( MARK_IN_OPERATION ){
			Debuger debuger = pick();
			debuger._mark( variableName1, variableValue1, variableName2, variableValue2 );
		}
	}
	private void _mark( String variableName1, Object variableValue1, String variableName2, Object variableValue2 ){
		// Same rule for every pair. Each overload pads its unused slots with nulls, up to the
		// eight pairs markWithNoCheck accepts.
		if( variableName1 == null || variableName2 == null )throw new IllegalArgumentException( "Set a NULL variableName to Debuger.mark()." );
		markWithNoCheck( variableName1, variableValue1, variableName2, variableValue2, null, null, null, null, null, null, null, null, null, null, null, null );
	}

	public static void mark( String variableName1, Object variableValue1, String variableName2, Object variableValue2, String variableName3, Object variableValue3 ){
		if( MARK_IN_OPERATION ){
			Debuger debuger = pick();
			debuger._mark( variableName1, variableValue1, variableName2, variableValue2, variableName3, variableValue3 );
		}
	}
	private void _mark( String variableName1, Object variableValue1, String variableName2, Object variableValue2, String variableName3, Object variableValue3 ){
		if( variableName1 == null || variableName2 == null || variableName3 == null )throw new IllegalArgumentException( "Set a NULL variableName to Debuger.mark()." );
		markWithNoCheck( variableName1, variableValue1, variableName2, variableValue2, variableName3, variableValue3, null, null, null, null, null, null, null, null, null, null );
	}
	
	public static void mark( String variableName1, Object variableValue1, String variableName2, Object variableValue2, String variableName3, Object variableValue3, String variableName4, Object variableValue4 ){
		if( MARK_IN_OPERATION ){
			Debuger debuger = pick();
			debuger._mark( variableName1, variableValue1, variableName2, variableValue2, variableName3, variableValue3, variableName4, variableValue4 );
		}
	}
	private void _mark( String variableName1, Object variableValue1, String variableName2, Object variableValue2, String variableName3, Object variableValue3, String variableName4, Object variableValue4 ){
		if( variableName1 == null || variableName2 == null || variableName3 == null || variableName4 == null )throw new IllegalArgumentException( "Set a NULL variableName to Debuger.mark()." );
		markWithNoCheck( variableName1, variableValue1, variableName2, variableValue2, variableName3, variableValue3, variableName4, variableValue4, null, null, null, null, null, null, null, null );
	}
	
	public static void mark( String variableName1, Object variableValue1, String variableName2, Object variableValue2, String variableName3, Object variableValue3, String variableName4, Object variableValue4, String variableName5, Object variableValue5 ){
		if( MARK_IN_OPERATION ){
			Debuger debuger = pick();
			debuger._mark( variableName1, variableValue1, variableName2, variableValue2, variableName3, variableValue3, variableName4, variableValue4, variableName5, variableValue5 );
		}
	}
	private void _mark( String variableName1, Object variableValue1, String variableName2, Object variableValue2, String variableName3, Object variableValue3, String variableName4, Object variableValue4, String variableName5, Object variableValue5 ){
		if( variableName1 == null || variableName2 == null || variableName3 == null || variableName4 == null || variableName5 == null )throw new IllegalArgumentException(  "Set a NULL variableName to Debuger.mark()." );
		markWithNoCheck( variableName1, variableValue1, variableName2, variableValue2, variableName3, variableValue3, variableName4, variableValue4, variableName5, variableValue5, null, null, null, null, null, null );
	}
	
	public static void mark( String variableName1, Object variableValue1, String variableName2, Object variableValue2, String variableName3, Object variableValue3, String variableName4, Object variableValue4, String variableName5, Object variableValue5, String variableName6, Object variableValue6 ){
		if( MARK_IN_OPERATION ){
			Debuger debuger = pick();
			debuger._mark( variableName1, variableValue1, variableName2, variableValue2, variableName3, variableValue3, variableName4, variableValue4, variableName5, variableValue5, variableName6, variableValue6 );
		}
	}
	private void _mark( String variableName1, Object variableValue1, String variableName2, Object variableValue2, String variableName3, Object variableValue3, String variableName4, Object variableValue4, String variableName5, Object variableValue5, String variableName6, Object variableValue6 ){
		if( variableName1 == null || variableName2 == null || variableName3 == null || variableName4 == null || variableName5 == null || variableName6 == null )throw new IllegalArgumentException(  "Set a NULL variableName to Debuger.mark()." );
		markWithNoCheck( variableName1, variableValue1, variableName2, variableValue2, variableName3, variableValue3, variableName4, variableValue4, variableName5, variableValue5, variableName6, variableValue6, null, null, null, null );
	}
	
	public static void mark( String variableName1, Object variableValue1, String variableName2, Object variableValue2, String variableName3, Object variableValue3, String variableName4, Object variableValue4, String variableName5, Object variableValue5, String variableName6, Object variableValue6, String variableName7, Object variableValue7 ){
		if( MARK_IN_OPERATION ){
			Debuger debuger = pick();
			debuger._mark( variableName1, variableValue1, variableName2, variableValue2, variableName3, variableValue3, variableName4, variableValue4, variableName5, variableValue5, variableName6, variableValue6, variableName7, variableValue7 );
		}
	}
	private void _mark( String variableName1, Object variableValue1, String variableName2, Object variableValue2, String variableName3, Object variableValue3, String variableName4, Object variableValue4, String variableName5, Object variableValue5, String variableName6, Object variableValue6, String variableName7, Object variableValue7 ){
		if( variableName1 == null || variableName2 == null || variableName3 == null || variableName4 == null || variableName5 == null || variableName6 == null || variableName7 == null )throw new IllegalArgumentException( "Set a NULL variableName to Debuger.mark()." );
		markWithNoCheck( variableName1, variableValue1, variableName2, variableValue2, variableName3, variableValue3, variableName4, variableValue4, variableName5, variableValue5, variableName6, variableValue6, variableName7, variableValue7, null, null );
	}	
	
	public static void mark( String variableName1, Object variableValue1, String variableName2, Object variableValue2, String variableName3, Object variableValue3, String variableName4, Object variableValue4, String variableName5, Object variableValue5, String variableName6, Object variableValue6, String variableName7, Object variableValue7, String variableName8, Object variableValue8 ){
		if( MARK_IN_OPERATION ){
			Debuger debuger = pick();
			debuger._mark( variableName1, variableValue1, variableName2, variableValue2, variableName3, variableValue3, variableName4, variableValue4, variableName5, variableValue5, variableName6, variableValue6, variableName7, variableValue7, variableName8, variableValue8 );
		}
	}
	private void _mark( String variableName1, Object variableValue1, String variableName2, Object variableValue2, String variableName3, Object variableValue3, String variableName4, Object variableValue4, String variableName5, Object variableValue5, String variableName6, Object variableValue6, String variableName7, Object variableValue7, String variableName8, Object variableValue8 ){
		if( variableName1 == null || variableName2 == null || variableName3 == null || variableName4 == null || variableName5 == null || variableName6 == null || variableName7 == null || variableName8 == null )throw new IllegalArgumentException(  "Set a NULL variableName to Debuger.mark()." );
		// The eight-pair form fills every slot, so no pair is skipped.
		markWithNoCheck( variableName1, variableValue1, variableName2, variableValue2, variableName3, variableValue3, variableName4, variableValue4, variableName5, variableValue5, variableName6, variableValue6, variableName7, variableValue7, variableName8, variableValue8 );
	}	
	
	/**
	 * Writes the calling point, then one MARK line per pair with a non-null name in argument
	 * order, then flushes once so the batch appears under one header.
	 */
	private void markWithNoCheck( String variableName1, Object variableValue1, String variableName2, Object variableValue2, String variableName3, Object variableValue3, String variableName4, Object variableValue4, String variableName5, Object variableValue5, String variableName6, Object variableValue6, String variableName7, Object variableValue7, String variableName8, Object variableValue8 ){
		writePoint( getCallingPoint() );
		writeNotNullMark( getVariableCouple( variableName1, variableValue1 ) );
		writeNotNullMark( getVariableCouple( variableName2, variableValue2 ) );
		writeNotNullMark( getVariableCouple( variableName3, variableValue3 ) );
		writeNotNullMark( getVariableCouple( variableName4, variableValue4 ) );
		writeNotNullMark( getVariableCouple( variableName5, variableValue5 ) );
		writeNotNullMark( getVariableCouple( variableName6, variableValue6 ) );
		writeNotNullMark( getVariableCouple( variableName7, variableValue7 ) );
		writeNotNullMark( getVariableCouple( variableName8, variableValue8 ) );
		flush();
	}
	
	/**
	 * Index 0 of the new Throwable's trace is this method, so the level counts frames above it.
	 * From _mark(String), level 3 gives: 0 this method, 1 _mark, 2 mark, 3 the caller. A trace too
	 * short yields an explanatory text instead of an exception.
	 */
	private String getCallingPoint( int level ){
		
		String callingPoint = null;
		
		Throwable throwable = new Throwable();
		StackTraceElement[] stackTraceElements = throwable.getStackTrace();
		
		if( stackTraceElements.length > level ){
			StackTraceElement stackTraceElement = stackTraceElements[ level ];
			callingPoint = stackTraceElement.toString().trim();
		} else {
			StringBuffer stringBuffer = new StringBuffer( "" );
			stringBuffer.append( "Can not write down this call point. Caused by 'Debuger.mark().stackTraceElements.length <= " );
			stringBuffer.append( level );
			stringBuffer.append( "'. " );
			stringBuffer.append( "Some virtual machines may, under some circumstances, omit one or more stack frames from the stack trace. In the extreme case, a virtual machine that has no stack trace information concerning this throwable is permitted to return a zero-length array from this method." );
			callingPoint = stringBuffer.toString();
		}
		return callingPoint;
	}
	
	/**
	 * Level 5 because this overload adds a frame. Frames 0 to 4 are this getCallingPoint(int),
	 * this overload, markWithNoCheck, _mark and mark; frame 5 is the caller.
	 */
	private String getCallingPoint(){
		return getCallingPoint( 5 );
	}
	
	/**
	 * Returns null for a null name, which writeNotNullMark takes as a skip.
	 * StringBuffer.append(Object) writes a null value as "null".
	 */
	private String getVariableCouple( String variableName, Object variableValue ){
		
		String variableCouple = null;
		if( variableName != null ){
			StringBuffer stringBuffer = new StringBuffer( "" );
			stringBuffer.append( variableName );
			stringBuffer.append( " = " );
			stringBuffer.append( variableValue );
			variableCouple = stringBuffer.toString();
		}
		return variableCouple;
	}
	
	private void writeNotNullMark( String mark ){
		if( mark != null ) writeMark( mark );
	}
	
	/**
	 * Runs only if the garbage collector finalizes this object, for example after pick() has
	 * evicted it. It logs and flushes the destruction.
	 */
	protected void finalize() throws Throwable {
		writeInfo( "Destroy a debuger:" + this );
		flush();
		super.finalize();
	}
	
	/**
	 * Object.toString gives the class name plus the hex of hashCode(), which here is the uuid's
	 * hash, so the text follows the uuid.
	 */
	public String toString(){
		String string = super.toString();
		return string;
	}
	
	public int hashCode(){
		int hashCode = uuid.hashCode();
		return hashCode;
	}
	
	/**
	 * Any two Debugers whose uuid hash codes match are equal. This keeps equals consistent with
	 * hashCode.
	 */
	public boolean equals( Object object ){
		boolean isEqual = false;
		if( this == object ){
			isEqual = true;
		} else if( object instanceof Debuger ){
			if( hashCode() == object.hashCode() ){
				isEqual = true;
			}
		}
		return isEqual;
	}
	public static void printException( Exception e ){
		if( PRINT_EXCEPTION_IN_OPERATION ){
			Debuger debuger = pick();
			debuger._printException( e );
		}
	}
	private void _printException( Exception e ){
		// Level 4 because this overload adds a frame: 0 getCallingPoint, 1 the three-argument
		// _printException, 2 this method, 3 printException(e), 4 the caller.
		_printException( e.getMessage(), e, 4 );
	}
	public static void printException( String message, Exception e ){
		if( PRINT_EXCEPTION_IN_OPERATION ){
			Debuger debuger = pick();
			// Level 3: getCallingPoint, _printException and printException sit below the caller.
			debuger._printException( message, e, 3 );
		}
	}
	/**
	 * Writes the point and message to this Debuger first, with a null message written as empty
	 * text. Then printStackTrace prints the full trace to standard error.
	 */
	private void _printException( String message, Exception e, int level ){
		writePoint( getCallingPoint( level ) );
		String mes = message;
		if( mes == null ) mes = "";
		writeException( mes + ". See system error output log for details." );
		flush();
		e.printStackTrace();
	}
	
	/**
	 * Log the program is go in a method.
	 */
	public static void comeInMethod(){
		if( MARK_IN_OPERATION ){
			Debuger debuger = pick();
			debuger._comeInMethod();
		}
	}
	/**
	 * A fresh id is made for each entry, in a local that shadows the uuid field. The matching
	 * _goOutMethod pops and prints the same id, so entry and exit lines can be paired.
	 */
	private void _comeInMethod(){
		String callingPoint = getCallingPoint( 3 );
		String uuid = UUIDGenerator.getInstance().generateUUID();
		comeGoMethodStack.push( uuid );
		StringBuffer stringBuffer = new StringBuffer( "" );
		stringBuffer.append( ">---COME-IN-METHOD---> " );
		stringBuffer.append( callingPoint );
		stringBuffer.append( " >---UUID-" );
		stringBuffer.append( uuid );
		stringBuffer.append( "--->" );
		messages.add( stringBuffer.toString() );
		flush();
	}

	/**
	 * Log the program is go out of a method.
	 */
	public static void goOutMethod(){
		if( MARK_IN_OPERATION ){
			Debuger debuger = pick();
			debuger._goOutMethod();
		}
	}
	private void _goOutMethod(){
		String callingPoint = getCallingPoint( 3 );
		// Pops the latest entry id. Without an earlier comeInMethod on this thread name's Debuger,
		// Stack.pop throws EmptyStackException.
		String uuid = (String)comeGoMethodStack.pop();
		StringBuffer stringBuffer = new StringBuffer( "" );
		stringBuffer.append( "<---GO-OUT-METHOD---< " );
		stringBuffer.append( callingPoint );
		stringBuffer.append( " <---UUID-" );
		stringBuffer.append( uuid );
		stringBuffer.append( "---<" );
		messages.add( stringBuffer.toString() );
		flush();
	}
	
	/**
	 * Not gated by either flag, yet it still calls pick(), so a serialization failure is logged to
	 * this thread's Debuger.
	 */
	public static String convertDom2String( Document document ){
		String string = pick()._convertDom2String( document );
		return string;
	}
    /**
     * A null document gives null. Otherwise the Apache XMLSerializer writes the document to a
     * string with whitespace preserved, and a failure is logged and rethrown wrapped in a
     * RuntimeException.
     */
    private String _convertDom2String( Document document ){
        String string = null;
        if( document != null ){
        	try {
        		StringWriter stringWriter = new StringWriter();
	            OutputFormat outputFormat = new OutputFormat();
	            outputFormat.setPreserveSpace( true );
	            XMLSerializer xMLSerializer = new XMLSerializer( stringWriter, outputFormat );
	            xMLSerializer.serialize( document );
	            string = stringWriter.toString();
	            stringWriter.close();
        	} catch ( Exception e ){
        		// With _printException and this method above getCallingPoint, level 3 points at
        		// the public convertDom2String frame.
        		_printException( "Convert dom to string failed.", e, 3 );
        		throw new RuntimeException( e );
        	}
        }
        return string;
    }
}
