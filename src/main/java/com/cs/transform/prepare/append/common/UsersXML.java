/*
 * Reads the users XML file once in the constructor and answers lookups against the direct element
 * children of the first Root element. Each child's element name is a user id, matched ignoring
 * case, and its Password and Role attributes are read or changed. updateUser edits the password in
 * the in-memory document and then saves the whole document. Every method uses the document parsed
 * in the constructor, so a failed parse leaves nothing to look up.
 */
package com.cs.transform.prepare.append.common;

import com.cs.transform.common.Utilities;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 
 * Parser the users.xml file
 * 
 */
public class UsersXML {

	private Document doc;

	/**
	 * Constructor
	 */
	public UsersXML() {
		try {
			DOMParser dom = new DOMParser();
			// do not resolve external entities or DTDs
			dom.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dom.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dom.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// The XML directory and the file name are joined with no separator, so any separator
			// must come from getXMLDir.
			dom.parse(Utilities.getXMLDir() + Utilities.FILENAME_USERS);
			doc = dom.getDocument();
		} catch (Exception e) {
			// Only the message is printed; doc stays null, and every method below requires the
			// parse to have succeeded.
			System.out.println(e.getMessage());
		}
	}

	/**
	 * Update the password
	 * 
	 * @param username
	 * @param password
	 */
	public void updateUser(String username, String password) {
		// The first direct child whose name equals username, ignoring case, is updated, as in the
		// lookups below.
		NodeList list = doc.getElementsByTagName("Root");
		Node node = list.item(0);
		NodeList ele = node.getChildNodes();
		for (int i = 0; i < ele.getLength(); i++) {
			Node no = ele.item(i);
			if (no.getNodeType() == Node.ELEMENT_NODE) {
				if (no.getNodeName().equalsIgnoreCase(username)) {
					Element ment = (Element) no;
					ment.setAttribute("Password", password);
					break;
				}
			}
		}
		// The document is saved even when no child matched, and it goes to users.xml under the
		// working directory, not the XML directory it was read from.
		try {
			Utilities.writeXMLtoFile(doc, Utilities.getWorkingDir() + "users.xml");
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}

	}

	/**
	 * Returns the first matching child's Password attribute, or null when no child matches; a
	 * matching child without the attribute gives the DOM default, an empty string.
	 */
	public String getCurrPassword(String username) {
		NodeList list = doc.getElementsByTagName("Root");
		Node node = list.item(0);
		NodeList ele = node.getChildNodes();
		for (int i = 0; i < ele.getLength(); i++) {
			Node no = ele.item(i);
			if (no.getNodeType() == Node.ELEMENT_NODE) {
				if (no.getNodeName().equalsIgnoreCase(username)) {
					Element ment = (Element) no;
					return ment.getAttribute("Password");
				}
			}
		}
		return null;
	}

	/**
	 * Same lookup as getCurrPassword, returning the Role attribute instead.
	 */
	public String getRole(String username) {
		NodeList list = doc.getElementsByTagName("Root");
		Node node = list.item(0);
		NodeList ele = node.getChildNodes();
		for (int i = 0; i < ele.getLength(); i++) {
			Node no = ele.item(i);
			if (no.getNodeType() == Node.ELEMENT_NODE) {
				if (no.getNodeName().equalsIgnoreCase(username)) {
					Element ment = (Element) no;
					return ment.getAttribute("Role");
				}
			}
		}
		return null;
	}

	/**
	 * A match needs only an element with that name; its attributes are not checked.
	 */
	public boolean isExistUserId(String userId) {
		boolean boo = false;
		NodeList list = doc.getElementsByTagName("Root");
		Node node = list.item(0);
		NodeList ele = node.getChildNodes();
		for (int i = 0; i < ele.getLength(); i++) {
			Node no = ele.item(i);
			if (no.getNodeType() == Node.ELEMENT_NODE
					&& no.getNodeName().equalsIgnoreCase(userId)) {
				return true;
			}
		}
		return boo;
	}

	/**
	 * @return the Type attribute of the root element
	 */
	public String getType() {
		Element root = doc.getDocumentElement();
		String type = Utilities.getNodeAttribute(root, "Type");
		return type;
	}

	public static void main(String[] args) {

	}

}
