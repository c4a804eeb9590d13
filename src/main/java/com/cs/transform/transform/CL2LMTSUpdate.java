/*
 * Converts limit data from the CL source into the LMTS target by loading LMTS mapping XML files
 * and handing each configured table to a component class. run reads the table configuration list
 * from the BMLimitMigrationTool singleton, builds the mappings with getTableMapping, and lets each
 * configured component process its table while collecting errors in a shared buffer.
 * getTableMapping opens the source and system connections, creates upUtil, parses each mapping
 * file with parseMappingFile and records the key fields of each target table. parseMappingFile
 * depends on upUtil, so it is only called after getTableMapping has created it. writeInfoToLog
 * reports record counts held in logInfo.
 */
package com.cs.transform.transform;

import com.cs.transform.common.SysFlag;
import com.cs.transform.common.Utilities;
import com.cs.transform.transform.obj.FieldMapping;
import com.cs.transform.transform.obj.TableMapping;
import com.cs.transform.transform.obj.bm.LIMTCS2EETable;
import com.cs.transform.transform.process.ProcessInfo4Log;
import com.cs.transform.util.LMTSUpdateUtil;
import com.cs.transform.util.bm.BMLimitMigrationIntf;
import com.cs.transform.util.bm.BMLimitMigrationTool;
import com.cs.transform.util.bm.BMMigrationTool;

import java.io.File;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CL2LMTSUpdate extends Update {

    /**
     * Created in getTableMapping with that call's connections; parseMappingFile uses it for
     * CULITRX tables and LM_CRT_DAY fields.
     */
    private LMTSUpdateUtil upUtil = null;
    
    /**
     * Supplies the total and successful record counts that writeInfoToLog reports.
     */
    private ProcessInfo4Log logInfo = new ProcessInfo4Log();

    BMLimitMigrationTool tool = BMLimitMigrationTool.getInstance();

    public CL2LMTSUpdate(JLabel message) throws Exception {
        super(message);

    }

    /**
     * The CL migration database is the source of the limit data.
     */
    public Connection getFromConnection() throws Exception {
        return this.datasource.getCLMigrationConnection();
    }

    /**
     * Returns null because the limit conversion writes through the system connection and
     * components, not a transaction connection.
     */
    public Connection getToTrxConnection() throws Exception {
        return null;
    }

    public Connection getToSysConnection() throws Exception {
        return this.datasource.getEESysMigrationConnection();
    }

    public void run() {

        SysFlag sysFlag = SysFlag.getInstance();
        try
        {
            // Components append error text here; a non-empty buffer at the end switches the final
            // dialog to the error message.
            StringBuilder sbPo = new StringBuilder();

            tool.writeLimitProcLog("Limit convert data--begin");
            sysFlag.setFlagValue("upDateStatus", "R"); // R-running ;S-stopped

            List<LIMTCS2EETable> list = BMLimitMigrationTool.getInstance().getLIMITMigrateTableMappingConfig();
            
            // Mappings are built once before the loop and shared with the tool and with every
            // component.
            List<TableMapping> tableList = this.getTableMapping();
            tool.setLimitTableMapping(tableList);
            for(int i = 0; i < list.size(); i++)
            {
                LIMTCS2EETable tabCfg = list.get(i);
                tool.writeLimitProcLog("Limit convert data--begin");
                tool.writeLimitProcLog("FromT=", tabCfg.getFromTable(),
                        " ToT=", tabCfg.getToTable(), "Com=", tabCfg
                                .getComponent());
                // A configuration with an empty component name is only logged, not processed.
                if (tabCfg.getComponent().length() > 0)
                {
                    // The component must name a class with a no-argument constructor that
                    // implements BMLimitMigrationIntf, otherwise the Throwable handler below ends
                    // the whole run.
                    BMLimitMigrationIntf obj = (BMLimitMigrationIntf) Class.forName(tabCfg.getComponent()).newInstance();
                    obj.process(this, tabCfg, tableList, sbPo);
                }
                tool.writeLimitProcLog("Limit convert data--end");
            }

            sysFlag.setFlagValue("upDateStatus", "S"); // R-running ;S-stopped
            tool.writeLimitProcLog("Limit convert data--end");
            if (sbPo.length() > 0)
            {
                JOptionPane.showMessageDialog(
                        null,
                        "Process end with ERROR!!!!, \n"
                        + "please check logs for more details!\r\n"
                                + sbPo.toString());
            }
            else
            {
                JOptionPane
                .showMessageDialog(
                        null,
                        "data conversion successfully end, \n"
                                + "please check logs for more detail information!\r\n");
            }
        } catch (Throwable t)
        {
            // Catching Throwable also covers reflection and class-loading errors, so the status is
            // always reset to "S".
            sysFlag.setFlagValue("upDateStatus", "S"); // R-running ;S-stopped
            tool.writeLimitErrorLog("convert data--fail end\r\n" + BMMigrationTool.getErrorStackTrace(t));
            JOptionPane.showMessageDialog(null, new StringBuffer().append(
                    "update fail \r\n").append(t.getMessage()).toString());
        }

    }

    /**
     * Reads the Class attribute of the LMTSClass node from the parameters XML and passes it to
     * fromatData; if the file cannot be parsed it returns without calling fromatData.
     */
    public void defined()
    {
        Document paraDefinition = null;
        try
        {
            paraDefinition = Utilities.xmlFileToDom(Utilities.getXMLDir()
                    + Utilities.FILENAME_PARAMETERS);
        } catch (Exception e)
        {
            e.printStackTrace();
            return;
        }

        Node root = paraDefinition.getDocumentElement();
        Node nEEClass = Utilities.findNode(root, "LMTSClass");
        String className = ((Element) nEEClass)
                .getAttribute("Class");
        this.fromatData(className);
    }

    /**
     * Returns an empty list when the LMTS mapping folder is missing or empty; otherwise one
     * mapping per file that parseMappingFile accepts.
     */
    public List<TableMapping> getTableMapping() throws Exception
    {
        Connection fromConnection = this.getFromConnection();
        Connection toSysConnection = this.getToSysConnection();

        try
        {

            // upUtil keeps these connections, but both are closed in the finally block before this
            // method returns.
            upUtil = new LMTSUpdateUtil(fromConnection, toSysConnection);

            File dir = new File(Utilities.getMappingDir() + "LMTS");

            List<TableMapping> tableMapping = new ArrayList<TableMapping>();
            if (!dir.exists())
            {
                return tableMapping;
            }
            File[] files = dir.listFiles();

            // listFiles can return null, which is treated as an empty folder.
            int length = files == null ? 0 : files.length;

            if (length == 0)
            {
                return tableMapping;
            }

            TableMapping mapping = null;
            for (int i = 0; i < length; i++)
            {
                File file = files[i];
                // Subfolders are skipped; only direct files are parsed.
                if (file.isDirectory()) continue;
                mapping = this.parseMappingFile(file);
                if (mapping != null)
                {
                    tableMapping.add(mapping);
                }

            }

            // Maps each target table name to its key fields; if two files share a target table,
            // the later file's keys replace the earlier ones.
            HashMap<String, ArrayList<String>> tabKey = new HashMap<String, ArrayList<String>>();
            for (TableMapping table : tableMapping)
            {
                HashMap<String, ArrayList<String>> tmp = table.getTabKeyList(table, toSysConnection);
                tabKey.put(table.getToTableName(), tmp.get(table.getToTableName()));
            }
            // Stored statically on TableMapping, so every mapping and component sees the same key
            // table.
            TableMapping.setTabKey(tabKey);

            return tableMapping;
        } catch (Exception e)
        {
            throw e;
        } finally
        {
            // Both connections are closed on success and on failure.
            BMMigrationTool.closeConnection(fromConnection);
            BMMigrationTool.closeConnection(toSysConnection);
        }
    }

    /**
     * Builds one TableMapping from a file's root attributes and one FieldMapping per child
     * element; returns null when the root is missing or has no child nodes.
     */
    private TableMapping parseMappingFile(File mappingFile) throws Exception
    {
        DocumentImpl document = null;
        try
        {
            document = Utilities.xmlFileToDom(mappingFile);
        } catch (Exception e)
        {
            throw e;
        }
        Node root = Utilities.findNode(document, "root");
        if (root == null)
        {
            return null;
        }

        TableMapping tableMapping = new TableMapping();
        String sCSTable = ((Element) root).getAttribute("CSTableName");
        String sEETable = ((Element) root).getAttribute("EETableName");
        tableMapping.setFromTableName(sCSTable);
        tableMapping.setToTableName(sEETable);
        tableMapping.setCondition(((Element) root).getAttribute("Condition"));
        tableMapping.setFieldMapping(new ArrayList<FieldMapping>());

        NodeList fields = root.getChildNodes();
        int length = fields == null ? 0 : fields.getLength();
        // Whitespace text nodes count as children, so a root with only whitespace still passes
        // this check and yields a mapping without element fields.
        if (length == 0)
        {
            return null;
        }
        // CULITRX tables get an extra field mapping from upUtil, placed before the mappings from
        // the child elements.
        if ("CULITRX".equalsIgnoreCase(sCSTable))
        {
            tableMapping.setFromTableNameHM(sCSTable);
            FieldMapping fieldMapping1 = upUtil.parseMappingFile(sCSTable);
            tableMapping.getFieldMapping().add(fieldMapping1);
        }

        for (int i = 0; i < length; i++)
        {
            Node node = fields.item(i);
            if (node instanceof Element)
            {
                Element element = (Element) node;
                FieldMapping fieldMapping = new FieldMapping();

                String strFromTable = element
                        .getAttribute("CSTableName");
                fieldMapping.setFromTable(strFromTable);
                tableMapping.setFromTableNameHM(strFromTable);

                String sCSField = element
                        .getAttribute("CSFieldName");
                // The element's own name is the target field, while CSFieldName gives the source
                // field.
                String sEEField = element.getNodeName();
                Element eMethod = null;
                // A missing or non-numeric Type makes parseInt throw, which aborts parsing of this
                // file and getTableMapping.
                int iType = Integer.parseInt(element.getAttribute("Type"));
                // mapping type 3 is resolved through a method element
                if(iType == 3)
                    eMethod = this.getMothedE(element);
                //set nodeFromTable to tableMapping
                this.setNodesFromTable(tableMapping,eMethod);

                fieldMapping.setFromField(sCSField);
                fieldMapping.setToField(sEEField);

                // Missing or unreadable lengths become 0 through getSafeInt.
                int CSfieldLen = LMTSUpdateUtil.getSafeInt(element
                        .getAttribute("CSLength"), 0);
                fieldMapping.setFromDataLength(CSfieldLen);

                int EEfieldLen = LMTSUpdateUtil.getSafeInt(element
                        .getAttribute("EELength"), 0);
                fieldMapping.setToDataLength(EEfieldLen);
                fieldMapping.setFromDataType(convertType(element
                        .getAttribute("CSDataType")));
                fieldMapping.setToDataType(this.convertType(element
                        .getAttribute("EEDataType")));
                fieldMapping.setMappingType(iType);

                fieldMapping.setDefaultValue(element
                        .getAttribute("DefaultValue"));
                fieldMapping.setMethod(eMethod);

                tableMapping.getFieldMapping().add(fieldMapping);

                // This overrides any DefaultValue from the file; the mapping is already in the
                // list, so the change is seen there through the same reference.
                if ("LM_CRT_DAY".equals(sEEField))
                {
                    fieldMapping.setDefaultValue(upUtil.getCurrentDate());
                }

            }
        }

        return tableMapping;
    }

    /**
     * Unsuccessful count is total minus successful, for example 120 total and 115 successful gives
     * 5; the counts go to the result, info, OK and process logs.
     */
    public void writeInfoToLog(StringBuffer sb, TableMapping mapping)
    {
        // write log
        tool.writeLimitResultLog("the number of data which has been converted unsuccessfully is: "
                + String.valueOf(logInfo.getAllRecordNum() - logInfo
                        .getSuccRecordNum())
                + "\n");
        Utilities.writeInfo("the number of data which has been converted is: "
                + logInfo.getSuccRecordNum() + "\n");
        // This append changes the caller's buffer, and the same text is reused below for the OK
        // and process "end" entries.
        Utilities.WriteLog(sb.append("convert data from ").append(
                mapping.getFromTableName()).append(" to ").append(
                mapping.getToTableName()).toString(), "end");

        Utilities.writeOKInfo("the number of data which has been converted unsuccessfully is: "
                + String.valueOf(logInfo.getAllRecordNum() - logInfo
                        .getSuccRecordNum())
                + "\n");
        Utilities
        .writeOKInfo("the number of data which has been converted successfully is: "
                + logInfo.getSuccRecordNum() + "\n");

        Utilities.WriteOKLog(sb.toString(), "end");
        Utilities
        .writeProcInfo("the total number of data which has been processed  is: "
                + String.valueOf(logInfo.getAllRecordNum()));
        Utilities
        .writeProcInfo("the number of data which has been converted unsuccessfully is: "
                + String.valueOf(logInfo.getAllRecordNum()
                        - logInfo.getSuccRecordNum()));
        Utilities
        .writeProcInfo("the number of data which has been converted successfully is: "
                + logInfo.getSuccRecordNum() + "\n");

        Utilities.writeProcLog(sb.toString(), "end");
    }

}
