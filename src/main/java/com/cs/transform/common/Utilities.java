/*
 * Static helpers parse XML files and strings into Xerces DOM documents with external entities and
 * external DTD loading switched off, read and write node text, attributes and children, and
 * serialize documents back to strings or UTF-8 files. They also build directory paths under the
 * JVM working directory and build Oracle catalog SQL text. The current user id, role and type are
 * kept as static state that any caller can set and read. Log calls go to three loggers: a TLog
 * created lazily on first use, and two business loggers created when the class loads. Date helpers
 * format the current date and time and shift a date by a number of days.
 */
package com.cs.transform.common;

import com.cs.transform.util.bm.BusinessLogger;
import com.cs.transform.util.bm.CustAccLogger;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.xerces.dom.DocumentImpl;
import org.apache.xerces.parsers.DOMParser;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Utilities {

	/**
	 * These file-name constants are public and not final, so any caller may reassign them and
	 * every later reader sees the new value.
	 */
	public static String FILENAME_DATASOURCE = "datasource.xml";
	public static String FILENAME_EETABLES = "eetables.xml";
	public static String FILENAME_CSTABLES = "cstables.xml";
	public static String FILENAME_MAPPINGTABLES = "mappingtables.xml";
	public static String FILENAME_MAPPINGS = "mappings.xml";
	public static String FILENAME_USERS = "users.xml";
	public static String FILENAME_REFERENCES = "referencenumber.xml";
	public static String FILENAME_PARAMETERS = "parameters.xml";
	public static String FILENAME_CUSTOMERS = "customers.xml";
	public static String INIT_PASSWORD = "11111111";
	
	/**
	 * Shared by the whole JVM; each getter returns null until its matching setter has been called.
	 */
	private static String currentUserId;
	private static String currentUserRole;
	private static String type;
	//临时日志文件
	private static TLog log = null;

	//EE业务日志文件
	private static BusinessLogger logger = new BusinessLogger();
	//关联关系说明日志文件
	private static CustAccLogger custAcclogger = new CustAccLogger();

	public static String[] CSCLTabs = {"CULIACNT","CULICCL","CULIFACI","CULIGCL","CULIINDU","CULIGSL","CULICSL",
        "CULICSFL","CULIPARA","CULIALLO"};
    public static String[] CSCUSTTabs = {"CUBKPME","CUBKNSF","CUBKCTL"};
    public static String[] CSBUSITabs = {"ECTV_DATA_BMIS"};
    public static String[] CSIATabs = {"IAAALAY", "IAAELAY", "IAAMLAY", "IAAMELAY"};
    /**
     * Holds the same eleven column codes that appear after the table prefix in the values of map
     * below.
     */
    public static String[] ACC_CCY = {"CUBK000181","CUBK000187","CUBK000188","CUBK000189",
    		"CUBK000190","CUBK000248","CUBK000357","CUBK000358","CUBK000361","CUBK000362","CUBK000363"};
	/*固定表名|联机表名*/
	public static String ACCTab = "STT_AC_NUMBER|STD_AC_NUMBER";
	/**
	 * Each value packs two table names around a literal '|', so "STAT_MASTER|BANK_MASTER" splits
	 * into STAT_MASTER and BANK_MASTER; String.split needs the pattern "\\|" because '|' is a
	 * regex metacharacter.
	 */
	public static String CUSTBANKTab = "STAT_MASTER|BANK_MASTER";
	public static String ELOANTab = "STT_ACCOUNT_TYPE|STD_ACCOUNT_TYPE";
    /**
     * 表字段映射关系表
     */
    public static LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
    static {
    	//CUBK000181 - CUBK000167	营业执照
        map.put("CUBK000167", "CUBKNSF.CUBK000181");
    	//CUBK000187 - CUBK000168	国税税务证
        map.put("CUBK000168", "CUBKNSF.CUBK000187");
    	//CUBK000188 - CUBK000169	统一社会信用
        map.put("CUBK000169", "CUBKNSF.CUBK000188");
        //CUBK000189 - CUBK000170	地税税务证
        map.put("CUBK000170", "CUBKNSF.CUBK000189");
        //CUBK000190 - CUBK000171	基本存款账户开户许可证
        map.put("CUBK000171", "CUBKNSF.CUBK000190");
        //CUBK000248 - CUBK000101	客户号
        map.put("CUBK000101", "CUBKPME.CUBK000248");
        //CUBK000357 - CUBK000102	地址信息区域
        map.put("CUBK000102", "CUBKPME.CUBK000357");
        //CUBK000358 - CUBK000356	网址
        map.put("CUBK000356", "CUBKPME.CUBK000358");
        //CUBK000361 - CUBK000103	电话信息区域
        map.put("CUBK000103", "CUBKPME.CUBK000361");
        //CUBK000362 - CUBK000104	传真信息区域
        map.put("CUBK000104", "CUBKPME.CUBK000362");
        //CUBK000363 - CUBK000105	电子邮箱
        map.put("CUBK000105", "CUBKPME.CUBK000363");
      
    }

	/**
	 * Parses by system id, so a path or URI is accepted; parse errors propagate to the caller, and
	 * the cast to DocumentImpl relies on the Xerces parser's default document class.
	 */
	public static DocumentImpl xmlFileToDom(String fileName) throws Exception{
		DocumentImpl docImpl = null;


		DOMParser parser = new DOMParser();
		//不加载外部实体和外部DTD
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		parser.parse(fileName);

		Document document = parser.getDocument();
		docImpl	   = (DocumentImpl)document;



		return docImpl;
	}

	public static DocumentImpl xmlFileToDom(File file) throws Exception{
		// Passing the absolute path means a relative File resolves against user.dir, the same base
		// that getWorkingDir uses.
		return  xmlFileToDom(file.getAbsolutePath());
	}

	/**
	 * xml doc to str
	 */
	public static String convertXMLDOMToString(Document doc) throws Exception {
			try {
				StringWriter strWtr = new StringWriter();
				OutputFormat outf = new OutputFormat();
				// Whitespace text nodes are written as they are, so a parse-then-serialize round
				// trip does not reformat the content.
				outf.setPreserveSpace(true);
				XMLSerializer xmls = new XMLSerializer(strWtr, outf);
				xmls.serialize(doc);
				strWtr.close();
				return strWtr.toString();
			} catch (Exception e) {
				throw e;
			}
	}

	/**
	 * xml str to doc
	 */
	public static DocumentImpl xmlStrToDom(String strXmlContent) throws Exception {
			try {
				String s = strXmlContent;
				// Only the trimmed copy is checked; the original string is what gets parsed. Input
				// that is blank or does not start with '<' after trimming returns null instead of
				// throwing, so "  <a/>" is parsed but "abc" gives null.
				s = s.trim();
				if (s.length() <= 0)
					return null;
				if (s.charAt(0) != '<')
					return null;
				StringReader sr = new StringReader(strXmlContent);
				org.xml.sax.InputSource is = new org.xml.sax.InputSource(sr);
				DOMParser parser = new DOMParser();
				//不加载外部实体和外部DTD
				parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
				parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				parser.parse(is);
				sr.close();

				return (DocumentImpl) parser.getDocument();
			} catch (Exception e) {
				throw e;
			}
	}

	/**
	 *设置指定节点的属性值
	 *@param node 节点
	 *@param attriName 节点属性名称
	 *@param value 新值
	 */
	public static void setNodeAttribute(Node node, String attriName, String value)
	{
			// Throws ClassCastException when the node is not an Element; the attribute is removed
			// first and then created again with the new value.
			Element el = (Element)node;
			el.removeAttribute(attriName);
			el.setAttribute(attriName, value);
	}

	public static void writeXMLtoFile(Document dom, String fileName) throws Exception {
			File f = new File(fileName);

			// FileOutputStream truncates an existing file, so the whole file is replaced;
			// createNewFile runs only when the file is missing and throws IOException if the
			// parent directory does not exist.
			if (!f.exists()) {
				f.createNewFile();
			}

			FileOutputStream out = new FileOutputStream(fileName);
			// The writer's charset matches format.setEncoding so the encoding named in the XML
			// declaration agrees with the bytes written.
			OutputStreamWriter write = new OutputStreamWriter(out, "UTF-8");

			/*
			 * 生成XML格式
			 */
			OutputFormat format = new OutputFormat();
			format.setIndenting(true);
			format.setLineWidth(80);
			format.setLineSeparator("\r\n");
			format.setEncoding("UTF-8");

			XMLSerializer xmls = new XMLSerializer(write, format);
			xmls.serialize(dom);
			write.close();
			out.close();
	}


	/**
	 *<br>
	 *说明：创建多层目录
	 *<br>
	 *参数：<br>
	 *参数名称   参数类型    参数描述<br>
	 *dirName  String  目录名<br>
	 *<br>
	 *返回值
	 *boolean  创建成功返回true  目录已存在或创建失败返回  false
	 *<p>
	 */
	public static boolean createDir(String dirName)
	{
		// Returns false both when the path already exists, even as a plain file, and when mkdirs
		// fails, so callers cannot tell these cases apart.
		File dir=new File(dirName);
		if(dir.exists())
		{return false;}
		if(dir.mkdirs())
		{return true;}
		else
		{return false;}
	}

	/**
	 *<br>
	 *说明：返回节点名称相符的节点对象
	 *<br>
	 *参数：<br>
	 *参数名称   参数类型    参数描述<br>
	 *node       Node       节点对象<br>
	 *name       String     名称<br>
	 *<br>
	 *返回值
	 *Node 返回结果
	 *<p>
	 */
	public static Node findNode(Node node,String name){
		// Depth-first pre-order search that tests the node itself before its children, so it
		// returns the first match in document order and returns the start node when its own name
		// matches.
		if(node.getNodeName().equals(name)){
			return node;
		}else if(node.hasChildNodes()){
			NodeList list=node.getChildNodes();
			int size=list.getLength();
			for(int i=0;i<size;i++){
				Node found=findNode(list.item(i),name);
				if(found!=null){
					return found;
				}
			}
			return null;
		}else{
			return null;
		}
	}

	/**
	 *<br>
	 *说明：返回节点的值
	 *<br>
	 *参数：<br>
	 *参数名称   参数类型    参数描述<br>
	 *sNode      Node       节点<br>
	 *isTrim     Boolean    是否Trim<br>
	 *<br>
	 *返回值
	 *String 返回结果
	 *<p>
	 */
	public static String getNodeValue(Node sNode, boolean isTrim)
	{
		if(sNode ==null)
			return null;

		try
		{
			String sv = null;
			// Only the first child decides the result. With no children nd is null, and the
			// exception is caught below and returns null. A text first child yields just that
			// node's value. A CDATA first child is joined with every later text or CDATA sibling,
			// so <a><![CDATA[x]]>y</a> gives "xy" while <a>y<![CDATA[x]]></a> gives "y". Any other
			// first child, such as an element, leaves sv null.
			Node nd = sNode.getFirstChild();

			if (nd.getNodeType() == Node.TEXT_NODE)
				sv = nd.getNodeValue();
			else if(nd.getNodeType() == Node.CDATA_SECTION_NODE)
			{
				StringBuffer sub = new StringBuffer(nd.getNodeValue());
				while((nd = nd.getNextSibling())!=null)
				{
					if(nd.getNodeType() == Node.TEXT_NODE || nd.getNodeType() == Node.CDATA_SECTION_NODE)
						sub.append(nd.getNodeValue());
				}

				sv = sub.toString();
			}

			if(sv!=null && isTrim)
				sv = sv.trim();

			// Runs after trimming, so a literal "&#3;" at either end survives the trim and becomes
			// a comma.
			if(sv!=null)
				sv = sv.replaceAll("&#3;", ",");

			return sv;
		}
		catch(Exception e)
		{
			return null;
		}
	}

	/**
	 *<br>
	 *说明：设置节点的值
	 *<br>
	 *参数：<br>
	 *参数名称   参数类型    参数描述<br>
	 *doc        doc        xml文档对象<br>
	 *n        Node       节点<br>
	 *strValue        String       值<br>
	 *<br>
	 *返回值
	 *void
	 *<p>
	 */
	public static void setNodeValue(Document doc, Node n, String strValue)
	{
		if(n ==null)
			return;
		// The CDATA section is appended after any existing children, so two calls leave two
		// sections, and getNodeValue joins them when the first child is CDATA.
		Node node = doc.createCDATASection(strValue);
		n.appendChild(node);
	}

	public static void setNodeValue(Document doc, Node n, String strValue, boolean isCData)
	{
		if(n ==null)
			return;
		Node node = null;
		if(isCData)
			node = doc.createCDATASection(strValue);
		else
			node = doc.createTextNode(strValue);
		n.appendChild(node);
	}

	public static Node findChildNode(String strChildNodeName, Node nParent)
	{
		if(nParent == null)
			return null;
		// Scans only direct children in sibling order and returns the first name match; unlike
		// findNode it neither recurses nor tests the parent itself.
		for(Node child = nParent.getFirstChild(); child != null; child = child.getNextSibling()) {
	            if(child.getNodeName().equals(strChildNodeName))
	                    return child;
	        }

	        return null;
	}

	public static void setChildNodeValue(Node parentNode, String childNodeName, String value, boolean isCDATA)
	{
	        if(parentNode ==null)
	                return;
	        Node childNode = findChildNode(childNodeName, parentNode);
	        if(childNode==null){
        		childNode = parentNode.getOwnerDocument().createElement(childNodeName);
        		parentNode.appendChild(childNode);
        		childNode.appendChild(parentNode.getOwnerDocument().createTextNode(value));
	        }else{
	        	// Only the first child is removed before the new text is appended, so <c>old</c>
	        	// becomes <c>new</c>.
	        	if(childNode.getFirstChild()!=null){
	        		childNode.removeChild(childNode.getFirstChild());
	        	}
	        	childNode.appendChild(parentNode.getOwnerDocument().createTextNode(value));
	        }
	}
	/**
	 *<br>
	 *说明：设置节点的值
	 *<br>
	 *参数：<br>
	 *参数名称   参数类型    参数描述<br>
	 *doc        doc        xml文档对象<br>
	 *strNodeName        String       节点名称<br>
	 *strValue        String       值<br>
	 *<br>
	 *返回值
	 *void
	 *<p>
	 */
	public static void setNodeValue(Document doc, String strNodeName, String strValue)
	{
		if(doc == null || strNodeName == null || strNodeName.length() == 0)
			return;
		if ( doc.getDocumentElement().getElementsByTagName(strNodeName) ==null)
			return;
		// getElementsByTagName searches the descendants of the root element, and item(0) takes the
		// first in document order, or null when there is none; the value is appended as CDATA as
		// in the overload above.
		Node n = doc.getDocumentElement().getElementsByTagName(strNodeName).item(0);
		if(n == null)
			return;
		Node node = doc.createCDATASection(strValue);
		n.appendChild(node);
	}



	public static void updateLookAndFeel(Component c) {
		try {
		          // Sets the look and feel for the whole JVM and then repaints only c's component
		          // tree; if the class cannot be loaded, the stack trace is printed and the
		          // previous look and feel stays.
		          UIManager.setLookAndFeel("com.incors.plaf.kunststoff.KunststoffLookAndFeel");
		          SwingUtilities.updateComponentTreeUI(c);
		      } catch (Exception e) {
		          e.printStackTrace();
		      }
	}



	public static String getNodeAttribute(Node node, String name) {
	    // Non-element nodes give null, while for an element the DOM returns an empty string when
	    // the attribute is absent.
	    if (node instanceof Element) {
	      Element element = (Element) node;
	      return element.getAttribute(name);
	    }
	    return null;
	  }


	public static boolean isEmpty(String str){
		// A whitespace-only string counts as empty; isNotEmpty below is its exact negation.
		if (str == null || str.trim().length() == 0){
			return true;
		}
		return false;
	}
	public static boolean isNotEmpty(String str){
		if (str != null && str.trim().length() > 0){
			return true;
		}
		return false;
	}

	public static String getWorkingDir(){
		// Every directory helper ends with a separator so file names can be appended directly, as
		// in getXMLDir() + FILENAME_USERS giving user.dir/XML/users.xml.
		String result = System.getProperty("user.dir")+File.separator;
		return result;
	}
	public static String getLimitTPDir(){
		String result = getWorkingDir();
		return result;
	}
	public static String getTempDataDir(){
		String result = getWorkingDir() + "Tempdata"+ File.separator;
		return result;
	}

	public static String getEloanDir() {
		String result = getWorkingDir() + "EloanGapi"+ File.separator;
		return result;
	}
	public static String getEventMappingDir() {
		String result = getWorkingDir()+ "EventMapping"+ File.separator;
		return result;
	}
	public static String getSITMainRefFile(){
		String result = getWorkingDir()+ "SIT_TEST"+ File.separator;
		return result;
	}
	public static String getXMLDir(){
		String result = getWorkingDir()+ "XML" + File.separator;
		return result;
	}
	public static String getFieldDir(){
		String result = getWorkingDir()+ "Fields" + File.separator;
		return result;
	}
	public static String getMappingDir(){
		String result = getWorkingDir()+ "Mapping" + File.separator;
		return result;
	}
	public static String getIconsDir(){
		String result = getWorkingDir()+ "Icons" + File.separator;
		return result;
	}
	public static String getFilesDir(){
		String result = getWorkingDir()+ "Files" + File.separator;
		return result;
	}
	public static String getEEFieldSQL(String tableName) {
		String sql = null;

	    //对于ORACLE数据库

		sql = "SELECT COLUMN_NAME COLUMN_NAME, DATA_TYPE DATA_TYPE, DATA_LENGTH LENGTH " +
			"FROM all_tab_columns WHERE TABLE_NAME = '"+(tableName == null ? null : tableName.replace("'", "''")) +"' ORDER BY COLUMN_NAME";

		return sql;
	}

	//取表中一行数据的语句
	public static String getEEFieldNameSql(String tableName) {
		String sql = null;
		// The table name is inserted unquoted, so a schema-qualified name such as S.T passes
		// through as it is.
		sql = "SELECT * FROM "+tableName +" FETCH FIRST 1 ROWS ONLY";
		return sql;
	}

	//EE表名语句
	public static String getEETableSQL() {
		String sql = null;

	    //对于ORACLE数据库

		sql = "SELECT TABLE_NAME TABLE_NAME FROM all_tables WHERE OWNER = 'EXIMTRX' ORDER BY TABLE_NAME";

		return sql;
	}

	//获取CS表字段名和数据类型
	public static String getCSFieldSQL(String tableName) {
		String sql = null;
		// Builds the same quoting and null handling as getEEFieldSQL.
		sql = "SELECT COLUMN_NAME COLUMN_NAME, DATA_TYPE DATA_TYPE, DATA_LENGTH LENGTH " +
				"FROM all_tab_columns WHERE TABLE_NAME = '"+(tableName == null ? null : tableName.replace("'", "''")) +"' ORDER BY COLUMN_NAME";

		return sql;
	}

	//CS表名语句
		public static String getCSTablesSQL() {
			String sql = null;

		    //对于ORACLE数据库

			sql = "SELECT TABLE_NAME TABLE_NAME FROM all_tables WHERE OWNER = 'EXIMTRX' ORDER BY TABLE_NAME";

			return sql;
		}

	public static String getCurrentUserId() {
			return currentUserId;
	}

	public static String getCurrentUserRole() {
		return currentUserRole;
	}

	public static String getType() {
		return type;
	}

	public static void setCurrentUserId(String string) {
		currentUserId = string;
	}

	public static void setCurrentUserRole(String string) {
		currentUserRole = string;
	}

	public static void setType(String string) {
		type = string;
	}

	//写入应用程序日志文件
	public static void WriteLog(String logType,String msg) {
		// Every TLog-backed method creates the shared instance when it is still null, so any of
		// them may be the first log call.
		if(log == null){
			log = new TLog();
		}
		log.writeLog(logType, msg);
	}

	public static void writeInfo(String msg) {
		if(log == null){
			log = new TLog();
		}
		log.writeInfo(msg);
	}
	//写入应用程序日志文件
		public static void WriteOKLog(String logType,String msg) {
			if(log == null){
				log = new TLog();
			}
			log.writeOKLog(logType, msg);
		}

		public static void writeOKInfo(String msg) {
			if(log == null){
				log = new TLog();
			}
			log.writeOKInfo(msg);
		}

		public static void writeEEErrorLog() {
		}

		//记录表字段为空信息
		public static void writeEEErrorLog(String msg){
			// The EE and relation loggers are created at class load, so these methods need no null
			// check; each maps to one logger method, for example a result message goes to
			// writeOKInfo.
			logger.writeInfo(msg);
		}

		//记录EE表统计结果错误日志
		public static void writeEEErrorLog(String logType,String msg) {
			logger.writeLog(logType, msg);
		}

		//记录EE表某一数据条字段为空的信息
		public static void writeEEProcLog(String msg) {
			logger.writeProcInfo(msg);
		}

		//记录错误EE表某一数据条字段为空的信息
		public static void writeEEResultLog(String msg) {
			logger.writeOKInfo(msg);
		}

		//记录关联关系错误日志文件
		public static void writeCustAccErrorLog(String msg){
			custAcclogger.writeInfo(msg);
		}

		public static void writeCustAccErrorLog(String logType, String msg){
			custAcclogger.writeLog(logType, msg);
		}

		//记录关联关系明细关联信息文件
		public static void writeCustAccProcLog(String msg){
			custAcclogger.writeProcInfo(msg);
		}

		public static void writeCustAccResultLog(String msg){
			custAcclogger.writeOKInfo(msg);
		}

		public static void writeProcLog(String logType,String msg){
			if(log == null){
				log = new TLog();
			}
			log.writeProcLog(logType, msg);
		}

		public static void writeProcInfo(String msg){
			if(log == null){
				log = new TLog();
			}
			log.writeProcInfo(msg);
		}

		public static void writeEloanMsg(String msg){
			if(log == null){
				log = new TLog();
			}
			log.writeEloanLog(msg);
		}

		public static String parseClob(java.sql.Clob clobField) {
			String resultValue = "";

			try {
				// Reads line by line and joins the lines without separators, so "a\nb" becomes
				// "ab". Any exception, including a null Clob, is printed, and whatever was read so
				// far is returned, or "" if nothing was read.
				java.io.Reader is = clobField.getCharacterStream();
				BufferedReader br = new BufferedReader(is);

				String s = br.readLine();

				while (s != null) {
					resultValue += s;
					s = br.readLine();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return resultValue;
		}
		/**
		 * 取得系统日期
		 */
		public static String getSysDate(){
			Calendar cal = Calendar.getInstance();
			int nHour = cal.get(Calendar.HOUR_OF_DAY);
			cal.set(Calendar.HOUR_OF_DAY, nHour);
			String ac = "00";
			String year = String.valueOf(cal.get(Calendar.YEAR));
			// Each part is left-padded by prefixing "00" and keeping the last two characters:
			// month 5 gives "005" and then "05", and day 18 gives "0018" and then "18". The result
			// is yyyy-MM-dd.
			String month = ac+String.valueOf(cal.get(Calendar.MONTH)+1);
			month = month.substring(month.length()-2);
			String day = ac+String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
			day = day.substring(day.length()-2);
			String date = year+"-"+month+"-"+day;
			return date;
		}

		public static String getSysTime(){
			Calendar cal = Calendar.getInstance();
			int nHour = cal.get(Calendar.HOUR_OF_DAY);
			cal.set(Calendar.HOUR_OF_DAY, nHour);
			String ac = "00";
			// Uses the 24-hour clock with the same padding, so 9:05:03 pm becomes "21:05:03".
			String hour = ac+String.valueOf(cal.get(Calendar.HOUR_OF_DAY));
			hour = hour.substring(hour.length()-2);
			String minute = ac+String.valueOf(cal.get(Calendar.MINUTE));
			minute = minute.substring(minute.length()-2);
			String seconds = ac+String.valueOf(cal.get(Calendar.SECOND));
			seconds = seconds.substring(seconds.length()-2);			
			return hour+":"+minute+":"+seconds;
		}

		//增加天数
		public static String addDaysToDate(String orgDate,int days) throws ParseException{
			// A slash date is read as month/day/two-digit year and rebuilt in the 21st century, so
			// "05/18/18" becomes "2018-05-18"; fewer than three parts throws
			// ArrayIndexOutOfBoundsException.
			if(orgDate.contains("/")){
				String[] date = orgDate.split("/");
				orgDate = "20"+date[2]+"-"+date[0]+"-"+date[1];
			}
			// Keeps only the date part of longer input, so "2018-05-18 10:30:00" becomes
			// "2018-05-18".
			if(orgDate.length() > 10){
				orgDate = orgDate.substring(0,10);
			}
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd"); 
			Date currdate = format.parse(orgDate);   
			Calendar ca = Calendar.getInstance(); 
			ca.setTime(currdate);
			// Calendar carries across month and year boundaries, so "2018-03-01" with -1 gives
			// "2018-02-28"; unparseable text throws ParseException.
			ca.add(Calendar.DATE, days);
			currdate = ca.getTime();
			String enddate = format.format(currdate);    
			return enddate;
		}
		public static void main(String[] args) throws Exception{			
			// Prints 2018-05-17.
			System.out.println(Utilities.addDaysToDate("2018-05-18", -1));
			
		}
}
