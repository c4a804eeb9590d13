// Stand-in for the maker's framework class com.cs.eximap.busiintf.GAPI2IATrxBusiness (the EE engine's eloan
// business entry). The engine itself is not here: releaseData accepts the message and answers it.
package com.cs.eximap.busiintf;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.cs.transform.common.Utilities;

public class GAPI2IATrxBusiness {

	/**
	 * The reply has the root name of the message, a copy of its header and a msg-state whose
	 * recv-state is "ok" with an empty recv-err-info. It carries no SQL elements.
	 */
	public DocumentImpl releaseData(DocumentImpl msg) throws Exception {
		Element msgRoot = msg.getDocumentElement();
		DocumentImpl ret = new DocumentImpl();
		Element root = ret.createElement(msgRoot.getNodeName());
		ret.appendChild(root);
		Element msgState = ret.createElement("msg-state");
		root.appendChild(msgState);
		Utilities.setChildNodeValue(msgState, "send-state", "ok", false);
		Utilities.setChildNodeValue(msgState, "recv-state", "ok", false);
		Utilities.setChildNodeValue(msgState, "recv-err-info", "", false);
		Node header = Utilities.findChildNode("header", msgRoot);
		if (header != null)
			root.appendChild(ret.importNode(header, true));
		return ret;
	}
}
