/*
 * Keeps one JDOM document and its root element in static fields shared by every caller in the JVM.
 * Helpers load it from a file, build it, append text elements, look up child values and write it
 * back. A typical sequence is createDocument or loadFromXML first, then appendNode or getNodeValue
 * against getRootNode(), then SaveToXML. Loading or creating a document replaces the shared one
 * for all callers.
 */
package com.cs.transform.prepare;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * create and read xml config file <br>
 * jdom lib to read/write xml file <br>
 * config=(host_name,database_name,username,password)
 *              - host_name
 *              - database_name
 *              - username
 *              - password 
 */
public class XMLWrapper {
    private static Document xmldoc=null;
    private static Element rootNode=null;
    
    /**
     * Returns false and keeps the current document when the file does not exist; a parse error is
     * rethrown to the caller.
     */
    public static boolean loadFromXML( String xmlFilename ) throws Exception {
        boolean retValue=false;
        
        File xmlfile = new  File( xmlFilename );
        if ( xmlfile.exists() ) {
            try {
	            SAXBuilder builder = new SAXBuilder();
	            xmldoc = builder.build(xmlfile);
	            if ( xmldoc.hasRootElement() ) rootNode = xmldoc.getRootElement();
	            retValue = true;
            } catch (Exception e) {
                throw e;
            }
        }
        
        return retValue;
    }
    
    /**
     * Writes the shared document in UTF-8 and returns true; because isNew is always true, the
     * two-space indent is always applied.
     */
    public static boolean SaveToXML( String xmlFilename ) throws Exception {        
        boolean retValue = false;
        String ident = "  ";
        boolean isNew = true;
        String cset = "UTF-8";
        
        try {
	        XMLOutputter outer = new XMLOutputter( Format.getRawFormat().setIndent( isNew ? ident : null ).setEncoding( cset ) );
	        outer.output(xmldoc, new FileOutputStream( xmlFilename ) );
	        retValue = true;
        } catch (Exception e) {
            throw e;
        }

        return retValue;
    }
    
    /**
     * Adds an element holding childNodeValue as its text. With a null parent, the new element
     * becomes the root of a fresh document that replaces the shared one.
     */
    public static void appendNode( Element parentNode , String childNodeName , String childNodeValue ) {
        Element childNode = new Element( childNodeName );
        childNode.addContent(childNodeValue);
        if ( parentNode != null )
            parentNode.addContent( childNode );
        else {
            xmldoc = new Document( childNode );
            rootNode = childNode;
        }
    }
    
    public static Element createDocument( String rootName ) {
        rootNode = new Element( rootName );
        xmldoc = new Document( rootNode );
        return rootNode;
    }
    
    public static Document getXmlDocument( ) {
        return XMLWrapper.xmldoc;    
    }
    
    public static Element getRootNode( ) {
        return XMLWrapper.rootNode; 
    }
    
    /**
     * With a null parent only the root is checked, by name. Otherwise it returns the first direct
     * child whose name matches ignoring case, so HOST_NAME finds host_name; deeper descendants are
     * not searched.
     */
    public static Element getNode( Element parentNode , String nodeName ) {
        if ( parentNode == null ) {
            if ( rootNode == null ) return rootNode;
            else if ( rootNode.getName().equalsIgnoreCase( nodeName ) ) return rootNode;
            else return null;
        }
        
        List children = parentNode.getChildren();
        Iterator i = children.iterator();    
        while (i.hasNext()) {
            Element curnode = (Element) i.next();
            if ( curnode.getName().equalsIgnoreCase( nodeName ) ) return curnode;
        }

        return null;
    }
    
    /**
     * Returns the trimmed text of the matched element, or null when no element matches.
     */
    public static String getNodeValue( Element parentNode , String nodeName ) {
        String retStr = null;
        Element node = getNode( parentNode , nodeName );
        if ( node != null ) {
            retStr = node.getText();
            if ( retStr != null ) retStr = retStr.trim();
        }
        
        return retStr;
    }
    
    /**
     * Loads a sample config file and prints each of the four fields as name=value.
     */
    public static void main(String[] args) {
        try {
            loadFromXML( "e:\\sampleuser\\Sybase_conn\\dbconfig.xml" );
            Element root = getRootNode();
            String[] fields = { "host_name" , "database_name" , "username" , "password" };
            for ( int i=0 ; i < fields.length; i++ ) {
                String value = getNodeValue( root , fields [ i ] );
                System.out.println( fields [ i ] + "=" + value );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }  
}
