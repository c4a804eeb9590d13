// Stand-in for the maker's framework class com.cs.eximap.eloan.dataobject.ASIAParaHousekeepingData
// (housekeeping batch parameters); only m_alTrx is read.
package com.cs.eximap.eloan.dataobject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import com.cs.transform.common.Utilities;

public class ASIAParaHousekeepingData {

	/** One map per out-msg-content/trx element: child tag to its text ("" when it has none). */
	public List<Map<String, String>> m_alTrx = new ArrayList<Map<String, String>>();

	public ASIAParaHousekeepingData(Document paraDom) {
		Node content = Utilities.findChildNode("out-msg-content", paraDom.getDocumentElement());
		if (content == null)
			return;
		for (Node trx = content.getFirstChild(); trx != null; trx = trx.getNextSibling()) {
			if (trx.getNodeType() != Node.ELEMENT_NODE || !"trx".equals(trx.getNodeName()))
				continue;
			Map<String, String> fields = new HashMap<String, String>();
			for (Node fld = trx.getFirstChild(); fld != null; fld = fld.getNextSibling()) {
				if (fld.getNodeType() == Node.ELEMENT_NODE)
					fields.put(fld.getNodeName(), fld.getTextContent());
			}
			m_alTrx.add(fields);
		}
	}
}
