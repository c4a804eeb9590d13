/*
 * Helpers for moving rows from a source database into target tables, reading from fromConnection
 * and writing to toConnection. getCslId finds the credit sub-limit id for the transaction row a
 * caller passes in, and getSumnInfo uses that id to add the row's amount into an STDS_SUMN summary
 * row. getSpecialValue, checkHasSublimit and checkHasFaci work out a single target field value
 * from the current source row, and the static helpers parse integers and check table names.
 * Callers must pass a ResultSet already positioned on a row that has the columns each method
 * reads; every method opens and closes its own statements, never the connections.
 */
package com.cs.transform.util;

import com.cs.transform.transform.obj.FieldMapping;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

/**
 * Both connections are shared by all instance methods; the class keeps no other state between
 * calls.
 */
public class LMTSUpdateUtil2 {

    /**
     * Source side, queried by getCslId, checkHasSublimit and checkHasFaci.
     */
    protected Connection fromConnection = null;
    /**
     * Target side: getSumnInfo both looks up and writes STDS_SUMN through it, and it never
     * commits, so persistence follows the connection's auto-commit setting.
     */
    protected Connection toConnection = null;

    // Constructor
    public LMTSUpdateUtil2(Connection fconn, Connection tconn) {
        // No null check here; a null connection only fails at the first prepareStatement call.
        this.fromConnection = fconn;
        this.toConnection = tconn;
    }

    // Get CslId
    public Object getCslId(ResultSet set, Object field, String sTable) throws Exception {
        String sCustId = "";
        String sCommId = "";
        String sTrxCcy = "";
        String sCslId = "";
        String sBnchId = "";
        String querySQL = "";
        PreparedStatement stmt = null;
        ResultSet CslSet = null;
        Object fieldValue = field;
        try {

            if (!"STDS_TRX".equals(sTable)) {
                return fieldValue;
            }

            sCustId = set.getString("C_CUST_ID");
            sCommId = set.getString("C_COMM_ID");
            sBnchId = set.getString("C_BNCH_ID");
            sTrxCcy = set.getString("C_TRX_CCY");

            // There is no ORDER BY, so when several sub-limits match, which one comes first is up
            // to the database.
            querySQL = "select a.c_csl_id c_csl_id from CULICSL a,CULICCL b,CULICSFL c where a.c_branch_id=?"
                        + " and a.c_cust_id=? and (a.c_sub_ccy=?"
                        + " or a.c_sub_ccy=b.c_base_ccy) and a.c_branch_id=b.c_branch_id"
                        + " and a.c_cust_id= b.c_cust_id and a.c_csl_id= c.c_csl_id"
                        + "\tand a.c_branch_id= c.c_branch_id and b.c_cust_id= c.c_cust_id"
                        + " and c.c_comm_id=?";

            stmt = this.fromConnection.prepareStatement(querySQL);
            stmt.setString(1, sBnchId);
            stmt.setString(2, sCustId);
            stmt.setString(3, sTrxCcy);
            stmt.setString(4, sCommId);

            CslSet = stmt.executeQuery();

            if (CslSet.next()) {
                sCslId = CslSet.getString("c_csl_id");
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            // The result set is closed before its statement, and close errors are only printed so
            // they cannot replace an exception already being thrown.
            if (CslSet != null) {
                try {
                    CslSet.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }

            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }

        return sCslId;

    }

    // Add the transaction amount to the matching STDS_SUMN row, inserting the row if it does not exist
    public void getSumnInfo(ResultSet set, String sTable) throws Exception {
        String sCustID = set.getString("C_CUST_ID");
        String sFaciId = set.getString("C_FACI_ID");
        String sBnchId = set.getString("C_BNCH_ID");
        String strxCcy = set.getString("C_TRX_CCY");
        BigDecimal sTrxAmt = new BigDecimal(set.getString("Y_TRX_AMT"));
        String sDrCr = set.getString("C_DRCR_MRK");
        String sPM = set.getString("C_PME_FLAG");
        String sFileName = "";
        // Passing "STDS_TRX" forces the lookup; when nothing matches the summary row is keyed by
        // an empty CSL id.
        String sCslId = String.valueOf(getCslId(set, "", "STDS_TRX"));
        String querySQL = "";
        String sSQL = "";
        PreparedStatement Tostmt = null;
        ResultSet CslSet = null;
        boolean bIsExit = false;

        try {
            if (!"STDS_SUMN".equals(sTable)) {
                return;
            }

            // LM_CUST_ID and LM_RCUST_ID are both bound to the same customer id, here and in the
            // update and insert below.
            querySQL = "SELECT LM_CUST_ID FROM STDS_SUMN WHERE LM_CUST_ID=? AND LM_RCUST_ID=? AND LM_CSL_ID=?"
                        + " AND LM_FACI_ID=? AND LM_TRX_CCY=?";

            Tostmt = this.toConnection.prepareStatement(querySQL);
            Tostmt.setString(1, sCustID);
            Tostmt.setString(2, sCustID);
            Tostmt.setString(3, sCslId);
            Tostmt.setString(4, sFaciId);
            Tostmt.setString(5, strxCcy);

            CslSet = Tostmt.executeQuery();

            if (CslSet.next()) {
                bIsExit = true;
            }

            // Picks the amount column: P with D gives LM_OUTD_APL, P otherwise LM_OUTC_APL, non-P
            // with D LM_OUTD_APV, anything else LM_OUTC_APV. A null flag takes the non-P or non-D
            // branch, e.g. PME null and DRCR C gives LM_OUTC_APV.
            if ("P".equals(sPM)) {
                if ("D".equals(sDrCr)) {
                    sFileName = "LM_OUTD_APL";
                } else {
                    sFileName = "LM_OUTC_APL";
                }
            } else {
                if ("D".equals(sDrCr)) {
                    sFileName = "LM_OUTD_APV";
                } else {
                    sFileName = "LM_OUTC_APV";
                }
            }

            // The lookup is finished; the same variable is reused for the update
            Tostmt.close();

            if (bIsExit) {
                // The column name is concatenated because identifiers cannot be bound as
                // parameters; it can only be one of the four constants above. Example: an existing
                // LM_OUTD_APL of 100 plus an amount of 25.50 becomes 125.50.
                sSQL = "UPDATE STDS_SUMN SET " + sFileName + " = " + sFileName
                            + "+? WHERE LM_CUST_ID =? AND LM_RCUST_ID=? AND LM_CSL_ID=?"
                            + " AND LM_FACI_ID=? AND LM_TRX_CCY=?";
                Tostmt = this.toConnection.prepareStatement(sSQL);
                Tostmt.setBigDecimal(1, sTrxAmt);
                Tostmt.setString(2, sCustID);
                Tostmt.setString(3, sCustID);
                Tostmt.setString(4, sCslId);
                Tostmt.setString(5, sFaciId);
                Tostmt.setString(6, strxCcy);
            } else {
                // A new row sets only the chosen amount column; the other three amount columns
                // take the table's defaults. The branch id goes into C_UNIT_CODE.
                sSQL = "INSERT INTO STDS_SUMN (C_UNIT_CODE,LM_CUST_ID,LM_RCUST_ID,LM_CSL_ID,"
                               + "LM_FACI_ID,LM_TRX_CCY," + sFileName + ")VALUES(?,?,?,?,?,?,?)";
                Tostmt = this.toConnection.prepareStatement(sSQL);
                Tostmt.setString(1, sBnchId);
                Tostmt.setString(2, sCustID);
                Tostmt.setString(3, sCustID);
                Tostmt.setString(4, sCslId);
                Tostmt.setString(5, sFaciId);
                Tostmt.setString(6, strxCcy);
                Tostmt.setBigDecimal(7, sTrxAmt);
            }

            Tostmt.executeUpdate();

        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (CslSet != null) {
                try {
                    CslSet.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }

            if (Tostmt != null) {
                try {
                    Tostmt.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * For LM_STATUS the result is "A" when C_DEAC_FLAG is N in either case and "I" otherwise, null
     * included. For LM_MAKE_BY and LM_RELE_BY the trimmed field is cut to at most 16 characters.
     * Any other target field, or a null field for those two, gives null.
     */
    public Object getSpecialValue(ResultSet set, Object field, String sTable, String sToFieldName) throws Exception {
        String sTatus = "";
        String sRtnValue = null;

        if ("LM_STATUS".equals(sToFieldName)) {
            sRtnValue = "I";
            sTatus = set.getString("C_DEAC_FLAG");

            if ("N".equalsIgnoreCase(sTatus)) {
                sRtnValue = "A";
            }
        } else if ( ("LM_MAKE_BY".equals(sToFieldName)) || ("LM_RELE_BY".equals(sToFieldName))) {
            if (field != null) {
                String sValue = String.valueOf(field).trim();
                int ilen = sValue.length();
                // Whitespace runs are collapsed only when trimming alone leaves more than 16
                // characters. Example: "John   Smith  Jr Admin" (22) becomes "John Smith Jr Admin"
                // (19), then the last 16, "n Smith Jr Admin".
                if (ilen > 16) {
                    sValue = sValue.trim().replaceAll("\\s+", " ");
                    ilen = sValue.length();
                }
                if (ilen > 16){
                    // Still too long: keep only the last 16 characters
                    sValue = sValue.substring(ilen - 16, ilen);
                }
                sRtnValue = sValue;
            }
        }

        return sRtnValue;
    }

    /**
     * Only STDS_CCL and LMTS_CCL rows are checked; other tables get field back as the same object.
     * The result is "Y" when CULICSL has any row for the branch and customer, otherwise the
     * field's text, so a null field becomes "null". Errors are printed but not rethrown, and the
     * field text is returned.
     */
    public Object checkHasSublimit(ResultSet set, Object field, String sTable) throws Exception {
        String sCustId = "";
        String sBnchId = "";
        String querySQL = "";
        String sRtnValue = String.valueOf(field);
        PreparedStatement stmt = null;
        ResultSet CslSet = null;
        Object fieldValue = field;
        try {

            if (!"STDS_CCL".equals(sTable) && !"LMTS_CCL".equals(sTable)) {
                return fieldValue;
            }

            sCustId = set.getString("C_CUST_ID");
            // These rows carry C_BRANCH_ID, while the transaction rows used above carry C_BNCH_ID.
            sBnchId = set.getString("C_BRANCH_ID");

            querySQL = "SELECT C_CSL_ID FROM CULICSL WHERE C_BRANCH_ID=? AND C_CUST_ID=?";

            stmt = this.fromConnection.prepareStatement(querySQL);
            stmt.setString(1, sBnchId);
            stmt.setString(2, sCustId);

            CslSet = stmt.executeQuery();
            if (CslSet.next()) {
                sRtnValue = "Y";
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (CslSet != null) {
                try {
                    CslSet.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }

            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }

        return sRtnValue;
    }

    /**
     * Same pattern as checkHasSublimit for STDS_CSL and LMTS_CSL: "Y" when CULICSFL has a facility
     * for the branch, customer and CSL id, otherwise the field's text.
     */
    public Object checkHasFaci(ResultSet set, Object field, String sTable) throws Exception {
        String sCustId = "";
        String sCslId = "";
        String sBnchId = "";
        String querySQL = "";
        String sRtnValue = String.valueOf(field);
        PreparedStatement stmt = null;
        ResultSet CslSet = null;
        Object fieldValue = field;

        try {

            if (!"STDS_CSL".equals(sTable) && !"LMTS_CSL".equals(sTable)) {
                return fieldValue;
            }

            sCustId = set.getString("C_CUST_ID");
            sCslId = set.getString("C_CSL_ID");
            sBnchId = set.getString("C_BRANCH_ID");

            querySQL = "SELECT C_FACI_ID FROM CULICSFL WHERE C_BRANCH_ID=? AND C_CUST_ID=? AND C_CSL_ID=?";

            stmt = this.fromConnection.prepareStatement(querySQL);
            stmt.setString(1, sBnchId);
            stmt.setString(2, sCustId);
            stmt.setString(3, sCslId);

            CslSet = stmt.executeQuery();
            if (CslSet.next()) {
                sRtnValue = "Y";
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (CslSet != null) {
                try {
                    CslSet.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }

            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }

        }

        return sRtnValue;
    }

    /**
     * Null or blank input returns defaultValue, and everything from the first comma onward is
     * dropped. Example: "12,5" gives 12. Anything parseInt rejects, such as " 7" with its leading
     * space or "abc", also returns defaultValue.
     */
    public static int getSafeInt(String str, int defaultValue) {
        int i = defaultValue;

        if ( (str == null) || (str.trim().length() == 0)) {
            return defaultValue;
        }

        int index = str.indexOf(",");

        if (index > -1) {
            str = str.substring(0, index);
        }

        try {
            i = Integer.parseInt(str);
        } catch (Exception e) {
        }

        return i;
    }

    /**
     * True only when sFromTable is one of the nine source names and sToTable one of the eleven
     * target names, case-sensitive. The two checks are independent, so any pair qualifies, e.g.
     * CULITRX with STDS_PARA.
     */
    public static boolean checkSameTable(String sFromTable, String sToTable) throws Exception {
        boolean bRtn = false;
        final Vector<String> vFromTable = new Vector<String>(9);
        vFromTable.add("CULIACNT");
        vFromTable.add("CULICCL");
        vFromTable.add("CULICSFL");
        vFromTable.add("CULICSL");
        vFromTable.add("CULIFACI");
        vFromTable.add("CULIGCL");
        vFromTable.add("CULIINDU");
        vFromTable.add("CULIPARA");
        vFromTable.add("CULITRX");

        final Vector<String> vToTable = new Vector<String>(10);
        vToTable.add("STDS_ACNT");
        vToTable.add("STDS_CCL");
        vToTable.add("STDS_CSFL");
        vToTable.add("STDS_CSL");
        vToTable.add("LMTS_CSLD");
        vToTable.add("STDS_CSLD");
        vToTable.add("STDS_FACI");
        vToTable.add("STDS_GCL");
        vToTable.add("STDS_INDU");
        vToTable.add("STDS_PARA");
        vToTable.add("STDS_SUMN");

        if (vFromTable.contains(sFromTable) && vToTable.contains(sToTable)) {
            bRtn = true;
        }

        return bRtn;
    }

    /**
     * Builds the same mapping for every call; only the source table name comes from the argument.
     * The source field is C_COMM_ID as VARCHAR of length 35, with an empty target field of length
     * 0, type 0, mapping type 1 and default "".
     */
    public FieldMapping parseMappingFile(String strFromTable) throws Exception
    {
        FieldMapping fieldMapping = new FieldMapping();

        fieldMapping.setFromTable(strFromTable);

        // VarName
        String sCSField="C_COMM_ID";
        String sEEField="";
        fieldMapping.setFromField(sCSField);
        fieldMapping.setToField(sEEField);

        // Data Length
        int CSfieldLen=35;
        fieldMapping.setFromDataLength(CSfieldLen);
        int EEfieldLen=0;
        fieldMapping.setToDataLength(EEfieldLen);

        // Data Type

        fieldMapping.setFromDataType(Types.VARCHAR);
        fieldMapping.setToDataType(0);

        // Mapping Relationship

        fieldMapping.setMappingType(1);

        // Default Value
        fieldMapping.setDefaultValue("");

        return fieldMapping;
    }

}
