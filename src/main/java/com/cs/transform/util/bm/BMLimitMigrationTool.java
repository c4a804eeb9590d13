/*
 * Migrates credit limit data from a source limit system into target limit tables. When the single
 * shared instance is first used, it reads an XML config that lists table pairs and names three
 * comma-separated data files. It then builds an in-memory tree from the customer file: customers,
 * their sub limits, and the member facilities of each sub limit. Callers use that tree to map each
 * source facility to one of four target facility types, to merge a sub limit's facility rows into
 * converted limit records with newly generated ids, and to look up agreement and group ids. A
 * second set of methods builds and runs parameterised INSERT statements from field mappings,
 * binding each value by its JDBC type code and logging the key columns.
 */
package com.cs.transform.util.bm;

import com.cs.core.utility.StringUtil;
import com.cs.transform.common.DataSource;
import com.cs.transform.common.Utilities;
import com.cs.transform.transform.obj.FieldMapping;
import com.cs.transform.transform.obj.MethodTools;
import com.cs.transform.transform.obj.TableMapping;
import com.cs.transform.transform.obj.bm.DMConvertedLimit;
import com.cs.transform.transform.obj.bm.LIMTCS2EETable;
import com.cs.transform.transform.obj.bm.V3LimitBank;
import com.cs.transform.transform.obj.bm.V3LimitCustomer;
import com.cs.transform.transform.obj.bm.V3LimitMemberFacility;
import com.cs.transform.transform.obj.bm.V3LimitSubLimit;
import com.cs.transform.util.DBConvertUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Has a single instance, reached through getInstance; the private constructor loads the config and
 * customer file once. Later calls share the customer tree, the lazily built id generators and the
 * group id cache held in its fields.
 */
public class BMLimitMigrationTool{

	/**
	 * Receives error, process and result lines from the three write methods.
	 */
	private LimitLogger logger = new LimitLogger();
	/** Migrated customer list from BM to TF  */
	private List<V3LimitCustomer> custList = null;
	/** The prod code mapping between Import/Guarantee ... and GTEE/IPLC...*/
	private Map<String, String> prodCodeMap = null;
	/** The prod ID mapping between Import/Guarantee ... and 1000000001...*/
	private Map<String, String> facilityIdMap = null;
	/** The customer data file for v3 limit migration: contains customer/subLimit/facility mapping relation*/
	private String custLimitDataFile = null;
	/** The bank data file for v3 limit migration: contains Bank ID*/
	private String bankLimitDataFile = null;
	/** The Group data file for v3 limit migration: contains Group ID*/
	private String groupLimitDataFile = null;
    /** The groupID mapping between V3 and EE*/
	private Map<String,String> hmGroupIdInEE = null;
	
	/** Limit table mappings searched by findTableMapping*/
	private List<TableMapping> limitTblMapping = null;
	/**
	 * Created on the first call to buileNewLimitGroupIdInEE and reused afterwards.
	 */
	private LimitIDGenerator gIdGenerator = null;
	/**
	 * Created on the first call to buildNewTFSublimitDescId; sub limit ids are drawn from it as
	 * well.
	 */
	private LimitIDGenerator subLimtDescIdGenerator = null;
	
	
	/**
	 * Supplies both migration connections; callers close what they receive.
	 */
	private DataSource ds = new DataSource();
	
	//****************************************************************//
	//******************      Singleton instance    ******************//
	//****************************************************************//
	
    private BMLimitMigrationTool() {
    	// Must run first, because it sets custLimitDataFile, which the next call needs to build
    	// its file path. The table list it returns is discarded here.
    	this.getLIMITMigrateTableMappingConfig();
    	
    	// The loader searches its own local list while it runs, since this field stays null until
    	// the call returns.
    	this.custList = this.loadLIMITMigrateTableMappingConfig_Customer();
    	//*******************************************************************************//
    	//******************** Customer Fetched, Start limit migration ******************//
    	//*******************************************************************************//
    	
    	this.prodCodeMap = new HashMap<String, String>();
    	this.facilityIdMap = new HashMap<String, String>();
    	// Keys are the four type names that getFacilityType4TF can return besides DMException.
    	// buildDMConvertedLimit uses the mapped code as the prefix of each sub limit description.
    	this.prodCodeMap.put("Guarantee", "GTEE");
        this.prodCodeMap.put("Import", "IPLC");
        this.prodCodeMap.put("Export/AR Financing", "EPAR");
        this.prodCodeMap.put("Trade/AP Financing", "TFAP");
        
        this.facilityIdMap.put("Guarantee", "1000000001");
        this.facilityIdMap.put("Import", "1000000002");
        this.facilityIdMap.put("Export/AR Financing", "1000000003");
        this.facilityIdMap.put("Trade/AP Financing", "1000000004");
        // This map also covers DMException, so a facility that no rule classifies still gets a
        // facility id.
        this.facilityIdMap.put("DMException", "1111111111");
    }
    
	/**
	 * The holder class is initialised on the first getInstance call, and the JVM runs that
	 * initialisation only once, so the constructor runs once without explicit locking.
	 */
	private static class SingletonHolder {
		public final static BMLimitMigrationTool INSTANCE = new BMLimitMigrationTool();
	}

	public static final BMLimitMigrationTool getInstance() {
		return SingletonHolder.INSTANCE;
	}
	//****************************************************************//
	//******************	 Singleton instance End  ******************//
	//****************************************************************//
	
    public List<LIMTCS2EETable> getLIMITMigrateTableMappingConfig(){
    	// Reads every LMTSDM element into a table pair. A missing attribute reads as an empty
    	// string, and removeDataBefore is true only for the text "true", in any case.
    	List<LIMTCS2EETable> listTable = new ArrayList<LIMTCS2EETable>();    	
    	try {
    		
    		String s = Utilities.getXMLDir() + "TFLimit/" + "V3LMTS_MigrateConfig.xml";
    		DocumentImpl dom = Utilities.xmlFileToDom(s);
			
			NodeList nl = dom.getElementsByTagName("LMTSDM");
			for (int i = 0; i < nl.getLength(); i++) {
				
				Element node = (Element) nl.item(i);
				LIMTCS2EETable o = new LIMTCS2EETable();
				o.setFromTable(node.getAttribute("fromTable"));
				o.setToTable(node.getAttribute("toTable"));
				o.setComponent(node.getAttribute("component"));
				o.setRemoveDataBefore(Boolean.parseBoolean(node.getAttribute("removeDataBefore")));
				listTable.add(o);
			}
			// Only the first element of each data file tag is read. Any exception, including a
			// missing tag, is printed and the list built so far is returned, which leaves the
			// remaining file names null.
			custLimitDataFile = ((Element) dom.getElementsByTagName("CustDataFile").item(0)).getAttribute("fileName");
			bankLimitDataFile = ((Element) dom.getElementsByTagName("BankDataFile").item(0)).getAttribute("fileName");
			groupLimitDataFile = ((Element) dom.getElementsByTagName("GroupDataFile").item(0)).getAttribute("fileName");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listTable;
    }
    
    /**
     * 
     * Load the customer / sub limit / facility mapping from the customer data file <br>
     * @return List<V3LimitCustomer>
     */
    @SuppressWarnings("resource")
	private List<V3LimitCustomer> loadLIMITMigrateTableMappingConfig_Customer(){

    	List<V3LimitCustomer> custList = new ArrayList<V3LimitCustomer>();
    	// Data files are resolved under the TFLimit folder of the XML directory.
    	String fileName = Utilities.getXMLDir() + "TFLimit/" + custLimitDataFile;
    	BufferedReader br = null;
    	FileInputStream inputStream = null;
    	try{
            inputStream = new FileInputStream(fileName);        
            br = new BufferedReader(new InputStreamReader(inputStream));
            String line = br.readLine();
            
            boolean newFMT = true;
            // The header line picks the column layout. If "Agreement" appears after position 0,
            // the file is in the old layout: column 7 holds the agreement id and the facility
            // columns shift right by one.
            if(line.indexOf("Agreement") > 0){
            	newFMT = false;
            }
            System.out.println("Read LIMIT Migrate Customer Agreement ID and Facility Type Mapping. start....--" + fileName);
            while ((line = br.readLine()) != null) {
            	// Blank lines are skipped; a kept line passes through removeSepcailComma before it
            	// is split on commas.
            	if(BMMigrationTool.isTrimNotEmpty(line)){
            		line = BMMigrationTool.removeSepcailComma(line);
            		String[] custInfo = line.split(",");
            		// Finds or creates the customer (column 0), then the sub limit (column 4),
            		// then adds the facility. A repeated facility id under the same sub limit
            		// replaces the earlier entry.
            		V3LimitCustomer cust = getV3LimitCustomer(custList, custInfo);
            		V3LimitSubLimit subLimit = getV3LimitSubLimit(cust, custInfo, newFMT);
            		buildV3LimitMemberFacility(subLimit, custInfo, newFMT);
            	}
            }
            System.out.println("Read LIMIT Migrate Customer Agreement ID and Facility Type Mapping. End....--" + fileName);
        } catch(IOException ioe){
        	ioe.printStackTrace();
        } finally {
    		try {
    			if (br != null) br.close();
    		} catch (IOException e1) {
    			e1.printStackTrace();
    		}
    		try {
				if (inputStream != null) inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}    		
    	}
    	
    	return custList;
    }
    
    
    /**
     * Reads the bank file again on every call; nothing is cached.
     */
    public List<V3LimitBank> getBankListFromConfigFile(){
		return loadLIMITMigrateTableMappingConfig_Bank();
	}

	/**
     * 
     * Get all bank list <br>
     * @return List<V3LimitBank>
     */
    @SuppressWarnings("resource")
	private List<V3LimitBank> loadLIMITMigrateTableMappingConfig_Bank(){

    	List<V3LimitBank> bankList = new ArrayList<V3LimitBank>();
    	String fileName = Utilities.getXMLDir() + "TFLimit/" + bankLimitDataFile;
    	BufferedReader br = null;
    	FileInputStream inputStream = null;
    	try{
            inputStream = new FileInputStream(fileName);        
            br = new BufferedReader(new InputStreamReader(inputStream));
            String line = br.readLine();
            
            boolean newFMT = true;
            // Uses the same header test as the customer loader to choose between the new and old
            // layouts.
            if(line.indexOf("Agreement") > 0){
            	newFMT = false;
            }
            System.out.println("Read LIMIT Migrate Bank Agreement ID and Bank Id. start....--" + fileName);
            String firstLine = null;
            while ((line = br.readLine()) != null) {

            	// If the first data line starts with "ALL", the method returns null rather than a
            	// list, and the finally block still closes the streams.
            	if(firstLine == null){
            		firstLine = line;
            		if(firstLine.indexOf("ALL") == 0){
            			return null;
            		}
            	}
            	// Unlike the customer loader, the special-comma removal runs before the blank-line
            	// check.
            	line = BMMigrationTool.removeSepcailComma(line);
            	if(BMMigrationTool.isTrimNotEmpty(line)){
            		String[] bankInfo = line.split(",");
            		// In the new layout, every value on a line becomes a bank with a null second
            		// argument. In the old layout, each line gives one bank from column 0, paired
            		// with column 7.
            		if(newFMT){
            			for (String bankId : bankInfo) {
            				bankList.add(new V3LimitBank(bankId, null));
						}
            		} else {
            			bankList.add(new V3LimitBank(bankInfo[0], bankInfo[7]));
            		}
            	}
            }
            System.out.println("Read LIMIT Migrate Bank Agreement ID and Bank Id. End....--" + fileName);
        } catch(IOException ioe){
        	ioe.printStackTrace();
        } finally {
    		try {
    			br.close();
    		} catch (IOException e1) {
    			e1.printStackTrace();
    		}
    		try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}    		
    	}
    	
    	return bankList;
    }
    
    /**
     * 
     * Get all the target group id from config file <br>
     * @return List
     */
    @SuppressWarnings("resource")
	public List<String> getTargetMigrateGroupId(){

    	List<String> groupList = new ArrayList<String>();
    	String fileName = Utilities.getXMLDir() + "TFLimit/" + groupLimitDataFile;
    	BufferedReader br = null;
    	FileInputStream inputStream = null;
    	try{
            inputStream = new FileInputStream(fileName);        
            br = new BufferedReader(new InputStreamReader(inputStream));
            // The first line is a header and is discarded.
            String line = br.readLine();
            System.out.println("Read LIMIT Group Migrate Group Id. start....--" + fileName);
            String firstLine = null;
            while ((line = br.readLine()) != null) {
            	if(firstLine == null){
            		firstLine = line;
            		// As in the bank loader, a first data line starting with "ALL" makes the
            		// result null.
            		if(firstLine.indexOf("ALL") == 0){
            			return null;
            		}
            	}
            	
            	if(BMMigrationTool.isTrimNotEmpty(line)){
            		String[] custInfo = line.split(",");
            		// Each non-blank line replaces the list rather than adding to it, so the
            		// result holds the values of the last non-blank line. Arrays.asList gives a
            		// fixed-size list, so callers cannot add to it.
            		groupList = Arrays.asList(custInfo);
            	}
            }
            System.out.println("Read LIMIT Group Migrate Group Id. end....--" + fileName);
        } catch(IOException ioe){
        	ioe.printStackTrace();
        } finally {
    		try {
    			br.close();
    		} catch (IOException e1) {
    			e1.printStackTrace();
    		}
    		try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}    		
    	}
    	
    	return groupList;
    }
    

    
    /**
     * Returns the customer tree built when the instance was created.
     */
    public List<V3LimitCustomer> getLIMITFacilityAgreementIdMapping(){
		return custList;
	}
    

	private V3LimitCustomer getV3LimitCustomer(List<V3LimitCustomer> custList, String[] custInfo) {
		String customerId = custInfo[0];
		// Finds the customer by linear search; only the first row for a customer sets its name
		// (column 1) and CIF number.
		V3LimitCustomer cust = getV3LimitCustomerById( custList, customerId);
		if(cust == null){
			cust = new V3LimitCustomer();
			cust.setCustomerId(customerId);
			cust.setCustomerName(custInfo[1]);
			String custCIFNo = BMMigrationTool.getCustomerCIFNO(customerId);
			cust.setCustomerCIFNo(custCIFNo);
			custList.add(cust);
		}
		return cust;
	}
	

	/**
	 * The first row for a sub limit id sets its description (column 5), and in the old layout its
	 * agreement id (column 7). Later rows with the same id only add facilities.
	 */
	private V3LimitSubLimit getV3LimitSubLimit(V3LimitCustomer cust, String[] custInfo, boolean newFMT) {
		
		V3LimitSubLimit subLimit = null;
		Map<String, V3LimitSubLimit> subLimitMap = cust.getSubLimitMap();
		String subLimtId = custInfo[4];
		
		if(!subLimitMap.containsKey(subLimtId)){
			subLimit = new V3LimitSubLimit();
			subLimit.setSubLimitId(subLimtId);
			subLimit.setSubLimitDesc(custInfo[5]);
			if(!newFMT){
				subLimit.setAgreementId(custInfo[7]);
			}
			subLimitMap.put(subLimtId, subLimit);
		} else{
			subLimit = subLimitMap.get(subLimtId);
		}
		return subLimit;
	}
	
	/**
	 * In the new layout the facility id, source description and target description come from
	 * columns 7, 8 and 10; in the old layout from 8, 9 and 11.
	 */
	private void buildV3LimitMemberFacility(V3LimitSubLimit subLimit, String[] custInfo,boolean newFMT) {
		V3LimitMemberFacility facility = new V3LimitMemberFacility();
		if(newFMT){
			facility.setFacilityId(custInfo[7]);
			facility.setFacilityDescV3(custInfo[8]);
			// Removing the ideographic space U+3000 matters because getTFFacilityType returns this
			// text, and buildDMConvertedLimit needs it to match a map key exactly.
			facility.setFacilityDescTF(custInfo[10].replaceAll("\u3000", ""));
		} else {
			facility.setFacilityId(custInfo[8]);
			facility.setFacilityDescV3(custInfo[9]);
			facility.setFacilityDescTF(custInfo[11].replaceAll("\u3000", ""));
		}
		subLimit.getMemberFacilityMap().put(facility.getFacilityId(), facility);
	}


	/**
	 * Groups the facility rows by target type and keeps the largest Y_CRED_LMT seen for each type.
	 * commId is taken from the first row whose C_COMM_ID is not empty. Example: rows Import 500,
	 * Import 800 and Guarantee 300 give two records, Import "800.0" and Guarantee "300.0". An
	 * empty facility list adds nothing.
	 */
	public void convertToTFNewLimit(Map<String, String> customer, Map<String, String> subLimitMap, List<Map<String, String>> facilityLimit, List<DMConvertedLimit> retList) {
		Map<String, Double> mapTemp = new HashMap<String, Double>();
		String commId = "";
		for(int i = 0; i < facilityLimit.size(); i++){
            Map<String, String> map = facilityLimit.get(i);
            
            String tfFacilityTp = getTFFacilityType(subLimitMap, map);
            Double valueNew = Double.valueOf(map.get("Y_CRED_LMT"));
            if(mapTemp.containsKey(tfFacilityTp)){
            	Double valueOld = mapTemp.get(tfFacilityTp);
            	valueNew = valueNew > valueOld? valueNew : valueOld; 
            }
            mapTemp.put(tfFacilityTp, valueNew);
            if(StringUtil.isEmpty(commId)){
            	commId = map.get("C_COMM_ID");
            }
        }
        Iterator<String> it = mapTemp.keySet().iterator();
        // When every row maps to one type, the record takes the sub limit's own Y_CRED_LMT instead
        // of the facility maximum.
        if(mapTemp.size() == 1){
        	String facilityTp = it.next();
        	String newCustomerId = customer.get("C_CUST_ID");
        	String newSubLimitId = buildNewTFSublimitId();
        	 retList.add(buildDMConvertedLimit(newCustomerId, subLimitMap, newSubLimitId, facilityTp, subLimitMap.get("Y_CRED_LMT"), commId));
            return;
        } else{
        	// The records follow HashMap key order, so their order is unspecified. Each record
        	// draws a fresh sub limit id.
        	while (it.hasNext()) {
        		String facilityTp = it.next();
        		String newCustomerId = customer.get("C_CUST_ID");
        		String newSubLimitId = buildNewTFSublimitId();
        		retList.add(buildDMConvertedLimit(newCustomerId, subLimitMap, newSubLimitId, facilityTp, mapTemp.get(facilityTp).toString(), commId));
        	}
        }
	}

	public DMConvertedLimit buildDMConvertedLimit(String newCustomerId, Map<String, String> subLimitMap, String newSubLimitID, String facilityType, String amount, String commID) {
		DMConvertedLimit l = new DMConvertedLimit();
		l.setCustomerId(newCustomerId);
		// The facility id comes from facilityIdMap, keyed by the same type name that is stored as
		// the facility type.
		l.setFacilityId(facilityIdMap.get(facilityType));
		l.setFacilityType(facilityType);
		l.setCCY(subLimitMap.get("C_SUB_CCY"));
		l.setLimitAmount(amount);
		// Without a comm id, build the description from the customer id and the sub limit description
		if(StringUtil.isEmpty(commID)){
			commID = subLimitMap.get("C_CUST_ID") + subLimitMap.get("C_CSL_DESC");
		} else if(commID.length() > 10){
			commID = commID.substring(10);
		}
		
		l.setSubLimitDesc(prodCodeMap.get(facilityType) + "-" + commID);
		l.setSubLimitId(newSubLimitID);
		l.setDueDate(subLimitMap.get("D_DUE_DAY"));
		return l;
	}

	/**
	 * Walks the customer tree by C_CUST_ID and then C_CSL_ID. "CXXXXXXXX" is returned when the
	 * customer, the sub limit or its agreement id is missing, which includes every sub limit
	 * loaded from a new-layout file.
	 */
	public String getLimitAgreementId(Map<String, String> subLimitMap) {
		
		String v3CustId = subLimitMap.get("C_CUST_ID");
		String v3subLimitId = subLimitMap.get("C_CSL_ID");
		String agreementId = "";
		V3LimitCustomer custMapping = getV3LimitCustomerById( null, v3CustId);

		if(custMapping != null){
			V3LimitSubLimit limitMapping = custMapping.getSubLimitMap().get(v3subLimitId);
			
			if(limitMapping != null){
				agreementId = limitMapping.getAgreementId();
			} 
		} 
		
		if(BMMigrationTool.isEmpty(agreementId)){
			agreementId = "CXXXXXXXX";
		}
		return agreementId;
	}


	/**
	 * Callers own the returned connection and must close it.
	 */
	public Connection getV3LimitDBConnnection() throws Exception{
		return ds.getCLMigrationConnection();
	}
	
	public Connection getEETrxMigrationConnection() throws Exception{
		return ds.getEESysMigrationConnection();
	}
	
	public String buildNewTFSublimitDescId() {
		// The generator is created on first use. The description ids and the sub limit ids share it.
		if(subLimtDescIdGenerator == null){
			this.subLimtDescIdGenerator = new LimitIDGenerator("LM_CSL_ID", "LMTS_CSLD");
		}
		return this.subLimtDescIdGenerator.createNewId();
	}
	
	public String buildNewTFSublimitId() {
		// Each call here consumes one value from the description id generator.
		return buildNewTFSublimitDescId();
	}	
	
	public String buileNewLimitGroupIdInEE(String v3GroupId){
		if(gIdGenerator == null){
			gIdGenerator = new LimitIDGenerator("LM_GRUP_ID", "LMTS_GCL");
		}
		// A group id of ten zeros is returned unchanged. Any other value gets a newly generated
		// id, and the input is not used to derive it.
		if("0000000000".equals(v3GroupId)){
			return v3GroupId;
		} else{
			return gIdGenerator.createNewId();
		}
	}
	
	/**
	 * The first call loads a V3-to-target group id map from migration log rows marked OK for group
	 * limits, and later calls read only this cache.
	 */
	public String getNewGroupId4MigratedGroupLimitInEE(String v3GroupId){
		
		Connection conn = null;
		try{
			// The map is assigned before the query runs, so if the query fails the cache stays
			// empty and later calls return null without querying again.
			if(hmGroupIdInEE == null){
				hmGroupIdInEE = new HashMap<String, String>();
				
				StringBuilder sbSql = new StringBuilder("SELECT C_MAIN_REF AS GID_V3,CS_KEY_FLD AS GID_EE FROM ");
				sbSql.append("EXIMTRX.DATA_MIGRATE_DTAL WHERE ");
				sbSql.append(
						"EE_KEY_FLD_VALUE='_LM_DM_G' AND I_SEQUENCE='LM_DM' AND EVENT_ID='OK' ORDER BY C_MIGRATE_DATE DESC");
				conn = this.getEETrxMigrationConnection();
				List<Map<String, String>> list = BMMigrationTool.queryData(conn, sbSql.toString());
				// Rows arrive newest first, so when a V3 group id appears more than once, the
				// oldest row's target id is the one kept.
				for (Map<String, String> map : list) {
					hmGroupIdInEE.put(map.get("GID_V3"), map.get("GID_EE"));
				}
			}
			return hmGroupIdInEE.get(v3GroupId);
		} catch(Exception e){
			this.writeLimitErrorLog(v3GroupId + "-Error getNewGroupId4MigratedGroupLimitInEE:\r\n"
					+ BMMigrationTool.getErrorStackTrace(e));
			return null;
		} finally {
			BMMigrationTool.closeConnection(conn);
		}
	}
	
	
	public void writeLimitErrorLog(String... msg){
		// The three write methods differ only in the logger channel they use; each joins its
		// arguments first.
		logger.writeInfo(getMessage(msg));
	}
	
	public void writeLimitProcLog(String... msg){
		logger.writeProcInfo(getMessage(msg));
	}
	
	public void writeLimitResultLog(String... msg){
		logger.writeOKInfo(getMessage(msg));
	}
	
	/**
	 * Joins the parts with no separator; a null part appears as the text "null".
	 */
	private String getMessage(String... msg){
		StringBuilder sbLog = new StringBuilder();
		for (String string : msg) {
			sbLog.append(string);
		}
		return sbLog.toString();
	}
	
	/**
	 * Prefers the target description from the customer file for this customer, sub limit and
	 * facility. Only when that is empty does it fall back to rules based on the facility type code
	 * and sub limit description.
	 */
	public String getTFFacilityType(Map<String, String> subLimitMap, Map<String, String> facility) {
		String v3CustId = subLimitMap.get("C_CUST_ID");
		String v3subLimitId = subLimitMap.get("C_CSL_ID");
		String v3facilityId = facility.get("C_FACI_ID");
		String tfFacilityTyp = null;
		V3LimitCustomer custMapping = getV3LimitCustomerById( null, v3CustId);

		if(custMapping != null){
			V3LimitSubLimit limitMapping = custMapping.getSubLimitMap().get(v3subLimitId);
			
			if(limitMapping != null){
				V3LimitMemberFacility facilityMapping = limitMapping.getMemberFacilityMap().get(v3facilityId);
				if(facilityMapping != null){
					tfFacilityTyp = facilityMapping.getFacilityDescTF();
				} 
			} 
		} 
		
		if(!BMMigrationTool.isEmpty(tfFacilityTyp)){
			return tfFacilityTyp;
		}
		
		String v3facilityType = facility.get("C_FACI_TP");
		String v3SubLimtDesc =  subLimitMap.get("C_CSL_DESC");
		
		return this.getFacilityType4TF(v3SubLimtDesc, v3facilityType);
	}
	
	/**
	 * A null list means the tree loaded at construction. The id must not be null, because equals
	 * is called on it; the first match is returned, or null if there is none.
	 */
	public V3LimitCustomer getV3LimitCustomerById(List<V3LimitCustomer> custList, String v3CustId) {
		V3LimitCustomer cust = null;
		if(custList == null){
			custList = this.custList;
		}
		
		for(V3LimitCustomer tCust : custList){
			if(v3CustId.equals(tCust.getCustomerId())){
				cust = tCust;
				break;
			}
		}
		return cust;
	}


	/**
	 * Manual check that prints the bank count, the current date and the date's length.
	 */
	public static void main(String[] s) {
		String ss = BMLimitMigrationTool.getInstance().getCurrentDate();
		List<V3LimitBank> bList =  getInstance().getBankListFromConfigFile();
		System.out.println(bList.size());
		System.out.println(ss);
		String ssss = "1000000001";
		System.out.println(ssss + "-" + ss.length());
		  ssss = "1000000012";
	}
	

	/**
	 * Get the new TF facility type
	 * @param v3SubLimtDesc
	 * @param v3facilityType
	 * @return TF facility type: "Guarantee", "Import", "Export/AR Financing", "Trade/AP Financing" or "DMException"
	 */
	public  String getFacilityType4TF(String v3SubLimtDesc,String v3facilityType){
		
		// Any code not listed keeps this value. The codes match case-sensitively, and a null type
		// code throws from the switch.
		String tfFacilityType = "DMException";
		
		switch (v3facilityType) {
		case "SKBDNUPAS":
		case "IMUPASLC":
			tfFacilityType = "Import";
			break;
		case "BACKTOBACKLC":
		case "SKBDNBACKTOBACK":
			tfFacilityType = "Import";
			break;
		case "IMUSANCELC":
		case "SKBDNUSANCE":
			tfFacilityType = "Import";
			break;
		case "IMSIGHTLC":
		case "SKBDNSIGHT":
			tfFacilityType = "Import";
			break;
		case "MAINTBOND":
		case "CUSTOMBOND":
			tfFacilityType = "Guarantee";
			break;
		case "WARRANTYBOND":
		case "SECURITYBOND":
			tfFacilityType = "Guarantee";
			break;
		case "DISTRIBUTOR":
		case "SURETYBOND":
			tfFacilityType = "Guarantee";
			break;
		case "BIDBOND":
		case "PERFBOND":
			tfFacilityType = "Guarantee";
			break;
		case "PAYTBOND":
		case "ADVPAYTBOND":
			tfFacilityType = "Guarantee";
			break;
		case "CTRGTEE":
			tfFacilityType = "Guarantee";
			break;
		case "TRUSTRECEIPT":
		case "SKBDNTRUSTRECEIPT":
			tfFacilityType = "Trade/AP Financing";
			break;
		case "TRUSTRECEIPT NON LC":
			tfFacilityType = "Trade/AP Financing";
			break;
		case "PITACUKAI":
			tfFacilityType = "Guarantee";
			break;
		case "PWE":
			tfFacilityType = "Export/AR Financing";
			break;
		case "PEF":
			tfFacilityType = "Export/AR Financing";
			break;
		case "PEF NON LC":
			tfFacilityType = "Export/AR Financing";
			break;
		case "TRADELINE":
			tfFacilityType = "Export/AR Financing";
			break;
		// Standby LC: the type depends on the sub limit description
		case "STANDBYLC":
			// IMPORT is checked before GUARANTEE, so a description containing both words gives
			// Import. A description containing neither leaves DMException.
			if(v3SubLimtDesc.toUpperCase().indexOf("IMPORT") > -1){
				tfFacilityType = "Import";
			} else if(v3SubLimtDesc.toUpperCase().indexOf("GUARANTEE") > -1){
				tfFacilityType = "Guarantee";
			}
			break;
		default:
			break;
		}
		return tfFacilityType;
		
	}
	
	/**
	 * Prepares the INSERT for the mapping and binds one value for each field with a non-blank
	 * target name, in mapping order. It executes once, and writes the key column values to the
	 * process log.
	 */
	public void insertRecord(HashMap<String, String> dataMap, TableMapping mapping, Connection toConnection) throws Exception {
		StringBuffer logBuilder = new StringBuffer("Process Record: ");
		List fieldMappings = mapping.getFieldMapping();
		String sToTable = mapping.getToTableName();
		int iFildSize = fieldMappings == null ? 0 : fieldMappings.size();
		// With no field mappings, nothing is prepared or executed.
		if (iFildSize <= 0)
			return;
		PreparedStatement pStatement = null;
		String insertSQL = null;

		insertSQL = this.getInsertSQL(mapping);
		pStatement = toConnection.prepareStatement(insertSQL);
		List<String> para = new ArrayList<String>();
		int mappingType = -1;
		String fieldValue = null;
		String sToField = null;
		HashMap<String, ArrayList<String>> keyMap = TableMapping.getTabKey();
		ArrayList<String> keyList = keyMap.get(sToTable);
		try {
			// The bind index advances only for bound fields, so parameter positions follow the
			// non-blank target fields and stay aligned with para.
			int count = 1;
			for (int i = 0; i < iFildSize; i++) {
				FieldMapping fieldMapping = (FieldMapping) fieldMappings.get(i);
				sToField = fieldMapping.getToField();
				if (sToField == null || sToField.trim().equals("")) {
					continue;
				}

				mappingType = fieldMapping.getMappingType();
				// Mapping type 1 copies the source field, with a missing value becoming an empty
				// string. Type 2 uses the configured default; any other type evaluates the method
				// element.
				if (mappingType == 1) {
					fieldValue = dataMap.get(fieldMapping.getFromField());
					if (fieldValue == null)
						fieldValue = "";
				} else if (mappingType == 2)
					fieldValue = fieldMapping.getDefaultValue();
				else
					fieldValue = methodValue(dataMap, fieldMapping.getMethod());

				setFieldValue(pStatement, count++, fieldValue, fieldMapping, para);
				// Only columns listed as keys for the target table are logged, so the log
				// identifies the record without printing every value.
				if (keyList.contains(sToField)) {
					logBuilder.append(sToField).append(" = ").append(fieldValue).append(", ");
				}
			}
			pStatement.executeUpdate();
			// Removes the comma from the trailing ", " left by the last key column.
			logBuilder.deleteCharAt(logBuilder.length() - 2);
			this.writeLimitProcLog(logBuilder.toString());
		} catch (Exception e) {
			// On failure, both error lines are logged and then the exception is rethrown, so the
			// caller decides whether to continue.
			this.writeLimitErrorLog(e.getMessage() + "\r\n" + this.getPreparedSQL(insertSQL, para));
			this.writeLimitErrorLog("Migration Data Error, the revelant key: " + logBuilder.toString().replaceAll("Process Record:", ""));
			throw e;
		} finally {
			if (pStatement != null){
				try {
					pStatement.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Builds a readable SQL string for logs by splitting on "?" and placing each recorded value
	 * after its piece. Example: "INSERT INTO T(A,B) VALUES(?,?)" with x and y gives "INSERT INTO
	 * T(A,B) VALUES( x, y)". Values are not quoted.
	 */
	public String getPreparedSQL(String sql,List<String> para){
		int paramNum = 0;
		if(para != null){
			paramNum = para.size();
		}
		if(1 > paramNum){
			return sql;
		}
		StringBuffer sb = new StringBuffer();
		String[] subSQL = sql.split("\\?");
		
		int i = 0;
		for(i = 0; i < paramNum; i++){
			sb.append(subSQL[i]).append(" ").append(para.get(i));
		}
		
		// Appends the text after the last placeholder when there are more pieces than values.
		if(subSQL.length > para.size()){
			sb.append(subSQL[subSQL.length -1]);
		}
		
		return sb.toString();
	}
	
	@SuppressWarnings("unchecked")
	public String methodValue(HashMap<String, String> map, Element eMethod) throws Exception {
		if (eMethod == null)
			return "";
		String className = eMethod.getAttribute("Name");
		NodeList nl = eMethod.getChildNodes();
		int type = 0;
		Element el = null;
		Element eParameter = null;
		int lens = nl.getLength();
		Node nd = null;
		ArrayList al = new ArrayList();

		for (int i = 0; i < lens; i++) {
			Object fieldValue = "";
			nd = nl.item(i);
			if (nd instanceof Element) {
				el = (Element) nd;
				// Every child element needs a numeric Type attribute; a missing one reads as an
				// empty string and fails parseInt.
				type = Integer.parseInt(el.getAttribute("Type"));
				if (type == 1) {
					fieldValue = map.get(el.getAttribute("CSFieldName"));
				} else if (type == 2)
					fieldValue = el.getAttribute("Value");
				else if (type == 3) {
					eParameter = getMothedE(el);
					fieldValue = methodValue(map, eParameter);
				}
				al.add(fieldValue);
			}
		}
		MethodTools mts = MethodTools.getInstants();
		return mts.methodValue(className, al);
		
	}
	
	
	/**
	 * getElementsByTagName searches all descendants in document order, and the loop keeps the last
	 * one. The result is therefore the last Method element anywhere below el, or null if there is
	 * none.
	 */
	public Element getMothedE(Element el) {
		
		if (el == null)
			return null;
		Element eMethod = null;
		NodeList nl = el.getElementsByTagName("Method");
		int lens = nl.getLength();
		Node nd = null;
		for (int i = 0; i < lens; i++) {
			nd = nl.item(i);
			if (nd instanceof Element) {
				eMethod = (Element) nd;
			}
		}
		return eMethod;
	}

	/**
	 * Same interleaving as the list version, but every non-null element is quoted, e.g. " 'x'". A
	 * null element prints as null.
	 */
	public String getPreparedSQL(String sql, String[] params){
		int paramNum = 0;
		if(params != null){
			paramNum = params.length;
		}
		if(1 > paramNum){
			return sql;
		}
		StringBuffer sb = new StringBuffer();
		String[] subSQL = sql.split("\\?");
		
		int i = 0;
		for(i = 0; i < paramNum; i++){
			if(params[i] instanceof String){
				sb.append(subSQL[i]).append(" '").append(params[i]).append("'");
			} else {
				sb.append(subSQL[i]).append(" ").append(String.valueOf(params[i]));
			}
		}
		
		if(subSQL.length > params.length){
			sb.append(subSQL[subSQL.length -1]);
		}
		
		return sb.toString();
	}
	
	/**
	 * Hook for checking the value length against the target column; currently returns the value unchanged.
	 * @param fieldValue
	 * @param fieldMapping
	 * @return the value to be stored
	 */
	public Object checkValueLens(Object fieldValue, FieldMapping fieldMapping) {
		
		Object obj =  fieldValue; 
		return obj;
	}
	
	@SuppressWarnings("deprecation")
	public void setFieldValue(PreparedStatement statement, int i, Object fieldValue, FieldMapping fieldMapping, List<String> para) throws SQLException {
		int toDataType = fieldMapping.getToDataType();

		if (fieldValue == null) {
			statement.setNull(i, toDataType);
			para.add("");
			return;
		}
		
		DBConvertUtil db = new DBConvertUtil();
		Object objValue = checkValueLens(fieldValue, fieldMapping);

		switch (toDataType) {
		case 4:
			// An empty string binds as the integer 0.
			if("".equalsIgnoreCase(objValue.toString()))objValue = "0";
			int iValue = Integer.parseInt(String.valueOf(objValue));
			statement.setInt(i, iValue);	
			para.add(String.valueOf(objValue));
			break;
		case 3:
		    BigDecimal bigDeci = db.getBigDecimal(fieldMapping.getToField(), String.valueOf(objValue));
            statement.setBigDecimal(i, bigDeci);
            para.add(String.valueOf(bigDeci));
			break;
		case 8:
		case 6: 
			// An empty or single-space value binds as 0.
			if("".equalsIgnoreCase(objValue.toString()) || " ".equalsIgnoreCase(objValue.toString()))
				objValue="0";
			statement.setDouble(i, Double.parseDouble(String.valueOf(objValue)));	
			para.add(String.valueOf(objValue));
			break;
		case 1:
		case 12:
			String sValue = String.valueOf(objValue);
			// Text longer than the target length is cut; with a length of 5, "ABCDEFG" binds as
			// "ABCDE".
			if (sValue.length() > fieldMapping.getToDataLength()) {
				sValue = sValue.substring(0, fieldMapping.getToDataLength());
			}
			statement.setString(i, sValue);
			para.add(sValue);
			break;
		case 91:
			String strFieldValue = objValue.toString();
			int lens = strFieldValue.length();
			// Keeps the first 10 characters, so "yyyy-MM-dd HH:mm:ss" becomes "yyyy-MM-dd". An
			// empty value or the text "null" binds SQL NULL; anything else must parse with
			// Date.valueOf.
			if (lens > 9)
				objValue = strFieldValue.substring(0, 10);
			if (lens == 0 || "null".equals(objValue.toString())) {
				statement.setNull(i, toDataType);
				para.add("");
			} else {
				Date cValue = Date.valueOf(objValue.toString());
				statement.setDate(i, cValue);
				para.add(objValue.toString());
			}
			break;
		case 92:
			String strFieldValue2 = objValue.toString();
			int lens2 = strFieldValue2.length();
			// Keeps the text from index 11, so "yyyy-MM-dd HH:mm:ss" becomes "HH:mm:ss", which
			// Time.valueOf requires.
			if (lens2 > 11)
				objValue = strFieldValue2.substring(11);

			Time tValue = Time.valueOf(objValue.toString());
			statement.setTime(i, tValue);
			para.add(objValue.toString());
			break;
		case 93:
		    Timestamp stamp = db.getTimestamp(String.valueOf(objValue));
		    statement.setTimestamp(i, stamp);
		    para.add(String.valueOf(stamp.toString()));
			break;
		default:
			// Other type codes are passed to the driver as the object itself.
			statement.setObject(i, objValue);
			para.add(objValue.toString());
			break;
		}

	}

	/**
	 * Emits one column and one "?" for each field with a non-empty target name, with commas only
	 * between emitted entries. Example: targets A and B on table T give "INSERT INTO T(A,B)
	 * VALUES(?,?)".
	 */
	public String getInsertSQL(TableMapping mapping) {

		List fieldMappings = mapping.getFieldMapping();
		StringBuffer sb = new StringBuffer();
		sb.append("INSERT INTO ");
		sb.append(mapping.getToTableName());
		sb.append("(");
		StringBuffer values = new StringBuffer("(");
		String sToField = "";
		int iMapSize = fieldMappings.size();
		int count = 1;
		for (int i = 0; i < iMapSize; i++) {
			FieldMapping fieldMapping = (FieldMapping) fieldMappings.get(i);

			sToField = fieldMapping.getToField();
			if (Utilities.isEmpty(sToField))
				continue;
			if (count != 1) {
				sb.append(",");
				values.append(",");
			}
			sb.append(sToField);
			values.append("?");
			count++;
		}
		sb.append(")");
		values.append(")");
		sb.append(" VALUES");
		sb.append(values);
		return sb.toString();
	}

	
	/**
	 * Must be set before findTableMapping is called, since that method iterates this list.
	 */
	public void setLimitTableMapping(List<TableMapping> limitTblMapping){
		this.limitTblMapping = limitTblMapping;
	}
	
	/**
	 * Returns the first mapping whose target table name matches exactly and case-sensitively, or
	 * null if none does.
	 */
	public TableMapping findTableMapping(String toTblName) throws Exception{
	
		for(int i = 0 ; i < limitTblMapping.size(); i++){
			if(toTblName.equals(limitTblMapping.get(i).getToTableName())){
				return limitTblMapping.get(i);
			}
		}
		
		
		return null;
	}
	
	/**
	 * Qualifies the table name with the target schema.
	 */
	public String getEELimitTableName(String tableName){
		return "EXIMSYS."+tableName;
	}
	

	public String getCurrentDate() {
		// A new formatter is made on each call; the date is in the default time zone.
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		return dateFormat.format(cal.getTime());

	}

	
	
}
