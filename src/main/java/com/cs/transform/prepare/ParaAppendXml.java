/*
 * Copies parameter values from a map into attributes of fixed named nodes of the parameters XML
 * file and writes the file back. The document is read once and cached, so repeated saves on one
 * instance edit the same in-memory tree. Any failure is only printed and skips the rest of the
 * updates and the write.
 */
package com.cs.transform.prepare;

import com.cs.transform.common.Utilities;

import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ParaAppendXml {

    /**
     * Cached parameters document; it stays null until the first saveParameter call loads it.
     */
    private Document paraDefinition = null;

    /**
     * Loads the file only on the first call, and later calls return the cached document.
     */
    private Document loadDBDefinition() throws Exception {
        if (paraDefinition == null) {
            paraDefinition = Utilities.xmlFileToDom(Utilities.getXMLDir() + Utilities.FILENAME_PARAMETERS);
        }
        return paraDefinition;
    }

    /**
     * @param hmPara
     */
    public void saveParameter(HashMap hmPara) {
        try {
            // Called for its side effect of filling paraDefinition, which the lines below read
            // directly.
            loadDBDefinition();
            Node root = paraDefinition.getDocumentElement();
            // The Thread node receives two attributes: Status from the Thread key and Number from
            // the ThreadNum key.
            Node nThread = Utilities.findNode(root, "Thread");
            String sThread = (String) hmPara.get("Thread");
            String sThreadNum = (String) hmPara.get("ThreadNum");
            ((Element) nThread).setAttribute("Status", sThread);
            ((Element) nThread).setAttribute("Number", sThreadNum);

            // Each of the class nodes below gets its Class attribute from the map key of the same
            // name.
            Node nSTDClass = Utilities.findNode(root, "STDClass");
            String sSTDClass = (String) hmPara.get("STDClass");
            ((Element) nSTDClass).setAttribute("Class", sSTDClass);

            Node nEEClass = Utilities.findNode(root, "EEClass");
            String sEEClass = (String) hmPara.get("EEClass");
            ((Element) nEEClass).setAttribute("Class", sEEClass);

            Node nCEClass = Utilities.findNode(root, "CEClass");
            String sCEClass = (String) hmPara.get("CEClass");
            ((Element) nCEClass).setAttribute("Class", sCEClass);

            Node nELOANClass = Utilities.findNode(root, "ELOANClass");
            String sELOANClass = (String) hmPara.get("ELOANClass");
            ((Element) nELOANClass).setAttribute("Class", sELOANClass);

            Node nLMTSClass = Utilities.findNode(root, "LMTSClass");
            String sLMTSClass = (String) hmPara.get("LMTSClass");
            ((Element) nLMTSClass).setAttribute("Class", sLMTSClass);

            // The whole cached document is written back to the path it was read from.
            Utilities.writeXMLtoFile(paraDefinition, Utilities.getXMLDir() + Utilities.FILENAME_PARAMETERS);
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }
    public static void main(String argv[]){
        HashMap hmpara = new HashMap();
        new ParaAppendXml().saveParameter(hmpara);
    }
}
