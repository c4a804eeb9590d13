/*
 * Holds a fixed table of user-interface strings keyed by message id and returns them on request.
 * The table is filled lazily: the first getMessage call runs initMessage, which fills the map and
 * copies the TitleMsg entry into strTitle. So strTitle stays empty until some message has been
 * requested. All state is static and shared by every caller.
 */
package com.cs.transform.common;

import java.util.HashMap;

public class TMsg {
	
	// some internal variable 
	private static boolean bInit = false;
	/**
	 * Raw HashMap from id to text; the String cast in getMessage holds because initMessage stores
	 * only strings.
	 */
	private static HashMap hmMsg = new HashMap();
	public static String strTitle = "";
	
	/**
	 * return message if exist
	 * else return the message Id
	 * @param aMsgId
	 * @return
	 */
	public static String getMessage(String aMsgId) {
		// initMessage runs on the first call only; later calls read the already filled map.
		if (!bInit) {
			initMessage();
			bInit = true;
		}
		
		String strMsg = (String)hmMsg.get(aMsgId);
		// Only an absent key falls back to the id, so getMessage("msg99") returns "msg99"
		// unchanged.
		if (strMsg == null)
			strMsg = aMsgId;
		
		return strMsg;
	}
	
	/**
	 * Init all messages.
	 * A message is defied as [message id]=[message]
	 * 
	 */	
	private static void initMessage() {		
			
		// Login message
		hmMsg.put("TitleMsg","Data Migration");
		
		hmMsg.put("msg01","User Name cannot be empty!");
		hmMsg.put("msg02","Password cannot be empty!");
		hmMsg.put("msg03","Current user does not exist!");						
		hmMsg.put("msg04","Password incorrect!");
		hmMsg.put("msg05","Please refer to the user manual!");
		hmMsg.put("msg06","The old password cannot be empty!");
		hmMsg.put("msg07","Password is wrong!");
		hmMsg.put("msg08","The new password cannot be empty!");
		hmMsg.put("msg09","Confirm password is different from new password!");
		hmMsg.put("msg10","Change success!");
		hmMsg.put("msg11","User ID cannot be empty!");
		hmMsg.put("msg12","Current User already exist!");
		hmMsg.put("msg13","You should select a record at first!");
		hmMsg.put("msg14","User administrator cannot be deleted!");
		hmMsg.put("msg15","Delete current user or not?");
		hmMsg.put("msg16","Reset user's password or not?");
		hmMsg.put("msg17","Current datasource setting was saved success!");
		hmMsg.put("msg18","");
		hmMsg.put("msg19","");
		hmMsg.put("msg20","");
		hmMsg.put("msg21","");
		
	
		hmMsg.put("role01","Super User");
		
		hmMsg.put("role02","Administrator");
		
		hmMsg.put("role03","Migration staffing");
		
	    hmMsg.put("role04","Data Migration staff");
	    
	    
	    // Ids ending in T hold the text shown while a task runs, and ids ending in D hold the
	    // prompt shown before it starts; info02TE and info02E pair the same way for the
	    // mapping-file task.
	    hmMsg.put("info01T","Migrating the data now, which may take some time, please wait for a while!");
	    hmMsg.put("info01D","Please click 'Start' button to start to migrate the data, this may take a long time, be patient please!");
	    
	    
	    hmMsg.put("info02T","Copying the data now, which may take some time, please wait for a while!");
	    hmMsg.put("info02TE","Generate EE Field Mapping file now, which may take some time, please wait for a while!");
	    
	    
	    hmMsg.put("info02D","Please click 'Start' button to start to copy the data, this may take a long time, be patient please!");
	    hmMsg.put("info02E","Please click 'Start' button to start to generate EE Field Mapping file, this may take a long time, be patient please!");
	    
	    
	    
	    hmMsg.put("info03D","Please click 'Start' button to start to upload the data, this may take a long time, be patient please!");
	    hmMsg.put("info03T","upload the data now, which may take some time, please wait for a while!");
	   
	    
	    hmMsg.put("title01","Load CSX Table Layout");
	    hmMsg.put("title02","Load EE Table Layout");
	    hmMsg.put("title03","Load CAS Table Layout");
	    hmMsg.put("title04","Load CE Table Layout");

	    hmMsg.put("title05","Transfer Currency");
	    hmMsg.put("title06","Transfer Country");
	    hmMsg.put("title07","Transfer Account Number");
	    hmMsg.put("title08","Transfer Holiday");
	    hmMsg.put("title09","Transfer Account Type");
	    hmMsg.put("title10","Transfer Interest Rate");
	    
	    
	   
	    // Reads back the TitleMsg entry put at the start of this method, so that key must stay in
	    // the table or strTitle becomes null.
	    strTitle = (String)hmMsg.get("TitleMsg");
	}

}
