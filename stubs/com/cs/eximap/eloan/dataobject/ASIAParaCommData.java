// Stand-in for the maker's framework class com.cs.eximap.eloan.dataobject.ASIAParaCommData (common batch
// parameters); only the fields the project reads, parsed from the message header.
package com.cs.eximap.eloan.dataobject;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import com.cs.transform.common.Utilities;

public class ASIAParaCommData {

	public String m_strBankGroupID;
	public String m_strCountryCode;
	public String m_strTrxDate;

	public ASIAParaCommData(Document paraDom) {
		Node header = Utilities.findChildNode("header", paraDom.getDocumentElement());
		m_strBankGroupID = Utilities.getNodeValue(Utilities.findChildNode("bank-grp", header), true);
		m_strCountryCode = Utilities.getNodeValue(Utilities.findChildNode("country", header), true);
		m_strTrxDate = Utilities.getNodeValue(Utilities.findChildNode("trx-date", header), true);
	}
}
