/*
 * Builds the plain-text log and error messages written while records are migrated from CSV3
 * modules into EE tables. Every method is static and returns a new string built from the current
 * row (a ResultSet), the table mappings and the EventMappingBean that describes the event. A row's
 * main reference is read from the column that CSX2EEUpdateUtil.mainRefMap gives for the CS module,
 * so the ResultSet must already be positioned on a row. Some builders also store the reference on
 * the EventMappingBean through setErrRecord or setCsKeyVal, so calling them changes the event's
 * state as well as producing text. An SQLException is printed and turned into a fallback string
 * rather than thrown.
 */
package com.cs.transform.transform.errorhandling;

import com.cs.core.utility.StringUtil;
import com.cs.transform.transform.obj.TableMapping;
import com.cs.transform.transform.process.ProcessInfo4Log;
import com.cs.transform.util.AutoEloanTakeDown;
import com.cs.transform.util.CSX2EEUpdateUtil;
import com.cs.transform.util.EventMappingBean;
import com.cs.transform.util.bm.BMMigrationTool;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public class ErrorMessage {

    public static final String NOT_EXIST_UNITCODE = "can not find current business unit code in EE: ";

    /**
     * Used in getEETablGroupErrMsg after the list of the group's other target tables, followed by
     * the name of the table that failed.
     */
    public static final String NOT_OWN_CAUSE = "migrate data error because of other table: ";
    public static final String OWN_CAUSE = "migrate data error because of own table";
    /**
     * Private so that the class is used only through its static methods.
     */
    private ErrorMessage() {
    }

    /**
     * Reads the module and both references from the loan object's map. The line about the interest
     * method is added only when errLevel is exactly "warning"; any other level, including null,
     * gives just the first line.
     */
    public static String getEloanErrorMsg(AutoEloanTakeDown eloanObj, String errLevel) {
        HashMap<String, Object> map = eloanObj.map;

        String moudle = (String) map.get("module");
        String eeRef = (String) map.get("CFNC_C_RELT_REF");
        String csRef = (String) map.get("CFNC_C_ORIGIN_MAIN_REF");
        String eloanMthd = (String) eloanObj.map.get("CFNC_C_INT_MTHD");
        StringBuilder strBuffer = new StringBuilder();
        strBuffer.append("convert the record of CSV3 reference number: ")
                .append(csRef)
                .append(" to EE reference number: ")
                .append(eeRef)
                .append(" in ")
                .append(moudle)
                .append("moudle \n");
        if ("warning".equals(errLevel)) {
            strBuffer.append(new StringBuilder()
                    .append("can not convert current Eloan method : ")
                    .append(eloanMthd).append(" in CSV3 to ACC or AMZ \n"));
        }
        return strBuffer.toString();

    }

    /**
     * Lists every target table in the mapping list inside brackets and also registers the row's
     * reference with setErrRecord, so calling it marks that reference on the event. If the
     * reference can't be read, the SQLException is printed, the fixed text about a missing table
     * mapping is returned and no error record is set.
     */
    public static String getEEProcessMsg(ResultSet set, List<TableMapping> tableMappingList, EventMappingBean eventMapping) {
        StringBuilder strBuffer = new StringBuilder();
        try {
            String mainRef = set.getString(CSX2EEUpdateUtil.mainRefMap.get(eventMapping.getCsModule()));
            String moudle = eventMapping.getEeModule();
            strBuffer.append("current moudle: ").append(moudle).append(", ")
                    .append("reference: ").append(mainRef)
                    .append(" process below ")
                    .append(tableMappingList.size())
                    .append(" tables\n")
                    .append("[");
            if (!tableMappingList.isEmpty()) {
                for (int i = 0; i < tableMappingList.size(); i++) {
                    String tabName = tableMappingList.get(i).getToTableName();
                    // A table name that contains EXIMSYS is printed as it is; any other name gets
                    // the EXIMTRX. prefix, so LC_MASTER becomes EXIMTRX.LC_MASTER.
                    strBuffer.append(tabName.indexOf("EXIMSYS") >= 0 ? "" : "EXIMTRX.")
                            .append(tabName)
                            .append(", ");
                }
            }
            // Removes the ", " left after the last table, so tables A and B end as "[EXIMTRX.A,
            // EXIMTRX.B]".
            strBuffer = strBuffer.delete(strBuffer.length() - 2,
                    strBuffer.length());
            strBuffer.append("]\n");
            eventMapping.setErrRecord(mainRef, eventMapping.getCsModule());
        } catch (SQLException e) {
            e.printStackTrace();
            return "There is no table mapping.";
        }
        return strBuffer.toString();
    }

    /**
     * Returns a message only when num is 0, reporting that the key was not found in the EE
     * module's _MASTER table by the given sql. Any other num, negatives included, gives an empty
     * string, so a caller can append the result every time.
     */
    public static String getEEProcessMsg(int num, String sql, String key,
            TableMapping tabMapping) {
        StringBuilder strBuffer = new StringBuilder();

        String csModule = tabMapping.getCsModule();
        String eeMoudle = tabMapping.getEeModule();
        if (num == 0) {

            strBuffer.append(
                    "Nego transaction should exist in master table, but the reference No.: ")
                    .append(key)
                    .append(" not exist in ")
                    .append(tabMapping.getEeModule())
                    .append("_MASTER table ")
                    .append(
                            "When migrated from CSV3 moudle: ")
                    .append(csModule).append(" to EE moudle: ").append(eeMoudle)
                    .append(" the query sql\n")
                    .append(sql)
                    .append("\n");

            return strBuffer.toString();
        } else {
            return "";
        }
    }

    /**
     * The opening words depend on type: "unitcode" reports the unit code column and "bpccode"
     * reports the branch ID column, each found through a CSX2EEUpdateUtil map keyed by the CS
     * module. Any other type leaves the message starting with " in EE.". The reference is stored
     * as the key value and error record before the other columns are read, so those changes stay
     * even if a later getString throws and an empty string is returned.
     */
    public static String getProcUnitCodeMsg(String type, ResultSet set, EventMappingBean eventMapping) {

        StringBuilder strBuffer = new StringBuilder();
        try {
            String csModule = eventMapping.getCsModule();
            String eeMoudle = eventMapping.getEeModule();
            String mainRef = set.getString(CSX2EEUpdateUtil.mainRefMap.get(csModule));
            eventMapping.setCsKeyVal(mainRef);
            eventMapping.setErrRecord(mainRef, csModule);
            // Both columns are read whatever the type, so a failure on either one gives the empty
            // result.
            String unitCode = set.getString(CSX2EEUpdateUtil.unitMap.get(csModule));
            String branchId = set.getString(CSX2EEUpdateUtil.bmbpcMap.get(csModule));
            if ("unitcode".equals(type)) {
                strBuffer.append(
                        "there is no current unit code: ").append(unitCode);
            } else if ("bpccode".equals(type)) {
                strBuffer.append(
                        "there is no current BM BPC code according to Branch ID: ").append(branchId);
            }

            strBuffer.append(" in EE. ").append("when migrate the reference No.:")
                    .append(mainRef).append(" from CSV3 moudle: ").append(csModule)
                    .append(" to EE moudle: ").append(eeMoudle)
                    .append("\n");
        } catch (SQLException e) {
            e.printStackTrace();
            return "";
        }
        return strBuffer.toString();
    }

    /**
     * Describes a failure while writing to the mapping's target table: a header with the reference
     * and both modules, then the caller's error text, then the group's other tables. A null
     * mapping leaves currentTab empty, so the header names no table and no table is skipped from
     * the list.
     */
    public static String getEETablGroupErrMsg(StringBuilder message, ResultSet set, List<TableMapping> tableMappingList,
            TableMapping mapping, EventMappingBean eventMapping) {

        StringBuilder strBuid = new StringBuilder();
        try {
            String currentTab = "";
            if (mapping != null) {
                currentTab = mapping.getToTableName();
            }

            String csModule = eventMapping.getCsModule();
            String eeMoudle = eventMapping.getEeModule();

            String mainRef = set.getString(CSX2EEUpdateUtil.mainRefMap.get(csModule));
            strBuid.append("the reference number: [")
                    .append(mainRef)
                    .append("], from CSV3 ")
                    .append(csModule)
                    .append(" moudle to EE ")
                    .append(eeMoudle)
                    .append(" moudle,")
                    .append(" migrate data to ")
                    .append(currentTab)
                    .append(" table occur error\n")
                    .append("the error message:\n")
                    .append(message.toString());
        
            if (!tableMappingList.isEmpty()) {
                for (int i = 0; i < tableMappingList.size(); i++) {
                    String table = tableMappingList.get(i).getToTableName();
                    // Leaves out the table that failed; with tables A, B and C and currentTab B,
                    // this appends "EXIMTRX.A,EXIMTRX.C,".
                    if (!currentTab.equals(table)) {
                        strBuid.append(table.indexOf("EXIMSYS") >= 0 ? "" : "EXIMTRX.")
                                .append(table).append(",");
                    }
                }
            }
            // Drops the comma after the last listed table.
            strBuid.deleteCharAt(strBuid.length() - 1);
            strBuid.append("  ").append(NOT_OWN_CAUSE).append(currentTab).append("\n");
        } catch (SQLException e) {
            e.printStackTrace();
            return "";
        }

        return strBuid.toString();
    }

    // Not implemented; always returns null.
    public static String getEEProcessMsg(ResultSet set) {
        return null;
    }

    /**
     * Header logged for an event, showing its query and the total record count the bean holds when
     * this is called.
     */
    public static String getEEProcessMsg(String querySQL, EventMappingBean eventMapping) {
        StringBuilder strBuid = new StringBuilder();
        strBuid.append("process ")
                .append(eventMapping.getEeModule())
                .append(" module, event id: ")
                .append(eventMapping.getEventID())
                .append(", query sql :\n")
                .append(querySQL)
                .append("\r\n\n current event will migrate ")
                .append(eventMapping.getTotalRecords())
                .append(" records\n");
        return strBuid.toString();
    }

    /**
     * The EE total is successes plus failures, so 8 successes and 2 failures print 10 next to the
     * CSV3 total. The pointer to the EE error log is added only when at least one record failed.
     */
    public static String getEEResultMsg(EventMappingBean eventMapping, StringBuilder logMsg) {

        StringBuilder strBuid = new StringBuilder();
        String eventId = eventMapping.getEventID();
        String csMoudle = eventMapping.getCsModule();
        String eeMoudle = eventMapping.getEeModule();
        int totalRecords = eventMapping.getTotalRecords();
        int succRecords = eventMapping.getSuccessRecords();
        int failRecords = eventMapping.getFailRecords();
        int eeTotalRecords = succRecords + failRecords;
        strBuid.append("process data migration from ")
                .append(csMoudle).append(" moudle to ")
                .append(eeMoudle)
                .append(" in event id : ")
                .append(eventId)
                .append(", total records in CSV3: ")
                .append(totalRecords)
                .append(", to EE total records: ")
                .append(eeTotalRecords)
                .append(", success records: ")
                .append(succRecords)
                .append(", fail records: ")
                .append(failRecords)
                .append("\n");
        if (failRecords > 0) {
            strBuid.append("please find detail in EE error log.\n");
        }
        return strBuid.toString();
    }

    /**
     * The test is a substring search in the literal, so BANK_MASTER or STAT_MASTER matches, and
     * the ledger table named by the part before the first underscore is added: BANK_MASTER becomes
     * "BANK_MASTER,BANK_LEDGER". Only stat "begin" prints begin; any other value prints end.
     */
    public static String getCustInfoMsg(TableMapping mapping, String stat) {
        StringBuilder logMsg = new StringBuilder();
        String eeTabName = mapping.getToTableName();
        if ("BANK_MASTER|STAT_MASTER".indexOf(eeTabName) >= 0) {
            eeTabName = eeTabName + "," + eeTabName.split("_")[0] + "_LEDGER";
        }
        logMsg.append("convert data from ")
                .append(mapping.getFromTableName())
                .append(" to ")
                .append(eeTabName)
                .append("begin".equals(stat) ? " begin" : " end")
                .append("\n");
        return logMsg.toString();
    }

    /**
     * resultList supplies only the record count printed at the end.
     */
    public static String getCustRecordsMsg(List<HashMap<String, String>> resultList, TableMapping mapping,
            String querySQL) {

        StringBuilder logMsg = new StringBuilder();
        logMsg.append("process from ")
                .append(mapping.getFromTableName())
                .append(" in CSV3 to  ")
                .append(mapping.getToTableName())
                .append(" table, query sql :\n")
                .append(querySQL)
                .append("\r\n\n current event will migrate ")
                .append(resultList.size())
                .append(" records\n");
        return logMsg.toString();
    }

    /**
     * All counts come from logInfo, and the same total is printed for both the CSV3 side and the
     * EE side.
     */
    public static String getCustEndMsg(List<HashMap<String, String>> resultList, TableMapping mapping,
            ProcessInfo4Log logInfo) {
        StringBuilder logMsg = new StringBuilder();
        int totalRecord = logInfo.getAllRecordNum();
        int successRecord = logInfo.getSuccRecordNum();
        int failRecord = logInfo.getFailRecordNum();

        logMsg.append("process from ")
                .append(mapping.getFromTableName())
                .append(" to ")
                .append(mapping.getToTableName())
                .append(", CSV3 total records: ")
                .append(totalRecord)
                .append(" to EE total records: ").append(totalRecord)
                .append(", success records: ").append(successRecord)
                .append(", fail records: ").append(failRecord).append("\n");
        return logMsg.toString();
    }

    /**
     * Adds the full stack trace text from BMMigrationTool.getErrorStackTrace after the two table
     * names.
     */
    public static String getCustErrorMsg(TableMapping mapping, Exception e) {
        StringBuilder logMsg = new StringBuilder();
        logMsg.append("convert data from ")
                .append(mapping.getFromTableName())
                .append(" to ")
                .append(mapping.getToTableName())
                .append(" error\n")
                .append(BMMigrationTool.getErrorStackTrace(e))
                .append("\n");
        return logMsg.toString();
    }

    /**
     * A non-empty ledgerTab is named in place of the mapping's target table. The key text is taken
     * from logBuilder with each "Process Record:" removed; replaceAll reads that text as a regex,
     * and it holds no special characters.
     */
    public static String getCustErrorMsg(TableMapping mapping, Exception e, String insertSQL,
            StringBuffer logBuilder, String ledgerTab) {
        StringBuilder logMsg = new StringBuilder();
        logMsg.append("convert data from ")
                .append(mapping.getFromTableName())
                .append(" to ");
        if (StringUtil.isNotEmpty(ledgerTab)) {
            logMsg.append(ledgerTab);
        }
        else {
            logMsg.append(mapping.getToTableName());
        }
        logMsg.append(" error\n")
                .append("insert sql:")
                .append(insertSQL)
                .append(BMMigrationTool.getErrorStackTrace(e))
                .append("Migration Data Error, the revelant key: ").append(logBuilder.toString().replaceAll("Process Record:", ""))
                .append("\n");
        return logMsg.toString();
    }

}
