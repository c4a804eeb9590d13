/*
 * Prints one SELECT per event from an event-mapping XML file. Each element child of the root is a
 * module, whose CSTable and Query attributes form the prefix "SELECT * FROM table WHERE query AND
 * ". Each element child of a module is an event, whose CSCond is appended to a copy of that
 * prefix. The event's EventId is printed above its query.
 */
package com.cs.transform.util.unittest;

import com.cs.transform.common.Utilities;

import java.io.File;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GenerateSqlFromEventMapping {

	public static void main(String[] args) throws Exception {
		String path = "C:\\Users\\Administrator\\Desktop\\bak\\PEFM.xml";
		File f = new File(path);
		// The path is converted to a file URI before it is handed to the parser.
		Document doc = Utilities.xmlFileToDom(f.toURI().toString());
		Element root = doc.getDocumentElement();
		NodeList nodeList = root.getChildNodes();
		// Non-element children, such as whitespace text nodes, are skipped by the node-type check.
		for (int i=0; i<nodeList.getLength() ;i++){
			StringBuffer sql = new StringBuffer("SELECT * FROM ");
			Node module = nodeList.item(i);
			if(module.getNodeType() == Node.ELEMENT_NODE){
				/**
				 * First, build the base query from the module's CSTable and Query attributes
				 */
				String csTable = Utilities.getNodeAttribute(module, "CSTable");
				sql.append(csTable);
				sql.append(" WHERE ");
				String csSql = Utilities.getNodeAttribute(module, "Query");
				sql.append(csSql);
				sql.append(" AND ");
				/**
				 * Second, append the CSCond of each EVENT node to the base query.
				 */
				NodeList eventList = module.getChildNodes();
				for(int j=0; j<eventList.getLength(); j++){
					// A fresh buffer per event copies the module prefix, so one condition never
					// carries into the next; table T, query A=1 and condition B=2 give "SELECT *
					// FROM T WHERE A=1 AND B=2".
					StringBuffer sqlBuffer = new StringBuffer();
					Node event = eventList.item(j);
					if(event.getNodeType() == Node.ELEMENT_NODE){
						String eventId = Utilities.getNodeAttribute(event, "EventId");
						String csCon = Utilities.getNodeAttribute(event, "CSCond");
						sqlBuffer.append(sql).append(csCon);
						System.out.println(new StringBuilder(String.valueOf(eventId)).append("\n").append(sqlBuffer).toString());
					}
				}
			}
		}
	}
}
