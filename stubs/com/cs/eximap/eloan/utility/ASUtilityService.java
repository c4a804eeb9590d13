// Stand-in for the maker's framework class com.cs.eximap.eloan.utility.ASUtilityService; only setDomReturnMsg is called.
package com.cs.eximap.eloan.utility;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.cs.transform.common.Utilities;

public class ASUtilityService {

	/** Sets msg-state/recv-state and msg-state/recv-err-info under the root, creating what is missing. */
	public static void setDomReturnMsg(Document dom, String state, String msg) {
		Element root = dom.getDocumentElement();
		Node msgState = Utilities.findChildNode("msg-state", root);
		if (msgState == null)
			msgState = root.appendChild(dom.createElement("msg-state"));
		Utilities.setChildNodeValue(msgState, "recv-state", state, false);
		Utilities.setChildNodeValue(msgState, "recv-err-info", msg, false);
	}
}
