/*
 * Runs one interest accrual or interest posting batch step for a single reference, starting from a
 * flat map of string parameters. invoke first calls createBatchParameterDocument to build a
 * request message document, then copies that message into a fresh reply document. It reads the
 * common and housekeeping data back out of the request document. The IA_OS_INFT_ID value picks the
 * branch: 8028 accrues interest, and 8029 posts interest and then runs the GL interface against
 * the same reply. COMPONENT_INFO_MAP is filled once in the static block and is the only shared
 * state. Error text returned by the batch processors is written into the reply instead of being
 * thrown.
 */
package com.cs.transform.util;

import com.cs.base.xml.XMLManager;
import com.cs.core.dao.DSManager;
import com.cs.core.utility.DateTime;
import com.cs.core.utility.RandomHelper;
import com.cs.eximap.eloan.dataobject.ASIAParaCommData;
import com.cs.eximap.eloan.dataobject.ASIAParaHousekeepingData;
import com.cs.eximap.eloan.dataobject.ASIASysParameter;
import com.cs.eximap.eloan.dataobject.ASIASysParameterData;
import com.cs.eximap.eloan.housekeeping.ASIABatchGLInterface;
import com.cs.eximap.eloan.housekeeping.ASIABatchInterestAccrual;
import com.cs.eximap.eloan.housekeeping.ASIABatchInterestPosting;
import com.cs.eximap.eloan.housekeeping.ASIABatchUtil;
import com.cs.eximap.eloan.utility.ASUtilityService;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.joda.time.LocalDateTime;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ELoanUtils {

	/**
	 * The class holds only static members, so it is never instantiated.
	 */
	private ELoanUtils() {
		// do nothing
	}

	/**
	 * Maps an interface id ("8028" or "8029") to its event name, function id and interface mapping
	 * name, keyed by the PROP_COMP_* constants. Only createBatchParameterDocument reads it.
	 */
	private static final Map<String, Map<String, String>> COMPONENT_INFO_MAP;

	/**
	 * This name is used both as a key in the parameter map and as an element name in the trx block
	 * of the request.
	 */
	private static final String FLD_IA_C_REC_TYPE = "IA_C_REC_TYPE";

	/**
	 * This key holds the interface id; invoke parses it as an int, and
	 * createBatchParameterDocument uses it as a string key into COMPONENT_INFO_MAP.
	 */
	private static final String FLD_IA_OS_INFT_ID = "IA_OS_INFT_ID";

	private static final String PROP_COMP_EVENT_NAME = "eventName";

	private static final String PROP_COMP_FUNCTION_ID = "functionId";

	private static final String PROP_COMP_INTERFACE_MAP_NAME = "interfaceMapName";

	static {
		// The map is filled once at class load and is never written afterwards.
		COMPONENT_INFO_MAP = new HashMap<String, Map<String, String>>();

		Map<String, String> compInfo = new HashMap<String, String>();
		compInfo.put(PROP_COMP_EVENT_NAME, "Interest Accrual");
		compInfo.put(PROP_COMP_FUNCTION_ID, "Batch8028");
		compInfo.put(PROP_COMP_INTERFACE_MAP_NAME, "eLOAN_Batch_InterestAccrual");
		COMPONENT_INFO_MAP.put("8028", compInfo);

		compInfo = new HashMap<String, String>();
		compInfo.put(PROP_COMP_EVENT_NAME, "Interest Posting");
		compInfo.put(PROP_COMP_FUNCTION_ID, "Batch8029");
		compInfo.put(PROP_COMP_INTERFACE_MAP_NAME, "eLOAN_Batch_InterestPosting");
		COMPONENT_INFO_MAP.put("8029", compInfo);
	}

	/**
	 * Expects the same parameter keys that createBatchParameterDocument reads. Returns a reply
	 * whose root is a copy of the request message, with an error message set on it when there are
	 * no transaction rows or a processor returns error text.
	 */
	public static Document invoke(Map<String, String> parameters) throws Exception {
		Document paraDom = createBatchParameterDocument(parameters);
		Document domRet = XMLManager.createDocument();
		// importNode makes a deep copy. DOM does not allow a node owned by paraDom to be appended
		// directly to domRet.
		domRet.appendChild(domRet.importNode(paraDom
				.getElementsByTagName("message").item(0), true));
		ASIAParaCommData commPassData = new ASIAParaCommData(paraDom);
		ASIAParaHousekeepingData commHousekeepingData = new ASIAParaHousekeepingData(
				paraDom);
		// m_alTrx holds the transaction rows built from paraDom. When it is empty, the reply
		// carries the "No transaction data." error and no batch processor runs.
		int iSize = commHousekeepingData.m_alTrx.size();
		if (iSize < 1) {
			ASUtilityService.setDomReturnMsg(domRet, "error", "No transaction data.");
			return domRet;
		}
		// Only the first row is used; it supplies the to-date that is read below.
		Map hmTrx = (Map) commHousekeepingData.m_alTrx.get(0);
		String errorMessage = null;

		String iaCRecType = parameters.get(FLD_IA_C_REC_TYPE);
		// parseInt throws NumberFormatException when the id is not numeric.
		int id = Integer.parseInt(parameters.get(FLD_IA_OS_INFT_ID));
		if (id == 8028) {
			String pstrAccToDate = hmTrx.get("IA_D_ACCRUAL_TO").toString();
			ASIASysParameterData sysParaData = ASIASysParameter.getInstance(
					commPassData.m_strBankGroupID,
					commPassData.m_strCountryCode);
			String lstrBatchOnHoliDay;
			lstrBatchOnHoliDay = sysParaData.IA_BATCH_ON_WEEKHOLIDAY;
			// The date first passes through getBatchDate, but only when the weekday/holiday flag
			// in the system parameters for this bank group and country is exactly "Y". It then
			// always passes through the end-of-month holiday adjustment, in that order.
			if ("Y".equals(lstrBatchOnHoliDay)) {
				pstrAccToDate = ASIABatchUtil.getBatchDate(commPassData,
						pstrAccToDate);
			}
			pstrAccToDate = ASIABatchUtil.getBatchDateEndOfMonthOnHoliday(
					commPassData, pstrAccToDate);
			// The raw parameter map is passed in as a one-element list. The returned string is
			// treated as error text, and null or empty means success.
			errorMessage = ASIABatchInterestAccrual.processSingle(
					commPassData, Arrays.asList(new Map[] { parameters }), iaCRecType,
					pstrAccToDate, null);
		} else if (id == 8029) {
			String pstrPostingToDate = hmTrx.get("IA_D_POSTING_TO").toString();
			// An empty posting date falls back to the trx date held in commPassData.
			if (pstrPostingToDate.length() == 0) {
				pstrPostingToDate = commPassData.m_strTrxDate;
			}
			ASIASysParameterData sysParaData = ASIASysParameter.getInstance(
					commPassData.m_strBankGroupID,
					commPassData.m_strCountryCode);
			String lstrBatchOnHoliDay;
			lstrBatchOnHoliDay = sysParaData.IA_BATCH_ON_WEEKHOLIDAY;
			if ("Y".equals(lstrBatchOnHoliDay)) {
				pstrPostingToDate = ASIABatchUtil.getBatchDate(commPassData,
						pstrPostingToDate);
			}
			pstrPostingToDate = ASIABatchUtil.getBatchDateEndOfMonthOnHoliday(
					commPassData, pstrPostingToDate);
			errorMessage = ASIABatchInterestPosting.processSingle(
					commPassData, Arrays.asList(new Map[] { parameters }), iaCRecType,
					pstrPostingToDate, null);
		}
		// StringUtils.isEmpty treats both null and "" as success, so each branch only needs to
		// return non-empty text on failure.
		if (!StringUtils.isEmpty(errorMessage)) {
			ASUtilityService.setDomReturnMsg(domRet, "error", errorMessage);
			return domRet;
		}

		// The GL interface runs only after a posting that succeeded, and writes its own results
		// into domRet.
		if (id == 8029) {
			ASIABatchGLInterface glInterface = new ASIABatchGLInterface();
			glInterface.procData(paraDom, commPassData, domRet);
		}
		return domRet;
	}

	/**
	 * Builds the request message from the parameter map. A missing or empty C_USER_ID becomes
	 * "Auto Process". A missing or empty D_BU_DATE is replaced by the system business date.
	 */
	public static Document createBatchParameterDocument(Map<String, String> parameters) throws Exception {

		String bankGroupId = parameters.get("C_BK_GROUP_ID");
		String country = parameters.get("C_CNTY_CODE");
		String unitCode = parameters.get("C_UNIT_CODE");
		String module = parameters.get("IA_C_MODU_NAME");
		String iaCRecType = parameters.get(FLD_IA_C_REC_TYPE);
		String iaCRefNo = parameters.get("IA_C_REF_NO");
		String user = parameters.get("C_USER_ID");
		user = StringUtils.isEmpty(user) ? "Auto Process" : user;
		String trxDataSource = parameters.get("TRX_DS");
		String businessDate = parameters.get("D_BU_DATE");
		// For example, with D_BU_DATE absent, the date is fetched for C_BK_GROUP_ID, C_CNTY_CODE,
		// C_UNIT_CODE and TRX_DS, using the transaction schema for that bank group and country.
		businessDate = StringUtils.isEmpty(businessDate) ? DateTime
				.getSysBusiDate(bankGroupId, country, unitCode, trxDataSource,
						DSManager.getTrxSchema(bankGroupId, country))
				: businessDate;

		String componentId = parameters.get(FLD_IA_OS_INFT_ID);
		// Only the ids "8028" and "8029" have entries in the map.
		Map<String, String> compInfo = COMPONENT_INFO_MAP.get(componentId);
		String eventName = compInfo.get(PROP_COMP_EVENT_NAME);
		String functionId = compInfo.get(PROP_COMP_FUNCTION_ID);
		String interfaceMapName = compInfo.get(PROP_COMP_INTERFACE_MAP_NAME);

		// The root "message" receives msg-selector, msg-state, header, msg-header, out-msg-content
		// and in-msg-content, appended in that order.
		Document domRet = XMLManager.createDocument();
		Element message = domRet.createElement("message");
		domRet.appendChild(message);
		Element root = domRet.getDocumentElement();
		Element msgSelector = domRet.createElement("msg-selector");
		Element send = domRet.createElement("send");
		Element recv = domRet.createElement("recv");
		msgSelector.appendChild(send);
		msgSelector.appendChild(recv);
		root.appendChild(msgSelector);

		Element msgState = domRet.createElement("msg-state");
		Element sendState = domRet.createElement("send-state");
		// send-state is preset to "ok". recv-state and recv-err-info are left empty.
		sendState.appendChild(domRet.createTextNode("ok"));
		Element recvState = domRet.createElement("recv-state");
		Element recvErrInfo = domRet.createElement("recv-err-info");
		msgState.appendChild(sendState);
		msgState.appendChild(recvState);
		msgState.appendChild(recvErrInfo);
		root.appendChild(msgState);

		Element header = domRet.createElement("header");
		Element temp = domRet.createElement("bank-grp");
		temp.appendChild(domRet.createTextNode(bankGroupId));
		header.appendChild(temp);

		temp = domRet.createElement("country");
		temp.appendChild(domRet.createTextNode(country));
		header.appendChild(temp);

		temp = domRet.createElement("unit-code");
		temp.appendChild(domRet.createTextNode(unitCode));
		header.appendChild(temp);

		temp = domRet.createElement("C_DS_ID");
		temp.appendChild(domRet.createTextNode(trxDataSource));
		header.appendChild(temp);

		temp = domRet.createElement("trx-date");
		temp.appendChild(domRet.createTextNode(businessDate));
		header.appendChild(temp);

		temp = domRet.createElement("trx-user");
		temp.appendChild(domRet.createTextNode(user));
		header.appendChild(temp);

		temp = domRet.createElement("trx-type");
		// trx-type is always "RE" and module is always "IAAC", whatever the parameters say.
		temp.appendChild(domRet.createTextNode("RE"));
		header.appendChild(temp);

		temp = domRet.createElement("event-name");
		temp.appendChild(domRet.createTextNode(eventName));
		header.appendChild(temp);

		temp = domRet.createElement("function-id");
		temp.appendChild(domRet.createTextNode(functionId));
		header.appendChild(temp);

		temp = domRet.createElement("module");
		temp.appendChild(domRet.createTextNode("IAAC"));
		header.appendChild(temp);
		root.appendChild(header);

		Element msgHeader = domRet.createElement("msg-header");
		Element msgSeqNo = domRet.createElement("msg-seq-no");
		Element eInterfaceMapName = domRet
				.createElement("interface-mapping-name");
		// The interface mapping name comes from COMPONENT_INFO_MAP, while msg-os-intf-id below
		// carries the raw interface id.
		eInterfaceMapName.appendChild(domRet.createTextNode(interfaceMapName));
		Element gapiType = domRet.createElement("gapi-type");
		gapiType.appendChild(domRet.createTextNode("EJB"));
		Element gapiTypeValue = domRet.createElement("gapi-type-value");
		gapiTypeValue
				.appendChild(domRet.createTextNode("GAPI2IATrxBusiness"));
		Element msgOsId = domRet.createElement("msg-os-id");
		msgOsId.appendChild(domRet.createTextNode("eLOAN"));
		Element msgOsIntfId = domRet.createElement("msg-os-intf-id");
		msgOsIntfId.appendChild(domRet.createTextNode(componentId));
		Element sendQueueId = domRet.createElement("send-queue-id");
		Element recvQueueId = domRet.createElement("recv-queue-id");
		Element timeOut = domRet.createElement("time-out");
		timeOut.appendChild(domRet.createTextNode("0"));
		Element timeOutAckDelay = domRet.createElement("time-out-act-delay");
		timeOutAckDelay.appendChild(domRet.createTextNode("0"));
		Element msgFormat = domRet.createElement("msg-format");
		Element reformatClass = domRet.createElement("reformat-class");
		Element timeOutAck = domRet.createElement("time-out-act");
		// This second pair of queue id elements sits under time-out-act and is separate from the
		// pair placed directly in msg-header.
		Element tSendQueueId = domRet.createElement("send-queue-id");
		Element tRecvQueueId = domRet.createElement("recv-queue-id");
		Element recvTimeOut = domRet.createElement("recv-time-out");
		recvTimeOut.appendChild(domRet.createTextNode("0"));
		timeOutAck.appendChild(tSendQueueId);
		timeOutAck.appendChild(tRecvQueueId);
		timeOutAck.appendChild(recvTimeOut);
		Element msgId = domRet.createElement("msg-id");
		// msg-id joins three parts: the local time as yyyyMMddHHmmss (14 digits), then the epoch
		// milliseconds, then the text of RandomHelper.nextDouble().
		long lnTime = System.currentTimeMillis();
		LocalDateTime ldSysDate = new LocalDateTime();
		StringBuilder strBuff = new StringBuilder();
		strBuff.append(ldSysDate.toString("yyyyMMddHHmmss"));
		strBuff.append(String.valueOf(lnTime));
		strBuff.append(RandomHelper.nextDouble());
		msgId.appendChild(domRet.createTextNode(strBuff.toString()));

		msgHeader.appendChild(msgSeqNo);
		msgHeader.appendChild(eInterfaceMapName);
		msgHeader.appendChild(gapiType);
		msgHeader.appendChild(gapiTypeValue);
		msgHeader.appendChild(msgOsId);
		msgHeader.appendChild(msgOsIntfId);
		msgHeader.appendChild(sendQueueId);
		msgHeader.appendChild(recvQueueId);
		msgHeader.appendChild(timeOut);
		msgHeader.appendChild(timeOutAckDelay);
		msgHeader.appendChild(msgFormat);
		msgHeader.appendChild(reformatClass);
		msgHeader.appendChild(timeOutAck);
		msgHeader.appendChild(msgId);

		root.appendChild(msgHeader);

		Element outMsgContent = domRet.createElement("out-msg-content");
		Element trx = domRet.createElement("trx");
		Element eBatchType = domRet.createElement("BatchType");
		// The trx block is marked BYREF, and FROM and TO below both hold IA_C_REF_NO, so the range
		// covers exactly one reference.
		eBatchType.appendChild(domRet.createTextNode("BYREF"));
		trx.appendChild(eBatchType);

		temp = domRet.createElement("C_UNIT_CODE");
		temp.appendChild(domRet.createTextNode(unitCode));
		trx.appendChild(temp);

		temp = domRet.createElement("IA_C_MODU_NAME");
		temp.appendChild(domRet.createTextNode(module));
		trx.appendChild(temp);

		// The business date goes into IA_D_ACCRUAL_TO for 8028 or IA_D_POSTING_TO for 8029. invoke
		// later reads the date back from that element. Any other id throws here.
		if ("8028".equalsIgnoreCase(componentId)) {
			temp = domRet.createElement("IA_D_ACCRUAL_TO");
			temp.appendChild(domRet.createTextNode(businessDate));
			trx.appendChild(temp);
		} else if ("8029".equalsIgnoreCase(componentId)) {
			temp = domRet.createElement("IA_D_POSTING_TO");
			temp.appendChild(domRet.createTextNode(businessDate));
			trx.appendChild(temp);
		} else {
			throw new Exception("unknown msg-os-intf-id:" + componentId);
		}

		temp = domRet.createElement(FLD_IA_C_REC_TYPE);
		temp.appendChild(domRet.createTextNode(iaCRecType));
		trx.appendChild(temp);

		temp = domRet.createElement("FROM");
		temp.appendChild(domRet.createTextNode(iaCRefNo));
		trx.appendChild(temp);

		temp = domRet.createElement("TO");
		temp.appendChild(domRet.createTextNode(iaCRefNo));
		trx.appendChild(temp);
		outMsgContent.appendChild(trx);

		root.appendChild(outMsgContent);

		Element inMsgContent = domRet.createElement("in-msg-content");
		Element iTrx = domRet.createElement("trx");
		Element iaCEventNo = domRet.createElement("IA_C_EVENT_NO");
		// The text of IA_C_EVENT_NO is its own element name, not an event number.
		iaCEventNo.appendChild(domRet.createTextNode("IA_C_EVENT_NO"));
		iTrx.appendChild(iaCEventNo);
		inMsgContent.appendChild(iTrx);

		root.appendChild(inMsgContent);
		return domRet;
	}
}
