/*
 * Reads and edits the users XML file in Utilities.getXMLDir() plus FILENAME_USERS. Each user is a
 * direct child element of the root, named by its user ID and carrying Name, Password, Description
 * and Role attributes. The root's Type attribute holds the role type. The DOM is loaded on the
 * first call and cached for the life of the instance. Changing methods edit that cached DOM and
 * then write the whole document back. Most of them print their exceptions and continue, while the
 * query methods and addUserToXml let load errors propagate.
 */
package com.cs.transform.prepare;

import com.cs.transform.common.Utilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class UserAppendXml {
	/**
	 * Cached document; null until a method first calls loadDBDefinition.
	 */
	private Document userDefinition = null;

	/*
	 * load Xml
	 */
	private Document loadDBDefinition() throws Exception {
		// The file is parsed only once per instance, so changes written to it afterwards by
		// another instance are not seen here.
		if (userDefinition == null) {
			userDefinition = Utilities.xmlFileToDom(Utilities.getXMLDir() + Utilities.FILENAME_USERS);
		}
		return userDefinition;

	}

	/*
	 * update user password
	 */
	public void updatePassword(String userID, String password) {
		Element userMent = null;
		try {
			loadDBDefinition();// 加载XML
			Node root = userDefinition.getDocumentElement();// 获取根
			NodeList users = root.getChildNodes();// 获取根的子结点
			int userCount = users.getLength();// 看users中有多少个元素
			// There is no break, so every child whose name matches case-insensitively gets the new
			// password, for example both "admin" and "Admin".
			for (int i = 0; i < userCount; i++) {
				Node user = users.item(i);// 元素赋给user
				if ((user.getNodeType() == Node.ELEMENT_NODE) && (user.getNodeName().equalsIgnoreCase(userID))) {
					userMent = (Element) user;
					userMent.setAttribute("Password", password);
				}
			}

			// Written even when no user matched, so the file is rewritten unchanged.
			Utilities.writeXMLtoFile(userDefinition, Utilities.getXMLDir() + Utilities.FILENAME_USERS);
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}

	/*
	 * update user
	 */
	public void updateUser(String userID, String userName, String userDesc,String userRoleID) {
		Element eleUser = null;
		try {
			loadDBDefinition();// 加载XML
			Node root = userDefinition.getDocumentElement();// 获取根
			NodeList users = root.getChildNodes();// 获取根的子结点
			int userCount = users.getLength();// 看users中有多少个元素
			for (int i = 0; i < userCount; i++) {
				Node nUser = users.item(i);// 元素赋给nUser
				// Same case-insensitive, all-matches rule as updatePassword; the three attributes
				// are replaced, never merged.
				if ((nUser.getNodeType() == Node.ELEMENT_NODE) && (nUser.getNodeName().equalsIgnoreCase(userID))) {
					eleUser = (Element) nUser;
					eleUser.setAttribute("Name", userName);
					eleUser.setAttribute("Description", userDesc);
					eleUser.setAttribute("Role", userRoleID);
				}
			}

			Utilities.writeXMLtoFile(userDefinition, Utilities.getXMLDir() + Utilities.FILENAME_USERS);
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}

	/*
	 * get current user's password
	 */
	public String getCurrPassword(String userID) throws Exception {
		// Stays null when no element matches; a matching element without a Password attribute
		// yields "" under DOM rules.
		String password = null;

		loadDBDefinition();// 加载XML
		Node root = userDefinition.getDocumentElement();// 获取根
		NodeList userids = root.getChildNodes();// 获取根的子结点
		int useridCount = userids.getLength();// 看users中有多少个元素
		for (int i = 0; i < useridCount; i++) {
			Node userid = userids.item(i);// 元素赋给userid
			if ((userid.getNodeType() == Node.ELEMENT_NODE) && (userid.getNodeName().equalsIgnoreCase(userID))) {
				Element useridMent = (Element) userid;
				password = useridMent.getAttribute("Password");
				break;
			}
		}
		return password;
	}

	/*
	 * get role's type
	 */
	public String getRoleType() throws Exception {
		String roleType = null;
		loadDBDefinition();// 加载XML
		Node root = userDefinition.getDocumentElement();// 获取根
		Element rootMent = (Element) root;
		// Returns "" when the root has no Type attribute.
		roleType = rootMent.getAttribute("Type");
		return roleType;
	}

	/*
	 * judge the existed userID ?
	 */
	public boolean isExistuserID(String userID) throws Exception {
		loadDBDefinition();// 加载XML
		boolean userIDboolean = false;
		Node root = userDefinition.getDocumentElement();// 获取根
		NodeList usersID = root.getChildNodes();// 获取根的子结点
		int userIDCount = usersID.getLength();// 看users中有多少个元素
		for (int i = 0; i < userIDCount; i++) {
			Node userIDV = usersID.item(i);// 元素赋给userIDV
			// Uses the same case-insensitive match as the update methods, so "Admin" counts as
			// existing when "admin" is stored.
			if ((userIDV.getNodeType() == Node.ELEMENT_NODE) && (userIDV.getNodeName().equalsIgnoreCase(userID))) {
				userIDboolean = true;
			}
		}
		return userIDboolean;
	}

	/*
	 * load Xml to add user
	 */
	public void addUserToXml(String userID, String userName, String userDesc,String userRoleID) throws Exception {

		loadDBDefinition();// 加载XML
		Node root = userDefinition.getDocumentElement();// 获取根
		// The user ID becomes the element name, so an ID that is not a valid XML name makes
		// createElement throw. No duplicate check is made here; isExistuserID can be called first.
		Element eleUser = userDefinition.createElement(userID);
		eleUser.setAttribute("Name", userName);
		eleUser.setAttribute("Password", Utilities.INIT_PASSWORD);
		eleUser.setAttribute("Description", userDesc);
		eleUser.setAttribute("Role", userRoleID);

		// The cached DOM gains the user before the write; if the write fails, only a printed
		// message follows, and the instance still holds the user that the file lacks.
		root.appendChild(eleUser);
		try {
			Utilities.writeXMLtoFile(userDefinition, Utilities.getXMLDir() + Utilities.FILENAME_USERS);
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}

	/*
	 * delete user
	 */
	public void deleteUser(String userID) {
		try {
			loadDBDefinition();// 加载XML
			Node root = userDefinition.getDocumentElement();// 获取根
			NodeList users = root.getChildNodes();// 获取根的子结点
			int userCount = users.getLength();// 看users中有多少个元素
			for (int i = 0; i < userCount; i++) {
				Node nUser = users.item(i);// 元素赋给nUser
				// Unlike the other lookups, this match is case-sensitive. The break is needed
				// because removing a node shifts the live child list under the loop's index.
				if ((nUser.getNodeType() == Node.ELEMENT_NODE) && (nUser.getNodeName().equals(userID))) {
					root.removeChild(nUser);// 开始删除
					break;
				}
			}

			Utilities.writeXMLtoFile(userDefinition, Utilities.getXMLDir() + Utilities.FILENAME_USERS);
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}

	/**
	 * @param args
	 *            the command line arguments
	 */
	public static void main(String args[]) {

	}
}
