/*
 * Moves bank limits from the V3 limit database into the EE limit tables, one bank at a time.
 * process stores the shared tool singleton and the caller's progress buffer in fields, then
 * collects bank customer ids from the configuration file or, when that yields null, from CULICSL.
 * Customer and limit details for those ids are read in IN-clause batches of 500. Each resulting
 * row is written, inside one transaction, as a CCL record, four sublimit descriptions, four
 * sublimits and four facility lines; each set goes first into an LMTS table and is then copied
 * into the matching STDS table. Every bank then gets a result row in DATA_MIGRATE_DTAL, and
 * failure text is appended to the caller's buffer.
 */
package com.cs.transform.transform.process.limit;

import com.cs.core.utility.StringUtil;
import com.cs.transform.transform.CL2LMTSUpdate;
import com.cs.transform.transform.obj.TableMapping;
import com.cs.transform.transform.obj.bm.LIMTCS2EETable;
import com.cs.transform.transform.obj.bm.V3LimitBank;
import com.cs.transform.util.bm.BMLimitMigrationIntf;
import com.cs.transform.util.bm.BMLimitMigrationTool;
import com.cs.transform.util.bm.BMMigrationTool;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps per-run state in its two fields, which process overwrites on each call before any helper
 * runs.
 */
public class V3BankLimitMigration implements BMLimitMigrationIntf
{

    /**
     * Assigned in process; every helper below dereferences it, so none of them may run before
     * process has set it.
     */
    private BMLimitMigrationTool tool = null;

    /**
     * Replaced in process by the caller's builder, so error text appended by the helpers lands in
     * the caller's buffer, not in this initial instance.
     */
    private StringBuilder sbProInfo = new StringBuilder();

    @Override
    public void process(CL2LMTSUpdate update, LIMTCS2EETable table, List<TableMapping> LimtTableList,
            StringBuilder sbProInfo)
    {
        // Exceptions from the whole run are logged to the limit error log and not rethrown, so the
        // caller gets no failure signal apart from the log and the buffer.
        try
        {
            // Must come first: processBankLimitMigration and every helper it calls go through tool
            // for connections, table names, ids and logging.
            tool = BMLimitMigrationTool.getInstance();
            this.sbProInfo = sbProInfo;
            processBankLimitMigration();
        }
        catch (Exception e)
        {
            tool.writeLimitErrorLog("Error Information:\r\n" + BMMigrationTool.getErrorStackTrace(e));
        }
    }

    // process bank limit migration
    private void processBankLimitMigration()
    {
        // Any exception that escapes per-bank handling, such as a failure while reading the
        // configuration, ends the whole run; it is logged and its text appended to the buffer.
        try
        {
            tool.writeLimitProcLog("Begin--process V3 Bank Limit migration---- ");
            // Null means no entries were configured; an empty but non-null list skips the database
            // fallback and the run ends with zero records.
            List<V3LimitBank> bankList = tool.getBankListFromConfigFile();
            if (bankList == null)
            {
                tool.writeLimitProcLog("Begin--process V3 Bank Limit migration---- !!!Not record in configration file,try get from V3 live db");
                // if config file not have data, try to find from V3 livedb
                bankList = queryBankIdFromV3LiveDB();
            }
            // queryBankIdFromV3LiveDB returns an empty list rather than null when it fails, so
            // size can be taken without a null check on that path.
            int v3BankLen = bankList.size();
            // Logging the id list here and the queried ids below lets the two logs be compared to
            // see which configured ids produced no limit rows.
            tool.writeLimitProcLog("Begin--process V3 Bank Limit migration---Total Record1=" + v3BankLen + "\r\n"
                    + getV3BankIdInfo1(bankList));

            // With no ids there is no IN list to build, so the detail query is skipped entirely.
            if (v3BankLen > 0)
            {
                // The result can differ in size from bankList: ids with no CULICCL row drop out of
                // the join, an id with several CULICCL rows appears once per row, and batches
                // whose query fails contribute nothing.
                List<Map<String, String>> bankListMap = getV3CLBankLimitDetails(bankList);
                tool.writeLimitProcLog("Begin--process V3 Bank Limit migration---Total Record2=" + bankListMap.size()
                        + "\r\n" + getV3BankIdInfo2(bankListMap));
                // processSingleBankLimit catches its own failures, so one bank failing does not
                // stop the loop for the rest.
                for (Map<String, String> bank : bankListMap)
                {
                    processSingleBankLimit(bank, bankList);
                }
            }
            tool.writeLimitProcLog("End--process V3 Bank Limit migration---");
        }
        catch (Exception e)
        {
            tool.writeLimitErrorLog("-Error Information:\r\n" + BMMigrationTool.getErrorStackTrace(e));
            sbProInfo.append(e.toString() + "\r\n");
        }
    }

    /**
     * Builds a comma-joined id list for the log with a trailing comma; for ids A and B it returns
     * "A,B,".
     */
    private String getV3BankIdInfo1(List<V3LimitBank> bankList)
    {
        StringBuilder sb = new StringBuilder();
        for (V3LimitBank bank : bankList)
        {
            sb.append(bank.getBankId()).append(",");
        }
        return sb.toString();
    }

    /**
     * Same format as getV3BankIdInfo1 but taken from the C_CUST_ID column of the queried rows, so
     * duplicates from the join show up here.
     */
    private String getV3BankIdInfo2(List<Map<String, String>> bankListMap)
    {
        StringBuilder sb = new StringBuilder();
        for (Map<String, String> bank : bankListMap)
        {
            sb.append(bank.get("C_CUST_ID")).append(",");
        }
        return sb.toString();
    }

    // find all bank customer ids from CULICSL
    private List<V3LimitBank> queryBankIdFromV3LiveDB() throws Exception
    {
        Connection conn = null;
        // Created before the try so the catch block can return whatever ids were collected before
        // a failure.
        List<V3LimitBank> retList = new ArrayList<V3LimitBank>();
        try
        {
            conn = tool.getV3LimitDBConnnection();
            String table = "CULICSL";
            // DISTINCT keeps a customer that has several BANK sublimits to a single entry in the
            // result.
            String sqlSL = "SELECT distinct C_CUST_ID FROM  " + table + " WHERE C_CSL_DESC='BANK'";
            List<Map<String, String>> subLimitList = BMMigrationTool.queryData(conn, sqlSL);
            for (Map<String, String> map : subLimitList)
            {
                // No agreement id is known from this source, so convertBankInform later
                // substitutes its placeholder for these entries.
                retList.add(new V3LimitBank(map.get("C_CUST_ID"), null));
            }
            return retList;
        }
        catch (Exception e)
        {
            // The error is swallowed and the list gathered so far, often empty, is returned, so
            // the caller proceeds with zero or partial records instead of failing.
            tool.writeLimitErrorLog("Error Information:\r\n" + BMMigrationTool.getErrorStackTrace(e));
            return retList;
        }
        finally
        {
            // Runs on success and failure alike, so the V3 connection is released on every path.
            BMMigrationTool.closeConnection(conn);
        }
    }

    /**
     * Migrates one bank limit: converts the group id, inserts the CCL, sublimit description, sublimit and
     * facility records in one transaction, then records the result in DATA_MIGRATE_DTAL.
     */
    private void processSingleBankLimit(Map<String, String> bank, List<V3LimitBank> bankList)
    {
        Connection conn = null;
        // The customer id is read before the try so the catch and finally blocks can use it in
        // logs and in the result record even when conversion fails.
        String bankId = bank.get("C_CUST_ID");
        V3LimitBank v3Bank = null;
        // get bank obj,for get AGREEMENT_ID
        String retResult = "OK";
        try
        {
            // findV3BankObj also removes the matched entry from bankList, so a later row for the
            // same customer matches the next entry with that id, if any.
            v3Bank = findV3BankObj(bankList, bankId);
            // Mutates the row map in place, replacing C_GRUP_ID when a new group id exists and
            // adding C_GRUP_ID_OLD and C_AGREEMENT_ID; the inserts and the result record read
            // those keys afterwards.
            convertBankInform(bank, v3Bank);

            tool.writeLimitProcLog("Begin--process V3 Bank Limit migration----" + "Bank ID=" + bankId);
            tool.writeLimitProcLog("Convert Bank Id OLD=" + bank.get("C_GRUP_ID_OLD") + ",NEW="
                    + bank.get("C_GRUP_ID"));

            // A fresh connection per bank; turning auto-commit off makes the four insert steps
            // below succeed or roll back together.
            conn = tool.getEETrxMigrationConnection();
            // start db transaction
            conn.setAutoCommit(false);

            // ///////////////////////////////////////////////////////////////////
            // 01 insert into LMTS_CCL,STDS_CCL
            createLimitBankInEELimitTable(conn, bank);
            // ///////////////////////////////////////////////////////////////////
            // insert into LMTS_CSLD,STDS_CSLD
            Map<String, String> mapV = insertSublimitDescription(conn, bank);

            // ///////////////////////////////////////////////////////////////////
            // insert into LMTS_CSL,STDS_CSL
            insertSublimitRecord(conn, bank, mapV);
            // ///////////////////////////////////////////////////////////////////
            // insert into LMTS_CSFL,STDS_CSFL
            insertLimitFacilityLevel(conn, bank, mapV);

            // Commit happens only after all four steps; the order matters because the sublimit and
            // facility inserts use the ids returned by insertSublimitDescription.
            conn.commit();
        }
        catch (Exception e)
        {
            if (conn != null)
            {
                try
                {
                    // Discards whatever the earlier steps inserted for this bank, so a
                    // half-written bank is not left in the EE tables.
                    conn.rollback();
                }
                catch (Exception e1)
                {
                    e1.printStackTrace();
                }
            }
            // The exception text becomes the result stored in DATA_MIGRATE_DTAL and appended to
            // the caller's buffer.
            retResult = e.toString();
            tool.writeLimitProcLog("Exception--process V3 Limit migration-----" + "Bank ID=" + bankId);
            tool.writeLimitErrorLog("Migrate customer fail V3 Bank ID=" + bankId);
            tool.writeLimitErrorLog(bankId + "-Error Information:\r\n" + BMMigrationTool.getErrorStackTrace(e));
            sbProInfo.append(retResult + "\r\n");
        }
        finally
        {
            // The transaction connection is closed first; saveProcessResultIntoDB opens its own
            // connection, so the result row is written even after a rollback.
            BMMigrationTool.closeConnection(conn);
            saveProcessResultIntoDB(bankId, bank, retResult);
        }
    }

    /**
     * Linear search returning the first entry whose bank id equals bankId, removed from the list,
     * or null when nothing matches; for ids [A,B,A] and bankId A it returns the first A and leaves
     * [B,A].
     */
    private V3LimitBank findV3BankObj(List<V3LimitBank> bankList, String bankId)
    {
        int len = bankList.size();
        V3LimitBank bank = null;
        // only match first found
        for (int i = 0; i < len; i++)
        {
            bank = bankList.get(i);
            if (bankId.equals(bank.getBankId()))
            {
                // Returning right after remove keeps the shrunken list from upsetting the loop
                // index.
                return bankList.remove(i);
            }
            // Reset on each miss so the method returns null, not the last entry checked, when no
            // id matches.
            bank = null;
        }
        return bank;
    }

    /*
     * LMTS_CCL,STDS_CCL
     */
    private void createLimitBankInEELimitTable(Connection conn, Map<String, String> Bank) throws Exception
    {

        // Physical table names come from the tool, so the same SQL text works for whatever names
        // it resolves.
        String LMTS_CCL = tool.getEELimitTableName("LMTS_CCL");
        String STDS_CCL = tool.getEELimitTableName("STDS_CCL");
        String id = Bank.get("C_CUST_ID");
        String name = Bank.get("C_CUST_NAME");
        String ccy = Bank.get("C_BASE_CCY");
        String gId = Bank.get("C_GRUP_ID");
        String amt = Bank.get("Y_CRED_LMT");
        String duedate = Bank.get("D_DUE_DAY");
        // An empty due date is replaced by a fixed default so the TO_DATE bind below never gets an
        // empty string.
        if (StringUtil.isEmpty(duedate))
        {
            duedate = "2020-12-31";
        }
        // The creation date is bound into TO_DATE with pattern yyyy-MM-dd, so getCurrentDate must
        // return text in that form or the insert fails.
        String creatDate = tool.getCurrentDate();

        // LMTS_CCL
        StringBuilder sb_LMTS_CCL = new StringBuilder("INSERT INTO ").append(LMTS_CCL);
        sb_LMTS_CCL
                .append("(C_BK_GROUP_ID,C_CNTY_CODE,C_UNIT_CODE,LM_ALLW_LMT,LM_BASE_CCY,LM_CRED_LMT,LM_CRT_DAY,");
        sb_LMTS_CCL
                .append("LM_CSH_RATE,LM_CUST_ID,LM_CUST_NAME,LM_CUST_TP,LM_DUE_DAY,LM_MAKE_BY,LM_RCUST_ID,LM_STATUS,");
        sb_LMTS_CCL
                .append("LM_STR_DAY,LM_SUBLIMIT,C_ADD_FLAG,C_TRX_STATUS,C_LOCKED_FLAG,C_LOCKED_OP,LM_GRUP_ID)VALUES(");
        sb_LMTS_CCL.append("'BM','ID','77106',0,");
        // The limit amount is spliced into the SQL text as a literal number, while currency and
        // creation date are bound as parameters.
        sb_LMTS_CCL.append("?," + amt + ",TO_DATE(?,'yyyy-MM-dd'),");
        // customer name is bound as a parameter
        sb_LMTS_CCL.append("0,?,?,'B',");
        sb_LMTS_CCL.append("TO_DATE(?,'yyyy-MM-dd'), ' ' ,?,'A',");
        sb_LMTS_CCL.append("TO_DATE(?,'yyyy-MM-dd'),'Y',");
        sb_LMTS_CCL.append("'T','M','F',' ',?)");

        // The STDS row is not built from values but copied column by column from the LMTS row just
        // inserted.
        StringBuilder sb_STDS_CCL = new StringBuilder("INSERT INTO ").append(STDS_CCL);
        sb_STDS_CCL
                .append("(C_BK_GROUP_ID,C_CNTY_CODE,C_CP_UNIT_CODE,C_LOCKED_FLAG,C_LOCKED_OP,C_UNIT_CODE,LM_ACNT_ID,LM_ALLW_LMT,");
        sb_STDS_CCL
                .append("LM_ALLW_OVER,LM_APP_NUM,LM_BASE_CCY,LM_CLTR_DATE,LM_CLTR_TEXT,LM_CNTY_CODE,LM_CRED_LMT,LM_CRT_DAY,LM_CSH_RATE,");
        sb_STDS_CCL
                .append("LM_CUST_ID,LM_CUST_NAME,LM_CUST_TP,LM_DEDU_FLAG,LM_DUE_DAY,LM_EC_CODE1,LM_EC_CODE2,LM_EC_CODE3,LM_EC_CODE4,");
        sb_STDS_CCL
                .append("LM_EDIT_REASN,LM_EDIT_TIME,LM_GRUP_ID,LM_INDU_ID,LM_MAKE_BY,LM_MG_CD,LM_MG_NM,LM_OTHR_TEXT,LM_RCUST_ID,LM_RELE_BY,");
        sb_STDS_CCL
                .append("LM_REVV_FLAG,LM_STATUS,LM_STR_DAY,LM_SUBLIMIT) SELECT C_BK_GROUP_ID,C_CNTY_CODE,C_CP_UNIT_CODE,");
        sb_STDS_CCL
                .append("C_LOCKED_FLAG,C_LOCKED_OP,C_UNIT_CODE,LM_ACNT_ID,LM_ALLW_LMT,LM_ALLW_OVER,LM_APP_NUM,LM_BASE_CCY,LM_CLTR_DATE,");
        sb_STDS_CCL
                .append("LM_CLTR_TEXT,LM_CNTY_CODE,LM_CRED_LMT,LM_CRT_DAY,LM_CSH_RATE,LM_CUST_ID,LM_CUST_NAME,LM_CUST_TP,LM_DEDU_FLAG,");
        sb_STDS_CCL
                .append("LM_DUE_DAY,LM_EC_CODE1,LM_EC_CODE2,LM_EC_CODE3,LM_EC_CODE4,LM_EDIT_REASN,LM_EDIT_TIME,LM_GRUP_ID,LM_INDU_ID,");
        sb_STDS_CCL
                .append("LM_MAKE_BY,LM_MG_CD,LM_MG_NM,LM_OTHR_TEXT,LM_RCUST_ID,LM_RELE_BY,LM_REVV_FLAG,LM_STATUS,LM_STR_DAY,");
        sb_STDS_CCL.append("LM_SUBLIMIT FROM ");
        // Both filters use the customer id because the LMTS insert sets LM_CUST_ID and LM_RCUST_ID
        // to the same value; the copy sees that uncommitted row because it runs on the same
        // connection.
        sb_STDS_CCL.append(LMTS_CCL + " WHERE LM_CUST_ID = ? and LM_RCUST_ID = ?");

        PreparedStatement preLMTS_CCL = conn.prepareStatement(sb_LMTS_CCL.toString());
        // Bind order matches the eight placeholders: LM_BASE_CCY, LM_CRT_DAY, LM_CUST_ID,
        // LM_CUST_NAME, LM_DUE_DAY, LM_RCUST_ID, LM_STR_DAY, LM_GRUP_ID; the creation date fills
        // both CRT_DAY and STR_DAY.
        setStrings(preLMTS_CCL, ccy, creatDate, id, name, duedate, id, creatDate, gId);
        PreparedStatement preSTDS_CCL = conn.prepareStatement(sb_STDS_CCL.toString());
        setStrings(preSTDS_CCL, id, id);
        int num1 = -1;
        int num2 = -1;
        try
        {
            num1 = preLMTS_CCL.executeUpdate();
        }
        catch (Exception e)
        {
            // Only the SQL text with placeholders is logged, not the bound values; rethrowing lets
            // processSingleBankLimit roll back.
            tool.writeLimitErrorLog("SQL=" + sb_LMTS_CCL.toString());
            throw e;
        }

        // second one
        try
        {
            // Must run after the LMTS insert, since it selects the row that insert created.
            num2 = preSTDS_CCL.executeUpdate();
        }
        catch (Exception e)
        {
            tool.writeLimitErrorLog("SQL=" + sb_STDS_CCL.toString());
            throw e;
        }

        // num2 counts every LMTS row matching the customer filters, so it can exceed one when
        // earlier rows exist for that customer.
        tool.writeLimitProcLog("createLimitBankInEELimitTable-LMTS_CCL=" + num1 + ",STDS_CCL=" + num2);
    }

    /**
     * Generates four sublimit description ids and texts, inserts each pair into LMTS_CSLD and
     * STDS_CSLD, and returns them in a map with keys ID_1..ID_4 and DESC_1..DESC_4 for the
     * sublimit and facility steps.
     */
    private Map<String, String> insertSublimitDescription(Connection conn, Map<String, String> bank) throws Exception
    {
        String LMTS_CSLD = tool.getEELimitTableName("LMTS_CSLD");
        String STDS_CSLD = tool.getEELimitTableName("STDS_CSLD");
        // Built from the customer id, not from the C_AGREEMENT_ID key set by convertBankInform;
        // for customer X the descriptions become GTEE-XBANK, EPAR-XBANK, IPLC-XBANK and
        // TFAP-XBANK.
        String agreementId = bank.get("C_CUST_ID") + "BANK";

        Map<String, String> mapV = new HashMap<String, String>();
        // Each ID_n is paired with DESC_n, and the same pairing is reused in insertSublimitRecord
        // and insertLimitFacilityLevel, so all three steps agree on which id belongs to which
        // description.
        mapV.put("ID_1", tool.buildNewTFSublimitDescId());
        mapV.put("ID_2", tool.buildNewTFSublimitDescId());
        mapV.put("ID_3", tool.buildNewTFSublimitDescId());
        mapV.put("ID_4", tool.buildNewTFSublimitDescId());

        mapV.put("DESC_1", "GTEE-" + agreementId);
        mapV.put("DESC_2", "EPAR-" + agreementId);
        mapV.put("DESC_3", "IPLC-" + agreementId);
        mapV.put("DESC_4", "TFAP-" + agreementId);

        // LMTS_CSLD 1
        StringBuilder sbLMTS_CSLD = new StringBuilder("INSERT INTO ").append(LMTS_CSLD);
        sbLMTS_CSLD.append("(C_BK_GROUP_ID,C_CNTY_CODE,C_UNIT_CODE,C_ADD_FLAG,C_TRX_STATUS,C_LOCKED_FLAG,LM_CSL_ID,LM_CSL_DESC)");
        sbLMTS_CSLD.append("VALUES('BM','ID','77106','T','M','F',?,?)");

        StringBuilder sbSTDS_CSLD = new StringBuilder("INSERT INTO ").append(STDS_CSLD);
        sbSTDS_CSLD.append("(C_BK_GROUP_ID,C_CNTY_CODE,C_UNIT_CODE,LM_CSL_ID,LM_CSL_DESC)");
        sbSTDS_CSLD.append("VALUES('BM','ID','77106',?,?)");

        PreparedStatement preLMTS_CSLD = conn.prepareStatement(sbLMTS_CSLD.toString());
        // Unlike the CCL step, both tables here receive the same id and description directly by
        // VALUES rather than by a copy query.
        setStrings(preLMTS_CSLD, mapV.get("ID_1"), mapV.get("DESC_1"));
        PreparedStatement preSTDS_CSLD = conn.prepareStatement(sbSTDS_CSLD.toString());
        setStrings(preSTDS_CSLD, mapV.get("ID_1"), mapV.get("DESC_1"));
        // first one
        try
        {
            preLMTS_CSLD.executeUpdate();
            preLMTS_CSLD.close();
        }
        catch (Exception e)
        {
            tool.writeLimitErrorLog("SQL=" + sbLMTS_CSLD.toString());
            throw e;
        }

        try
        {
            preSTDS_CSLD.executeUpdate();
            preSTDS_CSLD.close();
        }
        catch (Exception e)
        {
            tool.writeLimitErrorLog("SQL=" + sbSTDS_CSLD.toString());
            throw e;
        }

        // LMTS_CSLD 2
        sbLMTS_CSLD = new StringBuilder("INSERT INTO ").append(LMTS_CSLD);
        sbLMTS_CSLD.append("(C_BK_GROUP_ID,C_CNTY_CODE,C_UNIT_CODE,C_ADD_FLAG,C_TRX_STATUS,C_LOCKED_FLAG,LM_CSL_ID,LM_CSL_DESC)");
        sbLMTS_CSLD.append("VALUES('BM','ID','77106','T','M','F',?,?)");

        sbSTDS_CSLD = new StringBuilder("INSERT INTO ").append(STDS_CSLD);
        sbSTDS_CSLD.append("(C_BK_GROUP_ID,C_CNTY_CODE,C_UNIT_CODE,LM_CSL_ID,LM_CSL_DESC)");
        sbSTDS_CSLD.append("VALUES('BM','ID','77106',?,?)");

        preLMTS_CSLD = conn.prepareStatement(sbLMTS_CSLD.toString());
        setStrings(preLMTS_CSLD, mapV.get("ID_2"), mapV.get("DESC_2"));
        preSTDS_CSLD = conn.prepareStatement(sbSTDS_CSLD.toString());
        setStrings(preSTDS_CSLD, mapV.get("ID_2"), mapV.get("DESC_2"));
        try
        {
            preLMTS_CSLD.executeUpdate();
            preLMTS_CSLD.close();
        }
        catch (Exception e)
        {
            tool.writeLimitErrorLog("SQL=" + sbLMTS_CSLD.toString());
            throw e;
        }

        try
        {
            preSTDS_CSLD.executeUpdate();
            preSTDS_CSLD.close();
        }
        catch (Exception e)
        {
            tool.writeLimitErrorLog("SQL=" + sbSTDS_CSLD.toString());
            throw e;
        }

        // LMTS_CSLD 3
        sbLMTS_CSLD = new StringBuilder("INSERT INTO ").append(LMTS_CSLD);
        sbLMTS_CSLD.append("(C_BK_GROUP_ID,C_CNTY_CODE,C_UNIT_CODE,C_ADD_FLAG,C_TRX_STATUS,C_LOCKED_FLAG,LM_CSL_ID,LM_CSL_DESC)");
        sbLMTS_CSLD.append("VALUES('BM','ID','77106','T','M','F',?,?)");

        sbSTDS_CSLD = new StringBuilder("INSERT INTO ").append(STDS_CSLD);
        sbSTDS_CSLD.append("(C_BK_GROUP_ID,C_CNTY_CODE,C_UNIT_CODE,LM_CSL_ID,LM_CSL_DESC)");
        sbSTDS_CSLD.append("VALUES('BM','ID','77106',?,?)");

        preLMTS_CSLD = conn.prepareStatement(sbLMTS_CSLD.toString());
        setStrings(preLMTS_CSLD, mapV.get("ID_3"), mapV.get("DESC_3"));
        preSTDS_CSLD = conn.prepareStatement(sbSTDS_CSLD.toString());
        setStrings(preSTDS_CSLD, mapV.get("ID_3"), mapV.get("DESC_3"));
        try
        {
            preLMTS_CSLD.executeUpdate();
            preLMTS_CSLD.close();
        }
        catch (Exception e)
        {
            tool.writeLimitErrorLog("SQL=" + sbLMTS_CSLD.toString());
            throw e;
        }

        try
        {
            preSTDS_CSLD.executeUpdate();
            preSTDS_CSLD.close();
        }
        catch (Exception e)
        {
            tool.writeLimitErrorLog("SQL=" + sbSTDS_CSLD.toString());
            throw e;
        }

        // LMTS_CSLD 4
        sbLMTS_CSLD = new StringBuilder("INSERT INTO ").append(LMTS_CSLD);
        sbLMTS_CSLD.append("(C_BK_GROUP_ID,C_CNTY_CODE,C_UNIT_CODE,C_ADD_FLAG,C_TRX_STATUS,C_LOCKED_FLAG,LM_CSL_ID,LM_CSL_DESC)");
        sbLMTS_CSLD.append("VALUES('BM','ID','77106','T','M','F',?,?)");

        sbSTDS_CSLD = new StringBuilder("INSERT INTO ").append(STDS_CSLD);
        sbSTDS_CSLD.append("(C_BK_GROUP_ID,C_CNTY_CODE,C_UNIT_CODE,LM_CSL_ID,LM_CSL_DESC)");
        sbSTDS_CSLD.append("VALUES('BM','ID','77106',?,?)");

        preLMTS_CSLD = conn.prepareStatement(sbLMTS_CSLD.toString());
        setStrings(preLMTS_CSLD, mapV.get("ID_4"), mapV.get("DESC_4"));
        preSTDS_CSLD = conn.prepareStatement(sbSTDS_CSLD.toString());
        setStrings(preSTDS_CSLD, mapV.get("ID_4"), mapV.get("DESC_4"));
        try
        {
            preLMTS_CSLD.executeUpdate();
            preLMTS_CSLD.close();
        }
        catch (Exception e)
        {
            tool.writeLimitErrorLog("SQL=" + sbLMTS_CSLD.toString());
            throw e;
        }

        try
        {
            preSTDS_CSLD.executeUpdate();
            preSTDS_CSLD.close();
        }
        catch (Exception e)
        {
            tool.writeLimitErrorLog("SQL=" + sbSTDS_CSLD.toString());
            throw e;
        }

        // Callers rely on all eight keys being present; insertSublimitRecord and
        // insertLimitFacilityLevel read them without checks.
        return mapV;
    }

    /**
     * Inserts one LMTS_CSL sublimit per description pair, each carrying the bank's full limit
     * amount, and then copies all four into STDS_CSL with one INSERT ... SELECT.
     */
    private void insertSublimitRecord(Connection conn, Map<String, String> Bank, Map<String, String> mapV)
            throws Exception
    {

        String LMTS_CSL = tool.getEELimitTableName("LMTS_CSL");
        String STDS_CSL = tool.getEELimitTableName("STDS_CSL");
        String id = Bank.get("C_CUST_ID");
        String ccy = Bank.get("C_BASE_CCY");
        String amt = Bank.get("Y_CRED_LMT");
        String duedate = Bank.get("D_DUE_DAY");
        // Uses the same default due date as the CCL step so the sublimits and their parent record
        // carry matching dates.
        if (StringUtil.isEmpty(duedate))
        {
            duedate = "2020-12-31";
        }
        String creatDate = tool.getCurrentDate();
        StringBuilder sbLMTS_CSL1 = new StringBuilder("INSERT INTO ").append(LMTS_CSL);
        sbLMTS_CSL1
                .append("(C_BK_GROUP_ID,C_CNTY_CODE,C_UNIT_CODE,LM_ALLW_LMT,LM_CRED_LMT,LM_CRT_DAY,LM_CSL_DESC,LM_CSL_ID,LM_CUST_ID,LM_DUE_DAY,");
        sbLMTS_CSL1
                .append("LM_HAS_FACI,LM_RCUST_ID,LM_REVV_FLAG,LM_STATUS,LM_STYPE,LM_SUB_CCY,C_ADD_FLAG,C_TRX_STATUS,C_LOCKED_FLAG,C_LOCKED_OP)");
        sbLMTS_CSL1.append("VALUES(");
        // Seven placeholders per statement, bound in order as LM_CRT_DAY, LM_CSL_DESC, LM_CSL_ID,
        // LM_CUST_ID, LM_DUE_DAY, LM_RCUST_ID and LM_SUB_CCY, with the base currency used as
        // sublimit currency.
        sbLMTS_CSL1.append("'BM','ID','77106',0," + amt + ",TO_DATE(?,'yyyy-MM-dd'),?,");
        sbLMTS_CSL1.append("?,?,TO_DATE(?,'yyyy-MM-dd'),'Y',?,");
        sbLMTS_CSL1.append("'Y','A','C',?,'T','M','F',' ')");

        StringBuilder sbLMTS_CSL2 = new StringBuilder("INSERT INTO ").append(LMTS_CSL);
        sbLMTS_CSL2
                .append("(C_BK_GROUP_ID,C_CNTY_CODE,C_UNIT_CODE,LM_ALLW_LMT,LM_CRED_LMT,LM_CRT_DAY,LM_CSL_DESC,LM_CSL_ID,LM_CUST_ID,LM_DUE_DAY,");
        sbLMTS_CSL2
                .append("LM_HAS_FACI,LM_RCUST_ID,LM_REVV_FLAG,LM_STATUS,LM_STYPE,LM_SUB_CCY,C_ADD_FLAG,C_TRX_STATUS,C_LOCKED_FLAG,C_LOCKED_OP)");
        sbLMTS_CSL2.append("VALUES(");
        sbLMTS_CSL2.append("'BM','ID','77106',0," + amt + ",TO_DATE(?,'yyyy-MM-dd'),?,");
        sbLMTS_CSL2.append("?,?,TO_DATE(?,'yyyy-MM-dd'),'Y',?,");
        sbLMTS_CSL2.append("'Y','A','C',?,'T','M','F',' ')");

        StringBuilder sbLMTS_CSL3 = new StringBuilder("INSERT INTO ").append(LMTS_CSL);
        sbLMTS_CSL3
                .append("(C_BK_GROUP_ID,C_CNTY_CODE,C_UNIT_CODE,LM_ALLW_LMT,LM_CRED_LMT,LM_CRT_DAY,LM_CSL_DESC,LM_CSL_ID,LM_CUST_ID,LM_DUE_DAY,");
        sbLMTS_CSL3
                .append("LM_HAS_FACI,LM_RCUST_ID,LM_REVV_FLAG,LM_STATUS,LM_STYPE,LM_SUB_CCY,C_ADD_FLAG,C_TRX_STATUS,C_LOCKED_FLAG,C_LOCKED_OP)");
        sbLMTS_CSL3.append("VALUES(");
        sbLMTS_CSL3.append("'BM','ID','77106',0," + amt + ",TO_DATE(?,'yyyy-MM-dd'),?,");
        sbLMTS_CSL3.append("?,?,TO_DATE(?,'yyyy-MM-dd'),'Y',?,");
        sbLMTS_CSL3.append("'Y','A','C',?,'T','M','F',' ')");

        StringBuilder sbLMTS_CSL4 = new StringBuilder("INSERT INTO ").append(LMTS_CSL);
        sbLMTS_CSL4
                .append("(C_BK_GROUP_ID,C_CNTY_CODE,C_UNIT_CODE,LM_ALLW_LMT,LM_CRED_LMT,LM_CRT_DAY,LM_CSL_DESC,LM_CSL_ID,LM_CUST_ID,LM_DUE_DAY,");
        sbLMTS_CSL4
                .append("LM_HAS_FACI,LM_RCUST_ID,LM_REVV_FLAG,LM_STATUS,LM_STYPE,LM_SUB_CCY,C_ADD_FLAG,C_TRX_STATUS,C_LOCKED_FLAG,C_LOCKED_OP)");
        sbLMTS_CSL4.append("VALUES(");
        sbLMTS_CSL4.append("'BM','ID','77106',0," + amt + ",TO_DATE(?,'yyyy-MM-dd'),?,");
        sbLMTS_CSL4.append("?,?,TO_DATE(?,'yyyy-MM-dd'),'Y',?,");
        sbLMTS_CSL4.append("'Y','A','C',?,'T','M','F',' ')");

        StringBuilder sbSTDS_CSLD = new StringBuilder("INSERT INTO ").append(STDS_CSL);
        sbSTDS_CSLD
                .append("(C_BK_GROUP_ID,C_CNTY_CODE,C_LOCKED_FLAG,C_LOCKED_OP,C_UNIT_CODE,LM_ACNT_ID,LM_ALLW_LMT,LM_CRED_LMT,LM_CRT_DAY,");
        sbSTDS_CSLD
                .append("LM_CSL_DESC,LM_CSL_ID,LM_CUST_ID,LM_DUE_DAY,LM_EDIT_REASN,LM_EDIT_TIME,LM_FIRST_PK_NUM,LM_FIRST_START_DT,LM_HAS_FACI,");
        sbSTDS_CSLD
                .append("LM_IGNORE,LM_INDU_ID,LM_LAST_PK_NUM,LM_LAST_START_DT,LM_MAKE_BY,LM_MG_CD,LM_MG_NM,LM_PARENT_ID,LM_RCUST_ID,LM_RELE_BY,");
        sbSTDS_CSLD
                .append("LM_REVV_FLAG,LM_STATUS,LM_STR_DAY,LM_STYPE,LM_SUB_CCY) SELECT C_BK_GROUP_ID,C_CNTY_CODE,C_LOCKED_FLAG,C_LOCKED_OP,");
        sbSTDS_CSLD
                .append("C_UNIT_CODE,LM_ACNT_ID,LM_ALLW_LMT,LM_CRED_LMT,LM_CRT_DAY,LM_CSL_DESC,LM_CSL_ID,LM_CUST_ID,LM_DUE_DAY,LM_EDIT_REASN,");
        sbSTDS_CSLD
                .append("LM_EDIT_TIME,LM_FIRST_PK_NUM,LM_FIRST_START_DT,LM_HAS_FACI,LM_IGNORE,LM_INDU_ID,LM_LAST_PK_NUM,LM_LAST_START_DT,");
        sbSTDS_CSLD
                .append("LM_MAKE_BY,LM_MG_CD,LM_MG_NM,LM_PARENT_ID,LM_RCUST_ID,LM_RELE_BY,LM_REVV_FLAG,LM_STATUS,LM_STR_DAY,LM_STYPE,LM_SUB_CCY ");
        sbSTDS_CSLD.append("FROM " + LMTS_CSL + " WHERE LM_CUST_ID=? AND ");
        // Filtering on the four new sublimit ids restricts the copy to the rows inserted in this
        // transaction for this customer.
        sbSTDS_CSLD.append("LM_CSL_ID IN (? ,?,?,?)");

        PreparedStatement preLMTS_CSLD1 = conn.prepareStatement(sbLMTS_CSL1.toString());
        // DESC_n and ID_n are bound together so each sublimit row gets the id generated for its
        // own description.
        setStrings(preLMTS_CSLD1, creatDate, mapV.get("DESC_1"), mapV.get("ID_1"), id, duedate, id, ccy);
        PreparedStatement preLMTS_CSLD2 = conn.prepareStatement(sbLMTS_CSL2.toString());
        setStrings(preLMTS_CSLD2, creatDate, mapV.get("DESC_2"), mapV.get("ID_2"), id, duedate, id, ccy);
        PreparedStatement preLMTS_CSLD3 = conn.prepareStatement(sbLMTS_CSL3.toString());
        setStrings(preLMTS_CSLD3, creatDate, mapV.get("DESC_3"), mapV.get("ID_3"), id, duedate, id, ccy);
        PreparedStatement preLMTS_CSLD4 = conn.prepareStatement(sbLMTS_CSL4.toString());
        setStrings(preLMTS_CSLD4, creatDate, mapV.get("DESC_4"), mapV.get("ID_4"), id, duedate, id, ccy);
        PreparedStatement preSTDS_CSLD = conn.prepareStatement(sbSTDS_CSLD.toString());
        setStrings(preSTDS_CSLD, id, mapV.get("ID_1"), mapV.get("ID_2"), mapV.get("ID_3"), mapV.get("ID_4"));
        try
        {
            preLMTS_CSLD1.executeUpdate();
        }
        catch (Exception e)
        {
            tool.writeLimitErrorLog("SQL=" + sbLMTS_CSL1.toString());
            throw e;
        }
        try
        {
            preLMTS_CSLD2.executeUpdate();
        }
        catch (Exception e)
        {
            tool.writeLimitErrorLog("SQL=" + sbLMTS_CSL2.toString());
            throw e;
        }

        try
        {
            preLMTS_CSLD3.executeUpdate();
        }
        catch (Exception e)
        {
            tool.writeLimitErrorLog("SQL=" + sbLMTS_CSL3.toString());
            throw e;
        }

        try
        {
            preLMTS_CSLD4.executeUpdate();
        }
        catch (Exception e)
        {
            tool.writeLimitErrorLog("SQL=" + sbLMTS_CSL4.toString());
            throw e;
        }

        // second one
        try
        {
            // Runs only after all four LMTS inserts, since the copy query must find every one of
            // them.
            preSTDS_CSLD.executeUpdate();
        }
        catch (Exception e)
        {
            tool.writeLimitErrorLog("SQL=" + sbSTDS_CSLD.toString());
            throw e;
        }

        tool.writeLimitProcLog("createLimitFacilityLevel-LMTS_CSLD= OK");
    }

    /**
     * Inserts one LMTS_CSFL facility line per sublimit, linked through LM_CSL_ID to ID_1..ID_4,
     * each with its own literal LM_FACI_ID, then copies the four into STDS_CSFL.
     */
    private void insertLimitFacilityLevel(Connection conn, Map<String, String> Bank, Map<String, String> mapV)
            throws Exception
    {

        String id = Bank.get("C_CUST_ID");
        String amt = Bank.get("Y_CRED_LMT");
        String duedate = Bank.get("D_DUE_DAY");
        if (StringUtil.isEmpty(duedate))
        {
            duedate = "2020-12-31";
        }
        String creatDate = tool.getCurrentDate();

        String LMTS_CSFL = tool.getEELimitTableName("LMTS_CSFL");
        String STDS_CSFL = tool.getEELimitTableName("STDS_CSFL");
        StringBuilder sbLMTS_CSFL1 = new StringBuilder("INSERT INTO ").append(LMTS_CSFL);
        sbLMTS_CSFL1
                .append("(C_BK_GROUP_ID,C_CNTY_CODE,C_UNIT_CODE,LM_ALLW_LMT,LM_CRED_LMT,LM_CRT_DAY,LM_CSCL,LM_CSH_RATE,LM_CSL_ID,LM_CUST_ID,");
        sbLMTS_CSFL1
                .append("LM_DEDU_FLAG,LM_DUE_DAY,LM_EXCE_FLAG,LM_FACI_ID,LM_MDDR,LM_RCUST_ID,LM_REVV_FLAG,LM_STATUS,LM_TENOR,C_ADD_FLAG,");
        sbLMTS_CSFL1.append("C_TRX_STATUS,C_LOCKED_FLAG,C_LOCKED_OP) VALUES ");
        sbLMTS_CSFL1.append("('BM','ID','77106',0," + amt + ",");
        sbLMTS_CSFL1.append("TO_DATE(?,'yyyy-MM-dd'),' ',0.00,?,?,'N',");
        // Five placeholders per statement, bound in order as LM_CRT_DAY, LM_CSL_ID, LM_CUST_ID,
        // LM_DUE_DAY and LM_RCUST_ID; the facility id is a literal that differs only in its last
        // digit across the four statements.
        sbLMTS_CSFL1.append("TO_DATE(?,'yyyy-MM-dd'),'Y','1000000001',0.0,?,'Y','A',0,");
        sbLMTS_CSFL1.append("'T','M','F',' ')");

        StringBuilder sbLMTS_CSFL2 = new StringBuilder("INSERT INTO ").append(LMTS_CSFL);
        sbLMTS_CSFL2
                .append("(C_BK_GROUP_ID,C_CNTY_CODE,C_UNIT_CODE,LM_ALLW_LMT,LM_CRED_LMT,LM_CRT_DAY,LM_CSCL,LM_CSH_RATE,LM_CSL_ID,LM_CUST_ID,");
        sbLMTS_CSFL2
                .append("LM_DEDU_FLAG,LM_DUE_DAY,LM_EXCE_FLAG,LM_FACI_ID,LM_MDDR,LM_RCUST_ID,LM_REVV_FLAG,LM_STATUS,LM_TENOR,C_ADD_FLAG,");
        sbLMTS_CSFL2.append("C_TRX_STATUS,C_LOCKED_FLAG,C_LOCKED_OP) VALUES ");
        sbLMTS_CSFL2.append("('BM','ID','77106',0," + amt + ",");
        sbLMTS_CSFL2.append("TO_DATE(?,'yyyy-MM-dd'),' ',0.00,?,?,'N',");
        sbLMTS_CSFL2.append("TO_DATE(?,'yyyy-MM-dd'),'Y','1000000002',0.0,?,'Y','A',0,");
        sbLMTS_CSFL2.append("'T','M','F',' ')");

        StringBuilder sbLMTS_CSFL3 = new StringBuilder("INSERT INTO ").append(LMTS_CSFL);
        sbLMTS_CSFL3
                .append("(C_BK_GROUP_ID,C_CNTY_CODE,C_UNIT_CODE,LM_ALLW_LMT,LM_CRED_LMT,LM_CRT_DAY,LM_CSCL,LM_CSH_RATE,LM_CSL_ID,LM_CUST_ID,");
        sbLMTS_CSFL3
                .append("LM_DEDU_FLAG,LM_DUE_DAY,LM_EXCE_FLAG,LM_FACI_ID,LM_MDDR,LM_RCUST_ID,LM_REVV_FLAG,LM_STATUS,LM_TENOR,C_ADD_FLAG,");
        sbLMTS_CSFL3.append("C_TRX_STATUS,C_LOCKED_FLAG,C_LOCKED_OP) VALUES ");
        sbLMTS_CSFL3.append("('BM','ID','77106',0," + amt + ",");
        sbLMTS_CSFL3.append("TO_DATE(?,'yyyy-MM-dd'),' ',0.00,?,?,'N',");
        sbLMTS_CSFL3.append("TO_DATE(?,'yyyy-MM-dd'),'Y','1000000003',0.0,?,'Y','A',0,");
        sbLMTS_CSFL3.append("'T','M','F',' ')");

        StringBuilder sbLMTS_CSFL4 = new StringBuilder("INSERT INTO ").append(LMTS_CSFL);
        sbLMTS_CSFL4
                .append("(C_BK_GROUP_ID,C_CNTY_CODE,C_UNIT_CODE,LM_ALLW_LMT,LM_CRED_LMT,LM_CRT_DAY,LM_CSCL,LM_CSH_RATE,LM_CSL_ID,LM_CUST_ID,");
        sbLMTS_CSFL4
                .append("LM_DEDU_FLAG,LM_DUE_DAY,LM_EXCE_FLAG,LM_FACI_ID,LM_MDDR,LM_RCUST_ID,LM_REVV_FLAG,LM_STATUS,LM_TENOR,C_ADD_FLAG,");
        sbLMTS_CSFL4.append("C_TRX_STATUS,C_LOCKED_FLAG,C_LOCKED_OP) VALUES ");
        sbLMTS_CSFL4.append("('BM','ID','77106',0," + amt + ",");
        sbLMTS_CSFL4.append("TO_DATE(?,'yyyy-MM-dd'),' ',0.00,?,?,'N',");
        sbLMTS_CSFL4.append("TO_DATE(?,'yyyy-MM-dd'),'Y','1000000004',0.0,?,'Y','A',0,");
        sbLMTS_CSFL4.append("'T','M','F',' ')");

        StringBuilder sbSTDS_CSFL = new StringBuilder("INSERT INTO ").append(STDS_CSFL);
        sbSTDS_CSFL
                .append("(C_BK_GROUP_ID,C_CNTY_CODE,C_LOCKED_FLAG,C_LOCKED_OP,C_UNIT_CODE,LM_ALLW_LMT,LM_CHG_ID,LM_CRED_LMT,LM_CRT_DAY,LM_CSCL,");
        sbSTDS_CSFL
                .append("LM_CSH_RATE,LM_CSL_ID,LM_CUST_ID,LM_DEDU_FLAG,LM_DUE_DAY,LM_EXCE_FLAG,LM_FACI_ID,LM_MDDR,LM_RCUST_ID,LM_REVV_FLAG,");
        sbSTDS_CSFL
                .append("LM_STATUS,LM_STR_DAY,LM_TENOR) SELECT C_BK_GROUP_ID,C_CNTY_CODE,C_LOCKED_FLAG,C_LOCKED_OP,C_UNIT_CODE,LM_ALLW_LMT,");
        sbSTDS_CSFL
                .append("LM_CHG_ID,LM_CRED_LMT,LM_CRT_DAY,LM_CSCL,LM_CSH_RATE,LM_CSL_ID,LM_CUST_ID,LM_DEDU_FLAG,LM_DUE_DAY,LM_EXCE_FLAG,");
        sbSTDS_CSFL
                .append("LM_FACI_ID,LM_MDDR,LM_RCUST_ID,LM_REVV_FLAG,LM_STATUS,LM_STR_DAY,LM_TENOR FROM ");
        sbSTDS_CSFL.append(LMTS_CSFL + " WHERE LM_CUST_ID=? AND ");
        // The copy selects by customer and the same four literal facility ids used in the inserts,
        // not by sublimit id.
        sbSTDS_CSFL.append(" LM_FACI_ID IN('1000000001','1000000002','1000000003','1000000004') ");

        PreparedStatement preLMTS_CSFL1 = conn.prepareStatement(sbLMTS_CSFL1.toString());
        // Facility n is bound to ID_n, which ties the first facility to the first sublimit, and so
        // on through the fourth.
        setStrings(preLMTS_CSFL1, creatDate, mapV.get("ID_1"), id, duedate, id);
        PreparedStatement preLMTS_CSFL2 = conn.prepareStatement(sbLMTS_CSFL2.toString());
        setStrings(preLMTS_CSFL2, creatDate, mapV.get("ID_2"), id, duedate, id);
        PreparedStatement preLMTS_CSFL3 = conn.prepareStatement(sbLMTS_CSFL3.toString());
        setStrings(preLMTS_CSFL3, creatDate, mapV.get("ID_3"), id, duedate, id);
        PreparedStatement preLMTS_CSFL4 = conn.prepareStatement(sbLMTS_CSFL4.toString());
        setStrings(preLMTS_CSFL4, creatDate, mapV.get("ID_4"), id, duedate, id);
        PreparedStatement preSTDS_CSFL = conn.prepareStatement(sbSTDS_CSFL.toString());
        setStrings(preSTDS_CSFL, id);
        try
        {
            preLMTS_CSFL1.executeUpdate();
        }
        catch (Exception e)
        {
            tool.writeLimitErrorLog("SQL=" + sbLMTS_CSFL1.toString());
            throw e;
        }
        try
        {
            preLMTS_CSFL2.executeUpdate();
        }
        catch (Exception e)
        {
            tool.writeLimitErrorLog("SQL=" + sbLMTS_CSFL2.toString());
            throw e;
        }

        try
        {
            preLMTS_CSFL3.executeUpdate();
        }
        catch (Exception e)
        {
            tool.writeLimitErrorLog("SQL=" + sbLMTS_CSFL3.toString());
            throw e;
        }

        try
        {
            preLMTS_CSFL4.executeUpdate();
        }
        catch (Exception e)
        {
            tool.writeLimitErrorLog("SQL=" + sbLMTS_CSFL4.toString());
            throw e;
        }
        // second one
        try
        {
            preSTDS_CSFL.executeUpdate();
        }
        catch (Exception e)
        {
            tool.writeLimitErrorLog("SQL=" + sbSTDS_CSFL.toString());
            throw e;
        }

        tool.writeLimitProcLog("createLimitFacilityLevel-LMTS_CSLD=OK");
    }

    /*
     * ================================================
     * 00:Query V3 BANK LIMIT DATA
     * ================================================
     */
    private List<Map<String, String>> getV3CLBankLimitDetails(List<V3LimitBank> bankList) throws Exception
    {
        // Joins customer and customer-limit rows on C_CUST_ID; the IN list appended below
        // completes the statement text.
        String sqlSL = "SELECT  C.C_CUST_ID,C.C_CUST_NAME,CL.C_GRUP_ID,CL.C_BASE_CCY,CL.Y_CRED_LMT,CL.D_DUE_DAY "
                + "FROM CULICUST C,CULICCL CL " + "WHERE C.C_CUST_ID=CL.C_CUST_ID AND C.C_CUST_ID IN ";

        int len = bankList.size();
        // count holds how many ids are in the open IN group; it drives both the opening
        // parenthesis and the commas.
        int count = 0;
        StringBuilder sbWhere = new StringBuilder();

        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        // query in batches of 500 ids per IN clause
        for (int i = 0; i < len; i++)
        {
            if (count == 0)
            {
                sbWhere.append("(");
            }
            if (count != 0)
            {
                sbWhere.append(",");
            }
            count++;
            // Ids are quoted into the SQL text rather than bound, so each one passes through
            // toSqlLiteral.
            sbWhere.append(toSqlLiteral(bankList.get(i).getBankId()));
            // Every 500th id closes the group and runs it; for 1,203 ids the queries cover 500,
            // 500 and 203 ids.
            if (count % 500 == 0)
            {
                count = 0;
                sbWhere.append(")");
                executeQueryForBankLimit(sqlSL + sbWhere.toString(), list);
                // Clearing the builder and resetting count starts the next group with a fresh
                // opening parenthesis.
                sbWhere.setLength(0);
            }
        }
        // Runs the final partial group; for exactly 1,000 ids count is zero here, so no empty IN
        // list is sent.
        if (count > 0)
        {
            sbWhere.append(")");
            executeQueryForBankLimit(sqlSL + sbWhere.toString(), list);
            sbWhere.setLength(0);
        }
        return list;
    }

    /**
     * Runs one batch query on its own V3 connection and appends the rows to the caller's list; a
     * failing batch is logged and simply adds nothing.
     */
    private void executeQueryForBankLimit(String sqlSL, List<Map<String, String>> list)
    {
        Connection conn = null;
        try
        {
            conn = tool.getV3LimitDBConnnection();

            List<Map<String, String>> subLimitList = BMMigrationTool.queryData(conn, sqlSL);
            for (Map<String, String> map : subLimitList)
            {
                list.add(map);
            }
        }
        catch (Exception e)
        {
            tool.writeLimitErrorLog("Error Information:\r\n" + BMMigrationTool.getErrorStackTrace(e));
        }
        finally
        {
            BMMigrationTool.closeConnection(conn);
        }
    }

    /**
     * Rewrites the row map before any insert: swaps in the EE group id when the tool supplies one
     * and records the agreement id, using a fixed placeholder when the bank has none.
     */
    private void convertBankInform(Map<String, String> map, V3LimitBank bank)
    {
        // get new grpup id
        String groupId = map.get("C_GRUP_ID");
        String newGroupId = tool.getNewGroupId4MigratedGroupLimitInEE(groupId);
        // When no new id is found, C_GRUP_ID keeps its V3 value and C_GRUP_ID_OLD is never set;
        // saveProcessResultIntoDB uses that absence to pick what it records.
        if (StringUtil.isNotEmpty(newGroupId))
        {
            map.put("C_GRUP_ID_OLD", groupId);
            map.put("C_GRUP_ID", newGroupId);
        }

        // bank must not be null here; a null from findV3BankObj makes this throw, and
        // processSingleBankLimit then records the bank as failed.
        String agreementId = bank.getAgreementId();
        if (StringUtil.isEmpty(agreementId))
        {
            agreementId = "BXXXXXXXX";
        }
        map.put("C_AGREEMENT_ID", agreementId);

    }

    /**
     * Writes one DATA_MIGRATE_DTAL row for a bank by building the column list, the value list and
     * the bound parameters in parallel, so the nth placeholder always matches the nth parameter
     * added.
     */
    private void saveProcessResultIntoDB(String v3BankId, Map<String, String> map, String result)
    {
        Connection conn = null;
        try
        {
            conn = tool.getEETrxMigrationConnection();

            String custName = "";
            String groupId = "NOT_COVERT";
            String ccy = "";
            String limtAmt = "0";
            // These defaults apply only when no row map is passed; otherwise each value comes from
            // the map.
            if (map != null)
            {
                custName = map.get("C_CUST_NAME");
                // Records the group id only when no conversion happened; if convertBankInform set
                // C_GRUP_ID_OLD the value stored is "NO_NEED" instead.
                groupId = map.get("C_GRUP_ID_OLD");
                if (StringUtil.isEmpty(groupId))
                {
                    groupId = map.get("C_GRUP_ID");
                }
                else
                {
                    groupId = "NO_NEED";
                }

                ccy = map.get("C_BASE_CCY");
                limtAmt = map.get("Y_CRED_LMT");
            }

            List<String> params = new ArrayList<String>();
            StringBuilder sbSqlFld = new StringBuilder();
            StringBuilder sbSqlVal = new StringBuilder();
            sbSqlFld.append("C_MAIN_REF,");
            sbSqlVal.append("?,");
            params.add(v3BankId);
            sbSqlFld.append("EE_TABLE,");
            sbSqlVal.append("'STDS_CCL',");

            sbSqlFld.append("CS_KEY_FLD,");
            sbSqlVal.append("?,");
            params.add(v3BankId);
            sbSqlFld.append("CS_KEY_FLD_VALUE,");
            sbSqlVal.append("?,");
            params.add(BMMigrationTool.formatString(custName, 40, v3BankId));

            sbSqlFld.append("EE_KEY_FLD_VALUE,");
            sbSqlVal.append("'_LM_DM_B',");

            sbSqlFld.append("I_SEQUENCE,");
            sbSqlVal.append("'LM_DM',");

            sbSqlFld.append("EE_KEY_FLD,");
            sbSqlVal.append("?,");
            params.add(groupId);

            // Success writes EVENT_ID 'OK' only; failure writes 'ERROR' plus the exception text in
            // CURRENT_STEP_EE, adding one more parameter.
            if ("OK".equals(result))
            {
                sbSqlFld.append("EVENT_ID,");
                sbSqlVal.append("'OK',");
            }
            else
            {
                sbSqlFld.append("EVENT_ID,");
                sbSqlVal.append("'ERROR',");

                sbSqlFld.append("CURRENT_STEP_EE,");
                sbSqlVal.append("?,");
                params.add(BMMigrationTool.formatString(result, 220, ""));
            }

            sbSqlFld.append("C_MIGRATE_DATE,");
            sbSqlVal.append("?,");
            // The migration time is bound as the string form of a Timestamp for the current
            // moment.
            params.add(String.valueOf(new Timestamp(new Date().getTime())));

            // migrated currency and amount
            sbSqlFld.append("MIGRATE_TRX_CCY,");
            sbSqlVal.append("?,");
            params.add(ccy);

            // The amount column comes last without a trailing comma, and its value is spliced in
            // as text, not bound.
            sbSqlFld.append("MIGRATE_TRX_AMT");
            sbSqlVal.append(limtAmt);

            StringBuilder sbSql = new StringBuilder();
            sbSql.append("INSERT INTO ").append("EXIMTRX.DATA_MIGRATE_DTAL (");
            sbSql.append(sbSqlFld.toString());
            sbSql.append(") VALUES (");
            sbSql.append(sbSqlVal.toString());
            sbSql.append(")");

            PreparedStatement preLMTS_CSLD = conn.prepareStatement(sbSql.toString());
            // Six parameters are bound on success and seven on failure, matching the placeholders
            // appended above.
            setStrings(preLMTS_CSLD, params.toArray(new String[params.size()]));
            int num1 = preLMTS_CSLD.executeUpdate();
            tool.writeLimitProcLog("createLimitFacilityLevel-DATA_MIGRATE_DTAL=", String.valueOf(num1), " V3BankId=",
                    v3BankId);
        }
        catch (Exception e)
        {
            // Runs when writing the record fails, so a bank whose migration and result record both
            // fail has its text appended to the buffer twice.
            sbProInfo.append(result + "\r\n");
            tool.writeLimitErrorLog("Error Information:\r\n" + BMMigrationTool.getErrorStackTrace(e));
        }
        finally
        {
            BMMigrationTool.closeConnection(conn);
        }
    }

    /**
     * Binds every value as a string at positions starting from 1; the number of values must equal
     * the number of placeholders in the statement.
     */
    private static void setStrings(PreparedStatement ps, String... values) throws SQLException
    {
        for (int i = 0; i < values.length; i++)
        {
            ps.setString(i + 1, values[i]);
        }
    }

    private static String toSqlLiteral(String value)
    {
        // Doubles embedded single quotes so an id like O'Neil becomes 'O''Neil'; String.valueOf
        // turns a null id into the literal text 'null'.
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }
}
