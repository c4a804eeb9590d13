/*
 * Filters cust.xml down to the customers whose text value appears in a list read from a text file.
 * The kept customers are written to cust2.xml under a new root element. Only each customer's text
 * value and CIF_NO attribute are copied.
 */
package com.cs.transform.util.unittest;

import com.cs.transform.common.Utilities;

import java.util.ArrayList;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GenerateCustInfo {

	public static void main(String[] args) throws Exception{
		Document cifDoc = Utilities.xmlFileToDom(Utilities.getXMLDir() + "cust.xml");
		ArrayList<String> clList = new ArrayList<String>();
		Test.readFileByLines("C:\\Users\\Administrator\\Desktop\\test.txt", clList);
		NodeList nd = cifDoc.getElementsByTagName("customer");
		Document resultDom = new DocumentImpl();
		Element root = resultDom.createElement("root");
		resultDom.appendChild(root);
		for(int i=0; i<nd.getLength(); i++){
			Node n = nd.item(i);
			String value = Utilities.getNodeValue(n, true);
			// ArrayList.contains is an exact, linear scan, so each customer costs one pass over
			// the list.
			if(clList.contains(value)){
				Element el = resultDom.createElement("customer");
				Utilities.setNodeValue(resultDom, el, value);
				Utilities.setNodeAttribute(el,"CIF_NO", Utilities.getNodeAttribute(n, "CIF_NO"));
				root.appendChild(el);
			}
		}
		Utilities.writeXMLtoFile(resultDom, Utilities.getXMLDir() + "cust2.xml");
	}
}
