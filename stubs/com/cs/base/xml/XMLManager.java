// Stand-in for the maker's framework class com.cs.base.xml.XMLManager (DOM helpers); only the members the
// project calls. Where com.cs.transform.common.Utilities already does the same job, the call is handed on.
package com.cs.base.xml;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.xerces.dom.DocumentImpl;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.cs.transform.common.Utilities;

public class XMLManager {

	/** First direct child with that name, or null (also for a null parent). */
	public static Node findChildNode(Node parent, String name) {
		return Utilities.findChildNode(name, parent);
	}

	/** Sets the text of the named child, creating the child when it is missing. */
	public static void setChildNodeValue(Node parent, String name, String value, boolean isCDATA) {
		Utilities.setChildNodeValue(parent, name, value, isCDATA);
	}

	/** Text of the named child; null when the parent or the child is missing or has no text. */
	public static String getChildNodeValue(Node parent, String name, boolean isTrim) {
		return Utilities.getNodeValue(Utilities.findChildNode(name, parent), isTrim);
	}

	/** Text of the first element with that tag in the document, or null. */
	public static String getNodeValue(Document doc, String tagName, boolean isTrim) {
		if (doc == null)
			return null;
		return Utilities.getNodeValue(doc.getElementsByTagName(tagName).item(0), isTrim);
	}

	/** Replaces the text of the first element with that tag; does nothing when there is none. */
	public static void setNodeValue(Document doc, String tagName, String value) {
		if (doc == null)
			return;
		Node node = doc.getElementsByTagName(tagName).item(0);
		if (node == null)
			return;
		while (node.getFirstChild() != null)
			node.removeChild(node.getFirstChild());
		node.appendChild(doc.createTextNode(value));
	}

	/** A document with no root element. */
	public static Document createDocument() {
		return new DocumentImpl();
	}

	/** A document that already has a root element, named "root". */
	public static DocumentImpl createDocumentImpl() {
		DocumentImpl doc = new DocumentImpl();
		doc.appendChild(doc.createElement("root"));
		return doc;
	}

	/** Appends &lt;name&gt;text&lt;/name&gt; (text as CDATA when isCDATA) to parent and returns it; null text adds none. */
	public static Node populateElement(Document doc, Element parent, String name, String text, boolean isCDATA) {
		Element element = doc.createElement(name);
		if (text != null)
			element.appendChild(isCDATA ? doc.createCDATASection(text) : doc.createTextNode(text));
		parent.appendChild(element);
		return element;
	}

	/** The direct child elements of parent with that tag, in document order. */
	public static Element[] getChildElementByTagName(Element parent, String tagName) {
		List<Element> list = new ArrayList<Element>();
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals(tagName))
				list.add((Element) child);
		}
		return list.toArray(new Element[list.size()]);
	}

	public static String convertToString(Document doc) throws Exception {
		return Utilities.convertXMLDOMToString(doc);
	}

	/** One element as text, with no XML declaration. */
	public static String convertXMLNodeToString(Node node) throws Exception {
		StringWriter strWtr = new StringWriter();
		OutputFormat outf = new OutputFormat();
		outf.setPreserveSpace(true);
		outf.setOmitXMLDeclaration(true);
		XMLSerializer xmls = new XMLSerializer(strWtr, outf);
		xmls.serialize((Element) node);
		return strWtr.toString();
	}

	public static Document xmlStrToDom(String xml) throws Exception {
		return Utilities.xmlStrToDom(xml);
	}
}
